/*
 * Shows AppModel entries as install_layout rows with label, package name and icon. getView reads
 * each entry through ArrayAdapter's getItem from the list passed to the constructor. Each getView
 * call inflates a new row and ignores convertView.
 */
package com.norvonix.hiddenapp.scanner.sp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.model.AppModel;

import java.util.List;

public class InstallAppAdapter extends ArrayAdapter<AppModel> {
    Context context;

    /**
     * ArrayAdapter keeps the passed list and Context, and getView reads both back from it.
     */
    public InstallAppAdapter(Context context, List<AppModel> list) {
        super(context, R.layout.install_layout, list);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        convertView = inflater.inflate(R.layout.install_layout, parent, false);
        TextView appName = convertView.findViewById(R.id.appName);
        TextView pkgName = convertView.findViewById(R.id.pkgname);
        ImageView icon = convertView.findViewById(R.id.appIcon);
        appName.setText(getItem(position).getAppName());
        pkgName.setText(getItem(position).getPackageName());
        // The Drawable was loaded when the AppModel was built, so no PackageManager call happens
        // per row.
        icon.setImageDrawable(getItem(position).getDrawable());
        return convertView;
    }
}

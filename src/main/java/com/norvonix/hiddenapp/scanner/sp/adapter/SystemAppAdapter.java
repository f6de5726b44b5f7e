/*
 * Renders the rows that SystemAppActivity builds, one AppModel per row, in install_layout with
 * label, package name and stored icon. getView reads each entry through ArrayAdapter's getItem. A
 * row is inflated on each call instead of reusing convertView.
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

public class SystemAppAdapter extends ArrayAdapter<AppModel> {

    Context context;

    public SystemAppAdapter(Context context, List<AppModel> list) {
        // ArrayAdapter holds the activity's list itself, so positions line up with the activity's
        // click handler.
        super(context, R.layout.install_layout, list);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        convertView=inflater.inflate(R.layout.install_layout,parent,false);
        TextView  appName  = convertView.findViewById(R.id.appName);
        TextView  pkgName  = convertView.findViewById(R.id.pkgname);
        ImageView icon     = convertView.findViewById(R.id.appIcon);
        appName.setText(getItem(position).getAppName());
        pkgName.setText(getItem(position).getPackageName());
        icon.setImageDrawable(getItem(position).getDrawable());
        return convertView;
    }
}

/*
 * Adapts two parallel string lists, package names and app names, to install_layout rows. Each
 * row's icon is fetched from PackageManager by package name. The row count comes from the package
 * list, so the name list must be at least as long and in the same order. Each getView call
 * inflates a new row instead of reusing convertView.
 */
package com.norvonix.hiddenapp.scanner.sp.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.hiddenapp.scanner.sp.R;

import java.util.ArrayList;

public class HiddenAppAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<String> app_package_array_list;
    ArrayList<String> appname_array;

    private static final int FADE_DURATION = 1000;

    public HiddenAppAdapter(Context c, ArrayList<String> arrayList, ArrayList<String> appname) {
        mContext = c;
        app_package_array_list = arrayList;
        this.appname_array = appname;
    }

    public int getCount() {
        return app_package_array_list.size();
    }

    public Object getItem(int position) {
        // Returns the position as an Integer, not a list element.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        convertView = inflater.inflate(R.layout.install_layout, parent, false);
        TextView appName = convertView.findViewById(R.id.appName);
        TextView pkgName = convertView.findViewById(R.id.pkgname);
        ImageView icon = convertView.findViewById(R.id.appIcon);
        appName.setText(appname_array.get(position));
        pkgName.setText(app_package_array_list.get(position));
        try {
            // Looks the icon up by package name; a package that is no longer installed throws, the
            // exception is logged, and the icon view is left as inflated.
            icon.setImageDrawable(mContext.getPackageManager().getApplicationIcon(app_package_array_list.get(position)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}

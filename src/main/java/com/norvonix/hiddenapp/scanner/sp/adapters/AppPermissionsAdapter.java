/*
 * Shows each permission of an app as one RecyclerView row with a tinted icon and the trimmed
 * permission name. The constructor fills pastelColors, which is declared further down, with five
 * colors. Each bind tints the icon with the color at the row's position modulo five. The caller's
 * list is read directly on every bind and on every count.
 */
package com.norvonix.hiddenapp.scanner.sp.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.classes.AppPermissionsClass;

import java.util.ArrayList;

public class AppPermissionsAdapter extends RecyclerView.Adapter<AppPermissionsAdapter.DataHolder> {

    Context mContext;
    ArrayList<AppPermissionsClass> array_data;
    public AppPermissionsAdapter(Context mContext, ArrayList<AppPermissionsClass> array_data) {
        this.mContext = mContext;
        this.array_data = array_data;
        // This assigns the field declared below onCreateViewHolder; Java allows a constructor to
        // use a field declared later in the class.
        pastelColors = new int[]{
                ContextCompat.getColor(mContext, R.color.pastel_blue),
                ContextCompat.getColor(this.mContext, R.color.pastel_green),
                ContextCompat.getColor(this.mContext, R.color.pastel_yellow),
                ContextCompat.getColor(this.mContext, R.color.pastel_pink),
                ContextCompat.getColor(this.mContext, R.color.pastel_purple)
        };
    }

    public class DataHolder extends RecyclerView.ViewHolder {

        RelativeLayout rel_main;
        public ImageView icon;
        public TextView txt_permission_name;
        DataHolder(View itemView) {
            super(itemView);
            rel_main = itemView.findViewById(R.id.row_permissions_rel_main);
            icon = itemView.findViewById(R.id.row_permissions_icon);
            txt_permission_name = itemView.findViewById(R.id.row_permissions_txt_name);
        }
    }



    @Override
    public AppPermissionsAdapter.DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_permissions, parent, false);
        return new AppPermissionsAdapter.DataHolder(view);
    }

    /**
     * The five resolved colors; its length sets how often the tint repeats.
     */
    int[] pastelColors;

    @Override
    public void onBindViewHolder(AppPermissionsAdapter.DataHolder holder, int position) {

        AppPermissionsClass item = array_data.get(position);
        // trim() throws NullPointerException if permission_name is null; a name made only of
        // spaces becomes an empty row rather than being skipped.
        String txt_permission_name = item.permission_name.trim();
        // Example: position 12 gives 12 % 5 = 2, the same color as rows 2 and 7.
        int color = pastelColors[position%pastelColors.length];
        holder.icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        holder.txt_permission_name.setText(txt_permission_name);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return array_data.size();
    }
}

/*
 * Lists installed apps in a RecyclerView from InstalledAppsClass items, showing each app's icon,
 * name, package and version in a row_all_apps row. Values are read straight from the item fields
 * with no lookup at bind time. Row taps go to the abstract onInstalledAppsAdapterClickItem, which
 * a subclass supplies, with the row's current position.
 */
package com.norvonix.hiddenapp.scanner.sp.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.classes.InstalledAppsClass;

import java.util.ArrayList;

public abstract class InstalledAppsAdapter extends RecyclerView.Adapter<InstalledAppsAdapter.MenuItemViewHolder> {
    private final Context mContext;
    /**
     * The list is held by reference, so changes to the caller's list reach the screen only after
     * the caller notifies the adapter.
     */
    ArrayList<InstalledAppsClass> array_apps;
    Animation push_animation;

    public InstalledAppsAdapter(Context context, ArrayList<InstalledAppsClass> array_list) {
        this.mContext = context;
        array_apps = array_list;
        push_animation = AnimationUtils.loadAnimation(context, R.anim.view_push);
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {


        RelativeLayout rel_main_layout;
        ImageView img_icon,img_app_detail;
        TextView txt_appName,txt_appPackage,txt_appVersion;


        MenuItemViewHolder(final View itemView) {
            super(itemView);

            rel_main_layout = itemView.findViewById(R.id.app_row_rel_main);
            img_icon = itemView.findViewById(R.id.app_row_img_icon);
            txt_appName = itemView.findViewById(R.id.app_row_txt_app_name);
            txt_appPackage = itemView.findViewById(R.id.app_row_txt_app_package);
            txt_appVersion = itemView.findViewById(R.id.app_row_txt_app_version);
            img_app_detail = itemView.findViewById(R.id.ic_app_details);

            // Selecting the name and version lets them scroll as a marquee when the layout sets
            // marquee ellipsizing.
            txt_appName.setSelected(true);
            txt_appVersion.setSelected(true);

        }

    }

    @Override
    public int getItemCount() {
        return array_apps.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Uses the base view type, so all rows share one layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder holder, int position) {
        InstalledAppsClass item = array_apps.get(position);
        // Name, package and version are trimmed without null checks, so each must be set on the
        // item before binding.
        String str_app_name = item.app_name.trim();
        String str_app_package = item.app_package.trim();
        String str_app_version = item.app_version.trim();
        // The icon is used as stored on the item, so loading it is the job of whatever fills the
        // list.
        Drawable icon_drawable = item.icon_drawable;


        holder.img_icon.setImageDrawable(icon_drawable);
        holder.txt_appName.setText(str_app_name);
        holder.txt_appPackage.setText(str_app_package);
        holder.txt_appVersion.setText(str_app_version);



        holder.rel_main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The position is read at tap time, so the callback gets the current position even
                // after items shift.
                int pos = holder.getBindingAdapterPosition();
                onInstalledAppsAdapterClickItem(pos, view);


            }
        });

    }

    public abstract void onInstalledAppsAdapterClickItem(int position, View v);

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is the same row layout SystemAppsAdapter inflates, which is why both holders look
        // up the same view ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_apps, parent, false);
        return new MenuItemViewHolder(view);
    }


}

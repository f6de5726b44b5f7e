/*
 * Lists apps in a RecyclerView from two parallel lists, one of package names and one of display
 * names, where index i in each describes the same app. Each row shows the name, the package and
 * the icon that PackageManager returns for that package. Row taps go to the abstract
 * onHiddenAppsAdapterClickItem that a subclass supplies, along with the row's current position.
 */
package com.norvonix.hiddenapp.scanner.sp.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvonix.hiddenapp.scanner.sp.R;

import java.util.ArrayList;

public abstract class HiddenAppsAdapter extends RecyclerView.Adapter<HiddenAppsAdapter.MenuItemViewHolder> {
    private final Context mContext;
    /**
     * Both lists must keep the same length and order, since rows pair them by index.
     */
    ArrayList<String> array_app_packages,array_app_names;
    Animation push_animation;

    public HiddenAppsAdapter(Context context, ArrayList<String> array_packages, ArrayList<String> array_names) {
        this.mContext = context;
        array_app_packages = array_packages;
        array_app_names = array_names;
        push_animation = AnimationUtils.loadAnimation(context, R.anim.view_push);
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {


        LinearLayout main_layout;
        ImageView img_icon;
        TextView txt_appName,txt_appPackage;


        MenuItemViewHolder(final View itemView) {
            super(itemView);

            main_layout = itemView.findViewById(R.id.row_apps_rel_main);
            img_icon = itemView.findViewById(R.id.row_apps_img_icon);
            txt_appName = itemView.findViewById(R.id.row_apps_txt_app_name);
            txt_appPackage = itemView.findViewById(R.id.row_apps_txt_package_name);


        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the names list, and the packages list is read at the same
        // positions.
        return array_app_names.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Defers to the base class, so every row uses one view type.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder holder, int position) {
        String str_app_name = array_app_names.get(position);
        String str_app_package = array_app_packages.get(position);

        Drawable icon_app_drawable;
        try {
            // The icon is looked up by package name at bind time and is not stored with the list.
            icon_app_drawable = mContext.getPackageManager().getApplicationIcon(array_app_packages.get(position));
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed or not visible throws NameNotFoundException and gets
            // the default icon instead.
            icon_app_drawable = mContext.getDrawable(R.drawable.ic_default_app_icon);
        }

        holder.img_icon.setImageDrawable(icon_app_drawable);
        holder.txt_appName.setText(str_app_name);
        holder.txt_appPackage.setText(str_app_package);



        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read when tapped, since the row may have moved after binding.
                int pos = holder.getBindingAdapterPosition();
                onHiddenAppsAdapterClickItem(pos, view);


            }
        });

    }

    public abstract void onHiddenAppsAdapterClickItem(int position, View v);

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_hidden_apps, parent, false);
        return new MenuItemViewHolder(view);
    }


}

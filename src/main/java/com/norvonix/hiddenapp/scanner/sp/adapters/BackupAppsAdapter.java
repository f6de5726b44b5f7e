/*
 * Shows apps for backup in a RecyclerView, one row per BackupModel, with its icon, trimmed name,
 * version, formatted size and a backup button that reads "done" once the item exists. The adapter
 * keeps two list references that start as the same list. BackupItemFilter builds a new list of
 * matches from array_data and swaps only array_filter_data, which is the list rows are read from
 * through getBackupItem. Button taps go to the abstract onBackupListClickItem that a subclass
 * supplies, unless the row already shows the done label, in which case a warning toast appears
 * instead.
 */
package com.norvonix.hiddenapp.scanner.sp.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvonix.hiddenapp.scanner.sp.EUGeneralClass;
import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.classes.BackupModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BackupAppsAdapter extends RecyclerView.Adapter<BackupAppsAdapter.MyViewHolder> {
    Context mContext;
    /**
     * array_data is the source list that filtering scans, and array_filter_data is the list rows
     * are bound from.
     */
    List<BackupModel> array_data = new ArrayList<>(), array_filter_data = new ArrayList<>();
    Animation push_animation;
    private BackupItemFilter mFilter = new BackupItemFilter();
    public BackupAppsAdapter(Context context, List<BackupModel> arrayList) {
        mContext = context;
        array_data = arrayList;
        // Both fields point at the caller's list, so changes the caller makes show up in both
        // until a filter result replaces array_filter_data.
        array_filter_data = arrayList;
        push_animation = AnimationUtils.loadAnimation(context, R.anim.view_push);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img_app_icon,img_backup;
        TextView txt_title, txt_version,txt_size,txt_backup;
        LinearLayout lin_take_backup;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_app_icon = itemView.findViewById(R.id.row_backup_img_icon);
            txt_title = itemView.findViewById(R.id.row_backup_txt_app_name);
            txt_version = itemView.findViewById(R.id.row_backup_txt_app_version);
            txt_size = itemView.findViewById(R.id.row_backup_txt_app_size);
            lin_take_backup = itemView.findViewById(R.id.row_backup_lin_take_backup);
            img_backup = itemView.findViewById(R.id.row_backup_img_backup);
            txt_backup = itemView.findViewById(R.id.row_backup_txt_backup);
            // Selecting the title lets it scroll as a marquee when the row layout sets marquee
            // ellipsizing.
            txt_title.setSelected(true);
        }
    }

    /**
     * The index is a position in array_filter_data, the current filtered list, not in array_data.
     */
    public BackupModel getBackupItem(int index){
        return array_filter_data.get(index);
    }
    @Override
    public int getItemCount() {
        // The size is taken from array_data, the unfiltered list.
        return array_data.size();
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            BackupModel item = getBackupItem(position);
            Drawable app_icon = item.getAppIcon();
            // A null name or version becomes an empty string, so the row shows blank text instead
            // of failing on trim.
            String str_app_name = item.getAppName() == null?"":item.getAppName().trim();
            String str_version = item.getVersionName() == null?"":item.getVersionName().trim();
            long app_memory = item.getAppMemory();
            holder.img_app_icon.setImageDrawable(app_icon);
            holder.txt_title.setText(str_app_name);
            holder.txt_version.setText("Version : " + str_version);
            // formatFileSize turns the raw byte count into a readable string in a unit such as kB
            // or MB.
            holder.txt_size.setText(Formatter.formatFileSize(mContext,app_memory));

            // The button label set here is read back by the click listener to choose between the
            // warning and the callback.
            if(item.isExist()){
                holder.img_backup.setImageResource(R.drawable.ic_vector_done);
                holder.txt_backup.setText(mContext.getString(R.string.lbl_done));
            }else{
                holder.img_backup.setImageResource(R.drawable.ic_row_backup);
                holder.txt_backup.setText(mContext.getString(R.string.lbl_backup));
            }
            holder.lin_take_backup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, since the row may have moved since it
                    // was bound.
                    int pos = holder.getBindingAdapterPosition();
                    // The label is compared case-insensitively with the same string resource used
                    // when binding, so a row bound as done never reaches the callback.
                    if (holder.txt_backup.getText().toString().equalsIgnoreCase(mContext.getString(R.string.lbl_done))) {
                        EUGeneralClass.ShowWarningToast(mContext, "Backup of this app already taken!");
                    }else{
                        BackupAppsAdapter.this.onBackupListClickItem(pos, v);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while binding is rethrown unchecked with the original as its cause, so
            // it surfaces as a crash and does not leave a half-filled row.
            throw new RuntimeException(e);
        }
    }

    public abstract void onBackupListClickItem(int position, View v);

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_backup_apps, parent, false);
        return new MyViewHolder(view);
    }
    /**
     * Clears the checked flag on items. The loop runs to getItemCount(), which counts array_data,
     * but reads array_filter_data, so it relies on the filtered list being at least that long.
     */
    public void resetSelected() {
        for (int i = 0; i < getItemCount(); i++) {
            array_filter_data.get(i).setChecked(false);
        }
    }

    private class BackupItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both sides are lowercased, so "Cam" matches "Camera" and "WebCam", and an empty
            // constraint matches every item.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<BackupModel> list = array_data;

            int count = list.size();
            // The list is sized to the source count, which is the most matches possible.
            final ArrayList<BackupModel> nlist = new ArrayList<BackupModel>(count);

            String filterableString ;

            for (int i = 0; i < count ; i++) {
                // Names are lowercased here without a null check, so each item needs a non-null
                // app name.
                filterableString = list.get(i).getAppName();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the filtered reference is replaced, and array_data stays untouched, so a later
            // filter still scans every item.
            array_filter_data = (ArrayList<BackupModel>) results.values;
            notifyDataSetChanged();
        }

    }


}

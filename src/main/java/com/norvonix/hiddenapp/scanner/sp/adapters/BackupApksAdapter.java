/*
 * Abstract adapter for a list of backed-up APK files. Each row shows an icon, a name, a formatted
 * size, and share and delete areas. Both areas call onBackupApksListClickItem, which a subclass
 * must implement. It receives the row's current position and the view that was tapped. The list
 * passed to the constructor is kept by reference, so changes to it must be followed by a notify
 * call.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.classes.RestoreModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BackupApksAdapter extends RecyclerView.Adapter<BackupApksAdapter.MyViewHolder> {
    Context mContext;
    Animation push_animation;
    /**
     * The empty list set here is always replaced by the constructor argument.
     */
    List<RestoreModel> array_data = new ArrayList<>();

    public BackupApksAdapter(Context mContext, List<RestoreModel> array_data) {
        this.mContext = mContext;
        this.array_data = array_data;
        push_animation = AnimationUtils.loadAnimation(mContext, R.anim.view_push);
    }

    /**
     * Receives the row position and the tapped view, either rel_share or rel_delete; the view is
     * the only way an implementation can tell the two actions apart. The position can be
     * RecyclerView.NO_POSITION (-1) if the row is no longer bound when the tap is handled.
     */
    public abstract void onBackupApksListClickItem(int i, View view);

    @Override
    public int getItemCount() {
        return array_data.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        RestoreModel map = getBackupApkItem(position);
        android.graphics.drawable.Drawable icon = map.getIcon();
        // trim() throws if the model's name is null.
        String app_name = map.getName().trim();
        long app_size = map.getAppMemory();

        holder.img_app_icon.setImageDrawable(icon);
        holder.txt_title.setText(app_name);
        // Formatter.formatFileSize turns the byte count into a short, locale-aware size string, so
        // the size is passed as bytes.
        holder.txt_size.setText(Formatter.formatFileSize(mContext, app_size));
        holder.rel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not taken from the bind, so it stays
                // correct after earlier rows are inserted or removed.
                int position = holder.getBindingAdapterPosition();
                onBackupApksListClickItem(position, v);
            }
        });
        holder.rel_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getBindingAdapterPosition();
                onBackupApksListClickItem(position, v);
            }
        });
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public RestoreModel getBackupApkItem(int position) {
        return array_data.get(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_backup_apks, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title, txt_size;
        RelativeLayout rel_share, rel_delete;
        ImageView img_app_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_app_icon = itemView.findViewById(R.id.row_restore_img_icon);
            txt_title = itemView.findViewById(R.id.row_restore_txt_name);
            txt_size = itemView.findViewById(R.id.row_restore_txt_size);
            rel_share = itemView.findViewById(R.id.row_restore_rel_share);
            rel_delete = itemView.findViewById(R.id.row_restore_rel_delete);
            // Selecting the title is needed for marquee scrolling; it has a visible effect only if
            // the row layout sets marquee ellipsizing on this TextView.
            txt_title.setSelected(true);
        }
    }
}

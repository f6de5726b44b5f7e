/*
 * Binds a list of activity records to RecyclerView rows, each showing the activity name plus
 * exported and orientation lines that are hidden when blank. The constructor resolves five pastel
 * colors once. Each bind picks one of them by position, so the row icon tint repeats every five
 * rows. The list is kept by reference and read on every bind and count, so the caller must notify
 * the adapter after changing it.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.classes.AppActivitiesClass;

import java.util.ArrayList;

public class AppActivitiesAdapter extends RecyclerView.Adapter<AppActivitiesAdapter.DataHolder> {
    Context mContext;
    ArrayList<AppActivitiesClass> array_data;
    /**
     * Filled once in the constructor so binding never looks up color resources per row; its length
     * of five sets the cycle used when tinting.
     */
    int[] pastelColors;

    public AppActivitiesAdapter(Context mContext, ArrayList<AppActivitiesClass> array_data) {
        this.mContext = mContext;
        this.array_data = array_data;
        pastelColors = new int[]{
                ContextCompat.getColor(mContext, R.color.pastel_blue),
                ContextCompat.getColor(this.mContext, R.color.pastel_green),
                ContextCompat.getColor(this.mContext, R.color.pastel_yellow),
                ContextCompat.getColor(this.mContext, R.color.pastel_pink),
                ContextCompat.getColor(this.mContext, R.color.pastel_purple)
        };
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        public TextView txt_activity_name, txt_activity_exported, txt_activity_orientation;
        RelativeLayout rel_main;
        ImageView row_activity_icon;

        DataHolder(View itemView) {
            super(itemView);
            rel_main = itemView.findViewById(R.id.row_activities_rel_main);
            row_activity_icon = itemView.findViewById(R.id.row_activity_icon);
            txt_activity_name = itemView.findViewById(R.id.row_activities_txt_name);
            txt_activity_exported = itemView.findViewById(R.id.row_activities_txt_exported);
            txt_activity_orientation = itemView.findViewById(R.id.row_activities_txt_orientation);
        }
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_activities, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder holder, int position) {
        // trim() throws if any of these three fields is null.
        AppActivitiesClass item = array_data.get(position);
        String txt_activity_name = item.activity_name.trim();
        String txt_activity_exported = item.is_exported.trim();
        String txt_activity_orientation = item.orientation_name.trim();
        // Both labels are built even for blank values; a blank value is handled by the visibility
        // checks below, not by skipping setText.
        String exported_data = "Exported : " + txt_activity_exported;
        String orientation_data = "Orientation : " + txt_activity_orientation;
        // Visibility is set in both branches because holders are recycled: a row hidden for one
        // item would stay hidden when reused for an item that has a value.
        if (txt_activity_exported.length() == 0) {
            holder.txt_activity_exported.setVisibility(View.GONE);
        } else {
            holder.txt_activity_exported.setVisibility(View.VISIBLE);
        }
        if (txt_activity_orientation.length() == 0) {
            holder.txt_activity_orientation.setVisibility(View.GONE);
        } else {
            holder.txt_activity_orientation.setVisibility(View.VISIBLE);
        }
        // Example: position 7 gives 7 % 5 = 2, the third color (yellow); positions 0 to 4 use each
        // color once before the cycle repeats.
        int color = pastelColors[position % pastelColors.length];
        holder.row_activity_icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        holder.txt_activity_name.setText(txt_activity_name);
        holder.txt_activity_exported.setText(exported_data);
        holder.txt_activity_orientation.setText(orientation_data);
    }

    /**
     * Using the position as the view type gives each row its own type, so RecyclerView's recycled
     * pool never hands a holder from one position to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return array_data.size();
    }
}

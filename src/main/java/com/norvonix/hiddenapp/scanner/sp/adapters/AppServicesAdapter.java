/*
 * Lists an app's services, one numbered row each with the service name and an "Exported" line.
 * Each bind trims the name and exported value of the item at that position. The exported line is
 * hidden when the trimmed value is empty. The caller's list is held by reference and read on every
 * bind and count.
 */
package com.norvonix.hiddenapp.scanner.sp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.classes.AppServicesClass;

import java.util.ArrayList;

public class AppServicesAdapter extends RecyclerView.Adapter<AppServicesAdapter.DataHolder> {
    Context mContext;
    ArrayList<AppServicesClass> array_data;

    public AppServicesAdapter(Context mContext, ArrayList<AppServicesClass> array_data) {
        this.mContext = mContext;
        this.array_data = array_data;
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        public TextView txt_no, txt_service_name, txt_service_exported;
        RelativeLayout rel_main;

        DataHolder(View itemView) {
            super(itemView);
            rel_main = itemView.findViewById(R.id.row_services_rel_main);
            txt_no = itemView.findViewById(R.id.row_services_txt_no);
            txt_service_name = itemView.findViewById(R.id.row_services_txt_name);
            txt_service_exported = itemView.findViewById(R.id.row_services_txt_exported);
        }
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_services, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder holder, int position) {
        AppServicesClass item = array_data.get(position);
        // Example: position 2 gives "3.", so the labels run from 1 to the list size.
        String txt_no_s = (position + 1) + ".";
        String txt_service_name = item.service_name.trim();
        // trim() throws on a null service_name or is_exported; a value of only whitespace trims to
        // empty and hides the line.
        String txt_service_exported = item.is_exported.trim();
        String exported_data = "Exported : " + txt_service_exported;
        // Both outcomes set visibility so that a reused holder does not carry over the previous
        // row's state.
        if (txt_service_exported.length() == 0) {
            holder.txt_service_exported.setVisibility(View.GONE);
        } else {
            holder.txt_service_exported.setVisibility(View.VISIBLE);
        }
        holder.txt_no.setText(txt_no_s);
        holder.txt_service_name.setText(txt_service_name);
        holder.txt_service_exported.setText(exported_data);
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

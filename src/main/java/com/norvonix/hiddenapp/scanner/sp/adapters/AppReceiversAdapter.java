/*
 * Lists an app's broadcast receivers, one numbered row each with the receiver name and an
 * "Exported" line. Each bind reads the item at its position from the caller's list and trims the
 * name and exported value. The exported line is hidden when the trimmed value is empty. The list
 * is held by reference and read on every bind and count.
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
import com.norvonix.hiddenapp.scanner.sp.classes.AppReceiversClass;

import java.util.ArrayList;

public class AppReceiversAdapter extends RecyclerView.Adapter<AppReceiversAdapter.DataHolder> {
    Context mContext;
    ArrayList<AppReceiversClass> array_data;

    public AppReceiversAdapter(Context mContext, ArrayList<AppReceiversClass> array_data) {
        this.mContext = mContext;
        this.array_data = array_data;
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        public TextView txt_no, txt_receiver_name, txt_receiver_exported;
        RelativeLayout rel_main;

        DataHolder(View itemView) {
            super(itemView);
            rel_main = itemView.findViewById(R.id.row_receivers_rel_main);
            txt_no = itemView.findViewById(R.id.row_receivers_txt_no);
            txt_receiver_name = itemView.findViewById(R.id.row_receivers_txt_name);
            txt_receiver_exported = itemView.findViewById(R.id.row_receivers_txt_exported);
        }
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_receivers, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder holder, int position) {
        AppReceiversClass item = array_data.get(position);
        // One-based row number: position 0 is labelled "1.", position 4 is labelled "5.".
        String txt_no_s = (position + 1) + ".";
        String txt_receiver_name = item.receiver_name.trim();
        // A null receiver_name or is_exported makes trim() throw; a value of only whitespace
        // becomes empty and hides the line below.
        String txt_receiver_exported = item.is_exported.trim();
        String exported_data = "Exported : " + txt_receiver_exported;
        // Both branches set visibility because a recycled holder keeps whatever visibility its
        // previous item left.
        if (txt_receiver_exported.length() == 0) {
            holder.txt_receiver_exported.setVisibility(View.GONE);
        } else {
            holder.txt_receiver_exported.setVisibility(View.VISIBLE);
        }
        holder.txt_no.setText(txt_no_s);
        holder.txt_receiver_name.setText(txt_receiver_name);
        holder.txt_receiver_exported.setText(exported_data);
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

/*
 * Lists an app's content providers, one numbered row each with the provider name and an "Exported"
 * line. Binding takes the item at the given position from the caller's list and trims its fields.
 * The exported line is hidden when its trimmed value is empty. Rows get no icon tint and no click
 * handling.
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
import com.norvonix.hiddenapp.scanner.sp.classes.AppProvidersClass;

import java.util.ArrayList;

public class AppProvidersAdapter extends RecyclerView.Adapter<AppProvidersAdapter.DataHolder> {
    Context mContext;
    ArrayList<AppProvidersClass> array_data;

    public AppProvidersAdapter(Context mContext, ArrayList<AppProvidersClass> array_data) {
        this.mContext = mContext;
        this.array_data = array_data;
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        public TextView txt_no, txt_provider_name, txt_provider_exported;
        RelativeLayout rel_main;

        DataHolder(View itemView) {
            super(itemView);
            rel_main = itemView.findViewById(R.id.row_providers_rel_main);
            txt_no = itemView.findViewById(R.id.row_providers_txt_no);
            txt_provider_name = itemView.findViewById(R.id.row_providers_txt_name);
            txt_provider_exported = itemView.findViewById(R.id.row_providers_txt_exported);
        }
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_providers, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder holder, int position) {
        AppProvidersClass item = array_data.get(position);
        // Numbering is one-based: position 0 shows "1." and position 9 shows "10.".
        String txt_no_s = (position + 1) + ".";
        String txt_provider_name = item.provider_name.trim();
        // trim() throws if provider_name or is_exported is null; a value made only of spaces trims
        // to empty, which hides the exported line.
        String txt_provider_exported = item.is_exported.trim();
        String exported_data = "Exported : " + txt_provider_exported;
        // Visibility is set on both paths so that a recycled holder does not keep the hidden or
        // shown state of its previous item.
        if (txt_provider_exported.length() == 0) {
            holder.txt_provider_exported.setVisibility(View.GONE);
        } else {
            holder.txt_provider_exported.setVisibility(View.VISIBLE);
        }
        holder.txt_no.setText(txt_no_s);
        holder.txt_provider_name.setText(txt_provider_name);
        holder.txt_provider_exported.setText(exported_data);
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

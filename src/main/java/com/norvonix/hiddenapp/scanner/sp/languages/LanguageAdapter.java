/*
 * Binds the language list into rows of flag, English name and native name. The highlighted row is
 * the one whose index equals the position saved in StoredPreferencesData, not the row whose model
 * has isSelected set. Tapping a row does four things: it records the row's index, marks only that
 * model as selected, and saves the index and language code to preferences. It also sets
 * EUGeneralHelper.is_language_changed when the index differs from the stored one. It then rebinds
 * every row so the check mark moves. getSelectedLanguage returns the model tapped last, or null
 * before any tap.
 */
package com.norvonix.hiddenapp.scanner.sp.languages;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvonix.hiddenapp.scanner.sp.EUGeneralHelper;
import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.StoredPreferencesData;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    String TAG = "LanguageAdapter";
    Context mContext;
    private ArrayList<LanguageModel> array_languages;
    /**
     * -1 means no row has been tapped since this adapter was built.
     */
    private int selectedPosition = -1;

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel_main;
        ImageView img_flag;
        TextView txt_language_name, txt_language_original;
        ImageView img_check;

        public LanguageViewHolder(View view) {
            super(view);
            rel_main = view.findViewById(R.id.row_lang_rel_main);
            img_flag = view.findViewById(R.id.row_lang_img_flag);
            txt_language_name = view.findViewById(R.id.row_lang_txt_language_name);
            txt_language_original = view.findViewById(R.id.row_lang_txt_original_language);
            img_check = view.findViewById(R.id.row_lang_img_check);
        }
    }


    public LanguageAdapter(Context mContext, ArrayList<LanguageModel> array_languages) {
        this.array_languages = array_languages;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // The caller's list is held by reference, so the list must not be null.
        return array_languages.size();
    }


    public LanguageModel getSelectedLanguage() {
        if (selectedPosition != -1) {
            return array_languages.get(selectedPosition);
        }
        return null;
    }



    @Override
    public void onBindViewHolder(final LanguageViewHolder holder, final int position) {
        final LanguageModel model = array_languages.get(position);
        holder.img_flag.setImageResource(model.getFlagResId());
        holder.txt_language_name.setText(model.getLanguageName());
        holder.txt_language_original.setText(model.getLanguageOriginalName());
        // Read again on every bind, so the highlight always follows the saved preference and not
        // the in-memory flags.
        final int selectedLanguagePosition = StoredPreferencesData.GetSelectedLanguagePosition(mContext);
        if (selectedLanguagePosition == position) {
            holder.img_check.setVisibility(View.VISIBLE);
            holder.rel_main.setBackgroundResource(R.drawable.lang_row_selected_bg);
        } else {
            holder.img_check.setVisibility(View.INVISIBLE);
            holder.rel_main.setBackgroundResource(R.drawable.lang_row_normal_bg);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken when the click happens, not the one captured at bind time,
                // because rows are reused and rebound.
                selectedPosition = holder.getBindingAdapterPosition();
                // The stored index was captured when this row was bound. For example, if index 2
                // is stored and row 2 is tapped, is_language_changed is left as it was.
                if (selectedPosition != selectedLanguagePosition) {
                    Log.e(TAG, "Selected Position :-" + selectedPosition);
                    Log.e(TAG, "Language Code :-" + model.getLanguageCode());
                    Log.e(TAG, "Language Name :-" + model.getLanguageName());
                    EUGeneralHelper.is_language_changed = true;
                }
                model.setSelectedPosition(selectedPosition);
                // This loop variable hides the tapped row's model only inside the loop, so the
                // statement after the loop marks the tapped model.
                for (LanguageModel model : array_languages) {
                    model.setSelected(false);
                }
                model.setSelected(true);

                // The index is saved before the rebind because onBindViewHolder reads it back to
                // place the check mark.
                StoredPreferencesData.SetSelectedLanguagePosition(mContext, selectedPosition);
                StoredPreferencesData.SetSelectedLanguageCode(mContext, model.getLanguageCode());
                // Both the old and the new highlighted rows change, so the whole list is rebound.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_languages, parent, false);

        return new LanguageViewHolder(view);
    }
}

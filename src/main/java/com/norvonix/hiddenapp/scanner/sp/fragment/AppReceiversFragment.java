/*
 * Lists the broadcast receivers declared by the package named in
 * AppConstants.selected_package_name, one row each with its name and its exported flag as "True"
 * or "False". onCreateView binds the list layout and calls SetDataIntoView, which fetches the
 * package info and starts GetDataTask when a receivers array exists. The task fills
 * array_receivers on a background thread and posts message 0 to data_handler. On the main thread,
 * the handler attaches a new AppReceiversAdapter or shows the empty text, and both the handler and
 * onPostExecute hide the animation.
 */
package com.norvonix.hiddenapp.scanner.sp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.norvonix.hiddenapp.scanner.sp.AppConstants;
import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.adapters.AppReceiversAdapter;
import com.norvonix.hiddenapp.scanner.sp.classes.AppReceiversClass;

import java.util.ArrayList;

public class AppReceiversFragment extends Fragment {

    Context mContext;
    View view_receivers;
    String mPackageName;
    PackageInfo mPackageInfo;
    PackageManager mPackageManager;

    RecyclerView rv_receivers;
    TextView txt_no_data;
    LottieAnimationView lottie_anim_view;
    GetDataTask get_data_task;

    /**
     * Receivers are described by ActivityInfo entries in PackageInfo.receivers, so this array
     * holds that type.
     */
    ActivityInfo[] arrayReceivers;
    AppReceiversAdapter adapter_receivers;
    /**
     * Filled by the background loop and read by data_handler on the main thread after message 0.
     */
    ArrayList<AppReceiversClass> array_receivers = new ArrayList<>();

    /**
     * Expects onCreateView to have set mPackageManager and txt_no_data. A null receivers array
     * shows the empty text and skips the task. A null or empty package name shows only a toast.
     */
    private void SetDataIntoView() {
        if (AppConstants.selected_package_name != null && !AppConstants.selected_package_name.isEmpty()) {
            mPackageName = AppConstants.selected_package_name.trim();
            mPackageInfo = AppConstants.GetPackageInfo(mPackageManager, mPackageName);

            if (mPackageInfo.receivers != null) {
                arrayReceivers = mPackageInfo.receivers;

                get_data_task = new GetDataTask();
                get_data_task.execute();

            } else {
                txt_no_data.setVisibility(View.VISIBLE);
            }

        } else {
            Toast.makeText(getContext(), "Package name not found", Toast.LENGTH_SHORT).show();
        }
    }

    public void DismissProgressBar() {
        if (lottie_anim_view != null) {
            lottie_anim_view.setVisibility(View.GONE);
        }
    }

    public void ShowProgressBar() {
        if (lottie_anim_view != null) {
            lottie_anim_view.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();

        view_receivers = inflater.inflate(
                R.layout.fragment_permissions,
                container, false);

        lottie_anim_view = view_receivers.findViewById(R.id.animation_view);
        lottie_anim_view.setVisibility(View.GONE);

        txt_no_data = view_receivers.findViewById(R.id.permissions_txt_no_data);
        // The fragment_permissions layout is also used by the other list fragments, so the
        // receivers wording is set here.
        txt_no_data.setText(mContext.getResources().getString(R.string.lbl_no_receivers));
        txt_no_data.setVisibility(View.GONE);

        mPackageManager = mContext.getPackageManager();

        rv_receivers = view_receivers.findViewById(R.id.permissions_rv_data);
        rv_receivers.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManagerGroup = new LinearLayoutManager(mContext);
        rv_receivers.setLayoutManager(linearLayoutManagerGroup);

        // Called last, once every view and mPackageManager it uses exist.
        SetDataIntoView();

        return view_receivers;
    }

    public class GetDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            ShowProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {

                // Cleared so that a second run replaces rows instead of adding duplicates.
                array_receivers.clear();
                for (int i = 0; i < arrayReceivers.length; i++) {

                    String name = arrayReceivers[i].name;
                    boolean is_exported = arrayReceivers[i].exported;

                    // For example, exported true becomes "True", and exported false becomes
                    // "False".
                    String is_exported_str = is_exported ? "True" : "False";

                    AppReceiversClass arc = new AppReceiversClass();
                    arc.receiver_name = name.trim();
                    arc.is_exported = is_exported_str.trim();

                    array_receivers.add(arc);
                }

                // Hands the filled list to the main thread, where views may be changed. An
                // exception inside the loop skips this send, so no adapter is set.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the animation even when message 0 was never sent.
            DismissProgressBar();
        }

    }

    /**
     * Runs handleMessage on the main looper, whichever thread posts the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg_data) {
            switch (msg_data.what) {
                case 0: {
                    try {
                        // An empty receivers array reaches here with an empty list and shows the
                        // empty text.
                        if (array_receivers.size() > 0) {
                            txt_no_data.setVisibility(View.GONE);
                            adapter_receivers = new AppReceiversAdapter(mContext, array_receivers);
                            rv_receivers.setAdapter(adapter_receivers);
                        } else {
                            txt_no_data.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DismissProgressBar();
                }
                break;
                // Message 99 only hides the animation.
                case 99: {
                    DismissProgressBar();
                }
                break;
                default:
                    break;
            }
        }
    };
}

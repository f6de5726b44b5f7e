/*
 * Lists the activities declared by the package named in AppConstants.selected_package_name, one
 * row each with its name, its exported flag as "True" or "False" and a portrait or landscape
 * label. onCreateView binds the list layout and then calls SetDataIntoView, which reads the
 * package info and starts GetDataTask when an activities array exists. The task shows the
 * animation, fills array_activities on a background thread and posts message 0 to data_handler. On
 * the main thread, the handler either attaches a new AppActivitiesAdapter or shows the empty text,
 * and both the handler and onPostExecute hide the animation.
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
import com.norvonix.hiddenapp.scanner.sp.adapters.AppActivitiesAdapter;
import com.norvonix.hiddenapp.scanner.sp.classes.AppActivitiesClass;

import java.util.ArrayList;

public class AppActivitiesFragment extends Fragment {

    Context mContext;
    View view_activities;
    String mPackageName;
    PackageInfo mPackageInfo;
    PackageManager mPackageManager;

    RecyclerView rv_activities;
    TextView txt_no_data;
    LottieAnimationView lottie_anim_view;
    GetDataTask get_apps_data_task;

    /**
     * Copied from the package info before the task starts, so the background loop reads only this
     * array.
     */
    ActivityInfo[] arrayActivities;
    AppActivitiesAdapter adapter_activities;
    /**
     * Written by the background loop and read by data_handler on the main thread. It is cleared at
     * the start of each run, so running the task again does not append duplicate rows.
     */
    ArrayList<AppActivitiesClass> array_activities = new ArrayList<>();


    /**
     * Relies on onCreateView having set mPackageManager and txt_no_data first. A null activities
     * array shows the empty text without starting the task. A null or empty package name shows
     * only a toast and leaves both the list and the empty text hidden.
     */
    private void SetDataIntoView() {
        if (AppConstants.selected_package_name != null && !AppConstants.selected_package_name.isEmpty()) {
            mPackageName = AppConstants.selected_package_name.trim();
            mPackageInfo = AppConstants.GetPackageInfo(mPackageManager, mPackageName);

            if (mPackageInfo.activities != null) {
                arrayActivities = mPackageInfo.activities;

                get_apps_data_task = new GetDataTask();
                get_apps_data_task.execute();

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

        view_activities = inflater.inflate(
                R.layout.fragment_permissions,
                container, false);

        lottie_anim_view = view_activities.findViewById(R.id.animation_view);
        lottie_anim_view.setVisibility(View.GONE);

        txt_no_data = view_activities.findViewById(R.id.permissions_txt_no_data);
        // The layout fragment_permissions is also used by the other list fragments, so the
        // empty-state wording is set here to the activities label.
        txt_no_data.setText(mContext.getResources().getString(R.string.lbl_no_activities));
        txt_no_data.setVisibility(View.GONE);

        mPackageManager = mContext.getPackageManager();

        rv_activities = view_activities.findViewById(R.id.permissions_rv_data);
        // Tells RecyclerView that adapter changes do not alter its own size, so it need not
        // re-measure itself when rows change.
        rv_activities.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManagerGroup = new LinearLayoutManager(mContext);
        rv_activities.setLayoutManager(linearLayoutManagerGroup);

        // Runs last, after every view and the PackageManager it uses have been set up.
        SetDataIntoView();

        return view_activities;
    }

    /**
     * A non-static inner class, so it reads arrayActivities and fills array_activities on the
     * fragment directly.
     */
    public class GetDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            ShowProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                array_activities.clear();
                for (int i = 0; i < arrayActivities.length; i++) {

                    String name = arrayActivities[i].name;
                    boolean is_exported = arrayActivities[i].exported;
                    int orientation = arrayActivities[i].screenOrientation;

                    // For example, an activity with exported true gets "True" and one with
                    // exported false gets "False".
                    String is_exported_str = is_exported ? "True" : "False";
                    String orientation_name = "";

                    // Only portrait and landscape get a label; any other value, including -1,
                    // leaves the label empty.
                    if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        orientation_name = "Portrait";
                    } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        orientation_name = "Landscape";
                    }

                    AppActivitiesClass acc = new AppActivitiesClass();
                    acc.activity_name = name.trim();
                    acc.is_exported = is_exported_str.trim();
                    acc.orientation_name = orientation_name.trim();

                    array_activities.add(acc);
                }

                // Views may only be changed on the main thread, so the result goes through
                // data_handler instead of being applied here. If any entry throws, for example on
                // a null name at trim, the catch skips this message, no adapter is set and only
                // onPostExecute hides the animation.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground and hides the animation even when
            // message 0 was never sent.
            DismissProgressBar();
        }

    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends to
     * it.
     */
    @SuppressLint("HandlerLeak")
    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg_data) {
            switch (msg_data.what) {
                case 0: {
                    try {
                        // An activities array of length zero reaches this point with an empty list
                        // and shows the empty text.
                        if (array_activities.size() > 0) {
                            txt_no_data.setVisibility(View.GONE);
                            // A new adapter is built on each message, over the same list instance
                            // the task filled.
                            adapter_activities = new AppActivitiesAdapter(mContext, array_activities);
                            rv_activities.setAdapter(adapter_activities);
                        } else {
                            txt_no_data.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DismissProgressBar();
                }
                break;
                // Message 99 only hides the animation and leaves the list and empty text as they
                // are.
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

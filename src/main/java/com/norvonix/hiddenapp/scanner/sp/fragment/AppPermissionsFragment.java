/*
 * Lists the permissions requested by the package named in AppConstants.selected_package_name, one
 * row per permission string. onCreateView binds the list layout and calls SetDataIntoView, which
 * queries PackageManager and starts GetDataTask when requestedPermissions is present. The task
 * shows the animation, copies each trimmed name into array_permissions on a background thread and
 * posts message 0 to data_handler. On the main thread, the handler attaches a new
 * AppPermissionsAdapter when the list has entries and otherwise shows the empty text, and the
 * animation is hidden by both the handler and onPostExecute.
 */
package com.norvonix.hiddenapp.scanner.sp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.norvonix.hiddenapp.scanner.sp.adapters.AppPermissionsAdapter;
import com.norvonix.hiddenapp.scanner.sp.classes.AppPermissionsClass;

import java.util.ArrayList;

public class AppPermissionsFragment extends Fragment {

    Context mContext;
    View view_permission;
    String mPackageName;
    PackageInfo mPackageInfo;
    PackageManager mPackageManager;

    RecyclerView rv_permissions;
    TextView txt_no_data;
    LottieAnimationView lottie_anim_view;
    GetDataTask get_apps_data_task;

    /**
     * Holds the raw requestedPermissions strings that the background loop walks.
     */
    String[] arrayPermissions;
    AppPermissionsAdapter adapter_permissions;
    /**
     * Filled on the background thread and read on the main thread by data_handler once message 0
     * arrives.
     */
    ArrayList<AppPermissionsClass> array_permissions = new ArrayList<>();


    /**
     * Unlike the other tabs, this one asks PackageManager directly with GET_PERMISSIONS. A package
     * that cannot be found is logged and shows the empty text, as a package without permissions
     * does.
     */
    private void SetDataIntoView() {
        try {
            if (AppConstants.selected_package_name != null && !AppConstants.selected_package_name.isEmpty()) {
                mPackageName = AppConstants.selected_package_name.trim();
                // The GET_PERMISSIONS flag is needed for requestedPermissions to be filled in on
                // the returned info.
                mPackageInfo = mPackageManager.getPackageInfo(mPackageName, PackageManager.GET_PERMISSIONS);

                if (mPackageInfo.requestedPermissions != null) {
                    arrayPermissions = mPackageInfo.requestedPermissions;

                    get_apps_data_task = new GetDataTask();
                    get_apps_data_task.execute();

                } else {
                    // A package that requests no permissions ends here and never starts the task.
                    txt_no_data.setVisibility(View.VISIBLE);
                }

            } else {
                // With no selected name, only the toast appears and neither the list nor the empty
                // text is shown.
                Toast.makeText(getContext(), "Package name not found", Toast.LENGTH_SHORT).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            txt_no_data.setVisibility(View.VISIBLE);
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

        view_permission = inflater.inflate(
                R.layout.fragment_permissions,
                container, false);

        lottie_anim_view = view_permission.findViewById(R.id.animation_view);
        lottie_anim_view.setVisibility(View.GONE);

        txt_no_data = view_permission.findViewById(R.id.permissions_txt_no_data);
        // Sets the permissions wording on the empty text, because fragment_permissions is used by
        // the other list fragments too.
        txt_no_data.setText(mContext.getResources().getString(R.string.lbl_no_permissions));
        txt_no_data.setVisibility(View.GONE);

        mPackageManager = mContext.getPackageManager();

        rv_permissions = view_permission.findViewById(R.id.permissions_rv_data);
        rv_permissions.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManagerGroup = new LinearLayoutManager(mContext);
        rv_permissions.setLayoutManager(linearLayoutManagerGroup);

        // Called only after the views and mPackageManager are ready, since SetDataIntoView uses
        // both.
        SetDataIntoView();

        return view_permission;
    }

    public class GetDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            ShowProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Cleared first, so a repeated run starts from an empty list instead of appending.
                array_permissions.clear();
                for (int i = 0; i < arrayPermissions.length; i++) {

                    String name = arrayPermissions[i];
                    AppPermissionsClass app_permissions_class = new AppPermissionsClass();
                    // Trims each string, so " android.permission.CAMERA " is stored as
                    // "android.permission.CAMERA".
                    app_permissions_class.permission_name = name.trim();
                    array_permissions.add(app_permissions_class);
                }

                // The background thread cannot change views, so the list is handed over through
                // this message. An exception in the loop skips it and leaves the list unshown.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the animation even when the loop threw and message 0 was never sent.
            DismissProgressBar();
        }

    }

    /**
     * Uses the main looper so that handleMessage can update views.
     */
    @SuppressLint("HandlerLeak")
    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg_data) {
            switch (msg_data.what) {
                case 0: {
                    try {
                        // With one or more entries, it hides the empty text and binds the adapter.
                        // With zero entries, it shows the empty text.
                        if (array_permissions.size() > 0) {
                            txt_no_data.setVisibility(View.GONE);
                            adapter_permissions = new AppPermissionsAdapter(mContext, array_permissions);
                            rv_permissions.setAdapter(adapter_permissions);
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

/*
 * Shows the services declared by the app whose package name is in
 * AppConstants.selected_package_name. onCreateView sets up the list and calls SetDataIntoView,
 * which looks up the package and starts GetDataTask. The task turns each ServiceInfo into a row in
 * array_services on a background thread. It then posts message 0 to data_handler, which attaches a
 * new adapter or shows the empty label on the main thread. The progress animation is shown in
 * onPreExecute and hidden by both the handler and onPostExecute.
 */
package com.norvonix.hiddenapp.scanner.sp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.norvonix.hiddenapp.scanner.sp.AppConstants;
import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.adapters.AppServicesAdapter;
import com.norvonix.hiddenapp.scanner.sp.classes.AppServicesClass;

import java.util.ArrayList;

public class AppServicesFragment extends Fragment {
    /**
     * Service entries from the looked-up PackageInfo, set before the task starts and read only by
     * doInBackground.
     */
    ServiceInfo[] arrayServices;
    Context mContext;
    String mPackageName;
    LottieAnimationView lottie_anim_view;
    TextView txt_no_data;
    View view_services;
    RecyclerView rv_services;
    /**
     * Shared between threads: doInBackground clears and refills it, and the handler reads it only
     * after message 0, which is sent once the loop has finished.
     */
    ArrayList<AppServicesClass> array_services = new ArrayList<AppServicesClass>();
    AppServicesAdapter adapter_services;
    GetDataTask get_data_task;
    PackageInfo mPackageInfo;
    PackageManager mPackageManager;

    public AppServicesFragment () {
    }

    /**
     * Bound to the main looper, so a message sent from doInBackground makes its view changes on
     * the UI thread. Message 0 means the rows are ready; message 99 only hides the animation.
     */
    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        @SuppressLint({"NotifyDataSetChanged", "WrongConstant"})
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    try {
                        // A new adapter is built over the full list on each message 0; an empty
                        // list shows the label instead and attaches no adapter.
                        if (array_services.size() > 0) {
                            txt_no_data.setVisibility(View.GONE);
                            adapter_services = new AppServicesAdapter(mContext, array_services);
                            rv_services.setAdapter(adapter_services);
                        } else{
                            txt_no_data.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // The animation is still dismissed below even if updating the views fails.
                        e.printStackTrace();
                    }

                    DismissProgressBar();
                    break;
                case 99:
                    DismissProgressBar();
                    break;
            }
        }
    };

    public void DismissProgressBar() {
        // The null check lets this run before onCreateView has found the animation view.
        if (lottie_anim_view != null) lottie_anim_view.setVisibility(View.GONE);
    }

    public void ShowProgressBar() {
        if (lottie_anim_view != null) lottie_anim_view.setVisibility(View.VISIBLE);
    }

    @SuppressLint("WrongConstant")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view_services = inflater.inflate(R.layout.fragment_permissions, container, false);
        lottie_anim_view = view_services.findViewById(R.id.animation_view);
        // Starts hidden; GetDataTask.onPreExecute shows it only when there are services to load.
        lottie_anim_view.setVisibility(View.GONE);
        txt_no_data = view_services.findViewById(R.id.permissions_txt_no_data);
        // The layout is shared with a permissions screen, so the empty label is given the services
        // text here.
        txt_no_data.setText(mContext.getResources().getString(R.string.lbl_no_services));
        txt_no_data.setVisibility(View.GONE);
        mPackageManager = mContext.getPackageManager();
        rv_services = view_services.findViewById(R.id.permissions_rv_data);
        rv_services.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_services.setLayoutManager(linearLayoutManager);
        SetDataIntoView();
        return view_services;
    }

    private void SetDataIntoView() {
        // With no selected package, a toast is shown and nothing loads, so the list and the empty
        // label both stay hidden.
        if (AppConstants.selected_package_name == null || AppConstants.selected_package_name.isEmpty()) {
            Toast.makeText(getContext(), "Package name not found", Toast.LENGTH_SHORT).show();
            return;
        }

        mPackageName = AppConstants.selected_package_name.trim();
        mPackageInfo = AppConstants.GetPackageInfo(mPackageManager, mPackageName);
        // A null services array skips the task and shows the empty label at once.
        if (mPackageInfo.services != null) {
            arrayServices = mPackageInfo.services;
            get_data_task = new GetDataTask();
            get_data_task.execute();
        } else{
            txt_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground. The list itself
     * is delivered through data_handler, not through the task result.
     */
    public class GetDataTask extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            ShowProgressBar();
        }

        protected String doInBackground(String... param) {
            try {
                // Clearing first keeps a repeated run from appending duplicate rows.
                array_services.clear();
                for (int i = 0; i < arrayServices.length; i++) {
                    String mServicesName = arrayServices[i].name;
                    // The boolean is stored as text, so an exported service gets "True" and any
                    // other gets "False".
                    String mExported = arrayServices[i].exported ? "True" : "False";
                    AppServicesClass asc = new AppServicesClass();
                    asc.service_name = mServicesName.trim();
                    asc.is_exported = mExported.trim();
                    array_services.add(asc);
                }

                // If building a row throws, this send is skipped and no list is shown, but
                // onPostExecute still hides the animation.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is never used; onPostExecute ignores it.
            return null;
        }

        protected void onPostExecute(String result) {
            DismissProgressBar();
        }
    }
}

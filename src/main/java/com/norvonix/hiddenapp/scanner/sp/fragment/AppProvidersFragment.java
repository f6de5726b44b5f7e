/*
 * Lists the content providers declared by the package named in AppConstants.selected_package_name,
 * one row each with its name and its exported flag as "True" or "False". onCreateView binds the
 * list layout and calls SetDataIntoView, which fetches the package info through
 * AppConstants.GetPackageInfo and starts GetDataTask when a providers array exists. The task
 * builds array_providers on a background thread and posts message 0 to data_handler. The handler
 * then attaches a new AppProvidersAdapter on the main thread or shows the empty text.
 */
package com.norvonix.hiddenapp.scanner.sp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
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
import com.norvonix.hiddenapp.scanner.sp.adapters.AppProvidersAdapter;
import com.norvonix.hiddenapp.scanner.sp.classes.AppProvidersClass;

import java.util.ArrayList;

public class AppProvidersFragment extends Fragment {

    Context mContext;
    View view_providers;
    String mPackageName;
    PackageInfo mPackageInfo;
    PackageManager mPackageManager;

    RecyclerView rv_providers;
    TextView txt_no_data;
    LottieAnimationView lottie_anim_view;
    GetDataTask get_data_task;

    /**
     * The providers array taken from the package info. The background loop reads only this, not
     * mPackageInfo.
     */
    ProviderInfo[] arrayProviders;
    AppProvidersAdapter adapter_providers;
    /**
     * Shared between the background loop, which fills it, and data_handler, which binds it on the
     * main thread.
     */
    ArrayList<AppProvidersClass> array_providers = new ArrayList<>();

    /**
     * Needs mPackageManager and txt_no_data from onCreateView. A null providers array shows the
     * empty text without starting the task. A missing package name shows a toast and nothing else.
     */
    private void SetDataIntoView() {
        if (AppConstants.selected_package_name != null && !AppConstants.selected_package_name.isEmpty()) {
            mPackageName = AppConstants.selected_package_name.trim();
            mPackageInfo = AppConstants.GetPackageInfo(mPackageManager, mPackageName);

            if (mPackageInfo.providers != null) {
                arrayProviders = mPackageInfo.providers;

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

        view_providers = inflater.inflate(
                R.layout.fragment_permissions,
                container, false);

        lottie_anim_view = view_providers.findViewById(R.id.animation_view);
        lottie_anim_view.setVisibility(View.GONE);

        txt_no_data = view_providers.findViewById(R.id.permissions_txt_no_data);
        // Gives the shared fragment_permissions layout the providers wording for its empty text.
        txt_no_data.setText(mContext.getResources().getString(R.string.lbl_no_providers));
        txt_no_data.setVisibility(View.GONE);

        mPackageManager = mContext.getPackageManager();

        rv_providers = view_providers.findViewById(R.id.permissions_rv_data);
        rv_providers.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManagerGroup = new LinearLayoutManager(mContext);
        rv_providers.setLayoutManager(linearLayoutManagerGroup);

        // Runs after the views and mPackageManager have been set, because SetDataIntoView depends
        // on both.
        SetDataIntoView();

        return view_providers;
    }

    public class GetDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            ShowProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {

                // Emptied before filling, so rows from an earlier run are not kept.
                array_providers.clear();
                for (int i = 0; i < arrayProviders.length; i++) {

                    String name = arrayProviders[i].name;
                    boolean is_exported = arrayProviders[i].exported;

                    // For example, a provider with exported true is shown as "True", and otherwise
                    // as "False".
                    String is_exported_str = is_exported ? "True" : "False";

                    AppProvidersClass apc = new AppProvidersClass();
                    apc.provider_name = name.trim();
                    apc.is_exported = is_exported_str.trim();

                    array_providers.add(apc);
                }

                // Only data_handler touches the views, on the main thread. If an entry throws,
                // such as a null name at trim, this send is skipped and the animation is hidden
                // only by onPostExecute.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the animation on the main thread once the background work ends, whether or not
            // the loop succeeded.
            DismissProgressBar();
        }

    }

    /**
     * Attached to the main looper, so the view updates in handleMessage run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg_data) {
            switch (msg_data.what) {
                case 0: {
                    try {
                        // A zero-length providers array leads here with an empty list and shows
                        // the empty text instead of an adapter.
                        if (array_providers.size() > 0) {
                            txt_no_data.setVisibility(View.GONE);
                            adapter_providers = new AppProvidersAdapter(mContext, array_providers);
                            rv_providers.setAdapter(adapter_providers);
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

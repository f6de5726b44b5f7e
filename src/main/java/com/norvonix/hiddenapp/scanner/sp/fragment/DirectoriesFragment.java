/*
 * Shows the on-device folder paths of the package whose name is held in
 * AppConstants.selected_package_name: data, APK source, public source, native library and
 * device-protected data directories. onCreateView inflates the layout and looks up the five text
 * views before calling SetDataIntoView, which writes into them, so that order must hold. The
 * package record comes from AppConstants.GetPackageInfo through the hosting activity's package
 * manager.
 */
package com.norvonix.hiddenapp.scanner.sp.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norvonix.hiddenapp.scanner.sp.AppConstants;
import com.norvonix.hiddenapp.scanner.sp.R;

public class DirectoriesFragment extends Fragment {
    View view_directories;
    PackageInfo mPackageInfo;
    PackageManager mPackageManager;
    Context mContext;
    String mPackageName;

    TextView txt_data_dir, txt_source_dir, txt_public_source_dir,
            txt_native_dir, txt_device_protected_dir;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The hosting activity supplies the package manager below; it is attached while
        // onCreateView runs.
        mContext = getActivity();

        // Inflate the layout for this fragment
        view_directories = inflater.inflate(R.layout.fragment_directory_info, container, false);
        mPackageManager = mContext.getPackageManager();

        txt_data_dir = view_directories.findViewById(R.id.directory_info_txt_data_directory);
        txt_source_dir = view_directories.findViewById(R.id.directory_info_txt_source_dir);
        txt_public_source_dir = view_directories.findViewById(R.id.directory_info_txt_public_src_dir);
        txt_native_dir = view_directories.findViewById(R.id.directory_info_txt_native_dir);
        txt_device_protected_dir = view_directories.findViewById(R.id.directory_info_txt_protected_data_dir);

        SetDataIntoView();

        return view_directories;
    }

    private void SetDataIntoView() {
        try {
            // A null or empty name only shows a toast, and the five views keep their layout text.
            // A name of only spaces passes this check and becomes empty after the trim.
            if (AppConstants.selected_package_name != null && !AppConstants.selected_package_name.isEmpty()) {
                mPackageName = AppConstants.selected_package_name.trim();

                // The result is read with no null check; if it is null, the NullPointerException
                // that follows lands in the catch below.
                mPackageInfo = AppConstants.GetPackageInfo(mPackageManager, mPackageName);

                String data_dir = mPackageInfo.applicationInfo.dataDir;
                String source_dir = mPackageInfo.applicationInfo.sourceDir;
                String public_source_dir = mPackageInfo.applicationInfo.publicSourceDir;
                String native_dir = mPackageInfo.applicationInfo.nativeLibraryDir;
                // ApplicationInfo has this field only from Android API 24.
                String device_protected_dir = mPackageInfo.applicationInfo.deviceProtectedDataDir;

                txt_data_dir.setText(data_dir);
                txt_source_dir.setText(source_dir);
                txt_public_source_dir.setText(public_source_dir);
                txt_native_dir.setText(native_dir);
                txt_device_protected_dir.setText(device_protected_dir);
            } else {
                Toast.makeText(getContext(), "Package name not found", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any failure, such as a package that cannot be found, is rethrown unchecked and
            // escapes onCreateView rather than leaving the fields blank.
            throw new RuntimeException(e);
        }
    }
}

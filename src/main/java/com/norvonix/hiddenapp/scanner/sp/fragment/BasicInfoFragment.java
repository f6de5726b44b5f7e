/*
 * Shows basic facts about the app named in AppConstants.selected_package_name and offers four
 * actions on it. onCreateView binds the views and then calls SetDataIntoView, which looks up the
 * package, fills the text fields and wires the four action rows. Share sends a text intent
 * directly. Launch, update check and app info first set action_name and open ConformDialog. That
 * dialog picks its texts from action_name and reads it again when Yes is pressed to decide what to
 * start.
 */
package com.norvonix.hiddenapp.scanner.sp.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norvonix.hiddenapp.scanner.sp.AppConstants;
import com.norvonix.hiddenapp.scanner.sp.EUGeneralHelper;
import com.norvonix.hiddenapp.scanner.sp.R;

import java.lang.reflect.Field;

public class BasicInfoFragment extends Fragment {
    Context mContext;
    View view_basic;
    /**
     * Each of these is written once by SetDataIntoView; there is no refresh after the view is
     * built.
     */
    TextView txt_app_name, txt_package_name, txt_installed_on,
            txt_update_on, txt_version_code, txt_version_name,
            txt_min_sdk_support, txt_target_sdk_support,
            txt_compile_sdk_version, txt_app_path;
    PackageManager mPackageManager;
    PackageInfo mPackageInfo;
    String mPackageName;


    RelativeLayout rel_share_app, rel_launch_app, rel_check_app_update, rel_check_app_info_settings;
    /**
     * Pending action shared by the click listeners and ConformDialog. Its initial value "launch"
     * matches none of the three keys below, so a dialog opened without setting it would have blank
     * texts and a Yes button that does nothing.
     */
    String action_name = "launch";
    /**
     * The three action keys are compared with equalsIgnoreCase, both when building the dialog and
     * when Yes is pressed.
     */
    String LAUNCH_APP = "launch_app";
    String CHECK_UPDATE = "check_update";
    String APP_INFO = "app_info";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view_basic = inflater.inflate(R.layout.fragment_basic_info, container, false);
        // Needed before SetDataIntoView, which uses it for the lookup and the app label.
        mPackageManager = mContext.getPackageManager();
        txt_app_name = view_basic.findViewById(R.id.basic_txt_app_name);
        txt_package_name = view_basic.findViewById(R.id.basic_txt_package_name);
        txt_installed_on = view_basic.findViewById(R.id.basic_txt_installed_on);
        txt_update_on = view_basic.findViewById(R.id.basic_txt_last_update_on);
        txt_version_code = view_basic.findViewById(R.id.basic_txt_version_code);
        txt_version_name = view_basic.findViewById(R.id.basic_txt_version_name);
        txt_min_sdk_support = view_basic.findViewById(R.id.basic_txt_min_sdk_support);
        txt_target_sdk_support = view_basic.findViewById(R.id.basic_txt_target_sdk_support);
        txt_compile_sdk_version = view_basic.findViewById(R.id.basic_txt_compiled_sdk_version);
        txt_app_path = view_basic.findViewById(R.id.basic_txt_app_path);
        rel_share_app = view_basic.findViewById(R.id.app_info_rel_share_app);
        rel_launch_app = view_basic.findViewById(R.id.app_info_rel_launch_app);
        rel_check_app_update = view_basic.findViewById(R.id.app_info_rel_check_update);
        rel_check_app_info_settings = view_basic.findViewById(R.id.app_info_rel_app_info_settings);
        // Must run after every findViewById above, because it writes to these views and attaches
        // their listeners.
        SetDataIntoView();
        return view_basic;
    }

    @SuppressLint("SetTextI18n")
    private void SetDataIntoView() {
        // Any exception inside ends with the error toast; fields set before the failure keep their
        // new text and later fields keep the layout's text.
        try {
            // If package name is missing, show error and exit
            if (AppConstants.selected_package_name == null || AppConstants.selected_package_name.isEmpty()) {
                Toast.makeText(getContext(), "Package name not found", Toast.LENGTH_SHORT).show();
                return;
            }

            // Get package name from AppConstants (selected app)
            mPackageName = AppConstants.selected_package_name.trim();

            // Get full package info
            mPackageInfo = AppConstants.GetPackageInfo(mPackageManager, mPackageName);
            if (mPackageInfo == null) {
                Toast.makeText(getContext(), "Package info not available", Toast.LENGTH_SHORT).show();
                return;
            }

            // Get ApplicationInfo for deeper data
            ApplicationInfo appInfo = mPackageInfo.applicationInfo;

            // Extract and safely convert all required fields
            String app_name = mPackageManager.getApplicationLabel(appInfo).toString();
            String package_name = mPackageInfo.packageName;
            String installed_on = AppConstants.setDateFormat(mPackageInfo.firstInstallTime);
            String last_update = AppConstants.setDateFormat(mPackageInfo.lastUpdateTime);
            // The int versionCode field is used, turned into decimal text.
            String version_code = String.valueOf(mPackageInfo.versionCode);
            String version_name = mPackageInfo.versionName;
            String min_sdk = String.valueOf(appInfo.minSdkVersion);
            String target_sdk = String.valueOf(appInfo.targetSdkVersion);
            String compile_sdk = "N/A";

            // Read compileSdkVersion via reflection on Android 11+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    // A missing field or a refused access falls into the empty catch, leaving
                    // "N/A"; below Android 11 the value is always "N/A".
                    Field compileSdkField = ApplicationInfo.class.getDeclaredField("compileSdkVersion");
                    compileSdkField.setAccessible(true);
                    compile_sdk = String.valueOf(compileSdkField.getInt(appInfo));
                } catch (Exception ignored) {}
            }

            // APK path
            String app_path = appInfo.sourceDir;

            // === Set values into views safely ===
            if (app_name != null) txt_app_name.setText(app_name);
            if (package_name != null) txt_package_name.setText(package_name);
            if (installed_on != null) txt_installed_on.setText(installed_on);
            if (last_update != null) txt_update_on.setText(last_update);
            if (version_code != null) txt_version_code.setText(version_code);
            if (version_name != null) txt_version_name.setText(version_name);

            // SDK levels are shown as plain numbers produced by String.valueOf above.
            txt_min_sdk_support.setText(min_sdk != null ? min_sdk : "N/A");
            txt_target_sdk_support.setText(target_sdk != null ? target_sdk : "N/A");
            txt_compile_sdk_version.setText(compile_sdk);
            txt_app_path.setText(app_path != null ? app_path : "N/A");

            // === Set onClick listeners ===
            rel_share_app.setOnClickListener(view -> ShareProcess(app_name, package_name));
            rel_launch_app.setOnClickListener(view -> {
                // The action must be set before ConformDialog, which reads it to choose its
                // header, message and button texts.
                action_name = LAUNCH_APP;
                ConformDialog(package_name);
            });
            rel_check_app_update.setOnClickListener(view -> {
                action_name = CHECK_UPDATE;
                ConformDialog(package_name);
            });
            rel_check_app_info_settings.setOnClickListener(view -> {
                action_name = APP_INFO;
                ConformDialog(package_name);
            });

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error loading app info", Toast.LENGTH_SHORT).show();
        }
    }

    private void ShareProcess(String app_name, String package_name) {
        // Share text is the app label, a newline, then EUGeneralHelper.rate_url with the package
        // name appended. For package com.example.app, the second line ends in com.example.app.
        String data_share = EUGeneralHelper.rate_url + package_name;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, app_name);
        share.putExtra(Intent.EXTRA_TEXT, app_name + "\n" + data_share);
        // Wrapped in a chooser so the user picks the target app each time.
        startActivity(Intent.createChooser(share, "Share Via"));
    }

    @SuppressLint("SetTextI18n")
    private void ConformDialog(String app_package) {
        Button btn_yes, btn_no;
        TextView txt_header, txt_message;
        // A new dialog is built on every click, with no title bar and the TransparentBackground
        // style.
        final Dialog conform_dialog = new Dialog(getActivity(), R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_application);
        btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        // Start empty, so an action_name matching none of the keys leaves the dialog blank.
        String yesText = "", noText = "", header = "", message = "";
        // Set texts according to the action
        if (action_name.equalsIgnoreCase(CHECK_UPDATE)) {
            header = "Update";
            message = "This function redirect you to Google play-store page for check update for your app.\n\nAre you sure you want to open google play-store?";
            yesText = "Continue";
            noText = "Cancel";
        } else if (action_name.equalsIgnoreCase(LAUNCH_APP)) {
            header = "Open";
            message = "Are you sure you want to open this app?";
            yesText = "Open";
            noText = "Cancel";
        } else if (action_name.equalsIgnoreCase(APP_INFO)) {
            header = "App Info";
            message = "This function redirect you to application info page of device.\n\nAre you sure you want to open app info screen?";
            yesText = "Open";
            noText = "Cancel";
        }

        txt_header.setText(header);
        txt_message.setText(message);
        btn_yes.setText(yesText);
        btn_no.setText(noText);

        // Button actions
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is gone whatever the chosen action does.
                conform_dialog.dismiss();
                // action_name is read again here at click time rather than captured when the
                // dialog was built.
                if (action_name.equalsIgnoreCase(CHECK_UPDATE)) {
                    try {
                        // Opens AppConstants.ROOT_PLAY_STORE_DEVICE plus the package name. If no
                        // activity can handle it, ActivityNotFoundException switches to the Play
                        // Store web page for the same id.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.ROOT_PLAY_STORE_DEVICE + app_package)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app_package)));
                    }
                } else if (action_name.equalsIgnoreCase(LAUNCH_APP)) {
                    try {
                        PackageManager pm = requireContext().getPackageManager();
                        // This returns null for a package with no launchable activity, which leads
                        // to the toast instead of a launch.
                        Intent launchIntent = pm.getLaunchIntentForPackage(app_package);
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        } else {
                            Toast.makeText(getContext(), "Unable to launch app", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (action_name.equalsIgnoreCase(APP_INFO)) {
                    try {
                        Intent appInfoIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI selects this app's details page in system settings.
                        appInfoIntent.setData(Uri.parse("package:" + app_package));
                        startActivity(appInfoIntent);
                    } catch (ActivityNotFoundException e) {
                        // If the details page cannot be opened, the general application list in
                        // settings is shown instead.
                        Intent fallback = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        startActivity(fallback);
                    }
                }
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; action_name keeps its value until the next row
                // click sets it.
                conform_dialog.dismiss();
            }
        });
        // show returns at once, and the chosen action runs later from the Yes listener.
        conform_dialog.show();
    }
}

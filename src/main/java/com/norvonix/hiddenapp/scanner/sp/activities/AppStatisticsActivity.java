/*
 * Reads the installed packages once, in onCreate, and splits them into two lists. Each
 * RecyclerView gets an adapter subclass whose click hook passes the tapped row's package to
 * AppDetailsScreen, which stores it in the shared static field and then opens the details. The
 * lists are not reloaded when the user comes back from the details screen.
 */
package com.norvonix.hiddenapp.scanner.sp.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvonix.hiddenapp.scanner.sp.AppConstants;
import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.adapters.InstalledAppsAdapter;
import com.norvonix.hiddenapp.scanner.sp.adapters.SystemAppsAdapter;
import com.norvonix.hiddenapp.scanner.sp.classes.InstalledAppsClass;
import com.norvonix.hiddenapp.scanner.sp.classes.SystemAppsClass;

import java.util.ArrayList;

/**
 * Lists the installed and the system apps; a tap opens that app's details.
 */
public class AppStatisticsActivity extends AppCompatActivity {
    RecyclerView rv_installed_apps, rv_system_apps;
    ArrayList<InstalledAppsClass> array_installed_apps = new ArrayList<>();
    ArrayList<SystemAppsClass> array_system_apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConstants.SetLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_statistics);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());

        // Filled before the adapters are built, since nothing calls notifyDataSetChanged after
        // this.
        FillApps();

        rv_installed_apps = findViewById(R.id.statistics_rv_installed_apps);
        rv_installed_apps.setLayoutManager(new LinearLayoutManager(this));
        rv_installed_apps.setAdapter(new InstalledAppsAdapter(this, array_installed_apps) {
            @Override
            public void onInstalledAppsAdapterClickItem(int position, View v) {
                // The position indexes the same list that was handed to the adapter, so a row and
                // its package stay matched.
                AppDetailsScreen(array_installed_apps.get(position).app_package);
            }
        });

        rv_system_apps = findViewById(R.id.statistics_rv_system_apps);
        rv_system_apps.setLayoutManager(new LinearLayoutManager(this));
        rv_system_apps.setAdapter(new SystemAppsAdapter(this, array_system_apps) {
            @Override
            public void onSystemAppsAdapterClickItem(int position, View v) {
                // Works like the installed list above, but reads from array_system_apps.
                AppDetailsScreen(array_system_apps.get(position).app_package);
            }
        });
    }

    /**
     * Splits the installed packages on FLAG_SYSTEM, as the other app lists do.
     */
    private void FillApps() {
        PackageManager packageManager = getPackageManager();
        // Flag 0 asks for no components; the details screen fetches activities, services,
        // receivers and providers separately through AppConstants.GetPackageInfo.
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
            String name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            // versionName can be null when the package declares none, and that case is shown as an
            // empty string.
            String version = packageInfo.versionName == null ? "" : packageInfo.versionName;
            // An updated system app keeps FLAG_SYSTEM and gains FLAG_UPDATED_SYSTEM_APP, so it
            // still lands in the system list.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                SystemAppsClass app = new SystemAppsClass();
                app.app_name = name;
                app.app_package = packageInfo.packageName;
                app.app_version = version;
                // Formatted with the device locale, as a day, a month abbreviation, a year and a
                // 12-hour time.
                app.install_time = AppConstants.setDateFormat(packageInfo.firstInstallTime);
                app.last_update_time = AppConstants.setDateFormat(packageInfo.lastUpdateTime);
                app.icon_drawable = packageInfo.applicationInfo.loadIcon(packageManager);
                app.packageInfo = packageInfo;
                array_system_apps.add(app);
            } else {
                InstalledAppsClass app = new InstalledAppsClass();
                app.app_name = name;
                app.app_package = packageInfo.packageName;
                app.app_version = version;
                app.install_time = AppConstants.setDateFormat(packageInfo.firstInstallTime);
                app.last_update_time = AppConstants.setDateFormat(packageInfo.lastUpdateTime);
                app.icon_drawable = packageInfo.applicationInfo.loadIcon(packageManager);
                app.packageInfo = packageInfo;
                array_installed_apps.add(app);
            }
        }
    }

    private void AppDetailsScreen(String package_name) {
        // Must be set before startActivity, because AppDetailsActivity reads it in its onCreate.
        AppConstants.selected_package_name = package_name;
        startActivity(new Intent(this, AppDetailsActivity.class));
    }
}

/*
 * Lists app usage time for a period picked from a spinner. A selection, including the first one
 * the spinner reports once it is laid out, maps the position to a day count and calls LoadApps.
 * LoadApps asks DataManager.getApps for totals per app and refills array_apps, the list the
 * adapter shows. The version field of each row holds the formatted usage time.
 */
package com.norvonix.hiddenapp.scanner.sp.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvonix.hiddenapp.scanner.sp.AppConstants;
import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.adapters.InstalledAppsAdapter;
import com.norvonix.hiddenapp.scanner.sp.classes.AppItem;
import com.norvonix.hiddenapp.scanner.sp.classes.DataManager;
import com.norvonix.hiddenapp.scanner.sp.classes.InstalledAppsClass;
import com.norvonix.hiddenapp.scanner.sp.utils.AppUtil;

import java.util.ArrayList;

/**
 * The apps used in the period picked in the spinner, longest first, each with its total time in
 * the row's third line; a tap opens that app's details. The packages of the ignore list are left out.
 */
public class AppUsageMonitorActivity extends AppCompatActivity {
    Spinner sp_duration;
    TextView lbl_no_usage_data;
    RecyclerView rv_apps;
    InstalledAppsAdapter adapter_apps;
    ArrayList<InstalledAppsClass> array_apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConstants.SetLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_usage_monitor);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());

        lbl_no_usage_data = findViewById(R.id.lbl_no_usage_data);
        rv_apps = findViewById(R.id.monitor_rv_apps);
        rv_apps.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps array_apps, which LoadApps clears and refills in place, so the adapter
        // is built only once.
        adapter_apps = new InstalledAppsAdapter(this, array_apps) {
            @Override
            public void onInstalledAppsAdapterClickItem(int position, View v) {
                AppConstants.selected_package_name = array_apps.get(position).app_package;
                startActivity(new Intent(AppUsageMonitorActivity.this, AppDetailsActivity.class));
            }
        };
        rv_apps.setAdapter(adapter_apps);

        sp_duration = findViewById(R.id.usage_spinner_duration);
        // R.array.duration holds the labels and R.array.duration_int the matching day counts; both
        // arrays need the same length and order, because a position is used as an index into the
        // second.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.duration, R.layout.spinner_list);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_list);
        sp_duration.setAdapter(adapter);
        sp_duration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The day count reaches DataManager, where 0 means from the start of today until
                // now.
                LoadApps(getResources().getIntArray(R.array.duration_int)[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void LoadApps(int days) {
        PackageManager packageManager = getPackageManager();
        // Cleared first, so picking another period replaces the rows instead of adding to them.
        array_apps.clear();
        for (AppItem item : DataManager.getInstance().getApps(this, days)) {
            InstalledAppsClass app = new InstalledAppsClass();
            app.app_name = item.mName;
            app.app_package = item.mPackageName;
            // app_version holds the total time in use, so 65000 ms shows as "1m 5s".
            app.app_version = AppUtil.formatMilliSeconds(item.mUsageTime);
            try {
                // getApplicationIcon throws for a package that has since been uninstalled, and
                // such a row gets the default icon.
                app.icon_drawable = packageManager.getApplicationIcon(item.mPackageName);
            } catch (PackageManager.NameNotFoundException e) {
                app.icon_drawable = getDrawable(R.drawable.ic_default_app_icon);
            }
            array_apps.add(app);
        }
        // Called after the list is rebuilt so the RecyclerView rebinds every row.
        adapter_apps.notifyDataSetChanged();
        lbl_no_usage_data.setVisibility(array_apps.isEmpty() ? View.VISIBLE : View.GONE);
    }
}

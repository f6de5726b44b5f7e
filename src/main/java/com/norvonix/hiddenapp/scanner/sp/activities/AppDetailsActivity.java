/*
 * Builds the details pager for the package in AppConstants.selected_package_name, which the caller
 * has to set before starting this screen. DataManager.init must already have run, because
 * getInstance is dereferenced here, and usage access is checked once, at creation, so the tab
 * count does not change while the screen is open.
 */
package com.norvonix.hiddenapp.scanner.sp.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.norvonix.hiddenapp.scanner.sp.AppConstants;
import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.adapters.AppInfoPagerAdapter;
import com.norvonix.hiddenapp.scanner.sp.classes.DataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tabs of AppConstants.selected_package_name. The usage tab (second) is there only with
 * usage access, as AppInfoPagerAdapter expects: 8 tabs with it, 7 without.
 */
public class AppDetailsActivity extends AppCompatActivity {
    ViewPager vp_app_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConstants.SetLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_details);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());

        int no_of_tabs = DataManager.getInstance().hasPermission(this) ? 8 : 7;
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and the
        // remove below would throw on it.
        List<CharSequence> titles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.app_details_tabs)));
        if (no_of_tabs == 7) {
            // Index 1 is the usage title, so removing it keeps every later title on its page;
            // without access, Permissions moves from 2 to 1.
            titles.remove(1);
        }
        vp_app_details = findViewById(R.id.app_details_viewpager);
        vp_app_details.setAdapter(new AppInfoPagerAdapter(getSupportFragmentManager(),
                titles.toArray(new CharSequence[0]), no_of_tabs));
    }
}

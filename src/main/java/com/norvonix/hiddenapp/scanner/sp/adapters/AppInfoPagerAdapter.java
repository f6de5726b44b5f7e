/*
 * Supplies the pages and tab titles for a pager that shows details of one app. The tab count
 * passed in selects one of two orders. With 7 tabs the order is basic info, permissions,
 * activities, services, receivers, providers, directories. With any other count, a usage page is
 * inserted at position 1 and the rest shift one place right, ending with directories at 7. Titles
 * come from the caller's array, which must match that order and hold at least as many entries as
 * there are tabs.
 */
package com.norvonix.hiddenapp.scanner.sp.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norvonix.hiddenapp.scanner.sp.fragment.AppActivitiesFragment;
import com.norvonix.hiddenapp.scanner.sp.fragment.AppPermissionsFragment;
import com.norvonix.hiddenapp.scanner.sp.fragment.AppProvidersFragment;
import com.norvonix.hiddenapp.scanner.sp.fragment.AppReceiversFragment;
import com.norvonix.hiddenapp.scanner.sp.fragment.AppServicesFragment;
import com.norvonix.hiddenapp.scanner.sp.fragment.AppUsageFragment;
import com.norvonix.hiddenapp.scanner.sp.fragment.BasicInfoFragment;
import com.norvonix.hiddenapp.scanner.sp.fragment.DirectoriesFragment;

public class AppInfoPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence[] titles;
    int no_of_tabs;
    BasicInfoFragment basic_details_fragment;
    AppActivitiesFragment activities_fragment;
    AppServicesFragment services_fragment;
    AppReceiversFragment receivers_fragment;
    AppProvidersFragment providers_fragment;
    AppUsageFragment usage_fragment;
    DirectoriesFragment directories_fragment;
    AppPermissionsFragment permissions_fragment;

    public AppInfoPagerAdapter(FragmentManager fm, CharSequence[] o_titles, int i_no_of_tabs) {
        // With this behavior only the visible page is moved to RESUMED; the other pages kept by
        // the pager stay at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = o_titles;
        this.no_of_tabs = i_no_of_tabs;
    }

    @Override
    public int getCount() {
        return no_of_tabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new BasicInfoFragment();
            case 1:
                // The check is for exactly 7; any other count, including counts below 7, takes the
                // layout with the usage page.
                if (no_of_tabs == 7) {
                    return new AppPermissionsFragment();
                } else {
                    return new AppUsageFragment();
                }
            case 2:
                if (no_of_tabs == 7) {
                    return new AppActivitiesFragment();
                } else {
                    return new AppPermissionsFragment();
                }
            case 3:
                if (no_of_tabs == 7) {
                    return new AppServicesFragment();
                } else {
                    return new AppActivitiesFragment();
                }
            case 4:
                if (no_of_tabs == 7) {
                    return new AppReceiversFragment();
                } else {
                    return new AppServicesFragment();
                }
            case 5:
                if (no_of_tabs == 7) {
                    return new AppProvidersFragment();
                } else {
                    return new AppReceiversFragment();
                }
            case 6:
                if (no_of_tabs == 7) {
                    return new DirectoriesFragment();
                } else {
                    return new AppProvidersFragment();
                }
            case 7:
                return new DirectoriesFragment();
            // Positions past 7 get an empty Fragment instead of throwing.
            default:
                return new Fragment();
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An index past the end of titles throws ArrayIndexOutOfBoundsException, so the array must
        // be at least as long as the tab count.
        return titles[position];
    }
}

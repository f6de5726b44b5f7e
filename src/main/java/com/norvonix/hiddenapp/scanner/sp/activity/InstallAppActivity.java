package com.norvonix.hiddenapp.scanner.sp.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.adapter.InstallAppAdapter;
import com.norvonix.hiddenapp.scanner.sp.model.AppModel;

/**
 * The twin of SystemAppActivity for the packages without FLAG_SYSTEM: the same list, settings
 * dialog and ads, with its own adapter and titles.
 */
public class InstallAppActivity extends SystemAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.lbl_installed_apps);
        // txt_no_apps was set up by the parent's onCreate, so it has to be used after
        // super.onCreate.
        txt_no_apps.setText(R.string.lbl_no_installed_apps);
    }

    @Override
    boolean isListed(PackageInfo packageInfo) {
        // This is the negation of the parent's rule, so a package listed there is not listed here,
        // and the reverse.
        return !super.isListed(packageInfo);
    }

    @Override
    ArrayAdapter<AppModel> createAdapter() {
        // list is the parent's field, so this adapter shows the rows the parent fills.
        return new InstallAppAdapter(this, list);
    }
}

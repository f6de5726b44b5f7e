/*
 * Holds one app's display name, icon and package name for display; only the icon can be replaced
 * after construction.
 */
package com.norvonix.hiddenapp.scanner.sp.model;

import android.graphics.drawable.Drawable;

public class AppModel {
    private String appName;
    private Drawable drawable;
    /**
     * Package-private, unlike the other fields, so classes in this package can read it directly.
     */
    String packageName;

    public AppModel(String appName, Drawable drawable,String pkgname) {
        this.appName = appName;
        this.drawable = drawable;
        packageName = pkgname;
    }

    public void setDrawable(Drawable d) {
        this.drawable = d;
    }

    public String getPackageName() {
        return  packageName;
    }

    public String getAppName() {
        return this.appName;
    }

    public Drawable getDrawable() {
        return this.drawable;
    }
}

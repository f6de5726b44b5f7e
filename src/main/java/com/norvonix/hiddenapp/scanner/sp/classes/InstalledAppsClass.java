/*
 * Holds one installed app's details, with text fields empty by default and the icon and
 * PackageInfo null until filled in.
 */
package com.norvonix.hiddenapp.scanner.sp.classes;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

public class InstalledAppsClass {
    public String app_name = "";
    public String app_package = "";
    public String app_version = "";
    public String install_time = "";
    public String last_update_time = "";
    public Drawable icon_drawable = null;
    public PackageInfo packageInfo = null;
}

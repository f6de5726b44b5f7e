/*
 * Mutable record for one app backup, holding its label, icon, package, version and backing file,
 * plus checked and exist flags. The memory value is set only through setFile, which records the
 * file's length at that moment, so it does not follow later changes to the file.
 */
package com.norvonix.hiddenapp.scanner.sp.classes;

import android.graphics.drawable.Drawable;

import java.io.File;

public class BackupModel {
    private Drawable app_icon;
    private long app_memory;
    private String app_name;
    /**
     * Starts false, and only setChecked changes it.
     */
    private boolean checked = false;
    private File file;
    private boolean exist = false;
    private String package_name;
    private int version_code;
    private String version_name;

    /**
     * Private, so the size can only come from setFile.
     */
    private void setAppMemory(long app_memory) {
        this.app_memory = app_memory;
    }

    public Drawable getAppIcon() {
        return this.app_icon;
    }

    public long getAppMemory() {
        return this.app_memory;
    }

    public String getAppName() {
        return this.app_name;
    }


    public File getFile() {
        return this.file;
    }

    public String getPackageName() {
        return this.package_name;
    }

    public int getVersionCode() {
        return this.version_code;
    }

    public String getVersionName() {
        return this.version_name;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isExist() {
        return this.exist;
    }

    public void setAppIcon(Drawable app_icon) {
        this.app_icon = app_icon;
    }

    public void setAppName(String app_name) {
        this.app_name = app_name;
    }


    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public void setFile(File file) {
        this.file = file;
        // File.length() gives the size in bytes, or 0 when the file is missing; a null file throws
        // here after the field has already been assigned.
        this.setAppMemory(file.length());
    }

    public void setPackageName(String package_name) {
        this.package_name = package_name;
    }

    public void setVersionCode(int version_code) {
        this.version_code = version_code;
    }

    public void setVersionName(String version_name) {
        this.version_name = version_name;
    }
}

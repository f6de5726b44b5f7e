/*
 * Holds one activity's name, exported flag and orientation as strings, each empty by default.
 */
package com.norvonix.hiddenapp.scanner.sp.classes;

public class AppActivitiesClass {
    public String activity_name = "";
    public String is_exported = "";
    public String orientation_name = "";
}

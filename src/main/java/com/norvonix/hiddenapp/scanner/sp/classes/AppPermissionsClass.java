/*
 * Holds a single permission name as a string, empty until set.
 */
package com.norvonix.hiddenapp.scanner.sp.classes;

public class AppPermissionsClass {
    public String permission_name = "";
}

/*
 * Pairs a package name with a creation value stored as a long.
 */
package com.norvonix.hiddenapp.scanner.sp.classes;

public class IgnoreItem {

    public long mCreated;
    public String mPackageName;
}

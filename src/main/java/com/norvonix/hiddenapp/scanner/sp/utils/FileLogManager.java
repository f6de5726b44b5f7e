package com.norvonix.hiddenapp.scanner.sp.utils;

/**
 * The log of the usage screens; init runs before usage data is read and keeps one instance.
 */
public class FileLogManager {
    private static FileLogManager sInstance;

    public static void init() {
        // A second init keeps the first instance.
        if (sInstance == null) {
            sInstance = new FileLogManager();
        }
    }
}

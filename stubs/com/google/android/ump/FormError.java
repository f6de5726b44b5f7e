/*
 * Stand-in for the User Messaging Platform consent SDK (a consent service that is not rebuilt
 * here): every consent request and form load reports that the service can't be reached.
 */
package com.google.android.ump;

public class FormError {
    public static final int INTERNET_ERROR = 2;

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}

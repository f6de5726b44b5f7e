/*
 * Shows a spinner dialog that touch and back cannot cancel and keeps it in a static field, so
 * CloseProgress can dismiss it later from any caller.
 */
package com.norvonix.hiddenapp.scanner.sp.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

@SuppressWarnings("deprecation")
public class Progressbar {
	@SuppressWarnings("deprecation")
	public static AlertDialog mDialog;
    @SuppressWarnings("deprecation")
	public static void ShowProgress(Context mContext, String message) {
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        // Only the most recently shown dialog is kept, so CloseProgress dismisses just that one.
        mDialog = progressDialog;
        mDialog.show();
    }

    public static void CloseProgress() {
        // Does nothing before the first ShowProgress. The reference is never cleared, so a later
        // call dismisses the same dialog again.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}

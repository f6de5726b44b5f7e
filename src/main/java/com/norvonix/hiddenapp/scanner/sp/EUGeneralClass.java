/*
 * Static helpers that the screens call with their own Context: a connectivity check, a long toast,
 * share and rate intents built from EUGeneralHelper.rate_url followed by this app's package name,
 * and a two-button exit dialog. No state is kept between calls, because every intent and dialog is
 * built fresh on each call.
 */
package com.norvonix.hiddenapp.scanner.sp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * General helpers of the screens: connectivity, messages, sharing, rating and the exit dialog.
 */
public class EUGeneralClass {

    /**
     * Reports the active default network only, so a network that exists but is not the active one
     * does not count.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which is why the null
        // check comes before isConnected.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shares the store link of this app, made from rate_url and the package name.
     */
    public static void ShareApp(Context context) {
        // ACTION_SEND with a text/plain type lets any app that accepts plain text receive the
        // link, and the chooser asks the user which one to use.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, EUGeneralHelper.rate_url + context.getPackageName());
        context.startActivity(Intent.createChooser(share, "Share Via"));
    }

    public static void RateApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(EUGeneralHelper.rate_url + context.getPackageName())));
    }

    /**
     * Asks before leaving; yes finishes every activity of the app, no keeps the user on the screen.
     */
    public static void ExitDialog(Context context, Activity activity) {
        // Reuses the dialog_rate layout, and every text in it is overwritten below, so the same
        // layout serves as an exit prompt.
        final Dialog exit_dialog = new Dialog(context, R.style.TransparentBackground);
        exit_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exit_dialog.setContentView(R.layout.dialog_rate);
        Button btn_yes = exit_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = exit_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = exit_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = exit_dialog.findViewById(R.id.dialog_conform_txt_message);
        txt_header.setText(context.getString(R.string.lbl_exit));
        txt_message.setText(context.getString(R.string.lbl_exit_message));
        btn_yes.setText(context.getString(R.string.lbl_exit));
        btn_no.setText(context.getString(R.string.lbl_cancel));
        btn_yes.setOnClickListener(view -> {
            // The dialog is dismissed before the activities finish, so its window does not outlive
            // the activity it belongs to.
            exit_dialog.dismiss();
            activity.finishAffinity();
        });
        btn_no.setOnClickListener(view -> exit_dialog.dismiss());
        exit_dialog.show();
    }
}

/*
 * Stand-in for the exit-screen library that StartActivity calls (not served by any registry
 * here), written from its two calls: init keeps the home activity, OpenExitScreen asks whether to
 * leave and closes the app on yes. It shows no ad.
 */
package rb.exit.nativelibrary;

import android.app.Activity;
import android.app.AlertDialog;

public class MyExitView {
    private static Activity activity;

    public static void init(Activity home) {
        activity = home;
    }

    public static void OpenExitScreen(boolean showAd, boolean isPlayStoreUser, String adUnitId) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Exit", (dialog, which) -> activity.finishAffinity())
                .setNegativeButton("Cancel", null)
                .show();
    }
}

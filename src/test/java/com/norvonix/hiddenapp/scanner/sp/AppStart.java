/*
 * Boots the app the way a device would and follows it screen by screen. It starts the manifest's
 * launcher intent, then advances the main looper one second at a time for at most 60 seconds. Each
 * newly started activity is opened, its visible texts are printed, and a PNG of it is saved. The
 * loop stops early once a second passes with no activity started and the looper reports a next
 * scheduled time of zero.
 */
package com.norvonix.hiddenapp.scanner.sp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): Robolectric creates the Application, this starts the launcher
 * activity of the manifest as a device would, runs the app's timers until it settles and prints
 * each screen that opens, saving a picture of it under target/screens/. With -Dlater=true it is a
 * later run: the intro was seen on an earlier one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Counts opened screens; each number prefixes both the printed line and the picture's file
     * name.
     */
    private int screens = 0;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean reads the JVM system property named "later", not an environment
        // variable.
        if (Boolean.getBoolean("later")) {
            StoredPreferencesData.SetIsAppIntroFirstTime(app, false);
        }
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int second = 0; second < 60; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Only one started intent is taken per simulated second; any others wait for later
            // passes of the loop.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                open(next);
            } else if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().equals(Duration.ZERO)) {
                break;
            }
        }
        System.out.println("Settled after " + screens + " screen(s).");
    }

    private void open(Intent intent) throws Exception {
        // The activity class is loaded from the intent's component; asSubclass throws if it is not
        // an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + (++screens) + ": " + type.getSimpleName() + " " + texts);

        // The bitmap takes the decor view's laid-out size, which the screen qualifiers on this
        // class determine.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file is named after the screen number and class, e.g. the third screen, if it is
        // InfoActivity, is saved as 3-InfoActivity.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, screens + "-" + type.getSimpleName() + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the view tree depth first. Subtrees that are not shown are skipped whole, and a
     * TextView is recorded only when its text is non-empty and some part of it is visible on
     * screen.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

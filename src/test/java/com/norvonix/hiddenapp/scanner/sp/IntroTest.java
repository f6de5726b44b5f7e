/*
 * Robolectric tests that drive the intro screen through its slides and its Next and Skip buttons,
 * then check which screen it starts next. Each test first sets the shared static flag that tells
 * the screen whether it was opened from the splash or from elsewhere, and only then builds the
 * activity. Whether Skip moves on or only closes depends on that flag.
 */
package com.norvonix.hiddenapp.scanner.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvonix.hiddenapp.scanner.sp.activities.StartActivity;
import com.norvonix.hiddenapp.scanner.sp.appintro.AppIntroActivity;
import com.norvonix.hiddenapp.scanner.sp.languages.LanguageSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets the entry flag before building, so the activity is created with the chosen source
     * already in place.
     */
    private AppIntroActivity openIntro(boolean fromSplash) {
        EUGeneralHelper.is_intro_from_splash = fromSplash;
        return Robolectric.buildActivity(AppIntroActivity.class).setup().get();
    }

    @Test
    public void nextWalksTheFourSlidesThenDoneGoesOn() {
        AppIntroActivity intro = openIntro(true);
        ViewPager pager = intro.findViewById(R.id.intro_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // When the intro is opened from the splash, the do-not-show row stays hidden.
        assertEquals(View.GONE, intro.findViewById(R.id.intro_rel_do_not_show).getVisibility());

        // Three clicks move the pager from slide 0 to slide 3, the last of the four.
        for (int i = 0; i < 3; i++) {
            intro.findViewById(R.id.intro_rel_next).performClick();
        }
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Done", ((TextView) intro.findViewById(R.id.intro_txt_next)).getText().toString());
        // On the last slide the Next label reads Done, and Skip is hidden because nothing is left
        // to skip.
        assertEquals(View.GONE, intro.findViewById(R.id.intro_rel_skip).getVisibility());

        // Clicking Done from the splash closes the intro and opens the language choice, because
        // the language screen flag is still at its default.
        intro.findViewById(R.id.intro_rel_next).performClick();
        assertTrue(intro.isFinishing());
        assertEquals(LanguageSelectionActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipGoesHomeWhenNeitherPremiumNorLanguageIsDue() {
        // With both later screens switched off, Skip has only the home screen left to go to.
        StoredPreferencesData.SetIsShowPremiumScreen(context, false);
        StoredPreferencesData.SetIsShowLanguageScreen(context, false);
        AppIntroActivity intro = openIntro(true);
        intro.findViewById(R.id.intro_rel_skip).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromTheInfoScreenSkipOnlyCloses() {
        AppIntroActivity intro = openIntro(false);
        intro.findViewById(R.id.intro_rel_skip).performClick();
        assertTrue(intro.isFinishing());
        // The result is null because no activity was started: from this entry point Skip only
        // closes the intro.
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}

/*
 * Robolectric tests for the language list: a picked row is saved to preferences, and the saved
 * code then sets the locale of later screens. A static flag, set before the activity is built,
 * says whether the list was opened from the splash or from the info screen. That flag decides
 * whether Continue is shown and where Back leads.
 */
package com.norvonix.hiddenapp.scanner.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvonix.hiddenapp.scanner.sp.activities.InfoActivity;
import com.norvonix.hiddenapp.scanner.sp.activities.StartActivity;
import com.norvonix.hiddenapp.scanner.sp.languages.LanguageSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private LanguageSelectionActivity openLanguages(boolean fromSplash) {
        EUGeneralHelper.is_language_from_splash = fromSplash;
        return Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
    }

    @Test
    public void aPickIsSavedAndAppliedOnTheNextScreens() {
        LanguageSelectionActivity languages = openLanguages(true);
        RecyclerView list = languages.findViewById(R.id.lang_selection_rv_languages);
        assertEquals(4, list.getAdapter().getItemCount());
        // Setup has already laid out the list, so a view holder exists for adapter position 2,
        // which is the French row.
        View french = list.findViewHolderForAdapterPosition(2).itemView;
        assertNotNull(((ImageView) french.findViewById(R.id.row_lang_img_flag)).getDrawable());

        french.performClick();
        assertEquals(2, StoredPreferencesData.GetSelectedLanguagePosition(context));
        assertEquals("fr", StoredPreferencesData.GetSelectedLanguageCode(context));
        // Besides saving the position and the code, a pick raises the shared static flag that
        // marks the language as changed.
        assertTrue(EUGeneralHelper.is_language_changed);

        languages.findViewById(R.id.lang_selection_rel_continue).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(languages).getNextStartedActivity().getComponent().getClassName());
        // After Continue, the language screen flag is still true, so the list will be shown again
        // on later starts.
        assertTrue(StoredPreferencesData.GetIsShowLanguageScreen(context));

        // A fresh home screen reads the saved code "fr", so both its configuration locale and its
        // first label come out in French.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("fr", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Toutes les applications", ((TextView) ((ViewGroup) home.findViewById(R.id.start_rel_app_list)).getChildAt(0)).getText());
    }

    @Test
    public void fromTheInfoScreenBackReturnsThere() {
        LanguageSelectionActivity languages = openLanguages(false);
        // When the list is opened from the info screen, Continue is hidden and only Back leaves
        // the screen.
        assertEquals(View.GONE, languages.findViewById(R.id.lang_selection_rel_continue).getVisibility());
        languages.onBackPressed();
        assertTrue(languages.isFinishing());
        assertEquals(InfoActivity.class.getName(), shadowOf(languages).getNextStartedActivity().getComponent().getClassName());
    }
}

package info.hoang8f.jdict;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import info.hoang8f.jdict.activities.DownloadManagerActivity;
import info.hoang8f.jdict.activities.FavoriteActivity;
import info.hoang8f.jdict.activities.HistoryActivity;
import info.hoang8f.jdict.activities.NoteActivity;
import info.hoang8f.jdict.activities.PreferencesActivity;
import info.hoang8f.jdict.activities.PrivacyAndPolicyActivity;
import info.hoang8f.jdict.activities.QuestionActivity;
import info.hoang8f.jdict.activities.SigninActivity;
import info.hoang8f.jdict.activities.TypingGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void everyOtherScreenOpensFromItsIntent() {
        Class<?>[] screens = {HistoryActivity.class, FavoriteActivity.class, NoteActivity.class, SigninActivity.class,
                PreferencesActivity.class, QuestionActivity.class, TypingGuideActivity.class,
                DownloadManagerActivity.class, PrivacyAndPolicyActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) screen;
            Activity activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type))
                    .setup().get();
            assertNotNull(screen.getSimpleName(), activity.getWindow().getDecorView());
        }
    }
}

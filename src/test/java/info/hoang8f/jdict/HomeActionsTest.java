/*
 * Robolectric tests for what Home offers. They check that a settings value is applied when Home
 * starts and that each drawer row starts its intent or dialog. They also cover the rate dialog,
 * picking a voice search result, the dashboard links, and the question page's retry after being
 * offline. Every test resets the app's singletons first. The drawer helper opens the drawer, picks
 * a row, closes the drawer at once and returns the next started activity's intent.
 */
package info.hoang8f.jdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import info.hoang8f.jdict.activities.HistoryActivity;
import info.hoang8f.jdict.activities.HomeActivity;
import info.hoang8f.jdict.activities.PreferencesActivity;
import info.hoang8f.jdict.activities.PrivacyAndPolicyActivity;
import info.hoang8f.jdict.activities.QuestionActivity;
import info.hoang8f.jdict.activities.TypingGuideActivity;
import info.hoang8f.jdict.util.Limits;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HomeActionsTest {

    @Before
    public void reset() {
        AppDriver.reset();
    }

    /** Picks a drawer row, as the user does, and lets the drawer close. */
    private static Intent drawer(HomeActivity home, int row) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Passing false skips the animation, so the drawer is open before the click.
        drawer.openDrawer(GravityCompat.START, false);
        ListView list = home.findViewById(R.id.left_drawer);
        list.performItemClick(null, row, row);
        // The row closes the drawer; its slide is finished at once here.
        drawer.closeDrawer(GravityCompat.START, false);
        AppDriver.idleFor(10);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void historySizeChangedInSettingsIsAppliedByHome() {
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings);
        ListPreference maxHistory = (ListPreference) fragment.findPreference("max_history");
        // The value is set on the settings screen before Home exists, so the test shows that Home
        // reads it when it starts.
        maxHistory.setValue("50");
        AppDriver.start();
        assertEquals(50, Limits.maxEntries);
    }

    @Test
    public void drawerRowsStartTheirScreensMailAndFacebookPage() {
        HomeActivity home = AppDriver.start();
        // Row 0 must start the history screen.
        assertEquals(HistoryActivity.class.getName(), drawer(home, 0).getComponent().getClassName());
        Intent facebook = drawer(home, 4);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertTrue(facebook.getDataString().contains("facebook.com/"));

        shadowOf(home.getPackageManager()).addActivityIfNotPresent(new ComponentName("mail", "mail.Compose"));
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addDataScheme("mailto");
        sendTo.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(new ComponentName("mail", "mail.Compose"), sendTo);
        Intent mail = drawer(home, 5);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("contact@dictionary.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail text must report all three databases as true.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("JVDB:true\nVJDB:true\nKanjiDB:true"));

        drawer(home, 6);
        // Row 6 starts no activity; it shows the "Reset data" dialog instead.
        assertEquals("Reset data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        home.findViewById(R.id.jdict_banner).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("https://dictionary.example/"));
        Intent policy = drawer(home, 7);
        assertEquals(PrivacyAndPolicyActivity.class.getName(), policy.getComponent().getClassName());
        PrivacyAndPolicyActivity privacy = Robolectric.buildActivity(PrivacyAndPolicyActivity.class, policy).setup().get();
        // The policy screen is built from the drawer's intent, and the policy string must be among
        // its visible texts.
        assertTrue(AppDriver.texts(privacy.getWindow().getDecorView()).contains(privacy.getString(R.string.privacy_policy)));
    }

    @Test
    public void rateDialogShowsOnceItsConditionsAreMetAndOpensTheStore() {
        // Seeds the rate preferences with an install time of 1 ms after the epoch and 20 launches.
        // The test asserts the dialog is showing once Home starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", 1L).putInt("android_rate_launch_times", 20).commit();
        HomeActivity home = AppDriver.start();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(10);
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("details?id=info.hoang8f.jdict"));
    }

    @Test
    public void voiceSearchResultsArePickedIntoTheQuery() {
        // launch keeps Home's controller, so a new intent can be delivered to the Home that is
        // already running.
        ActivityController<HomeActivity> controller = AppDriver.launch();
        HomeActivity home = controller.get();
        // An ACTION_SEARCH intent carrying two spoken results. Home offers them in a list dialog,
        // and index 1 picks "gakkou".
        controller.newIntent(new Intent(Intent.ACTION_SEARCH)
                .putStringArrayListExtra("android.speech.extra.RESULTS", new ArrayList<>(Arrays.asList("gakusei", "gakkou"))));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        AppDriver.idleFor(10);
        SearchView search = (SearchView) home.findViewById(android.support.v7.appcompat.R.id.search_bar).getParent();
        assertEquals("gakkou", search.getQuery().toString());
    }

    @Test
    public void dashboardOpensTheGuideQuestionsAndLinks() {
        HomeActivity home = AppDriver.start();
        home.findViewById(R.id.tv_dashboard_keyboard_guide).performClick();
        TypingGuideActivity guide = AppDriver.nextActivity(home, TypingGuideActivity.class);
        // The guide's WebView is the first child of the content view.
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        // Checks the HTML the guide loaded with a base URL for two of its table cells.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<hira>がっこう</hira><br>gakkou"));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<hira>で</hira><br>de</td><td><hira>ど</hira><br>do"));
        home.findViewById(R.id.tv_dashboard_kana_name).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("https://dictionary.example/kana"));
        home.findViewById(R.id.tv_dashboard_question).performClick();
        // nextActivity checks that the question screen was started and then builds it.
        QuestionActivity questions = AppDriver.nextActivity(home, QuestionActivity.class);
        assertEquals("https://dictionary.example/questions", shadowOf((android.webkit.WebView) questions.findViewById(R.id.wv_questions)).getLastLoadedUrl());
    }

    @Test
    public void questionPageOfflineShowsTheErrorAndRetries() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With both networks set to null, the question screen is offline when it is created, so
        // its error view is shown.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        QuestionActivity questions = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        assertEquals(android.view.View.VISIBLE, questions.findViewById(R.id.ie_error).getVisibility());
        // Wi-Fi comes up before the click, so the retry on the error view hides it and loads the
        // questions page.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        questions.findViewById(R.id.ie_error).performClick();
        assertEquals(android.view.View.GONE, questions.findViewById(R.id.ie_error).getVisibility());
        assertEquals("https://dictionary.example/questions", shadowOf((android.webkit.WebView) questions.findViewById(R.id.wv_questions)).getLastLoadedUrl());
    }
}

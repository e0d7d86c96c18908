/*
 * Drives the dictionary app under Robolectric from outside. reset nulls a fixed list of static
 * singleton fields by reflection and points the translate URL at the local machine. start and
 * launch then walk from the splash screen to Home. waitFor and idleFor run the main looper, and
 * runStartedServices runs the queued IntentServices synchronously on the test thread. Each test
 * calls reset before anything else, so state from an earlier test does not carry over.
 */
package info.hoang8f.jdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import info.hoang8f.jdict.activities.HomeActivity;
import info.hoang8f.jdict.activities.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Drives the app under Robolectric as its user does: starts it from the launcher activity, types
 * into the search field, and runs the services the app starts.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /**
     * Forgets the app's process-wide singletons, which Robolectric keeps from one test to the
     * next while each test gets new files.
     */
    public static void reset() {
        // Each pair is a class name and the name of one of its static fields. If a class or field
        // named here does not exist, the lookup throws and the reset fails with an AssertionError.
        String[][] statics = {{"info.hoang8f.jdict.provider.DictionaryProvider", "database"},
                {"info.hoang8f.jdict.util.JapaneseVietnameseDbManager", "instance"},
                {"info.hoang8f.jdict.util.VietJapaneseDictionary", "instance"},
                {"info.hoang8f.jdict.util.JapaneseEnglishDbManager", "instance"},
                {"info.hoang8f.jdict.util.KanjiDbManager", "instance"},
                {"org.evvotor.SpeechSynthesizer", "instance"},
                {"hotchemi.android.rate.AppRate", "singleton"},
                {"info.hoang8f.jdict.application.JdictApplication", "currentQuery"}};
        try {
            for (String[] name : statics) {
                java.lang.reflect.Field field = Class.forName(name[0]).getDeclaredField(name[1]);
                field.setAccessible(true);
                // A null receiver addresses the static field, and the null value clears whatever
                // instance it held.
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Databases the forgotten singletons held are left for the collector, without warnings.
        dalvik.system.CloseGuard.setEnabled(false);
        // The translate tab checks its page over the network: no test goes past this machine.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("translate_url", "http://127.0.0.1:9/translate").commit();
    }

    /** A fresh app with the bundled dictionaries installed, as the start installs them. */
    public static void install() {
        // The reset runs first so that the two installers work with no singletons left from an
        // earlier test.
        reset();
        info.hoang8f.jdict.util.DatabaseInstaller.installDatabases(RuntimeEnvironment.getApplication(), "data.zip");
        info.hoang8f.jdict.util.DatabaseInstaller.installKanjiDatabase(RuntimeEnvironment.getApplication(), "NhatHan.zip");
    }

    /**
     * Where the app keeps the handwriting model: its own path, which it computes from external
     * storage once per process, moved to this test's storage as a new process would compute it.
     */
    public static java.io.File modelFile() {
        // The path must contain "/Android/obb/", or substring gets -1 and throws. Only the part
        // before that marker is swapped for this test's external storage. For example,
        // "/old/sdcard/Android/obb/x/m.model" becomes "<storage>/Android/obb/x/m.model". Running
        // it twice gives the same path.
        String path = org.evdevio.android.zinnia.Zinnia.modelPath;
        org.evdevio.android.zinnia.Zinnia.modelPath = android.os.Environment.getExternalStorageDirectory().getPath()
                + path.substring(path.indexOf("/Android/obb/"));
        return new java.io.File(org.evdevio.android.zinnia.Zinnia.modelPath);
    }

    /** Runs the main looper, and lets background work finish, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is 20 seconds of wall-clock time. The condition is checked before any
        // idling, so a condition that already holds costs only the final idle.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                // The assert throws an AssertionError, which is an Error and not an Exception, so
                // the catch below lets it through unwrapped.
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                // idle() runs only the main looper's queue. The sleep gives real background
                // threads time to make progress.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Exceptions thrown by the condition, and an interrupted sleep, reach the test as an
            // AssertionError.
            throw new AssertionError(e);
        }
        // Runs whatever the background work posted in the same step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets delayed main-looper work (such as the search debounce) run. */
    public static void idleFor(long millis) {
        // Advances the shadow clock by the given time and runs every task posted to the main
        // looper that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The launcher activity, storage access allowed at its prompt, through to Home. */
    public static HomeActivity start() {
        return launch().get();
    }

    /** As start, keeping Home's controller for what the system hands a running Home. */
    public static ActivityController<HomeActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Only when the splash asked for a permission: the shadow application grants it, and the
        // splash's result callback is then called with a granted answer, as the system's prompt
        // would do.
        if (shadowOf(splash.get()).getLastRequestedPermission() != null) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            splash.get().onRequestPermissionsResult(3110, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // A one-element array, so the lambda can write the intent it finds; a lambda may only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        // The permission prompt is started as an activity too; Home is the one that counts.
        waitFor(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null
                && HomeActivity.class.getName().equals(next[0].getComponent() == null ? null : next[0].getComponent().getClassName()));
        // Home is built from the exact intent the splash sent, so whatever the intent carries
        // reaches Home.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup();
        // Home counts as ready once the text field inside its SearchView exists.
        waitFor(() -> home.get().findViewById(android.support.v7.appcompat.R.id.search_src_text) != null);
        return home;
    }

    /** Types a query into Home's search field and lets the search the app starts run. */
    public static void search(HomeActivity home, String query) {
        // The cast relies on the search bar's direct parent being the SearchView.
        SearchView searchView = (SearchView) home.findViewById(android.support.v7.appcompat.R.id.search_bar).getParent();
        assertNotNull(searchView);
        // Passing false only changes the text and does not submit, so the app's text-change path
        // starts the search. The 300 ms idle after it lets that delayed search run.
        searchView.setQuery(query, false);
        idleFor(300);
        runStartedServices();
    }

    /** Runs each IntentService the app has started, as the system would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        // Each call removes one started service from the queue. Services started while earlier
        // ones run are picked up in the same loop until the queue is empty.
        while ((intent = shadowApp.getNextStartedService()) != null) {
            try {
                Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
                // handleIntent runs the service's work on the test thread, so it has finished
                // before the next intent is taken.
                Robolectric.buildIntentService(service, intent).create().handleIntent();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        // Gives the main thread a chance to run results the services posted.
        idleFor(10);
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is invisible or gone hides its whole subtree, so nothing below it is
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels are collected too. Views with empty text add
        // nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Removes the next started activity from the queue, asserts that it is the expected class, and
     * builds that activity through setup from the same intent. For example, nextActivity(home,
     * QuestionActivity.class) returns a created and resumed QuestionActivity.
     */
    public static <T extends Activity> T nextActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

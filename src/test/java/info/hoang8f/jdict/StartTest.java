/*
 * Each test starts from AppDriver.reset, then either refuses the splash screen's storage request
 * or drives a full start and checks Home's three pager pages and its visible texts. With the query
 * system property set, the start test also prints every result row for that query.
 */
package info.hoang8f.jdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import info.hoang8f.jdict.activities.HomeActivity;
import info.hoang8f.jdict.activities.SplashActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: SplashActivity installs the bundled dictionaries and opens Home. Run alone with
 * -Dquery=... it also types that query and prints the result rows (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void refusingStorageAtTheStartClosesItWithoutAskingAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The last requested permission is kept so that assertSame can prove the denial does not
        // trigger a new request.
        Object asked = shadowOf(splash).getLastRequestedPermission();
        // The refusal is delivered directly through onRequestPermissionsResult for write storage,
        // with no system dialog.
        splash.onRequestPermissionsResult(3110, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startInstallsDictionariesAndShowsHome() {
        HomeActivity home = AppDriver.start();
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        List<String> screen = AppDriver.texts(home.getWindow().getDecorView());
        // Prints every text in Home's window, and the dictionary title must be among them.
        System.out.println("Home shows: " + screen);
        assertTrue(screen.contains(home.getString(R.string.dictionary)));

        // Without the query property only the start itself is checked.
        String query = System.getProperty("query");
        if (query != null) {
            AppDriver.search(home, query);
            ListView list = home.findViewById(R.id.list_result);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println("row " + i + ": " + AppDriver.texts(list.getAdapter().getView(i, null, list)));
            }
        }
    }
}

package info.hoang8f.jdict.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import info.hoang8f.jdict.AppDriver;
import info.hoang8f.jdict.R;
import info.hoang8f.jdict.activities.HomeActivity;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TranslateFragmentTest {
    private HttpServer server;

    @Before
    public void reset() {
        AppDriver.reset();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static TranslateFragment translateTab(HomeActivity home) {
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        return (TranslateFragment) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
    }

    @Test
    public void japaneseAndVietnameseQueriesLoadTheirPagesFromAReachableServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/translate";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("translate_url", page).commit();
        HomeActivity home = AppDriver.start();
        TranslateFragment tab = translateTab(home);

        AppDriver.search(home, "neko");
        assertEquals(page + "#ja/vi/neko", tab.url);
        AppDriver.waitFor(() -> (page + "#ja/vi/neko").equals(shadowOf(tab.webView).getLastLoadedUrl()));
        AppDriver.search(home, "ăn");
        assertEquals(page + "#vi/ja/%C4%83n", tab.url);
        AppDriver.search(home, "hello");
        assertEquals(page + "#vi/ja/hello", tab.url);
    }

    @Test
    public void unreachablePageShowsTheErrorText() {
        HomeActivity home = AppDriver.start();
        TranslateFragment tab = translateTab(home);
        AppDriver.search(home, "日本");
        assertEquals("http://127.0.0.1:9/translate#ja/vi/%E6%97%A5%E6%9C%AC", tab.url);
        AppDriver.waitFor(() -> tab.errorText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.webView.getVisibility());
    }
}

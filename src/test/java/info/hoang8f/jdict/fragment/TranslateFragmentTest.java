/*
 * Tests the translate tab of the home screen. The tab builds its address from the translate_url
 * setting plus a fragment of the form source/target/percent-encoded query, and loads it into a
 * WebView. When the page can't be reached, the WebView is swapped for an error text. serve()
 * starts a local JDK HttpServer that answers every path with an empty 200 and stores its address
 * in the setting before the home screen starts. stop() shuts the server down after each test. The
 * direction is asserted per example: neko and 日本 give ja/vi, ăn and hello give vi/ja.
 */
package info.hoang8f.jdict.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import info.hoang8f.jdict.AppDriver;
import info.hoang8f.jdict.R;
import info.hoang8f.jdict.activities.HomeActivity;
import info.hoang8f.jdict.activities.NoteActivity;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TranslateFragmentTest {
    /**
     * Stays null unless a test calls serve(), hence the null check in stop().
     */
    private HttpServer server;

    @Before
    public void reset() {
        AppDriver.reset();
    }

    @After
    public void stop() {
        if (server != null) {
            // A delay of 0 closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    /**
     * setCurrentItem(2) makes the pager create its third page. FragmentPagerAdapter tags its pages
     * "android:switcher:<pager id>:<position>", and that tag is how the fragment is found.
     */
    private static TranslateFragment translateTab(HomeActivity home) {
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        return (TranslateFragment) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
    }

    /** Serves the translate page on this machine and points the setting at it. */
    private String serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/translate";
        // commit() writes synchronously, so the address is stored before AppDriver.start() builds
        // the tab that reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("translate_url", page).commit();
        return page;
    }

    @Test
    public void japaneseAndVietnameseQueriesLoadTheirPagesFromAReachableServer() throws Exception {
        String page = serve();
        HomeActivity home = AppDriver.start();
        TranslateFragment tab = translateTab(home);

        AppDriver.search(home, "neko");
        // tab.url is set as soon as the search runs; the actual load is checked separately through
        // the shadow WebView.
        assertEquals(page + "#ja/vi/neko", tab.url);
        AppDriver.waitFor(() -> (page + "#ja/vi/neko").equals(shadowOf(tab.webView).getLastLoadedUrl()));
        AppDriver.search(home, "ăn");
        // The query ăn appears percent-encoded as UTF-8 in the fragment, while plain ASCII queries
        // such as hello stay as typed.
        assertEquals(page + "#vi/ja/%C4%83n", tab.url);
        AppDriver.search(home, "hello");
        assertEquals(page + "#vi/ja/hello", tab.url);
        AppDriver.waitFor(() -> (page + "#vi/ja/hello").equals(shadowOf(tab.webView).getLastLoadedUrl()));
    }

    @Test
    public void unreachablePageShowsTheErrorTextAndAReachableOneThePageAgain() throws Exception {
        // serve() is not called, so the setting keeps an address that nothing in this test
        // answers, and the error text must appear in place of the WebView.
        HomeActivity home = AppDriver.start();
        TranslateFragment tab = translateTab(home);
        AppDriver.search(home, "日本");
        assertEquals("http://127.0.0.1:9/translate#ja/vi/%E6%97%A5%E6%9C%AC", tab.url);
        AppDriver.waitFor(() -> tab.errorText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.webView.getVisibility());
        // Serving the page only after the failure checks that a later search against a reachable
        // page hides the error text again.
        serve();
        AppDriver.search(home, "sensei");
        AppDriver.waitFor(() -> tab.webView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.errorText.getVisibility());
    }

    @Test
    public void addNoteOnALoadedPageSavesTheWordAndTranslationAsANote() throws Exception {
        String page = serve();
        HomeActivity home = AppDriver.start();
        TranslateFragment tab = translateTab(home);
        // The initial empty query loads the page with a bare ja/vi/ fragment.
        AppDriver.waitFor(() -> (page + "#ja/vi/").equals(shadowOf(tab.webView).getLastLoadedUrl()));
        // Robolectric's WebView loads nothing and fires no callbacks, so onPageFinished is called
        // by hand to put the tab in its loaded state.
        shadowOf(tab.webView).getWebViewClient().onPageFinished(tab.webView, page);
        tab.addNoteButton.performClick();
        // The add-note button asks the page for its data by loading a javascript: URL, instead of
        // reading the WebView itself.
        assertEquals("javascript:getAdditional()", shadowOf(tab.webView).getLastLoadedUrl());
        // What the page's getAdditional() then calls, on the WebView's own thread.
        Thread script = new Thread(() -> tab.addNote("ăn cơm", "ご飯を食べる"));
        script.start();
        script.join();
        // addNote runs off the main thread and its dialog shows only once the main looper runs, so
        // the test waits for the dialog to exist.
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The note field is prefilled with the second argument of addNote.
        assertEquals("ご飯を食べる", ((EditText) dialog.findViewById(R.id.edt_note_content)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(10);

        NoteActivity notes = Robolectric.buildActivity(NoteActivity.class).setup().get();
        RecyclerView list = notes.findViewById(R.id.rv_list_notes);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // The saved note row shows the word first and then the translation.
        assertEquals(List.of("ăn cơm", "ご飯を食べる"), AppDriver.texts(list));
    }
}

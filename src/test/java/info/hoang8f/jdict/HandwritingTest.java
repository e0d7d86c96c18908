/*
 * Robolectric tests for the handwriting pad and the download manager. One test draws strokes and
 * checks the candidates and the query. Others download the model or a dictionary from a local
 * HttpServer that serves a zip built from a real file, and then delete it. Two more cover a
 * refused storage permission and a failed download with its fallback. Before each test the app is
 * reset and the model file deleted, so having no model is the starting point. The server a test
 * starts is stopped after it.
 */
package info.hoang8f.jdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import info.hoang8f.jdict.activities.DownloadManagerActivity;
import info.hoang8f.jdict.activities.HomeActivity;
import info.hoang8f.jdict.models.Dictionary;
import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.models.dao.japaneseenglish.japanese_englishDao;
import info.hoang8f.jdict.util.JapaneseEnglishDbManager;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HandwritingTest {
    /**
     * The model file must exist on the machine that runs the tests. One test copies it into place,
     * and the other tests that call serveModel serve it.
     */
    static final String MODEL = "/usr/share/tegaki/models/zinnia/handwriting-ja.model";
    /**
     * Holds the one server a test starts. serve overwrites it, and stopServer stops whichever
     * server is stored here.
     */
    private HttpServer server;

    @Before
    public void reset() {
        AppDriver.reset();
        // modelFile also moves the model path to this test's storage, so the file deleted here is
        // the one this test will see.
        AppDriver.modelFile().delete();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves a zip of Debian's handwriting model at /handwriting-ja.zip on this machine. */
    private String serveModel() throws Exception {
        return serve("handwriting-ja.model", Paths.get(MODEL));
    }

    /** Serves a zip that holds the file as entry at /<entry's name>.zip on this machine. */
    private String serve(String entry, java.nio.file.Path file) throws Exception {
        // The path is the entry name up to its first dot, followed by ".zip". For example,
        // "handwriting-ja.model" gives "/handwriting-ja.zip" and "japanese_english.db" gives
        // "/japanese_english.zip". A name with no dot makes substring throw.
        String path = "/" + entry.substring(0, entry.indexOf('.')) + ".zip";
        // Port 0 lets the system pick a free port, which the returned base address then reports.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Any other path gets a 404 with no body (length -1). The tests use this to make a
            // download of missing.zip fail.
            if (!exchange.getRequestURI().getPath().equals(path)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // The zip is built in memory for each request, so its exact length is known before the
            // headers go out.
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry(entry));
                // The zip stream is closed at the end of the try, which writes the zip's closing
                // records. Only after that is bytes.size() read, so the length covers the whole
                // archive.
                Files.copy(file, zip);
            }
            exchange.sendResponseHeaders(200, bytes.size());
            try (OutputStream out = exchange.getResponseBody()) {
                bytes.writeTo(out);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void stroke(View pad, float[][] points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is ACTION_DOWN, the last is ACTION_UP and the rest are ACTION_MOVE,
            // each 10 ms after the one before and sharing down time t. Five points give DOWN,
            // MOVE, MOVE, MOVE, UP at t to t+40. A single point gives only DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, points[i][0], points[i][1], 0));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void strokesOnThePadAreRecognisedAndACandidateGoesToTheQuery() throws Exception {
        File model = AppDriver.modelFile();
        model.getParentFile().mkdirs();
        // The model is copied into place before Home starts, so the draw item opens the pad
        // instead of offering a download.
        Files.copy(Paths.get(MODEL), model.toPath());
        HomeActivity home = AppDriver.start();
        home.findViewById(R.id.menu_draw).performClick();
        AppDriver.idleFor(10);
        View pad = home.findViewById(R.id.draw_view);
        // A horizontal stroke at y=60, then a vertical one at x=160 that crosses it.
        stroke(pad, new float[][]{{40, 60}, {100, 60}, {160, 60}, {220, 60}, {280, 60}});
        stroke(pad, new float[][]{{160, 10}, {160, 60}, {160, 120}, {160, 190}});
        // The 500 ms idle lets delayed recognition on the main looper run. waitFor then also lets
        // background work finish before candidates are counted.
        AppDriver.idleFor(500);
        LinearLayout candidates = home.findViewById(R.id.candidates);
        AppDriver.waitFor(() -> candidates.getChildCount() > 0);
        assertTrue(candidateTexts(candidates).contains("十"));
        // On a 720 px screen every candidate keeps its whole width, in a row that scrolls.
        View decor = home.getWindow().getDecorView();
        // The whole window is measured and laid out at 720x1280 px, so the candidate buttons get
        // real widths to compare.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        for (int i = 0; i < candidates.getChildCount(); i++) {
            assertEquals(candidates.getChildAt(0).getWidth(), candidates.getChildAt(i).getWidth());
        }

        // Undo removes the last stroke, the vertical one. With only the horizontal stroke left,
        // the first candidate must be 一.
        home.findViewById(R.id.bt_undo).performClick();
        AppDriver.idleFor(500);
        AppDriver.waitFor(() -> !candidateTexts(candidates).contains("十"));
        assertEquals("一", candidateTexts(candidates).get(0));
        // Clicking a candidate puts its text into the search query and empties the candidate row.
        candidates.getChildAt(0).performClick();
        SearchView search = (SearchView) home.findViewById(android.support.v7.appcompat.R.id.search_bar).getParent();
        assertEquals("一", search.getQuery().toString());
        assertEquals(0, candidates.getChildCount());
        home.findViewById(R.id.bt_clear).performClick();
    }

    /**
     * Reads each child's label, which assumes every child of the row is a Button.
     */
    private static java.util.List<String> candidateTexts(LinearLayout candidates) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < candidates.getChildCount(); i++) {
            texts.add(((Button) candidates.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void withoutTheModelTheDrawItemOffersTheDownloadManager() {
        // The model was deleted in @Before, so the draw item shows a dialog instead of the pad.
        // Its positive button must start the download manager.
        HomeActivity home = AppDriver.start();
        home.findViewById(R.id.menu_draw).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(10);
        assertEquals(DownloadManagerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void modelDownloadedFromTheServerIsCheckedAndCanBeDeleted() throws Exception {
        String server = serveModel();
        File model = AppDriver.modelFile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.dict_list);
        // The handwriting entry is expected to be the last row of the list.
        int handwriting = list.getAdapter().getCount() - 1;
        // Passing a null convertView builds a new row. The row's tag is the Dictionary it shows,
        // and the test changes that object directly.
        View row = list.getAdapter().getView(handwriting, null, list);
        Dictionary dictionary = (Dictionary) row.getTag();
        assertEquals(104, dictionary.getId());
        assertFalse(dictionary.isInstalled());
        // Points this dictionary's download at the local server instead of its own address.
        dictionary.setPath(server + "/handwriting-ja.zip");

        row.findViewById(R.id.download_btn).performClick();
        AppDriver.waitFor(dictionary::isInstalled);
        assertTrue(model.exists());
        // An equal length shows the model was unpacked from the zip whole.
        assertEquals(new File(MODEL).length(), model.length());
        // The downloaded zip, two directory levels above the model file, must be removed once it
        // has been unpacked.
        assertFalse(new File(model.getParentFile().getParentFile(), "handwriting-ja.zip").exists());
        // A new row is built so that it reflects the installed state.
        row = list.getAdapter().getView(handwriting, null, list);
        assertTrue(((CheckBox) row.findViewById(R.id.dict_status)).isChecked());
        assertEquals(View.VISIBLE, row.findViewById(R.id.dict_status).getVisibility());

        // A long click on the row opens the delete dialog, and its positive button confirms the
        // delete.
        list.getOnItemLongClickListener().onItemLongClick(list, row, handwriting, handwriting);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(10);
        assertFalse(model.exists());
        assertFalse(dictionary.isInstalled());
    }

    @Test
    public void downloadedJapaneseEnglishDictionaryIsSearchedWhereItLandsAndCanBeDeleted() throws Exception {
        // Builds a one-row database with the DAO's own table schema. serve then offers it as
        // /japanese_english.zip.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "japanese_english.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        japanese_englishDao.createTable(db);
        db.execSQL("INSERT INTO japanese_english VALUES (1, '学生', 'がくせい', 'student')");
        db.setVersion(1);
        db.close();
        String server = serve("japanese_english.db", file.toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.dict_list);
        // Row 2 is taken to be the Japanese-English dictionary.
        View row = list.getAdapter().getView(2, null, list);
        Dictionary dictionary = (Dictionary) row.getTag();
        dictionary.setPath(server + "/japanese_english.zip");
        row.findViewById(R.id.download_btn).performClick();
        AppDriver.waitFor(dictionary::isInstalled);
        // The lookup the Favourites screen makes to open a Japanese-English word.
        ArrayList found = JapaneseEnglishDbManager.getInstance(screen).searchWords("学生");
        // The entry at index 1 of the result must carry the meaning inserted above.
        assertEquals("student", ((EntryBase) found.get(1)).getMeaning());

        list.getOnItemLongClickListener().onItemLongClick(list, row, 2, 2);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(10);
        assertFalse(dictionary.isInstalled());
        // After the delete, the file at the manager's database path must no longer exist.
        assertFalse(new File(JapaneseEnglishDbManager.getInstance(screen).dbPath).exists());
    }

    @Test
    public void refusedStorageIsNotAskedAgainAndAFailedDictionaryDownloadEnds() throws Exception {
        String server = serveModel();
        // Storage permission is not granted yet, so clicking download makes the screen request it.
        DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.dict_list);
        View row = list.getAdapter().getView(2, null, list);
        ((Dictionary) row.getTag()).setPath(server + "/missing.zip");
        row.findViewById(R.id.download_btn).performClick();
        // The captured request is checked with assertSame after the refusal. Getting the same
        // object back shows no second request was made.
        Object asked = shadowOf(screen).getLastRequestedPermission();
        assertNotNull(asked);
        screen.onRequestPermissionsResult(3110, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());

        // With the permission granted, the same click starts the download. missing.zip gets a 404,
        // which must show up as a logged failure.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row.findViewById(R.id.download_btn).performClick();
        AppDriver.waitFor(() -> logged("Download Failed:" + server + "/missing.zip"));
        // The downloading flag must be false again, which shows the failed download has ended.
        AppDriver.waitFor(() -> !downloading());
    }

    /**
     * The flag reads as false when the key has never been written.
     */
    private static boolean downloading() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("handwriting_downloading", false);
    }

    @Test
    public void failedModelDownloadFallsBackToTheNextAddress() throws Exception {
        String server = serveModel();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.dict_list);
        // The last row is the handwriting model, and its first address is a path the server
        // answers with 404.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        ((Dictionary) row.getTag()).setPath(server + "/missing.zip");
        row.findViewById(R.id.download_btn).performClick();
        AppDriver.waitFor(() -> logged("Download Failed:" + server + "/missing.zip"));
        // The fallback starts from the first attempt's result; it is let run on its own, and the
        // later attempts it would start are not.
        long end = System.currentTimeMillis() + 20000;
        // This loop only sleeps and never idles the main looper, unlike waitFor, so work posted
        // there stays queued. It allows the same 20 seconds.
        while (!logged("Download Failed:https://files-primary.example/handwriting-ja.zip")) {
            assertTrue("no fallback", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * Only log entries that carry a throwable with exactly this message count. Plain log messages
     * never match.
     */
    private static boolean logged(String message) {
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            if (item.throwable != null && message.equals(item.throwable.getMessage())) {
                return true;
            }
        }
        return false;
    }
}

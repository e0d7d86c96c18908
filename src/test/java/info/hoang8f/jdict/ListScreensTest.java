/*
 * Drives the history, favourites and notes screens under Robolectric. Each test seeds storage,
 * either with raw rows through the history content provider or with NoteUtils, then builds the
 * activity and waits through AppDriver until its list is filled. It then clicks or long-presses
 * rows and checks the next started activity and what NoteUtils reads back from storage. A long
 * press opens an item dialog whose actions are picked by index through chooseAction, so the tests
 * rely on the order of actions each screen offers.
 */
package info.hoang8f.jdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import info.hoang8f.jdict.activities.FavoriteActivity;
import info.hoang8f.jdict.activities.HistoryActivity;
import info.hoang8f.jdict.activities.KanjiMeaningActivity;
import info.hoang8f.jdict.activities.MeaningActivity;
import info.hoang8f.jdict.activities.NoteActivity;
import info.hoang8f.jdict.models.Note;
import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.provider.HistoryContract;
import info.hoang8f.jdict.util.NoteUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /**
     * Application context fetched in install after AppDriver.install; the content resolver and
     * every NoteUtils call in these tests go through it.
     */
    private Context context;

    @Before
    public void install() {
        AppDriver.install();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Renders each adapter position through getView with no recycled view and keeps the first text
     * AppDriver.texts finds, the headword the tests compare against; reading the adapter instead
     * of on-screen children works without a measure and layout pass.
     */
    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(AppDriver.texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return items;
    }

    /** Picks an item of the action dialog a long press shows. */
    private static void chooseAction(int which) {
        // Takes the latest alert dialog Robolectric recorded, so it must run right after the long
        // press that showed the dialog; AppDriver.idleFor(10) then runs before the caller asserts
        // on the action's result.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
        AppDriver.idleFor(10);
    }

    /**
     * Writes one row with word, content and created_at straight through
     * HistoryContract.CONTENT_URI, bypassing NoteUtils; the created_at strings decide the order
     * the history list shows.
     */
    private void history(String word, String content, String createdAt) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("content", content);
        values.put("created_at", createdAt);
        context.getContentResolver().insert(HistoryContract.CONTENT_URI, values);
    }

    @Test
    public void historyListsNewestFirstOpensAWordAndLongPressDeletesOrAddsAFavourite() {
        // The second row has the later created_at, so a newest-first list reads 先生 then 学生.
        history("学生", "n\n◆ học sinh; sinh viên", "2024/01/01 10:00:00");
        history("先生", "n\n◆ giáo viên; thầy giáo", "2024/01/02 10:00:00");
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.history_list);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        assertEquals(List.of("先生", "学生"), items(list));

        // Position 1 is the older row 学生, and clicking it must open its meaning page.
        list.performItemClick(null, 1, 1);
        MeaningActivity page = AppDriver.nextActivity(screen, MeaningActivity.class);
        assertEquals("学生", ((TextView) page.findViewById(R.id.txt_word)).getText().toString());

        // Action 1 on the top row adds 先生 to favourites and leaves it in the history list.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        chooseAction(1);
        assertTrue(NoteUtils.existsInHistory(context, "先生"));
        // Action 0 deletes the top row; doing it twice removes 先生 and then 学生, after which the
        // empty-state text is visible.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        chooseAction(0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        chooseAction(0);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty_word_list).getVisibility());
    }

    @Test
    public void historyRowsKeepTheirOwnLayoutAndAKanjiTheDatabaseLacksOpensNothing() {
        // The two contents differ in form, a kana in 「」 for 学生 and an On-Yomi reading for 猫, so
        // the rows use different layouts.
        history("学生", "「がくせい」 học sinh", "2024/01/01 10:00:00");
        history("猫", "On-Yomi「ビョウ」 con mèo", "2024/01/02 10:00:00");
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.history_list);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        // An exact 720x1280 measure and layout makes the list create child views, which getChildAt
        // needs below.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        // Position 0 is the kanji 猫, and no activity may start for it.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Deleting 猫 moves 学生 to the top; after a fresh layout the first child must show 学生's own
        // kana, so a row never keeps the layout of the row it replaced.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        chooseAction(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        TextView kana = list.getChildAt(0).findViewById(R.id.kana);
        assertEquals("がくせい", kana.getText().toString());
    }

    @Test
    public void aKanjiNoteOrFavouriteTheDatabaseLacksOpensNothing() {
        // A kanji entry with id 99 that the test expects the kanji database to lack, saved as a
        // note and later as a favourite; tapping it from either screen must start nothing.
        EntryBase cat = new EntryBase(99L, 2, "猫", "ビョウ", "con mèo");
        NoteUtils.saveNote(context, null, Note.fromEntry(cat, "mèo"), null);
        NoteActivity screen = Robolectric.buildActivity(NoteActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list_notes);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // An unspecified measure followed by a 1000x1000 layout gives the RecyclerView a child
        // view to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        NoteUtils.saveHistory(context, cat, null);
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ((ListView) favourites.findViewById(R.id.favourite_list)).performItemClick(null, 0, 0);
        assertNull(shadowOf(favourites).getNextStartedActivity());
    }

    @Test
    public void favouriteTabsAndSwipesFilterByDictionaryAndItemsOpenOrDelete() {
        // Three favourites of kinds 0, 1 and 2; tab 0 lists all three.
        NoteUtils.saveHistory(context, new EntryBase(1L, 0, "学生", "がくせい", "học sinh"), null);
        NoteUtils.saveHistory(context, new EntryBase(2L, 1, "học sinh", "hoc sinh", "学生"), null);
        NoteUtils.saveHistory(context, new EntryBase(5L, 2, "学", "HỌC", "học"), null);
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.favourite_list);
        assertEquals(3, list.getAdapter().getCount());

        TabLayout tabs = screen.findViewById(R.id.fav_tablayout);
        // Tab 2 keeps only the kind-0 entry 学生.
        tabs.getTabAt(2).select();
        assertEquals(List.of("学生"), items(list));
        long now = SystemClock.uptimeMillis();
        // Down, move and up within 40 ms travel 300 pixels right with 10 pixels of vertical drift;
        // the activity reads this as a swipe that moves from tab 2 to tab 1, which lists only the
        // kind-1 entry.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 600, 305, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 700, 310, 0));
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(List.of("học sinh"), items(list));

        list.performItemClick(null, 0, 0);
        MeaningActivity page = AppDriver.nextActivity(screen, MeaningActivity.class);
        assertEquals("học sinh", ((TextView) page.findViewById(R.id.txt_word)).getText().toString());

        // Back on tab 0 all rows return; the position of 学 is looked up because their order is not
        // asserted.
        tabs.getTabAt(0).select();
        int kanji = items(list).indexOf("学");
        list.performItemClick(null, kanji, kanji);
        KanjiMeaningActivity kanjiPage = AppDriver.nextActivity(screen, KanjiMeaningActivity.class);
        assertEquals("HỌC", ((TextView) kanjiPage.findViewById(R.id.hanviet)).getText().toString());

        // Action 0 deletes the favourite from storage and from the shown list.
        list.getOnItemLongClickListener().onItemLongClick(list, null, kanji, kanji);
        chooseAction(0);
        assertFalse(NoteUtils.existsInHistory(context, "学"));
        assertFalse(items(list).contains("学"));
    }

    @Test
    public void notesListOpensEditsDeletesAndAddsToFavourites() {
        // One note, on entry 4 of kind 0; findNote looks it up by that pair below.
        NoteUtils.saveNote(context, null, Note.fromEntry(new EntryBase(4L, 0, "日本語", "にほんご", "tiếng Nhật"), "ôn tập"), null);
        NoteActivity screen = Robolectric.buildActivity(NoteActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list_notes);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        // A note row shows its headword and then its note text.
        assertEquals(List.of("日本語", "ôn tập"), AppDriver.texts(row));

        row.performClick();
        MeaningActivity page = AppDriver.nextActivity(screen, MeaningActivity.class);
        assertEquals("日本語", ((TextView) page.findViewById(R.id.txt_word)).getText().toString());

        // On note rows action 0 edits, 1 deletes and 2 adds to favourites.
        row.performLongClick();
        chooseAction(0);
        // PagesTest.answerNoteDialog fills the latest alert dialog, which is now the edit dialog.
        PagesTest.answerNoteDialog("ôn tập mỗi tối");
        assertEquals("ôn tập mỗi tối", NoteUtils.findNote(context, 4, 0).getNote());
        // The list refreshes asynchronously, so each poll lays it out again until the first child
        // shows the edited text; row is then fetched again because the old child may no longer be
        // the one on screen.
        AppDriver.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            return AppDriver.texts(list.getChildAt(0)).contains("ôn tập mỗi tối");
        });
        row = list.getChildAt(0);

        row.performLongClick();
        chooseAction(2);
        assertTrue(NoteUtils.existsInHistory(context, "日本語"));

        row.performLongClick();
        chooseAction(1);
        assertNull(NoteUtils.findNote(context, 4, 0));
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_empty_note_layout).getVisibility());
    }

    @Test
    public void startImportsLegacyFavouritesOnce() {
        // The legacy value holds word◆dictionary pairs separated by ※; after a start both 先生 and 日
        // must be in history.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("favourite", "先生◆japanese_vietnamese※日◆kanji").commit();
        AppDriver.start();
        assertTrue(NoteUtils.existsInHistory(context, "先生"));
        assertTrue(NoteUtils.existsInHistory(context, "日"));
        // Once 先生 is deleted, a second start must not import it again.
        NoteUtils.deleteHistory(context, "先生");
        AppDriver.start();
        assertFalse(NoteUtils.existsInHistory(context, "先生"));
    }
}

/*
 * Drives account sync end to end under Robolectric, checking both the Firebase tree and the local
 * tables. Each test writes guest data first where needed, then calls login(), which clicks the
 * sign-in button and blocks until the sign-in screen finishes. It then reads the result back
 * through find() and FirebaseDbHelperTest.read(), through NoteUtils, or through the list screens.
 * install() prepares the app and routes AsyncTask work onto the main looper before every test.
 * signOut() clears the process-wide FirebaseAuth user after every test, so one test's account
 * never carries into the next.
 */
package info.hoang8f.jdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import info.hoang8f.jdict.activities.FavoriteActivity;
import info.hoang8f.jdict.activities.HomeActivity;
import info.hoang8f.jdict.activities.KanjiMeaningActivity;
import info.hoang8f.jdict.activities.MeaningActivity;
import info.hoang8f.jdict.activities.NoteActivity;
import info.hoang8f.jdict.activities.SigninActivity;
import info.hoang8f.jdict.models.Note;
import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.provider.FirebaseDbHelper;
import info.hoang8f.jdict.provider.FirebaseDbHelperTest;
import info.hoang8f.jdict.util.DateUtils;
import info.hoang8f.jdict.util.NoteUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Application context from Robolectric, used by every NoteUtils call against the local history
     * and note tables.
     */
    private Context context;

    @Before
    public void install() {
        AppDriver.install();
        context = RuntimeEnvironment.getApplication();
        // Sign-in's task and the note listener both call managedQuery; Robolectric's activity keeps
        // managed cursors in an unlocked list, so the task runs later on the main looper, not beside it.
        ShadowPausedAsyncTask.overrideExecutor(command -> new Handler(Looper.getMainLooper()).post(command));
    }

    @After
    public void signOut() {
        // FirebaseAuth is a shared instance, so a user left signed in would turn the next test's
        // guest writes into account writes.
        FirebaseAuth.getInstance().signOut();
    }

    /** Logs in on the sign-in screen and waits until it has synced and closed. */
    static FirebaseUser login() {
        // setup() takes the activity through create, start and resume, so its buttons exist before
        // the click.
        ActivityController<SigninActivity> screen = Robolectric.buildActivity(SigninActivity.class).setup();
        // The click starts sign-in, but the merge runs afterwards on posted work, so the screen is
        // not finished when performClick returns.
        screen.get().findViewById(R.id.bt_facebook_login).performClick();
        // The screen finishing is taken as the end of the sync; reading FirebaseAuth or the tables
        // before this point could see a half-merged state.
        AppDriver.waitFor(() -> screen.get().isFinishing());
        // The success toast is checked so a failed sign-in, which may also close the screen, does
        // not pass as a login.
        assertEquals(screen.get().getString(R.string.action_sigin_notify), ShadowToast.getTextOfLatestToast());
        // The finished screen is destroyed, so a second login() in the same test builds and drives
        // a fresh one.
        screen.destroy();
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * Scans a one-shot read of ref and returns the first child whose "word" field equals word, or
     * null when none matches. A child without "word" yields null, and word.equals(null) is false,
     * so it is skipped. With duplicates, only the first in snapshot order is returned.
     */
    static DataSnapshot find(DatabaseReference ref, String word) {
        for (DataSnapshot child : FirebaseDbHelperTest.read(ref).getChildren()) {
            if (word.equals(child.child("word").getValue(String.class))) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void loginMergesGuestDataUpAndRemoteDataDown() {
        NoteUtils.saveHistory(context, new EntryBase(1L, 0, "学生", "がくせい", "học sinh"), null);
        NoteUtils.saveNote(context, null, Note.fromEntry(new EntryBase(4L, 0, "日本語", "にほんご", "tiếng Nhật"), "ôn tập"), null);
        FirebaseUser user = login();
        DatabaseReference favorites = FirebaseDbHelper.getInstance().getUserFavoritesRef(user.getUid());
        DatabaseReference notes = FirebaseDbHelper.getInstance().getUserNotesRef(user.getUid());
        DataSnapshot favourite = find(favorites, "学生");
        assertNotNull(favourite);
        assertNotNull(find(notes, "日本語"));
        assertEquals("Local account", FirebaseDbHelperTest.read(FirebaseDbHelper.getInstance().getUserRef(user.getUid())).child("name").getValue(String.class));
        HomeActivity home = AppDriver.start();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_user_info_layout).getVisibility());
        assertEquals("Local account", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());

        // The remote node uses the field names the sync reads: word, word_id, dict_index, content
        // and the two timestamps.
        Map<String, Object> remote = new HashMap<>();
        remote.put("word", "先生");
        remote.put("word_id", 5);
        remote.put("dict_index", 0);
        remote.put("content", "giáo viên");
        remote.put("created_at", "2024/01/01 00:00:00");
        remote.put("sync_at", "2024/01/01 00:00:00");
        // push() gives the node a generated key, the same shape of key the app's own uploads
        // carry.
        favorites.push().setValue(remote);
        // Signing out and in again reruns the merge, which is the only step here that can pull the
        // remote-only 先生 down.
        FirebaseAuth.getInstance().signOut();
        login();
        assertTrue(NoteUtils.existsInHistory(context, "先生"));
    }

    @Test
    public void signingInKeepsAGuestNoteNewerThanTheAccountsCopy() {
        FirebaseUser user = login();
        FirebaseAuth.getInstance().signOut();
        DatabaseReference notes = FirebaseDbHelper.getInstance().getUserNotesRef(user.getUid());
        Map<String, Object> remote = new HashMap<>();
        remote.put("word", "日本語");
        remote.put("word_id", 4);
        remote.put("dict_index", 0);
        remote.put("note", "cũ");
        remote.put("created_at", "2024/01/01 00:00:00");
        remote.put("sync_at", "2024/01/01 00:00:00");
        notes.push().setValue(remote);
        NoteUtils.saveNote(context, null, Note.fromEntry(new EntryBase(4L, 0, "日本語", "にほんご", "tiếng Nhật"), "ôn tập"), null);
        login();
        assertEquals("ôn tập", NoteUtils.findNote(context, 4, 0).getNote());
        // The remote node is checked too: the newer guest text must replace the old remote text,
        // not merely survive locally.
        assertEquals("ôn tập", find(notes, "日本語").child("note").getValue(String.class));
    }

    @Test
    public void signingInAgainAfterLogoutWithDeleteBringsEveryFavouriteAndNoteBack() {
        NoteUtils.saveHistory(context, new EntryBase(1L, 0, "学生", "がくせい", "học sinh"), null);
        NoteUtils.saveHistory(context, new EntryBase(2L, 1, "học sinh", "hoc sinh", "学生"), null);
        NoteUtils.saveHistory(context, new EntryBase(5L, 2, "学", "HỌC", "học"), null);
        NoteUtils.saveNote(context, null, Note.fromEntry(new EntryBase(1L, 0, "学生", "がくせい", "học sinh"), "chăm"), null);
        NoteUtils.saveNote(context, null, Note.fromEntry(new EntryBase(4L, 0, "日本語", "にほんご", "tiếng Nhật"), "ôn tập"), null);
        FirebaseUser user = login();
        // The romaji "gakkou" opens the page whose star and note this test expects to find later
        // under 学校.
        MeaningActivity page = PagesTest.openWord("gakkou");
        page.onMenuItemClick(PagesTest.menu(page).findItem(R.id.menu_star));
        page.findViewById(R.id.txt_ownnote_content).performClick();
        PagesTest.answerNoteDialog("trường");
        AppDriver.idleFor(10);
        DataSnapshot starred = find(FirebaseDbHelper.getInstance().getUserFavoritesRef(user.getUid()), "学校");
        // Both timestamps must be present on the starred node, since the later merge compares
        // entries by them.
        assertNotNull(starred.child("created_at").getValue(String.class));
        assertNotNull(starred.child("sync_at").getValue(String.class));

        SigninActivity screen = Robolectric.buildActivity(SigninActivity.class).setup().get();
        screen.findViewById(R.id.bt_facebook_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button of the logout dialog is the choice that deletes local data, as
        // logoutWithDeleteEmptiesTheLocalTables shows.
        AppDriver.idleFor(10);
        login();
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        android.widget.ListView favouriteList = favourites.findViewById(R.id.favourite_list);
        List<Object> words = new ArrayList<>();
        // Adapter items are collected and compared with containsAll, so row order and extra rows
        // do not matter.
        for (int i = 0; i < favouriteList.getAdapter().getCount(); i++) {
            words.add(favouriteList.getAdapter().getItem(i));
        }
        assertTrue(words.containsAll(List.of("学生", "học sinh", "学", "学校")));
        NoteActivity notes = Robolectric.buildActivity(NoteActivity.class).setup().get();
        RecyclerView noteList = notes.findViewById(R.id.rv_list_notes);
        // The note list fills asynchronously; at least three rows are needed, for 学生, 日本語 and 学校.
        AppDriver.waitFor(() -> noteList.getAdapter() != null && noteList.getAdapter().getItemCount() >= 3);
        // A measure and layout pass makes RecyclerView create and bind child views; without it
        // there are no children for AppDriver.texts to read.
        noteList.measure(0, 0);
        noteList.layout(0, 0, 1000, 3000);
        assertTrue(AppDriver.texts(noteList).containsAll(List.of("学生", "日本語", "学校")));
    }

    @Test
    public void openFavouritesAndNotesScreensFollowRemoteChanges() {
        FirebaseUser user = login();
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        NoteActivity notes = Robolectric.buildActivity(NoteActivity.class).setup().get();
        // Formatted with the app's own DateUtils, so the sync can compare this timestamp with the
        // local ones.
        String now = DateUtils.formatDate(new Date());
        Map<String, Object> remote = new HashMap<>();
        remote.put("word", "本");
        remote.put("word_id", 12);
        remote.put("dict_index", 0);
        remote.put("content", "sách");
        remote.put("created_at", now);
        remote.put("sync_at", now);
        FirebaseDbHelper.getInstance().getUserFavoritesRef(user.getUid()).push().setValue(remote);
        // The favourite map is reused for the note, so it keeps word_id 12 and dict_index 0, which
        // findNote(context, 12, 0) looks up.
        remote.put("note", "đọc sách");
        remote.put("kana", "sách");
        DatabaseReference note = FirebaseDbHelper.getInstance().getUserNotesRef(user.getUid()).push();
        note.setValue(remote);
        AppDriver.waitFor(() -> ((android.widget.ListView) favourites.findViewById(R.id.favourite_list)).getAdapter().getCount() == 1);
        AppDriver.waitFor(() -> NoteUtils.findNote(context, 12, 0) != null);
        assertEquals("đọc sách", NoteUtils.findNote(context, 12, 0).getNote());
        assertNotNull(notes);

        // An older remote text loses to the newer local one, which goes up in its place.
        Map<String, Object> older = new HashMap<>();
        older.put("note", "cũ");
        older.put("created_at", "2024/01/01 00:00:00");
        // updateChildren changes only note and created_at, so word, word_id and dict_index still
        // match the same local row.
        note.updateChildren(older);
        AppDriver.waitFor(() -> "đọc sách".equals(FirebaseDbHelperTest.read(note).child("note").getValue(String.class)));
        assertEquals("đọc sách", NoteUtils.findNote(context, 12, 0).getNote());
    }

    @Test
    public void unstarringAKanjiFavouriteWithoutARemoteKeyRemovesIt() {
        login();
        NoteUtils.saveHistory(context, new EntryBase(5L, 2, "学", "HỌC", "học"), null);
        KanjiMeaningActivity page = PagesTest.openKanji("学");
        page.onMenuItemClick(PagesTest.menu(page).findItem(R.id.menu_star));
        assertFalse(NoteUtils.existsInHistory(context, "学"));
    }

    @Test
    public void logoutWithDeleteEmptiesTheLocalTables() {
        NoteUtils.saveHistory(context, new EntryBase(1L, 0, "学生", "がくせい", "học sinh"), null);
        login();
        SigninActivity screen = Robolectric.buildActivity(SigninActivity.class).setup().get();
        // The logout layout shows only while signed in, which confirms the screen state before the
        // logout click.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_logout_layout).getVisibility());
        screen.findViewById(R.id.bt_facebook_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idleFor(10);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(NoteUtils.existsInHistory(context, "学生"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_login_layout).getVisibility());
    }

    @Test
    public void contributionIsSubmittedAndAnUpvoteIsCounted() {
        login();
        MeaningActivity page = PagesTest.openWord("gakusei");
        AppDriver.idleFor(10);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_user_contribute_layout).getVisibility());
        ((EditText) page.findViewById(R.id.edt_word_contribute)).setText("sinh viên đại học");
        page.findViewById(R.id.bt_submit_contribute).performClick();
        RecyclerView list = page.findViewById(R.id.rv_contributes);
        // The submission reaches the list through the database, so the test waits for the row
        // instead of asserting right after the click.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).findViewById(R.id.iv_like_action).performClick();
        // The list is laid out again on each check, because the counter text changes only when the
        // row is rebound.
        AppDriver.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            return "(1)".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_like_counter)).getText().toString());
        });
        assertEquals("sinh viên đại học", ((TextView) list.getChildAt(0).findViewById(R.id.tv_contribute_content)).getText().toString());
    }

    @Test
    public void publishedEnglishTranslationShowsOnTheWordPage() {
        Map<String, Object> translation = new HashMap<>();
        translation.put("publish", true);
        translation.put("content_translated", "teacher");
        FirebaseDbHelper.getInstance().childRef(FirebaseDbHelper.ENGLISH_TRANSLATIONS).child("先生").setValue(translation);
        MeaningActivity page = PagesTest.openWord("sensei");
        TextView line = page.findViewById(R.id.auto_translation);
        AppDriver.waitFor(() -> line.getVisibility() == View.VISIBLE);
        assertEquals("teacher \n--- Dịch tự động ---", line.getText().toString());
    }
}

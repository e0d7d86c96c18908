/*
 * Lists the saved favorite words from the favorites content provider, filtered by an "all",
 * "vietnamese" or "japanese" tab that swipes can also change. Tapping a word opens its meaning
 * screen, and a long press offers deletion. Each refresh reads all rows without deleted_at,
 * records each word's dictionary type in a shared map, and rebuilds the list adapter from the
 * words that pass the current filter. For a signed-in user, a child listener on the user's
 * Firebase favorites, ordered by sync_at from the last saved sync time, is attached in onResume
 * and removed in onPause and onDestroy. Remote additions, deletion marks and removals are copied
 * into local rows, and local deletions are sent as deleted_at marks when online.
 */
package info.hoang8f.jdict.activities;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.models.Favorite;
import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.models.dao.hannhat.NhatHan;
import info.hoang8f.jdict.provider.FavoriteContract;
import info.hoang8f.jdict.provider.FirebaseDbHelper;
import info.hoang8f.jdict.util.DateUtils;
import info.hoang8f.jdict.util.JapaneseEnglishDbManager;
import info.hoang8f.jdict.util.JapaneseVietnameseDbManager;
import info.hoang8f.jdict.util.KanjiDbManager;
import info.hoang8f.jdict.util.NoteUtils;
import info.hoang8f.jdict.util.VietJapaneseDictionary;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Acts as its own tab, item-click and item-long-click listener. currentFilter is the shared state
 * that tabs, swipes and sync callbacks all read before calling refreshList.
 */
public class FavoriteActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Maps each word to its dictionary type; it is refilled on every refreshList and read by
     * onItemClick. Being static, it is cleared in onDestroy instead of going away with the
     * activity.
     */
    private static HashMap<String, String> wordTypes = new HashMap<>();
    FirebaseUser currentUser;
    /**
     * Holds "all", "vietnamese" or "japanese", matching tab positions 0, 1 and 2.
     */
    String currentFilter = "all";
    ListView listView;
    private SwipeDetector swipeDetector;
    /**
     * Both stay null when no user is signed in, which the lifecycle methods check before using
     * them.
     */
    private ChildEventListener syncListener;
    private Query syncRef;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private RelativeLayout emptyLayout;

    /**
     * Maps the row's dict_index to a type string: 0, 1 and 2 give the three known types, and any
     * other value gives null, which then appears as the text "null" in the joined entry.
     */
    private static String dictTypeOf(Cursor cursor) {
        int dictIndex = cursor.getInt(cursor.getColumnIndex("dict_index"));
        switch (dictIndex) {
            case 0:
                return "japanese_vietnamese";
            case 1:
                return "vietnamese_japanese";
            case 2:
                return "kanji";
        }
        return null;
    }

    // Each entry is the word and its dictionary type joined by "◆".
    private static String[] loadFavoriteWords(ContentResolver contentResolver) {
        // Stays null when the cursor is null or has no rows, so callers treat null as empty. Rows
        // are ordered by created_at descending, and each put overwrites the last, so a word saved
        // more than once keeps, in wordTypes, the type of the last row read.
        String[] entries = null;
        Cursor cursor = contentResolver.query(FavoriteContract.CONTENT_URI, null, "deleted_at IS NULL", null, "created_at desc");
        wordTypes.clear();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String word = cursor.getString(cursor.getColumnIndex("word"));
                String dictType = dictTypeOf(cursor);
                wordTypes.put(word, dictType);
                entries = ArrayUtils.add(entries, word + "◆" + dictType);
            }
            cursor.close();
        }
        return entries;
    }

    /**
     * Keeps the word part of each "word◆type" entry that fits the filter, so kanji rows and rows
     * with an unknown index appear only under "all". Example: "sake◆japanese_vietnamese" is kept
     * for "japanese" and "all" but dropped for "vietnamese". Returns null for null or empty input,
     * and an empty array when nothing matches.
     */
    private static String[] filterWordsByDict(String[] entries, String dictType) {
        if (!(entries == null || entries.length <= 0)) {
            ArrayList<String> words = new ArrayList<>();
            for (String entry : entries) {
                if (entry.contains("◆")) {
                    String[] parts = entry.split("◆");
                    if ("all".equals(dictType)) {
                        words.add(parts[0]);
                    } else if ("vietnamese".equals(dictType) && "vietnamese_japanese".equals(parts[1])) {
                        words.add(parts[0]);
                    } else if ("japanese".equals(dictType) && "japanese_vietnamese".equals(parts[1])) {
                        words.add(parts[0]);
                    } else if ("japanese".equals(dictType) && "japanese_english".equals(parts[1])) {
                        words.add(parts[0]);
                    }
                }
            }
            return words.toArray(new String[0]);
        }
        return null;
    }

    private void setEmptyLayoutVisible(boolean visible) {
        if (visible) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the provider again on every call instead of filtering the current adapter, so changes
     * from sync callbacks and deletions show up. The empty layout is shown when no word passes the
     * filter.
     */
    final void refreshList(String dictType) {
        boolean isEmpty = true;
        String[] words;
        String[] filteredWords;
        ArrayAdapter arrayAdapter;
        try {
            words = loadFavoriteWords(this.getContentResolver());
            if (words != null && words.length > 0) {
                filteredWords = filterWordsByDict(words, dictType);
                if (filteredWords != null && filteredWords.length > 0) {
                    arrayAdapter = new ArrayAdapter(this, R.layout.favourite_list_item, filteredWords);
                    listView.setAdapter(arrayAdapter);
                    listView.setCacheColorHint(0);
                    if (arrayAdapter.getCount() > 0) {
                        isEmpty = false;
                    }
                }
            }
            // An empty adapter replaces the old one so that words from the previous filter do not
            // stay in the list behind the empty layout.
            if (isEmpty) {
                arrayAdapter = new ArrayAdapter(this, R.layout.favourite_list_item, new String[0]);
                listView.setAdapter(arrayAdapter);
            }
            setEmptyLayoutVisible(isEmpty);
        } catch (Exception e) {
            setEmptyLayoutVisible(isEmpty);
        }
    }

    /**
     * Matches the trimmed word and takes firebase_id from the newest row by created_at. Returns
     * null when no row matches or the column is null.
     */
    private String getFirebaseId(String word) {
        Cursor cursor = getContentResolver().query(FavoriteContract.CONTENT_URI, null, "word = ?", new String[]{word.trim()}, "created_at desc");
        String firebaseId;
        if (cursor != null && cursor.moveToFirst()) {
            firebaseId = cursor.getString(cursor.getColumnIndex("firebase_id"));
        } else {
            firebaseId = null;
        }
        if (cursor != null) {
            cursor.close();
        }
        return firebaseId;
    }

    /**
     * Unlike getFirebaseId, it does not trim the word, includes rows with deleted_at set, and
     * picks the newest row by _id. Returns null when no row matches.
     */
    public final Favorite findFavorite(String word) {
        Cursor managedQuery = this.managedQuery(FavoriteContract.CONTENT_URI, null, "word = ?", new String[]{String.valueOf(word)}, "_id desc");
        Favorite favorite = null;
        if (managedQuery != null) {
            if (managedQuery.moveToFirst()) {
                favorite = new Favorite(managedQuery.getLong(managedQuery.getColumnIndex("_id")), managedQuery.getString(managedQuery.getColumnIndex("word")), managedQuery.getString(managedQuery.getColumnIndex("content")), DateUtils.parseDate(managedQuery.getString(managedQuery.getColumnIndex("created_at"))), DateUtils.parseDate(managedQuery.getString(managedQuery.getColumnIndex("deleted_at"))), managedQuery.getInt(managedQuery.getColumnIndex("dict_index")));
            }
            // The cursor is released from activity management before it is closed, so the activity
            // does not try to requery or close it again later.
            this.stopManagingCursor(managedQuery);
            managedQuery.close();
        }
        return favorite;
    }

    /**
     * When the tab changes, selecting it also fires onTabSelected on this activity, which sets
     * currentFilter and refreshes the list as well.
     */
    final void selectTab(int position) {
        tabLayout.getTabAt(position).select();
    }

    /**
     * Each touch goes to the swipe gesture detector first, so swipes over the list are seen even
     * when the ListView handles the event. The detector does not change what this method returns.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        swipeDetector.getGestureDetector().onTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Unless the "rotation" preference is true, the screen is locked to portrait; a missing
        // preference counts as false.
        if (!defaultSharedPreferences.getBoolean("rotation", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_favourite);

        setProgressBarIndeterminateVisibility(true);

        // Swipes step through the filters in tab order: a left swipe moves all → vietnamese →
        // japanese, and a right swipe moves back. Swiping past either end does nothing.
        swipeDetector = new SwipeDetector(FavoriteActivity.this, this) {
            @Override
            public void onSwipeRight() {
                switch (currentFilter) {
                    case "japanese": {
                        currentFilter = "vietnamese";
                        selectTab(1);
                        refreshList(currentFilter);
                        break;
                    }
                    case "vietnamese": {
                        currentFilter = "all";
                        selectTab(0);
                        refreshList(currentFilter);
                        break;
                    }
                }
            }

            @Override
            public void onSwipeLeft() {
                switch (currentFilter) {
                    case "all": {
                        currentFilter = "vietnamese";
                        refreshList(currentFilter);
                        selectTab(1);
                        break;
                    }
                    case "vietnamese": {
                        currentFilter = "japanese";
                        selectTab(2);
                        refreshList(currentFilter);
                        break;
                    }
                }
            }
        };

        // The same detector is also set as the content view's touch listener, alongside the
        // dispatchTouchEvent path.
        getWindow().getDecorView().findViewById(android.R.id.content).setOnTouchListener(swipeDetector);
        getIntent().setData(FavoriteContract.CONTENT_URI);
        listView = (ListView) this.findViewById(R.id.favourite_list);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);

        tabLayout = (TabLayout) findViewById(R.id.fav_tablayout);
        emptyLayout = (RelativeLayout) this.findViewById(R.id.rl_empty_layout);

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.all)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.vietnamese)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.japanese)));
        tabLayout.addOnTabSelectedListener(this);

        ViewCompat.setNestedScrollingEnabled(listView, true);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // Sync is set up only when Firebase reports a signed-in user; otherwise the list shows
        // local rows alone.
        currentUser = FirebaseAuth.getInstance().getCurrentUser();

        if (currentUser != null) {
            syncListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot) {
                    String word = dataSnapshot.child("word").getValue(String.class);
                    String deleteAt = dataSnapshot.child("deleted_at").getValue(String.class);
                    Favorite favorite = findFavorite(word);
                    if (deleteAt != null) {
                        dataSnapshot.getRef().removeValue();
                        if (favorite != null) {
                            getContentResolver().delete(FavoriteContract.CONTENT_URI, "word = ?", new String[]{String.valueOf(word)});
                        }
                    } else if (favorite == null) {
                        String createdAt = dataSnapshot.child("created_at").getValue(String.class);
                        String syncAt = dataSnapshot.child("sync_at").getValue(String.class);
                        Long dictIndex = dataSnapshot.child("dict_index").getValue(Long.class);
                        String content = dataSnapshot.child("content").getValue(String.class);
                        Long wordId = dataSnapshot.child("word_id").getValue(Long.class);
                        String firebaseId = dataSnapshot.getKey();
                        NoteUtils.saveHistoryEntry(getApplicationContext(), word, content, firebaseId, createdAt, syncAt, wordId, dictIndex.intValue());
                    } else {
                        String syncAt = dataSnapshot.child("sync_at").getValue(String.class);
                        String firebaseId = dataSnapshot.getKey();
                        ContentValues values = new ContentValues();
                        values.put("firebase_id", firebaseId);
                        values.put("sync_at", syncAt);
                        getContentResolver().update(FavoriteContract.CONTENT_URI, values, "word = ?", new String[]{String.valueOf(favorite.getWord())});
                    }
                    // Every branch ends by refreshing the list and saving the sync time under
                    // "favorite". That saved time is where the next query in onCreate starts.
                    refreshList(currentFilter);
                    NoteUtils.saveSyncTime(FavoriteActivity.this, "favorite");
                }

                @Override
                public void onChildMoved(DataSnapshot snapshot, String previousChildKey) {

                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot) {
                    // Only a change that carries a deleted_at mark is acted on, and only when the
                    // word still exists locally; in that case the remote node is removed too.
                    String deleteAt = dataSnapshot.child("deleted_at").getValue(String.class);
                    if (deleteAt != null) {
                        String word = dataSnapshot.child("word").getValue(String.class);
                        Favorite favorite = findFavorite(word);
                        if (favorite != null) {
                            getContentResolver().delete(FavoriteContract.CONTENT_URI, "word = ?", new String[]{String.valueOf(word)});
                            dataSnapshot.getRef().removeValue();
                        }
                    }
                    refreshList(currentFilter);
                    NoteUtils.saveSyncTime(FavoriteActivity.this, "favorite");
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    // Removes every local row with this word, including ones with deleted_at set,
                    // because the selection matches on word alone.
                    String word = dataSnapshot.child("word").getValue(String.class);
                    getContentResolver().delete(FavoriteContract.CONTENT_URI, "word = ?", new String[]{String.valueOf(word)});
                    NoteUtils.saveSyncTime(FavoriteActivity.this, "favorite");

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            NoteUtils.getLastSyncTime(this, "favorite");
            // The query is only built here. onResume attaches the listener and onPause detaches
            // it, so events arrive only while the activity is in the foreground. Only children
            // whose sync_at orders at or after the saved time are delivered.
            String userCreateFavPath = currentUser.getUid();

            // Scoped by the value currentUser.getUid() returns and by the last sync time saved under
            // "favorite".
            syncRef = FirebaseDbHelper.getInstance().getUserFavoritesRef(userCreateFavPath)
                    .orderByChild("sync_at")
                    .startAt(NoteUtils.getLastSyncTime(this, "favorite"));
        }
        // Runs whether or not a user is signed in, so local rows show before any sync event
        // arrives.
        refreshList(currentFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fresh_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The static word map is emptied so it does not keep words after the activity is gone.
        wordTypes.clear();
        // Uses the same guard as onResume, so signed-out sessions, where syncRef is null, skip the
        // removal.
        if (currentUser != null && syncRef != null) {
            syncRef.removeEventListener(syncListener);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // The clicked text is the word itself, and wordTypes gives its type as of the last
        // refresh.
        String str = (String) listView.getItemAtPosition(position);
        String wordType = (String) wordTypes.get(str);
        ArrayList arrayList = null;
        // A kanji entry opens the kanji screen with the first search result. If that search finds
        // nothing, no later branch matches "kanji", so nothing opens.
        if ("kanji".equals(wordType)) {
            arrayList = KanjiDbManager.getInstance(this).searchKanji(str);
            if (!(arrayList == null || arrayList.isEmpty())) {
                NhatHan nhatHan = (NhatHan) arrayList.get(0);
                Intent intent = new Intent(this, KanjiMeaningActivity.class);
                intent.putExtra("kanji", nhatHan);
                startActivity(intent);
                return;
            }
        }
        if ("vietnamese_japanese".equals(wordType)) {
            arrayList = VietJapaneseDictionary.getInstance(this).searchWords(str);
        } else if ("japanese_vietnamese".equals(wordType)) {
            arrayList = JapaneseVietnameseDbManager.getInstance(this).searchByRomaji(str);
        } else if ("japanese_english".equals(wordType)) {
            arrayList = JapaneseEnglishDbManager.getInstance(this).searchWords(str);
        }
        // The other types open the meaning screen with the element at index 1, so a result needs
        // at least two elements; a shorter or null result opens nothing.
        if (arrayList != null && arrayList.size() > 1) {
            EntryBase entryBase = (EntryBase) arrayList.get(1);
            Intent intent = new Intent(this, MeaningActivity.class);
            intent.putExtra("ENTRY_BASE", entryBase);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> av, final View view, final int position, long id) {
        final CharSequence[] items = {getResources().getString(R.string.delete)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.select_action));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    final String word = (String) listView.getItemAtPosition(position);
                    // When signed in and online, a word with a firebase_id is marked on the remote
                    // side and then deleted locally; a word without one is only deleted locally.
                    if (currentUser != null && NoteUtils.isNetworkAvailable(FavoriteActivity.this)) {
                        final String firebaseId = getFirebaseId(word);
                        if (firebaseId != null) {
                            final DatabaseReference ref = FirebaseDbHelper.getInstance().getUserFavoritesRef(currentUser.getUid());
                            // A single read checks that the node still exists before writing
                            // deleted_at and sync_at with the current time. Sync listeners that
                            // see that mark remove the node and the local row, as onChildAdded and
                            // onChildChanged do.
                            ref.child(firebaseId).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.exists()) {
                                        dataSnapshot.child("deleted_at").getRef().setValue(DateUtils.formatDate(new Date()));
                                        dataSnapshot.child("sync_at").getRef().setValue(DateUtils.formatDate(new Date()));
                                    }
                                    // The local delete and refresh run after the read, whether or
                                    // not the node existed.
                                    NoteUtils.deleteHistory(FavoriteActivity.this, word);
                                    refreshList(currentFilter);
                                    ref.child(firebaseId).removeEventListener(this);
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    ref.child(firebaseId).removeEventListener(this);
                                }
                            });

                        } else {
                            NoteUtils.deleteHistory(FavoriteActivity.this, word);
                        }
                    } else {
                        // When signed out or offline, rows already synced get a deleted_at mark,
                        // which hides them from loadFavoriteWords. Rows never synced are deleted
                        // outright.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("deleted_at", DateUtils.formatDate(new Date()));
                        getContentResolver().update(FavoriteContract.CONTENT_URI, contentValues,
                                "word =? and sync_at is not NULL"
                                , new String[]{String.valueOf(word)});
                        getContentResolver().delete(FavoriteContract.CONTENT_URI,
                                "word =? and sync_at is NULL"
                                , new String[]{String.valueOf(word)});
                    }
                    // This refresh runs right away. In the online branch, the read callback
                    // refreshes again once its local delete is done.
                    refreshList(currentFilter);
                }
            }
        });
        builder.create().show();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        // Pairs with onResume so the child listener is attached only while the activity is in the
        // foreground.
        if (currentUser != null && syncRef != null) {
            syncRef.removeEventListener(syncListener);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (currentUser != null && syncRef != null) {
            // Each attach replays the current matching children to onChildAdded, so resuming syncs
            // again anything that changed while paused.
            syncRef.addChildEventListener(syncListener);
        }
        super.onResume();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions follow the order the tabs were added in onCreate. Any other position leaves
        // currentFilter unchanged but still refreshes the list.
        int position = tab.getPosition();
        switch (position) {
            case 0:
                currentFilter = "all";
                break;
            case 1:
                currentFilter = "vietnamese";
                break;
            case 2:
                currentFilter = "japanese";
                break;
        }
        refreshList(currentFilter);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}

/*
 * Lists the user's saved notes and keeps them in step with the signed-in user's notes in the
 * Firebase Realtime Database. Local notes live behind NoteContract.CONTENT_URI, and a NoteLoadTask
 * draws them into the RecyclerView, progress bar and empty layout; most local changes made here
 * are followed by such a load. A tap opens the note's dictionary entry, and a long tap offers
 * edit, delete and add-to-favourites. While the screen is resumed and a user is signed in, one
 * ChildEventListener watches remote notes whose sync_at is at or after the saved sync time,
 * applies adds, changes and deletions to the local rows, and records a new sync time.
 */
package info.hoang8f.jdict.activities;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.adapter.NoteAdapter;
import info.hoang8f.jdict.adapter.NoteListener;
import info.hoang8f.jdict.models.KanjiResultList;
import info.hoang8f.jdict.models.Note;
import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.models.dao.hannhat.NhatHan;
import info.hoang8f.jdict.provider.DictionaryProvider;
import info.hoang8f.jdict.provider.FirebaseDbHelper;
import info.hoang8f.jdict.provider.NoteContract;
import info.hoang8f.jdict.util.DateUtils;
import info.hoang8f.jdict.util.DoneCallback;
import info.hoang8f.jdict.util.KanjiDbManager;
import info.hoang8f.jdict.util.NoteUtils;
import info.hoang8f.jdict.util.TextCallback;

import java.util.Date;

public class NoteActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    RelativeLayout emptyLayout;
    NoteAdapter adapter;
    /**
     * Read once at the end of onCreate and not refreshed afterwards; null means signed out, which
     * turns delete into a local soft delete and skips the sync in onResume.
     */
    FirebaseUser currentUser;

    /**
     * The user's notes node, fetched lazily in onResume and cleared in onPause so the next resume
     * fetches it again.
     */
    private DatabaseReference syncRef;
    /**
     * Rebuilt on every signed-in resume from the last saved sync time; the listener is detached
     * from it on pause and on destroy.
     */
    private Query syncQuery;
    /**
     * Built on the first signed-in resume and kept across pauses, so the same instance is attached
     * to each new query.
     */
    private ChildEventListener syncListener;

    /**
     * Each call starts a new NoteLoadTask over the activity's list, progress bar, empty layout and
     * adapter; sync callbacks and the edit dialog call it after changing local rows.
     */
    final void reloadNotes() {
        new NoteLoadTask(this ,this, recyclerView, progressBar, emptyLayout,
                adapter).execute();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list_notes);
        progressBar = (ProgressBar) findViewById(R.id.pb_note_activity);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty_note_layout);
        adapter = new NoteAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        );
        recyclerView.setAdapter(adapter);
        final ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        adapter.setListener(new NoteListener() {
            @Override
            public void onNoteClick(Note note) {
                // Kind 2 opens KanjiMeaningActivity with the first kanji search result; every
                // other kind is looked up through DictionaryProvider, and nothing opens when either
                // finds no entry.
                if (note.getDictIndex() == 2L) {
                    // The lookup goes by the note's word text, and only the first match is opened.
                    KanjiDbManager manager = KanjiDbManager.getInstance(NoteActivity.this);
                    KanjiResultList kanjis = manager.searchKanji(note.getWord());
                    NhatHan entry = kanjis.isEmpty() ? null : kanjis.get(0);
                    if (entry != null) {
                        Intent intent = new Intent(NoteActivity.this, KanjiMeaningActivity.class);
                        intent.putExtra("kanji", entry);
                        startActivity(intent);
                    }
                } else {
                    final EntryBase entryBase = DictionaryProvider.getNoteEntry(
                            NoteActivity.this, note);
                    if (entryBase != null) {
                        Intent intent = new Intent(NoteActivity.this, MeaningActivity.class);
                        intent.putExtra("ENTRY_BASE", entryBase);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onNoteLongClick(Note note) {
                // Captured as final for the dialog and callback classes below; dialog items are
                // picked by index in this array's order: 0 edit, 1 delete, 2 favourite.
                final Note finalNote = note;
                final CharSequence[] items = {
                        getResources().getString(R.string.edit),
                        getResources().getString(R.string.delete),
                        getResources().getString(R.string.add_favourite)
                };
                final AlertDialog dialog;
                AlertDialog.Builder builder = new AlertDialog.Builder(NoteActivity.this);
                builder.setTitle(getResources().getString(R.string.select_action));
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            String title = getString(R.string.edit_note_content);
                            // A null note pre-fills the dialog with an empty string.
                            String content = finalNote == null ? "" : finalNote.getNote();
                            NoteUtils.showNoteDialog(NoteActivity.this, title, content, new TextCallback() {
                                @Override
                                public void onText(String text) {
                                    // Non-empty text is sent to the cloud under the note's
                                    // existing Firebase id, stamped with the current time; empty
                                    // text deletes the note, so clearing the dialog removes it.
                                    // The list reloads in both cases.
                                    if (text.length() > 0) {
                                        if (finalNote != null) {
                                            String updateTime = DateUtils.formatDate(new Date());
                                            NoteUtils.saveWordToCloud(NoteActivity.this, currentUser,
                                                    finalNote.getWord(), text, finalNote.getFirebaseId(),
                                                    updateTime, null);
                                        }
                                    } else {
                                        if (finalNote != null) {
                                            NoteUtils.deleteNote(NoteActivity.this,
                                                    currentUser, finalNote, null);
                                        }
                                    }
                                    reloadNotes();
                                }
                            });
                        } else if (item == 1) {
                            // Signed out: rows already synced (sync_at set) are kept and stamped
                            // with deleted_at, while rows never synced are deleted outright.
                            if (currentUser == null) {
                                ContentValues values = new ContentValues();
                                values.put("deleted_at", DateUtils.formatDate(new Date()));
                                getContentResolver().update(
                                        NoteContract.CONTENT_URI,
                                        values,
                                        "word = ? and sync_at is not NULL",
                                        new String[]{finalNote.getWord()});
                                getContentResolver().delete(
                                        NoteContract.CONTENT_URI,
                                        "word = ? and sync_at is NULL",
                                        new String[]{finalNote.getWord()});
                                // This load is followed by the shared load below, which both
                                // branches reach.
                                new NoteLoadTask(
                                        NoteActivity.this, NoteActivity.this,
                                        recyclerView, progressBar, emptyLayout, adapter).execute();
                            } else {
                                // Signed in: the local row goes at once, and a remote copy with a
                                // Firebase id is marked with deleted_at rather than removed;
                                // onChildAdded and onChildChanged remove any remote node whose
                                // deleted_at is set.
                                getContentResolver().delete(NoteContract.CONTENT_URI,
                                        "word = ?",
                                        new String[]{finalNote.getWord()});
                                if (finalNote.getFirebaseId() != null) {
                                    final DatabaseReference ref =
                                            FirebaseDbHelper.getInstance().getUserNotesRef(
                                                    currentUser.getUid());
                                    // A one-time read, so the exists check keeps the write of
                                    // deleted_at from creating a node that is already gone; both
                                    // callbacks detach the listener.
                                    ref.child(finalNote.getFirebaseId())
                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    if (dataSnapshot.exists()) {
                                                        DataSnapshot snapshot = dataSnapshot
                                                                .child("deleted_at");
                                                        snapshot.getRef().setValue(
                                                                DateUtils.formatDate(new Date())
                                                        );
                                                    }
                                                    ref.child(finalNote.getFirebaseId())
                                                            .removeEventListener(this);
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {
                                                    ref.child(finalNote.getFirebaseId())
                                                            .removeEventListener(this);
                                                }
                                            });
                                }
                            }

                            new NoteLoadTask(
                                    NoteActivity.this, NoteActivity.this,
                                    recyclerView, progressBar, emptyLayout, adapter
                            ).execute();

                        }
                        // A separate if rather than else-if, but it only matches index 2.
                        if (item == 2) {
                            // A favourite is saved as a history entry built from the note's word id,
                            // dictionary, word and meaning; the dictionary is narrowed to int.
                            EntryBase entry = new EntryBase(
                                    finalNote.getWordId(), finalNote.getDictIndex().intValue(),
                                    finalNote.getWord(), null, finalNote.getMeaning()
                            );
                            // The user is read from FirebaseAuth at this moment, not from the
                            // currentUser field.
                            NoteUtils.saveHistory(NoteActivity.this,
                                    entry, FirebaseAuth.getInstance().getCurrentUser()
                            );

                            // The toast shows the word in double quotes, followed by the localized
                            // success text.
                            Toast.makeText(NoteActivity.this, "\"" + finalNote.getWord() + "\" " +
                                    getString(R.string.favourite_successfull_added), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog = builder.create();
                dialog.show();
            }
        });

        try {
            getSupportActionBar().setTitle(R.string.note_activity_title);
        } catch (NullPointerException npe) {
            /** ignore **/
        }
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both must be set, since the query and listener exist only after a signed-in resume.
        if (syncListener != null && syncQuery != null) {
            syncQuery.removeEventListener(syncListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button finishes the screen, and the item is still passed to the superclass,
        // whose result is returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (syncListener != null && syncQuery != null) {
            // Detaching on pause keeps remote events from writing local rows while the screen is
            // hidden; the listener object itself is kept for reuse.
            syncQuery.removeEventListener(syncListener);
        }
        syncRef = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sync runs only for a signed-in user, while the local load at the end of this method runs
        // either way.
        if (currentUser != null) {
            if (syncListener == null) {
                // Captured for the saveWordToCloud call in onChildChanged.
                final FirebaseUser finalCurrentUser = currentUser;
                syncListener = new ChildEventListener() {
                    // Firebase calls this once for each existing child that matches the query when
                    // the listener is attached, and again for each later one.
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot) {
                        String word = dataSnapshot.child("word").getValue(String.class);
                        String deleteAt = dataSnapshot.child("deleted_at").getValue(String.class);
                        Note note = findNote(word);
                        // A remote node carrying deleted_at is removed from the cloud, and the
                        // local row with the same word is deleted if one exists.
                        if (deleteAt != null) {
                            // delete note
                            dataSnapshot.getRef().removeValue();
                            if (note != null) {
                                getContentResolver().delete(NoteContract.CONTENT_URI,
                                        "word = ?",
                                        new String[]{String.valueOf(word)});
                            }
                        } else {
                            // With no local note of that word, one is inserted from the remote
                            // fields, using the Firebase key as its id; word_id and dict_index are
                            // narrowed to int.
                            if (note == null) {
                                String createdAt = dataSnapshot.child("created_at").getValue(String.class);
                                String syncAt = dataSnapshot.child("sync_at").getValue(String.class);
                                Long dictIndex = dataSnapshot.child("dict_index").getValue(Long.class);
                                String noteStr = dataSnapshot.child("note").getValue(String.class);
                                String kana = dataSnapshot.child("kana").getValue(String.class);
                                long wordId = dataSnapshot.child("word_id").getValue(Long.class);
                                String firebaseId = dataSnapshot.getKey();
                                NoteUtils.insertNote(NoteActivity.this, (int) wordId,
                                        dictIndex.intValue(), word, kana, noteStr,
                                        firebaseId, createdAt, syncAt);
                            } else {
                                // When the word exists locally, only firebase_id and sync_at are
                                // copied onto the row, and the local text is kept.
                                String firebaseId = dataSnapshot.getKey();
                                String syncAtTime = dataSnapshot.child("sync_at").getValue(String.class);
                                ContentValues values = new ContentValues();
                                values.put("firebase_id", firebaseId);
                                values.put("sync_at", syncAtTime);
                                getContentResolver().update(NoteContract.CONTENT_URI,
                                        values,
                                        "word = ?",
                                        new String[]{String.valueOf(note.getWord())});
                            }
                        }
                        // The sync time is saved after every event, so the next resume's query
                        // starts from it.
                        NoteUtils.saveSyncTime(NoteActivity.this, "note");
                        reloadNotes();
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot) {
                        String deleteAt = dataSnapshot.child("deleted_at").getValue(String.class);
                        String createdAt = dataSnapshot.child("created_at")
                                .getValue(String.class);
                        Long remoteUpdateTime;
                        // A NullPointerException here, for example from a null parsed date, leaves
                        // the remote time at 0, so any local note timed after the epoch wins the
                        // comparison below and is pushed.
                        try {
                            Date remoteUpdateDate = DateUtils.parseDate(createdAt);
                            remoteUpdateTime = remoteUpdateDate.getTime();
                        } catch (NullPointerException npe) {
                            remoteUpdateTime = 0L;
                        }

                        String word = dataSnapshot.child("word").getValue(String.class);
                        String remoteNote = dataSnapshot.child("note").getValue(String.class);

                        Note note = findNote(word);
                        // The deletion path is the same as in onChildAdded.
                        if (deleteAt != null) {
                            // delete note
                            dataSnapshot.getRef().removeValue();
                            if (note != null) {
                                getContentResolver().delete(NoteContract.CONTENT_URI,
                                        "word = ?",
                                        new String[]{String.valueOf(word)});
                            }
                        } else {
                            // Only a local note whose text differs from the remote text is
                            // touched; no local note or equal text writes nothing, though the sync
                            // time is still saved below.
                            if (note != null && !TextUtils.equals(note.getNote(), remoteNote)) {
                                // the newer of the local and the remote note wins
                                Long noteUpdatedAt = note.getCreatedAt().getTime();
                                // Ties go to the remote side. Example: local updatedAt 1000 ms and
                                // remote created_at 1000 ms rewrites the local note; local 1001 ms
                                // takes the else branch, which sends the local text and
                                // created_at to the cloud under the local Firebase id.
                                if (noteUpdatedAt <= remoteUpdateTime) {
                                    NoteUtils.updateNote(NoteActivity.this,
                                            word, remoteNote, createdAt);
                                } else {
                                    NoteUtils.saveWordToCloud(NoteActivity.this,
                                            finalCurrentUser, word, note.getNote(), note.getFirebaseId(),
                                            DateUtils.formatDate(note.getCreatedAt()), new DoneCallback() {
                                                @Override
                                                public void onDone() {
                                                    // The push saves the sync time again once the cloud
                                                    // write reports done.
                                                    NoteUtils.saveSyncTime(NoteActivity.this, "note");
                                                }
                                            });
                                }
                            }
                        }
                        NoteUtils.saveSyncTime(NoteActivity.this, "note");
                        reloadNotes();
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                        // A remote removal deletes the local row with the removed node's word.
                        getContentResolver().delete(NoteContract.CONTENT_URI,
                                "word = ?",
                                new String[]{String.valueOf(
                                        dataSnapshot.child("word").getValue(String.class))});
                        reloadNotes();
                        NoteUtils.saveSyncTime(NoteActivity.this, "note");
                        new StringBuilder("ST4:").append(dataSnapshot.toString());
                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                        new StringBuilder("ST3:").append(dataSnapshot.toString())
                                .append("|")
                                .append(s);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        new StringBuilder("ST5:").append(databaseError.getMessage());
                        // A cancelled listener only refreshes the list from local rows.
                        reloadNotes();
                    }
                };
            }

            // syncRef is only null on the first resume or after onPause clears it.
            if (syncRef == null) {
                syncRef = FirebaseDbHelper.getInstance().getUserNotesRef(currentUser.getUid());
            }
            // Firebase startAt is inclusive, so a child whose sync_at equals the saved time is
            // delivered again. It then takes the branch that finds an existing local note.
            syncQuery = syncRef.orderByChild("sync_at")
                    .startAt(NoteUtils.getLastSyncTime(NoteActivity.this, "note"));
            syncQuery.addChildEventListener(syncListener);
        }

        new NoteLoadTask(NoteActivity.this, this, recyclerView,
                progressBar, emptyLayout, adapter).execute();
    }

    /**
     * Returns the newest row for the word, ordered by created_at descending, or null when none
     * matches. String.valueOf turns a null word into the text "null", which is then matched
     * literally.
     */
    public final Note findNote(String word) {
        Note note = null;
        Cursor cursor = managedQuery(NoteContract.CONTENT_URI, null,
                "word = ?", new String[]{String.valueOf(word)},
                "created_at desc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                note = NoteUtils.cursorToNote(cursor);
            }
            // Stops managed handling before closing, so the activity does not act on a cursor that
            // has already been closed.
            stopManagingCursor(cursor);
            cursor.close();
        }
        return note;
    }
}

/*
 * Reads and writes the app's Firebase Realtime Database: user favorites and notes under
 * users/<uid>, word contributions and votes under contributions, and word entries under a
 * dictionary reference the caller supplies. A lazily built singleton holds the FirebaseDatabase,
 * and each instance method derives its references from it through childRef, so getInstance must
 * succeed before any of them runs. syncNote, syncEntry and deleteWord first run a one-time query,
 * then in its callback reuse a matching child or create one, report the chosen key to a listener
 * and send the fields. Results reach callers only through the listener interfaces, from the
 * database callback.
 */
package info.hoang8f.jdict.provider;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import info.hoang8f.jdict.models.Contribute;
import info.hoang8f.jdict.models.Note;
import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.util.DateUtils;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDbHelper {
    /**
     * Node names used as path segments and as field keys in the database.
     */
    public static String USERS = "users";
    public static String ENGLISH_TRANSLATIONS = "english_translations";
    public static String NAME = "name";
    public static String USERNAME = "username";
    public static String EMAIL = "email";
    public static String FACEBOOK_ID = "facebook_id";
    public static String AVATAR_URL = "avatar_url";
    public static String PHONE = "phone";
    public static String ORIGINAL_CONTENT = "original_content";
    public static String CONTRIBUTED_CONTENT = "contributed_content";
    public static String CONTRIBUTED_USER = "contributed_user";
    public static String UPVOTE = "upvote";
    public static String DOWNVOTE = "downvote";
    public static String HISTORIES = "histories";
    public static String FAVORITE = "favorite";
    public static String NOTES = "notes";
    public static String CONTRIBUTIONS = "contributions";
    public static String WORDS = "words";
    public static String APPROVED = "approved";
    public static String ADDITIONALS = "additionals";

    /**
     * database is assigned only inside getInstance, so every reference method needs an instance
     * obtained there.
     */
    public static FirebaseDbHelper instance;
    private FirebaseDatabase database;

    /**
     * Builds users/<userId>/<child>; uid "u1" with NOTES gives users/u1/notes.
     */
    private DatabaseReference userPath(String userId, String child) {
        return childRef(USERS).child(userId).child(child);
    }

    /**
     * Builds the instance on first call and returns the same one afterwards; throws
     * DatabaseException if FirebaseApp.getInstance returns null, and keeps no instance then.
     */
    public static FirebaseDbHelper getInstance() {
        if (instance == null) {
            instance = new FirebaseDbHelper();
            FirebaseApp app = FirebaseApp.getInstance();

            if (app == null) {
                instance = null;
                throw new DatabaseException("You must call FirebaseApp.initialize() first.");
            }

            // Binds to the database URL configured in the app's Firebase options.
            instance.database = FirebaseDatabase.getInstance(app, app.getOptions().getDatabaseUrl());
        }
        return instance;
    }

    /**
     * Looks in translationsSnapshot for a node whose word and dict_index both match. Without one
     * it pushes a new child of dictRef holding all given fields. With one it only clears
     * deleted_at and rewrites created_at on that node, leaving its other fields as they are. The
     * listeners get the key before the write, and are told whether the node was created or reused.
     */
    public static void upsertWord(DatabaseReference dictRef,
                                       DataSnapshot translationsSnapshot,
                                       SyncListener syncListener,
                                       WordSaveListener wordSaveListener,
                                       String word, Long wordId, int dict, String content, String note,
                                       String createdAt, String syncAt, String deletedAt) {
        // Firebase reads whole numbers back as Long, so dict is widened for the comparison: dict 2
        // matches a stored 2 but not a node whose dict_index is 3.
        Long dictIndex = (long) dict;
        DataSnapshot snapshot = null;

        for (DataSnapshot entry : translationsSnapshot.getChildren()) {
            String sWord = entry.child("word").getValue(String.class);
            Long sDict = entry.child("dict_index").getValue(Long.class);

            // A null word never matches, so it always takes the create path.
            if (word != null && word.equals(sWord) && sDict != null && sDict.equals(dictIndex)) {
                snapshot = entry;
                break;
            }
        }

        if (snapshot == null) {
            // push() makes a new unique key locally, so the key can be reported before anything is
            // written.
            DatabaseReference databaseReference = dictRef.push();

            if (syncListener != null) {
                syncListener.onSynced(databaseReference.getKey(), createdAt, syncAt);
            }

            Map<String, Object> values = new HashMap<>();
            values.put("word", word);
            values.put("word_id", wordId);
            values.put("dict_index", dict);
            values.put("sync_at", syncAt);

            if (deletedAt != null) {
                values.put("deleted_at", deletedAt);
            }

            // note values
            if (note != null) {
                values.put("kana", content);
                values.put("note", note);
            } else {
                values.put("content", content);
            }
            values.put("created_at", createdAt);
            // updateChildren writes only the listed keys, in one operation.
            databaseReference.updateChildren(values);

            if (wordSaveListener != null) {
                wordSaveListener.onWordCreated(dictRef, databaseReference);
            }
            return;
        }

        if (syncListener != null) {
            syncListener.onSynced(snapshot.getKey(), createdAt, syncAt);
        }

        if (wordSaveListener != null) {
            wordSaveListener.onWordSaved(snapshot.getRef());
        }

        // Removing deleted_at restores a word that was marked deleted; content and note are not
        // touched on this path.
        snapshot.getRef().child("deleted_at").removeValue();
        snapshot.getRef().child("created_at").setValue(createdAt);
    }

    /**
     * Deletes both the contribution node keyed by the word and its entry under
     * contributions/words.
     */
    public static void removeContribution(Contribute contribute) {
        getInstance().childRef(CONTRIBUTIONS).child(contribute.getWord()).removeValue();
        getInstance().childRef(CONTRIBUTIONS).child("words").child(contribute.getWord()).removeValue();
    }

    /**
     * Reference to a top-level node; CONTRIBUTIONS gives /contributions.
     */
    public final DatabaseReference childRef(String child) {
        return database.getReference(child);
    }

    /**
     * The per-user vote is kept under contributions/votes, keyed by the word and then by user.getUid().
     */
    public final void voteContribution(final FirebaseUser user, final Contribute contribute, final boolean isUpvote) {
        // Contributions are keyed by word, so this id is the word itself.
        final String contributionId = contribute.getWord();
        final DatabaseReference contributionRef = childRef(CONTRIBUTIONS).child(contributionId);
        final DatabaseReference contributionUserRef = childRef(CONTRIBUTIONS).child("votes").child(contribute.getWord()).child(user.getUid());

        // Counts are kept on the contribution and the user's own vote under contributions/votes.
        contributionUserRef.addListenerForSingleValueEvent(new VoteListener(this, isUpvote, contribute, contributionRef, contributionUserRef));
    }

    /**
     * Adds the user's contribution for a word, unless the user already has one there; the
     * listener hears only of a new one.
     */
    public final void submitContribution(FirebaseUser user, String word, Long entryId, String originalContent,
                                         String contributedContent, CompletionListener listener) {
        DatabaseReference contributionsRef = childRef(CONTRIBUTIONS);
        // startAt and endAt on the same value limit the query to children whose word field equals
        // word exactly.
        Query query = contributionsRef.orderByChild("word").startAt(word).endAt(word);
        query.addListenerForSingleValueEvent(new ContributionAddListener(this, user, contributionsRef, entryId, word, originalContent, contributedContent, listener, query));
    }

    public final void syncNote(FirebaseUser user, final Note note, final SyncListener syncListener) {
        final DatabaseReference userRef = FirebaseDbHelper.getInstance().getUserNotesRef(user.getUid());
        // Only the first child with a matching word is reused; any further matches are left as
        // they are.
        userRef.orderByChild("word").equalTo(note.getWord()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DatabaseReference databaseReference;

                if (dataSnapshot.hasChildren()) {
                    databaseReference = userRef.child(dataSnapshot.getChildren().iterator().next().getKey());
                    // updateChildren keeps keys missing from the map, so updated_at is removed
                    // explicitly here; an older deleted_at stays when the note has none.
                    databaseReference.child("updated_at").removeValue();
                } else {
                    databaseReference = userRef.push();
                }

                HashMap<String, Object> values = new HashMap<>();
                values.put("word", note.getWord());
                values.put("word_id", note.getWordId());
                values.put("dict_index", note.getDictIndex());
                // The note's meaning is stored under kana, the same layout upsertWord uses for
                // notes.
                values.put("kana", note.getMeaning());
                values.put("note", note.getNote());
                values.put("show", true);

                if (syncListener != null) {
                    // The listener gets the chosen key before the write is sent, with the dates
                    // formatted as they are stored below.
                    syncListener.onSynced(databaseReference.getKey(), DateUtils.formatDate(note.getCreatedAt()), DateUtils.formatDate(note.getSyncAt()));
                }

                values.put("sync_at", DateUtils.formatDate(note.getSyncAt()));
                values.put("created_at", DateUtils.formatDate(note.getCreatedAt()));

                if (note.getDeletedAt() != null) {
                    values.put("deleted_at", DateUtils.formatDate(note.getDeletedAt()));
                }

                databaseReference.updateChildren(values);
            }

            // A cancelled read writes nothing and never calls syncListener.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Same flow as syncNote, against users/<uid>/favorite: the entry's id, kind and meaning go to
     * word_id, dict_index and content, and its date strings are stored without formatting.
     */
    public final void syncEntry(FirebaseUser user, final EntryBase entry, final SyncListener syncListener) {
        final DatabaseReference userRef = FirebaseDbHelper.getInstance().getUserFavoritesRef(user.getUid());

        userRef.orderByChild("word").equalTo(entry.getWord()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DatabaseReference databaseReference;

                if (dataSnapshot.hasChildren()) {
                    databaseReference = userRef.child(dataSnapshot.getChildren().iterator().next().getKey());
                    databaseReference.child("updated_at").removeValue();
                } else {
                    databaseReference = userRef.push();
                }

                HashMap<String, Object> values = new HashMap<>();
                values.put("word", entry.getWord());
                values.put("word_id", entry.getId());
                values.put("dict_index", entry.getKind());
                values.put("content", entry.getMeaning());
                values.put("show", true);

                if (syncListener != null) {
                    syncListener.onSynced(databaseReference.getKey(), entry.getCreatedAt(), entry.getSyncAt());
                }

                values.put("sync_at", entry.getSyncAt());
                values.put("created_at", entry.getCreatedAt());

                if (entry.getDeletedAt() != null) {
                    values.put("deleted_at", entry.getDeletedAt());
                }

                databaseReference.updateChildren(values);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Marks the word's contribution deleted. Matching contributions get approved false and a
     * server deleted_timestamp. With no match, a new unapproved contribution keyed by the word is
     * written. Either way contributions/words/<word> is removed and listener, which must not be
     * null, is called.
     */
    public final void deleteWord(final FirebaseUser user,
                            final String word, Long wordId, String syncAt, final String createdAt,
                            final CompletionListener listener) {
        final DatabaseReference contributionsRef = childRef(FirebaseDbHelper.CONTRIBUTIONS);
        Query contributedRef = contributionsRef.orderByChild("word").startAt(word).endAt(word);

        contributedRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                DatabaseReference databaseReference;
                Map<String, Object> values;

                if (dataSnapshot.hasChildren()) {
                    Iterable<DataSnapshot> data = dataSnapshot.getChildren();

                    for (DataSnapshot snapshot : data) {
                        Contribute contribute = snapshot.getValue(Contribute.class);
                        // The path written below uses the contribution's word, not this snapshot
                        // key.
                        contribute.setId(snapshot.getKey());

                        String contributionId = contribute.getWord();

                        values = new HashMap<>();
                        values.put(contributionId + "/approved", false);
                        // ServerValue.TIMESTAMP is replaced by the server's current time in
                        // milliseconds when the write is applied.
                        values.put(contributionId + "/deleted_timestamp", ServerValue.TIMESTAMP);
                        contributionsRef.updateChildren(values);
                    }
                } else {
                    Contribute contribute = new Contribute();
                    contribute.setDeletedTimestamp(ServerValue.TIMESTAMP);
                    contribute.setApproved(false);
                    contribute.setWord(word);
                    contribute.setCreatedAt(createdAt);
                    contribute.setId(word);
                    // Author falls back to the email when the account has no display name.
                    contribute.setAuthor(user.getDisplayName() != null ? user.getDisplayName() : user.getEmail());
                    contribute.setTranslation("");

                    databaseReference = contributionsRef.child(contribute.getWord());
                    // setValue replaces whatever is stored at contributions/<word> with this
                    // object.
                    databaseReference.setValue(contribute);
                }
                contributionsRef.child("words").child(word).removeValue();
                // Called as soon as the writes are queued, not after the server confirms them.
                listener.onComplete();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * users/<userId>, the parent of the notes and favorite nodes.
     */
    public final DatabaseReference getUserRef(String userId) {
        return database.getReference(USERS).child(userId);
    }

    public final FirebaseDatabase getDatabase() {
        return database;
    }

    public final DatabaseReference getContributionsRef() {
        return childRef(CONTRIBUTIONS);
    }

    public final DatabaseReference getUserNotesRef(String userId) {
        return userPath(userId, NOTES);
    }

    public final DatabaseReference getUserFavoritesRef(String userId) {
        return userPath(userId, FAVORITE);
    }
}

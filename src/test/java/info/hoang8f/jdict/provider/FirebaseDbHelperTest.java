/*
 * Tests FirebaseDbHelper's write helpers against the database and supplies read(), the blocking
 * one-shot reader that SyncTest also uses. upsertWord called twice for one word must leave one
 * node carrying the later values. syncEntry must push a new favourite and report its key, or
 * rewrite an existing node for the same word under its old key and drop its updated_at. Each test
 * uses a random uid, so every favourites node starts empty.
 */
package info.hoang8f.jdict.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import info.hoang8f.jdict.AppDriver;
import info.hoang8f.jdict.models.dao.base.EntryBase;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseDbHelperTest {

    @Before
    public void reset() {
        AppDriver.reset();
    }

    /**
     * Registers a single-value listener, stores the snapshot in a one-element array that the inner
     * class can write, and blocks until it arrives. onCancelled leaves the slot null.
     */
    public static DataSnapshot read(DatabaseReference ref) {
        final DataSnapshot[] snapshot = new DataSnapshot[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                snapshot[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        AppDriver.waitFor(() -> snapshot[0] != null);
        return snapshot[0];
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void upsertWordTwiceKeepsOneNodeWithTheLaterValues() {
        // A random uid gives this test its own empty favourites node.
        DatabaseReference favorites = FirebaseDbHelper.getInstance().getUserFavoritesRef(UUID.randomUUID().toString());
        // Each upsert gets a snapshot read just before it, so the second call sees the node the
        // first call created.
        FirebaseDbHelper.upsertWord(favorites, read(favorites), null, null, "学生", 1L, 0, "học sinh", null,
                "2020/01/01 00:00:00", "2020/01/01 00:00:00", null);
        final String[] key = new String[1];
        FirebaseDbHelper.upsertWord(favorites, read(favorites), (syncId, createdAt, syncAt) -> key[0] = syncId, null,
                "学生", 1L, 0, "học sinh", null, "2021/02/02 00:00:00", "2021/02/02 00:00:00", null);

        DataSnapshot stored = read(favorites);
        int count = 0;
        for (DataSnapshot child : stored.getChildren()) {
            count++;
            // Every child must carry the key the second upsert reported, and the count below must
            // be 1, so the node was reused, not duplicated.
            assertEquals(key[0], child.getKey());
            assertEquals("2021/02/02 00:00:00", child.child("created_at").getValue(String.class));
        }
        assertEquals(1, count);
    }

    @Test
    public void syncEntryReportsTheNewKeyAndWritesTheFavourite() {
        // Signs in with a random Facebook token; the current user is read straight after, and its
        // uid scopes the favourites path.
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential(UUID.randomUUID().toString()));
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        final String[] key = new String[1];
        FirebaseDbHelper.getInstance().syncEntry(user, new EntryBase(6L, 0, "勉強", "べんきょう", "học"),
                (syncId, createdAt, syncAt) -> key[0] = syncId);
        // The key comes back through the callback asynchronously, so the test waits for it before
        // reading the node.
        AppDriver.waitFor(() -> key[0] != null);

        DataSnapshot stored = read(FirebaseDbHelper.getInstance().getUserFavoritesRef(user.getUid()).child(key[0]));
        assertEquals("勉強", stored.child("word").getValue(String.class));
        // Database numbers are read back as Long, hence the Long comparison for word_id.
        assertEquals(Long.valueOf(6), stored.child("word_id").getValue(Long.class));
        assertEquals("học", stored.child("content").getValue(String.class));
    }

    @Test
    public void syncEntryOfAStoredFavouriteRewritesThatNodeWithoutItsUpdatedAt() {
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential(UUID.randomUUID().toString()));
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        DatabaseReference favorites = FirebaseDbHelper.getInstance().getUserFavoritesRef(user.getUid());
        Map<String, Object> old = new HashMap<>();
        old.put("word", "勉強");
        old.put("updated_at", "2019/01/01 00:00:00");
        // A node for 勉強 already exists, carrying updated_at, so syncEntry has to find it, reuse
        // its key and rewrite it without that field.
        DatabaseReference node = favorites.push();
        node.setValue(old);
        final String[] key = new String[1];
        FirebaseDbHelper.getInstance().syncEntry(user, new EntryBase(6L, 0, "勉強", "べんきょう", "học"),
                (syncId, createdAt, syncAt) -> key[0] = syncId);
        AppDriver.waitFor(() -> key[0] != null);

        assertEquals(node.getKey(), key[0]);
        DataSnapshot stored = read(node);
        assertEquals("học", stored.child("content").getValue(String.class));
        assertFalse(stored.child("updated_at").exists());
    }
}

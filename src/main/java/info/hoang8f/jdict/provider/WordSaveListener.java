/*
 * Tells the caller whether upsertWord reused an existing word node or pushed a new one under the
 * dictionary reference.
 */
package info.hoang8f.jdict.provider;

import com.google.firebase.database.DatabaseReference;

public interface WordSaveListener {
    void onWordSaved(DatabaseReference databaseReference);

    void onWordCreated(DatabaseReference dictRef, DatabaseReference databaseReference);
}

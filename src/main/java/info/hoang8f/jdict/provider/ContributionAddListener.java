/*
 * One-shot Firebase listener that records a user's suggested change to a word unless that user
 * already has one. onDataChange scans the children returned by query for a contributed_user equal
 * to the signed-in uid. Only when none matches does it push a node under wordsRef with the
 * original and suggested text, the author, a creation time and zeroed votes, and then notify
 * listener. In both cases, and on cancellation, it detaches itself from query.
 */
package info.hoang8f.jdict.provider;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import info.hoang8f.jdict.util.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class ContributionAddListener implements ValueEventListener {
    final FirebaseDbHelper helper;
    final FirebaseUser user;
    final DatabaseReference wordsRef;
    final Long entryId;
    final String word;
    final String originalContent;
    final String contributedContent;
    final CompletionListener listener;
    final Query query;

    ContributionAddListener(FirebaseDbHelper helper, FirebaseUser user, DatabaseReference wordsRef, Long entryId, String word, String originalContent, String contributedContent, CompletionListener listener, Query query) {
       this.helper = helper;
       this.user = user;
       this.wordsRef = wordsRef;
       this.entryId = entryId;
       this.word = word;
       this.originalContent = originalContent;
       this.contributedContent = contributedContent;
       this.listener = listener;
       this.query = query;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        Map<String, Object> newValues;
        // Stays false for a missing or empty snapshot, so the first contribution for a word is
        // always written.
        boolean contaisCurrentUser = false;
        if (dataSnapshot.exists()) {
            Iterator it = dataSnapshot.getChildren().iterator();
            while (it.hasNext()) {
                // A child without contributed_user yields null, which never equals the uid, so
                // such children are skipped.
                if (this.user.getUid().equals(((DataSnapshot) it.next()).child("contributed_user").getValue(String.class))) {
                    contaisCurrentUser = true;
                    break;
                }
            }
        }
        if (!contaisCurrentUser) {
            // push creates a child under a new unique key, so each accepted contribution gets its
            // own node.
            DatabaseReference newNode = this.wordsRef.push();
            newValues = new HashMap<>();
            newValues.put("word_id", this.entryId);
            newValues.put("word", this.word);
            newValues.put(FirebaseDbHelper.ORIGINAL_CONTENT, this.originalContent);
            newValues.put(FirebaseDbHelper.CONTRIBUTED_CONTENT, this.contributedContent);
            newValues.put(FirebaseDbHelper.CONTRIBUTED_USER, this.user.getUid());
            newValues.put(FirebaseDbHelper.USERNAME, this.user.getDisplayName());
            newValues.put("created_at", DateUtils.formatDate(new Date()));
            newValues.put(FirebaseDbHelper.UPVOTE, 0);
            newValues.put(FirebaseDbHelper.DOWNVOTE, 0);
            newNode.setValue(newValues);

            CompletionListener completionListener = this.listener;
            if (completionListener != null) {
                // Runs right after setValue is issued, without waiting for the write to complete,
                // and is skipped when the user already contributed.
                completionListener.onComplete();
            }
        }
        // Detaching here makes the check run once per registration instead of on every later
        // change to the query.
        this.query.removeEventListener(this);
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
        this.query.removeEventListener(this);
    }
}

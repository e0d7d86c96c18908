/*
 * Toggles the current user's vote on one contribution. onDataChange reads the user's stored vote,
 * stores, switches or removes it, and writes new totals to wordRef's "upvote" and "downvote"
 * children. Those totals are computed from the counts held in contribution, not read from the
 * server. Afterwards the listener detaches from wordVoteRef, so one registration applies a single
 * vote.
 */
package info.hoang8f.jdict.provider;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import info.hoang8f.jdict.models.Contribute;

/**
 * A stored vote of 1 means upvoted and -1 means downvoted; any other value counts as neither.
 * Upvote totals come from getUpvote and downvote totals from getDownvote.
 */
final class VoteListener implements ValueEventListener {
    final FirebaseDbHelper helper;
    final boolean upvote;
    final Contribute contribution;
    final DatabaseReference wordRef;
    final DatabaseReference wordVoteRef;

    VoteListener(FirebaseDbHelper helper, boolean upvote, Contribute contribution, DatabaseReference wordRef, DatabaseReference wordVoteRef) {
       this.helper = helper;
       this.upvote = upvote;
       this.contribution = contribution;
       this.wordRef = wordRef;
       this.wordVoteRef = wordVoteRef;
    }

  @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        boolean isDownvoted = false;
        if (dataSnapshot.exists()) {
            Long likeCount = dataSnapshot.getValue(Long.class);
            boolean isUpvoted = likeCount != null && likeCount == 1;
            if (likeCount != null && likeCount == -1) {
                isDownvoted = true;
            }
            // Pressing the stored direction again removes the vote, so upvote 5 becomes 4.
            // Switching from a stored -1 with up 3 and down 2 writes up 4, down 1 and stores 1.
            if (this.upvote) {
                if (isUpvoted) {
                    dataSnapshot.getRef().removeValue();
                    // The guard keeps removal from writing a total below zero.
                    if (this.contribution.getUpvote() > 0) {
                        this.wordRef.child("upvote").setValue(this.contribution.getUpvote() - 1);
                    }
                } else {
                    this.wordRef.child("upvote").setValue(this.contribution.getUpvote() + 1);
                    if (isDownvoted) {
                        this.wordRef.child("downvote").setValue(this.contribution.getDownvote() - 1);
                    }
                    dataSnapshot.getRef().setValue(1);
                }
            }
            // A separate if, but upvote is fixed, so at most one of the two branches runs.
            if (!this.upvote) {
                if (isDownvoted) {
                    dataSnapshot.getRef().removeValue();
                    if (this.contribution.getDownvote() > 0) {
                        this.wordRef.child("downvote").setValue(this.contribution.getDownvote() - 1);
                    }
                } else {
                    this.wordRef.child("downvote").setValue(this.contribution.getDownvote() + 1);
                    if (isUpvoted) {
                        this.wordRef.child("upvote").setValue(this.contribution.getUpvote() - 1);
                    }
                    dataSnapshot.getRef().setValue(-1);
                }
            }
        } else if (this.upvote) {
            this.wordRef.child("upvote").setValue(this.contribution.getUpvote() + 1);
            this.wordVoteRef.getRef().setValue(1);
        } else {
            this.wordRef.child("downvote").setValue(this.contribution.getDownvote() + 1);
            this.wordVoteRef.getRef().setValue(-1);
        }
        // Detaching here and in onCancelled stops later changes to the vote node from rerunning
        // the toggle.
        this.wordVoteRef.removeEventListener(this);
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
        this.wordVoteRef.removeEventListener(this);
    }
}

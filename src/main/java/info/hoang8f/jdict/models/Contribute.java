package info.hoang8f.jdict.models;

import info.hoang8f.jdict.util.DateUtils;

import java.util.Date;

/**
 * marked starts false and only setMarked changes it.
 */
public class Contribute implements Comparable {
    boolean marked;
    String id;
    String word;
    String originalContent;
    String translation;
    String author;
    Long upvote;
    Long downvote;
    Date date;
    Boolean approved;
    Object deletedTimestamp;

    public Contribute() {
    }

    public Contribute(String id, String word, String originalContent, String translation, String author, Long upvote, Long downvote, Date date) {
        this.id = id;
        this.word = word;
        this.originalContent = originalContent;
        this.translation = translation;
        this.author = author;
        this.upvote = upvote;
        this.downvote = downvote;
        this.date = date;
    }

    /** The contribution's key. */
    public final void setId(String key) {
        this.id = key;
    }

    public final void setWord(String word) {
        this.word = word;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final void setCreatedAt(String createdAt) {
        this.date = DateUtils.parseDate(createdAt);
    }

    public final void setApproved(Boolean approved) {
        this.approved = approved;
    }

    public final void setDeletedTimestamp(Object deletedTimestamp) {
        this.deletedTimestamp = deletedTimestamp;
    }

    /** The contribution's key; written to the database as "word". */
    public final String getWord() {
        return this.id;
    }

    public final void setTranslation(String translation) {
        this.translation = translation;
    }

    public final void setDate(Date date) {
        this.date = date;
    }


    public final void setMarked(boolean marked) {
        this.marked = marked;
    }

    public final String getTranslation() {
        return this.translation;
    }

    /** The author's name; written to the database as "note". */
    public final String getNote() {
        return this.author;
    }

    /**
     * Orders by score, upvotes less downvotes, highest first: returns the other's score less this
     * one's, so scores 10 and 30 give 20. All four counts must be non-null, since unboxing null
     * throws NullPointerException.
     */
    @Override
    public int compareTo(Object compareObject) {
        Contribute other = (Contribute) compareObject;
        Long difference = other.upvote - other.downvote - upvote + downvote;
        return difference.intValue();
    }

    public final Long getUpvote() {
        return this.upvote;
    }

    public final Long getDownvote() {
        return this.downvote;
    }

    public final Date getDate() {
        return this.date;
    }

    public final boolean isMarked() {
        return this.marked;
    }

}

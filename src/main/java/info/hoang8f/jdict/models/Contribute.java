package info.hoang8f.jdict.models;

import info.hoang8f.jdict.util.DateUtils2;

import java.util.Date;

/**
 * marked starts false and only setMarked changes it.
 */
public class Contribute implements Comparable {
    boolean marked;
    String word;
    String reading;
    String kana;
    String translation;
    String note;
    Long startTime;
    Long endTime;
    Date date;
    Boolean approved;
    Object deletedTimestamp;

    public Contribute() {
    }

    public Contribute(String word, String reading, String kana, String translation, String note, Long start, Long end, Date date) {
        this.word = word;
        this.reading = reading;
        this.kana = kana;
        this.translation = translation;
        this.note = note;
        startTime = start;
        endTime = end;
        this.date = date;
    }

    /** The contribution's key, kept in the word slot. */
    public final void setId(String key) {
        this.word = key;
    }

    public final void setWord(String word) {
        this.reading = word;
    }

    public final void setAuthor(String author) {
        this.note = author;
    }

    public final void setCreatedAt(String createdAt) {
        this.date = DateUtils2.parseDate(createdAt);
    }

    public final void setApproved(Boolean approved) {
        this.approved = approved;
    }

    public final void setDeletedTimestamp(Object deletedTimestamp) {
        this.deletedTimestamp = deletedTimestamp;
    }

    public final String getWord() {
        return this.word;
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

    public final String getNote() {
        return this.note;
    }

    /**
     * Orders by span: returns this (endTime - startTime) minus the other's span, so shorter spans
     * sort first; spans 30 and 10 give 20. All four times must be non-null, since unboxing null
     * throws NullPointerException.
     */
    @Override
    public int compareTo(Object compareObject) {
        Contribute list = (Contribute) compareObject;
        Long temp = list.startTime - list.endTime - startTime + endTime;
        return temp.intValue();
    }

    public final Long getStartTime() {
        return this.startTime;
    }

    public final Long getEndTime() {
        return this.endTime;
    }

    public final Date getDate() {
        return this.date;
    }

    public final boolean isMarked() {
        return this.marked;
    }

}

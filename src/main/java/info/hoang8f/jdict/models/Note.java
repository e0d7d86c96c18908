/*
 * Immutable record of one note row. The constructor takes every column. fromEntry and fromKanji
 * build a new note with id 0, no firebaseId, no deletedAt, and createdAt and syncAt set to the
 * same moment. The getters box the primitive wordId and dictIndex to Long, so those two never
 * return null. The Date getters return the stored objects themselves, so changing a returned Date
 * changes the note.
 */
package info.hoang8f.jdict.models;

import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.models.dao.hannhat.NhatHan;

import java.util.Date;

/**
 * A personal note on a dictionary word or kanji: one row of the note table. meaning is the word's
 * own content; note is the text the user wrote.
 */
public class Note {
    private final int id;
    private final long wordId;
    private final long dictIndex;
    private final String word;
    private final String meaning;
    private final String firebaseId;
    private final String note;
    private final Date createdAt;
    private final Date deletedAt;
    private final Date syncAt;

    public Note(int id, long wordId, long dictIndex, String word, String meaning, String firebaseId,
                String note, Date createdAt, Date deletedAt, Date syncAt) {
        this.id = id;
        this.wordId = wordId;
        this.dictIndex = dictIndex;
        this.word = word;
        this.meaning = meaning;
        this.firebaseId = firebaseId;
        this.note = note;
        this.createdAt = createdAt;
        this.deletedAt = deletedAt;
        this.syncAt = syncAt;
    }

    /** A new, unsaved note on a dictionary entry (dictionary index = the entry's kind). */
    public static Note fromEntry(EntryBase entry, String text) {
        // One Date serves as both createdAt and syncAt, so on a new note the two are equal and are
        // the same object.
        Date now = new Date();
        return new Note(0, entry.getId(), entry.getKind(), entry.getWord(), entry.getMeaning(), null, text, now, null, now);
    }

    /** A new, unsaved note on a kanji (dictionary index 2). */
    public static Note fromKanji(NhatHan kanji, String text) {
        Date now = new Date();
        // The kanji's Long id is unboxed to long here, so a kanji with a null id throws
        // NullPointerException.
        return new Note(0, kanji.getId(), 2, kanji.getKanji(), kanji.getMeaning(), null, text, now, null, now);
    }

    public final int getId() {
        return id;
    }

    public final Long getWordId() {
        return wordId;
    }

    public final Long getDictIndex() {
        return dictIndex;
    }

    public final String getWord() {
        return word;
    }

    public final String getMeaning() {
        return meaning;
    }

    public final String getFirebaseId() {
        return firebaseId;
    }

    public final String getNote() {
        return note;
    }

    public final Date getCreatedAt() {
        return createdAt;
    }

    public final Date getDeletedAt() {
        return deletedAt;
    }

    public final Date getSyncAt() {
        return syncAt;
    }
}

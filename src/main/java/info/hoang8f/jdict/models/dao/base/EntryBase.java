/*
 * Holds one dictionary entry (id, kind, word, reading, meaning) plus sync times, and passes
 * through Android Parcels. writeToParcel and the Parcel constructor move the five core fields in
 * the same order; createdAt, syncAt and deletedAt are not parceled, so they come back null. Kind 0
 * marks a primary entry, and the no-arg constructor's kind -1 marks the empty entry that
 * DictionarySearchResult.getEntry returns for out-of-range positions.
 */
package info.hoang8f.jdict.models.dao.base;

import android.os.Parcel;
import android.os.Parcelable;

public class EntryBase implements Parcelable {
    private Long id;
    private String word;
    private int kind;
    private String reading;
    private String meaning;
    /**
     * Sync times of a stored copy, set before the entry is synced; entries read from a dictionary
     * have none.
     */
    private String createdAt;
    private String syncAt;
    private String deletedAt;

    /**
     * Empty entry with kind -1, empty strings and a null id, so isPrimary and hasReading both
     * return false.
     */
    public EntryBase() {
        kind = -1;
        word = "";
        reading = "";
        meaning = "";
    }

    /**
     * Reads in the exact order writeToParcel writes; adding or reordering a field means changing
     * both, or values shift. readValue restores a null id.
     */
    public EntryBase(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        kind = in.readInt();
        word = in.readString();
        reading = in.readString();
        meaning = in.readString();
    }

    public EntryBase(Long id, int kind, String word, String reading, String meaning) {
        this.id = id;
        this.kind = kind;
        this.word = word;
        this.reading = reading;
        this.meaning = meaning;
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }

    public final boolean isPrimary() {
        return kind == 0;
    }

    public final Long getId() {
        return id;
    }

    public final int getKind() {
        return kind;
    }

    public final String getWord() {
        return word;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getReading() {
        return reading;
    }

    public final String getMeaning() {
        return meaning;
    }

    public final String getCreatedAt() {
        return createdAt;
    }

    public final String getSyncAt() {
        return syncAt;
    }

    public final void setSyncTimes(String createdAt, String syncAt) {
        this.createdAt = createdAt;
        this.syncAt = syncAt;
    }

    public final String getDeletedAt() {
        return deletedAt;
    }

    /**
     * True only for a primary entry (kind 0) whose reading is non-null and non-empty; an entry of
     * kind 1 with a reading gives false.
     */
    public final boolean hasReading() {
        return kind == 0 && this.reading != null && !this.reading.isEmpty();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id, which entries from the no-arg constructor have.
        dest.writeValue(id);
        dest.writeInt(kind);
        dest.writeString(word);
        dest.writeString(reading);
        dest.writeString(meaning);
    }

    /**
     * Lets Android rebuild single entries through the Parcel constructor, and arrays of them, from
     * a Parcel.
     */
    public static final Parcelable.Creator<EntryBase> CREATOR = new Parcelable.Creator<EntryBase>() {
        @Override
        public EntryBase createFromParcel(Parcel in) {
            return new EntryBase(in);
        }

        @Override
        public EntryBase[] newArray(int size) {
            return new EntryBase[size];
        }
    };
}

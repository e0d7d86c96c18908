/*
 * Combines one search's results from three dictionary directions into one list addressed by flat
 * position: Japanese-Vietnamese entries first, then Vietnamese-Japanese, then Japanese-English.
 * getEntry and getSkipIndex read the cached totalCount, which only getTotalCount recomputes, so
 * call getTotalCount after setting or clearing lists. isSectionStart marks where each group
 * begins, and writeToParcel stores the three lists and then the cached count.
 */
package info.hoang8f.jdict.models;

import android.os.Parcel;
import android.os.Parcelable;

import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.models.dao.japaneseenglish.japanese_english;
import info.hoang8f.jdict.models.dao.japanesevietnamese.japanese_vietnamese;
import info.hoang8f.jdict.models.dao.vietnamesejapanese.vietnamese_japanese;

import java.util.ArrayList;

public class DictionarySearchResult implements Parcelable {
    private int totalCount;
    private ArrayList<japanese_vietnamese> jaViEntries = new ArrayList<>();
    private ArrayList<vietnamese_japanese> viJaEntries = new ArrayList<>();
    private ArrayList<japanese_english> jaEnEntries = new ArrayList<>();

    public final int getTotalCount() {
        totalCount = jaViEntries.size() + viJaEntries.size() + jaEnEntries.size();
        return totalCount;
    }

    public final void setJaViEntries(ArrayList<japanese_vietnamese> entries) {
        jaViEntries = entries;
    }

    /**
     * Picks the position to jump to when skipping a group, then adds four rows if that stays in
     * range. With 10, 5 and 8 entries (total 23): skipGroup 0 gives 9, then 13; skipGroup 10 gives
     * 14, then 18; any other value gives 22, and 26 would pass 22, so 22 is returned.
     */
    public final int getSkipIndex(int skipGroup) {
        int next =
                (skipGroup == 0 && jaViEntries.size() > 0) ? jaViEntries.size() - 1 :
                        (skipGroup == jaViEntries.size() && viJaEntries.size() > 0) ? jaViEntries.size() + viJaEntries.size() - 1 :
                                totalCount - 1;

        int buffer = 4;
        if (next + buffer <= totalCount - 1) {
            next += buffer;
        }

        return next;
    }

    /**
     * Empties the lists in place, so lists passed to the setters are emptied too; totalCount keeps
     * its old value.
     */
    public final void clearAll() {
        viJaEntries.clear();
        jaViEntries.clear();
        jaEnEntries.clear();
    }

    public final void setViJaEntries(ArrayList<vietnamese_japanese> entries) {
        viJaEntries = entries;
    }

    /**
     * Maps a flat position to its list by subtracting the sizes of earlier groups, so position 12
     * with 10 Japanese-Vietnamese entries reads Vietnamese-Japanese index 2. Out-of-range
     * positions, including negative ones through the caught exception, give an empty EntryBase.
     */
    public final EntryBase getEntry(int position) {
        try {
            if (position >= totalCount) {
                return new EntryBase();
            }

            if (position >= jaViEntries.size() + viJaEntries.size()) {
                position -= jaViEntries.size() + viJaEntries.size();
                if (position >= jaEnEntries.size()) {
                    return new EntryBase();
                }
                return jaEnEntries.get(position);
            }

            if (position >= jaViEntries.size()) {
                position -= jaViEntries.size();
                if (position >= viJaEntries.size()) {
                    return new EntryBase();
                }
                return viJaEntries.get(position);
            }

            if (position >= jaViEntries.size()) {
                return new EntryBase();
            }

            return jaViEntries.get(position);
        } catch (IndexOutOfBoundsException e) {
            return new EntryBase();
        }
    }

    // To mark the start of a section
    public final boolean isSectionStart(int position) {
        return position == 0 || position == jaViEntries.size() || position == jaViEntries.size() + viJaEntries.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(jaViEntries);
        dest.writeList(viJaEntries);
        dest.writeList(jaEnEntries);
        dest.writeInt(totalCount);
    }
}

/*
 * An ArrayList of NhatHan that can travel in a Parcel. writeToParcel writes the elements as a
 * typed list, and CREATOR starts from an empty list and fills it with NhatHan.CREATOR in the same
 * order.
 */
package info.hoang8f.jdict.models;

import android.os.Parcel;
import android.os.Parcelable;

import info.hoang8f.jdict.models.dao.hannhat.NhatHan;

import java.util.ArrayList;

/**
 * The kanji found by a search, handed from KanjiIntentService to the kanji tab in a Bundle.
 */
public class KanjiResultList extends ArrayList<NhatHan> implements Parcelable {

    /**
     * Gives the empty list that CREATOR fills; KanjiFragment also uses it as its starting value.
     */
    public KanjiResultList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this);
    }

    public static final Parcelable.Creator<KanjiResultList> CREATOR = new Parcelable.Creator<KanjiResultList>() {
        @Override
        public KanjiResultList createFromParcel(Parcel in) {
            KanjiResultList list = new KanjiResultList();
            in.readTypedList(list, NhatHan.CREATOR);
            return list;
        }

        @Override
        public KanjiResultList[] newArray(int size) {
            return new KanjiResultList[size];
        }
    };
}

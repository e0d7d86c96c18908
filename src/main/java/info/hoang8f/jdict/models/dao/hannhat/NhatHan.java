/*
 * Immutable kanji record that can go in a Parcel. writeToParcel writes the id with writeValue,
 * which keeps a null id, and writes the nine strings as one array. CREATOR reads them back in the
 * same order and passes them to the constructor by position. getDescription and getPreview build
 * the texts a list row shows from the stored fields.
 */
package info.hoang8f.jdict.models.dao.hannhat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One kanji of the NhatHan table, passed between screens as the "kanji" extra. svgPaths holds
 * the stroke path data, one SVG "d" string per stroke, joined by "@".
 */
public class NhatHan implements Parcelable {
    private final Long id;
    private final String kanji;
    private final String hanViet;
    private final String onyomi;
    private final String kunyomi;
    private final String radical;
    private final String meaning;
    private final String strokeCount;
    private final String level;
    private final String svgPaths;

    public NhatHan(Long id, String kanji, String hanViet, String onyomi, String kunyomi, String radical,
                   String meaning, String strokeCount, String level, String svgPaths) {
        this.id = id;
        this.kanji = kanji;
        this.hanViet = hanViet;
        this.onyomi = onyomi;
        this.kunyomi = kunyomi;
        this.radical = radical;
        this.meaning = meaning;
        this.strokeCount = strokeCount;
        this.level = level;
        this.svgPaths = svgPaths;
    }

    /**
     * May be null; the parcel round trip keeps a null id.
     */
    public final Long getId() {
        return id;
    }

    public final String getKanji() {
        return kanji;
    }

    public final String getHanViet() {
        return hanViet;
    }

    public final String getOnyomi() {
        return onyomi;
    }

    public final String getKunyomi() {
        return kunyomi;
    }

    public final String getRadical() {
        return radical;
    }

    public final String getMeaning() {
        return meaning;
    }

    public final String getStrokeCount() {
        return strokeCount;
    }

    /** An integer as text; "0" means not classified. */
    public final String getLevel() {
        return level;
    }

    public final String getSvgPaths() {
        return svgPaths;
    }

    /** The list-row line under the kanji: its readings, then its meaning. */
    public final String getDescription() {
        // With onyomi A, kunyomi B and meaning M this gives "On-Yomi: A | Kun-Yomi: B", then a
        // newline, then M; a null field prints as null.
        return "On-Yomi: " + onyomi + " | Kun-Yomi: " + kunyomi + "\n" + meaning;
    }

    /** The list-row badge: the Hán-Việt reading. */
    public final String getPreview() {
        return hanViet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        // The array order must match the indexes s[0] to s[8] in createFromParcel, which feed the
        // constructor's arguments in turn. A new field has to be added at the same place in both.
        dest.writeStringArray(new String[]{kanji, hanViet, onyomi, kunyomi, radical, meaning, strokeCount, level, svgPaths});
    }

    public static final Parcelable.Creator<NhatHan> CREATOR = new Parcelable.Creator<NhatHan>() {
        @Override
        public NhatHan createFromParcel(Parcel in) {
            Long id = (Long) in.readValue(Long.class.getClassLoader());
            String[] s = in.createStringArray();
            return new NhatHan(id, s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8]);
        }

        @Override
        public NhatHan[] newArray(int size) {
            return new NhatHan[size];
        }
    };
}

/*
 * Reads the japanese_english table through greenDAO and adds a prefix search. Properties gives
 * each column its cursor position, and readEntity reads the same four positions from the row's
 * offset, so the two must change together. search builds its range condition with
 * NoteUtils.nextPrefix and puts a header entry in front of any non-empty result.
 */
package info.hoang8f.jdict.models.dao.japaneseenglish;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.WhereCondition;

import info.hoang8f.jdict.models.dao.base.ReadOnlyDao;
import info.hoang8f.jdict.util.NoteUtils;

import java.util.ArrayList;

/**
 * DAO for the japanese_english table of the Japanese-English dictionary.
 */
public class japanese_englishDao extends ReadOnlyDao<japanese_english> {

    public static final String TABLENAME = "japanese_english";

    /**
     * Columns in cursor order; DaoConfig reads this class by reflection.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Word = new Property(1, String.class, "word", false, "word");
        public final static Property Kana = new Property(2, String.class, "kana", false, "kana");
        public final static Property Meaning = new Property(3, String.class, "meaning", false, "meaning");
    }

    public japanese_englishDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS leaves an existing table and its rows as they are when this is called
        // again.
        db.execSQL("CREATE TABLE IF NOT EXISTS 'japanese_english' ('_id' INTEGER PRIMARY KEY, 'word' TEXT, 'kana' TEXT, 'meaning' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS 'japanese_english'");
    }

    @Override
    protected japanese_english readEntity(Cursor cursor, int offset) {
        // Each column that is SQL NULL becomes a null field, not 0 or an empty string.
        return new japanese_english(cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long getKey(japanese_english entity) {
        return entity == null ? null : entity.getId();
    }


    /**
     * Entries whose word or kana starts with keyword (up to 45, by word), after a header row;
     * empty when nothing matches.
     */
    public final ArrayList<japanese_english> search(String keyword) {
        // A column matches when it sorts at or after keyword and before next. The four ? are bound
        // in the order keyword, next, keyword, next.
        String next = NoteUtils.nextPrefix(keyword);
        ArrayList<japanese_english> result = new ArrayList<>(queryBuilder()
                .where(new WhereCondition.StringCondition("(word >= ? AND word < ?) OR (kana >= ? AND kana < ?)",
                        keyword, next, keyword, next))
                .orderAsc(Properties.Word).limit(45).build().list());
        // With the header the list can hold 46 items. The header sits at index 0 with id 0 and
        // empty kana and meaning, followed by up to 45 rows sorted by word, so a match on kana
        // alone is placed by its word. The rows were copied into a new ArrayList, so this insert
        // works on a list this method owns.
        if (!result.isEmpty()) {
            result.add(0, new japanese_english(0L, "Japanese - English", "", ""));
        }
        return result;
    }
}

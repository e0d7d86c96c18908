/*
 * Gives read-only access to kanji entries. createTable and dropTable manage the NHAT_HAN table for
 * DaoMaster. search turns a keyword into a raw SQL query with bind arguments and maps each
 * returned row into a KanjiResultList through the static readEntity. The overriding
 * readEntity(Cursor, int) sends framework reads through that same positional mapping, so both
 * paths depend on the same column order.
 */
package info.hoang8f.jdict.models.dao.hannhat;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import info.hoang8f.jdict.models.KanjiResultList;
import info.hoang8f.jdict.models.dao.base.ReadOnlyDao;

import java.util.ArrayList;
import java.util.List;

public class NhatHanDao extends ReadOnlyDao<NhatHan> {

  public static final String TABLENAME = "NHAT_HAN";

  public static class Properties {
    /**
     * Ordinals 0 to 5 are the column positions greenDAO uses, and the fourth argument marks only
     * id as the primary key.
     */
    public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
    public final static Property hanProperty = new Property(1, String.class, "Han", false, "HAN");
    public final static Property nhatProperty = new Property(2, String.class, "Nhat", false, "NHAT");
    public final static Property contentProperty = new Property(3, String.class, "Content", false, "CONTENT");
    public final static Property onYomiProperty = new Property(4, String.class, "OnYomi", false, "ON_YOMI");
    public final static Property pathProperty = new Property(5, String.class, "Path", false, "PATH");
  }

  public NhatHanDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  public static void createTable(SQLiteDatabase db) {
    String constraint = "";

    db.execSQL("CREATE TABLE " + constraint + "'NHAT_HAN' (" +
        "'_id' INTEGER PRIMARY KEY ," + // 0: id
        "'HAN' TEXT," + // 1: han
        "'NHAT' TEXT," + // 2: nhat
        "'CONTENT' TEXT," + // 3: content
        "'ON_YOMI' TEXT);"); // 4: on_yomi
  }

  public static void dropTable(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS 'NHAT_HAN'");
  }

  /**
   * Reads columns by position 0 through 9, turning SQL NULL into Java null: column 0 becomes a
   * Long id and the rest become strings, in the order of NhatHan's constructor parameters.
   */
  private static NhatHan readEntity(Cursor cursor) {
    return new NhatHan(cursor.isNull(0) ? null : cursor.getLong(0),
        cursor.isNull(1) ? null : cursor.getString(1),
        cursor.isNull(2) ? null : cursor.getString(2),
        cursor.isNull(3) ? null : cursor.getString(3),
        cursor.isNull(4) ? null : cursor.getString(4),
        cursor.isNull(5) ? null : cursor.getString(5),
        cursor.isNull(6) ? null : cursor.getString(6),
        cursor.isNull(7) ? null : cursor.getString(7),
        cursor.isNull(8) ? null : cursor.getString(8),
        cursor.isNull(9) ? null : cursor.getString(9)
    );
  }

  public final KanjiResultList search(String keyword) {
    // Trimming first means leading or trailing spaces neither select the multi-word branch nor
    // take part in any comparison.
    keyword = keyword.trim();
    StringBuilder selectQuery = new StringBuilder();
    selectQuery.append("select * from NhatHan where ");
    String querySearch = "";
    // search values go in as bind arguments
    List<String> queryArgs = new ArrayList<>();
    if (keyword.contains(" ")) {
      // Example: "日 本" splits into 日 and 本, giving "kanji = ? or hanviet = ? or kanji = ? or
      // hanviet = ?" with args 日, 日, 本, 本. Two adjacent spaces yield an empty token, which adds
      // clauses comparing against "".
      String[] keywords = keyword.split(" ");
      for (String str : keywords) {
        if (!"".equals(querySearch)) {
          querySearch += " or ";
        }
        querySearch += "kanji = ? or hanviet = ?";
        queryArgs.add(str);
        // hanviet is compared with the upper-cased token, while kanji gets the token exactly as
        // typed.
        queryArgs.add(str.toUpperCase());
      }
    } else {
      querySearch = "kanji = ? or hanviet = ?";
      queryArgs.add(keyword);
      queryArgs.add(keyword.toUpperCase());

      // For a single word, each character in the CJK Unified Ideographs block also matches kanji
      // on its own, so "日本" gives args 日本, 日本, 日, 本. Non-CJK characters add nothing.
      for (int i = 0; i < keyword.length(); i++) {
        if (Character.UnicodeBlock.of(keyword.charAt(i)) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
          querySearch += " or kanji = ?";
          queryArgs.add(String.valueOf(keyword.charAt(i)));
        }
      }
    }
    selectQuery.append(querySearch);
    KanjiResultList result = new KanjiResultList();
    Cursor cursor = null;
    try {
      // On an empty result, isAfterLast is true right after moveToFirst, so the loop below adds
      // nothing and an empty list is returned.
      cursor = getDatabase().rawQuery(selectQuery.toString(), queryArgs.toArray(new String[0]));
      // looping through all rows and adding to list
      cursor.moveToFirst();

      while (!cursor.isAfterLast()) {
        result.add(readEntity(cursor));
        cursor.moveToNext();
      }
    } catch (SQLiteException e) {
      // SQL errors are logged to Crashlytics and swallowed, so the caller gets whatever rows were
      // added before the failure, possibly none.
      Crashlytics.logException(e);
    } finally {
      // The null check covers rawQuery throwing before cursor was assigned, and finally closes the
      // cursor on both the success and error paths.
      if (cursor != null)
        cursor.close();
    }
    return result;
  }

  @Override
  public final NhatHan readEntity(Cursor cursor, int offset) {
    return readEntity(cursor);
  }

  @Override
  protected Long getKey(NhatHan entity) {
    // A null entity gives a null key instead of throwing.
    return entity == null ? null : entity.getId();
  }
}

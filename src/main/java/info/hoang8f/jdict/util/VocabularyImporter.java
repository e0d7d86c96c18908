/*
 * Imports a saved word list into the favorites provider. The input is split into entries of the
 * form key◆type, and each key gets a timestamp. Keys are grouped by type and looked up in the
 * kanji, Vietnamese–Japanese and Japanese–Vietnamese dictionaries, and every match becomes one
 * ContentValues row. Then rows whose word equals any imported key are deleted, the new rows are
 * bulk-inserted, and firebase_id is cleared on every row.
 */
package info.hoang8f.jdict.util;

import android.content.ContentValues;
import android.content.Context;

import info.hoang8f.jdict.models.dao.hannhat.NhatHan;
import info.hoang8f.jdict.models.dao.japanesevietnamese.japanese_vietnamese;
import info.hoang8f.jdict.models.dao.vietnamesejapanese.vietnamese_japanese;
import info.hoang8f.jdict.provider.FavoriteContract;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public final class VocabularyImporter {

    /**
     * Returns null for an empty array; otherwise returns a comma-separated list of quoted
     * literals, e.g. {a, it's} gives 'a','it''s'.
     */
    private static String joinQuoted(String[] words) {
        if (words.length <= 0) return null;
        // Escape quotes so the words can be used as SQL string literals
        String[] escaped = new String[words.length];
        for (int n = 0; n < words.length; n++) {
            escaped[n] = words[n].replace("'", "''");
        }
        return "'" + StringUtils.join(escaped, "','") + "'";
    }

    public static void importVocabulary(final Context context, String str) {
        // Null or empty input returns before any database or provider is touched.
        if (str == null || str.length() <= 0) return;

        final String HEADER_DELIMITER = "◆";
        final String ENTRY_TYPE_KANJI = "kanji";
        final String ENTRY_TYPE_VIETNAMESE_JAPANESE = "vietnamese_japanese";
        final String ENTRY_TYPE_JAPANESE_ENGLISH = "japanese_english";
        final String ENTRY_TYPE_JAPANESE_VIETNAMESE = "japanese_vietnamese";
        final String KANJI_ENTRY_DELIMITER = "※";

        // If the trimmed text consists only of the delimiter, split yields no entries and nothing
        // is imported.
        String[] entries = str.trim().split(KANJI_ENTRY_DELIMITER);
        String[] v_j_entries = new String[0];
        String[] j_v_entries = new String[0];
        String kanji_queries = "";
        StringBuilder k_q = new StringBuilder(kanji_queries);
        HashMap<String, Date> dateHashMap = new HashMap<>();
        ContentValues[] contentValuesList = new ContentValues[0];

        if (entries.length > 0) {
            Date curDate = new Date();

            // Each older entry gets a timestamp one second earlier than the next
            int from = 0;
            // Walking from the last entry backwards, the offset grows by one second per entry.
            // With three entries the last gets now, the middle now+1s and the first now+2s, so the
            // first entry in the text is the newest.
            for (int i = entries.length - 1; i >= 0; i--) {
                String[] parts = entries[i].split(HEADER_DELIMITER);
                String t_primary_key = parts[0];

                Calendar c = Calendar.getInstance();
                c.setTime(curDate);
                c.add(Calendar.SECOND, from);
                Date newDate = c.getTime();
                // A repeated key keeps the date of its first occurrence in the text, because that
                // occurrence is visited last and overwrites the map entry.
                dateHashMap.put(t_primary_key, newDate);
                from++;

                // Entries with no type or an unknown type still get a date, and so take part in
                // the delete below, but are never looked up.
                if (parts.length > 1) {
                    String type = parts[1];
                    switch (type) {
                        case ENTRY_TYPE_KANJI:
                            // Kanji keys are concatenated with no separator into one search
                            // string, e.g. keys 日 and 本 give 日本.
                            k_q.append(parts[0]);
                            break;
                        case ENTRY_TYPE_VIETNAMESE_JAPANESE:
                            v_j_entries = ArrayUtils.add(v_j_entries, parts[0]);
                            break;
                        case ENTRY_TYPE_JAPANESE_ENGLISH:
                        // japanese_english keys fall through here and are looked up in the
                        // Japanese–Vietnamese dictionary too.
                        case ENTRY_TYPE_JAPANESE_VIETNAMESE:
                            j_v_entries = ArrayUtils.add(j_v_entries, parts[0]);
                            break;
                    }
                }
            }
            // This runs even when there are no kanji entries, in which case the search string is
            // empty.
            ArrayList<NhatHan> kanjis =
                    KanjiDbManager.getInstance(context).searchKanji(k_q.toString().replace(" ", ""));

            ArrayList<vietnamese_japanese> vietnameseJapaneseEntries = null;
            if (v_j_entries.length > 0) {
                vietnameseJapaneseEntries = VietJapaneseDictionary.getInstance(context)
                        .findWordsByList(joinQuoted(v_j_entries));
            }

            ArrayList<japanese_vietnamese> japaneseVietnameseEntries = null;
            if (j_v_entries.length > 0) {
                japaneseVietnameseEntries = JapaneseVietnameseDbManager.getInstance(context)
                        .findByWordList(joinQuoted(j_v_entries));
            }

            if (vietnameseJapaneseEntries != null && vietnameseJapaneseEntries.size() > 0) {
                for (vietnamese_japanese entry : vietnameseJapaneseEntries) {
                    // The date is looked up by the dictionary's word. If that word differs from
                    // the imported key, dateHashMap.get returns null and formatDate receives null.
                    contentValuesList = ArrayUtils.add(contentValuesList,
                            NoteUtils.createHistoryValues(
                                    entry.getWord(),
                                    entry.getMeaning(),
                                    null,
                                    DateUtils.formatDate(dateHashMap.get(entry.getWord())),
                                    null,
                                    entry.getId(),
                                    entry.getKind()));
                }
            }

            if (kanjis != null && kanjis.size() > 0) {
                for (NhatHan kanji : kanjis) {
                    contentValuesList = ArrayUtils.add(contentValuesList,
                            NoteUtils.createHistoryValues(
                                    kanji.getKanji(),
                                    kanji.getMeaning(),
                                    null,
                                    DateUtils.formatDate(dateHashMap.get(kanji.getKanji())),
                                    null,
                                    kanji.getId(),
                                    2));
                }
            }

            if (japaneseVietnameseEntries != null && japaneseVietnameseEntries.size() > 0) {
                for (japanese_vietnamese entry : japaneseVietnameseEntries) {
                    contentValuesList = ArrayUtils.add(contentValuesList,
                            NoteUtils.createHistoryValues(
                                    entry.getWord(),
                                    entry.getMeaning(),
                                    null,
                                    DateUtils.formatDate(dateHashMap.get(entry.getWord())),
                                    null,
                                    entry.getId(),
                                    entry.getKind()));
                }
            }


            // Covers every key from the input, typed or not, quoted and escaped by joinQuoted.
            String key_str = joinQuoted(dateHashMap.keySet().toArray(new String[0]));
            String selection = String.format("id IN (%s);", key_str);
            String del_selection = String.format("word IN (%s);", key_str);

            // Deleting rows with the same words before inserting means a re-imported word is
            // replaced rather than stored twice.
            context.getContentResolver().delete(FavoriteContract.CONTENT_URI,
                    del_selection, null);
            context.getContentResolver().bulkInsert(FavoriteContract.CONTENT_URI, contentValuesList);
            ContentValues updateValues = new ContentValues();
            updateValues.putNull("firebase_id");
            // With a null selection this update clears firebase_id on every row under the URI, not
            // only on the imported ones.
            context.getContentResolver().update(FavoriteContract.CONTENT_URI, updateValues, null, null);
        }
    }
}

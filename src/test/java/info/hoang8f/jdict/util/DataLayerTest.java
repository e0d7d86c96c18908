/*
 * Tests the local data layer directly: the Japanese-Vietnamese, Vietnamese-Japanese and kanji
 * databases, EntryBase parceling, the history, favourite and note tables reached through NoteUtils
 * and the content provider, the legacy import, and Hepburn romanization. Dictionary searches
 * return a header entry naming the dictionary before any match, and an empty list when nothing
 * matches. rows() reads a provider table ordered by _id, so asserts see rows in insertion order.
 * Tests that lower Limits.maxEntries restore it afterwards, because it is static and shared.
 */
package info.hoang8f.jdict.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import info.hoang8f.jdict.AppDriver;
import info.hoang8f.jdict.models.KanjiResultList;
import info.hoang8f.jdict.models.Note;
import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.models.dao.base.ExampleBase;
import info.hoang8f.jdict.models.dao.japanesevietnamese.DaoMaster;
import info.hoang8f.jdict.models.dao.japanesevietnamese.japanese_vietnamese;
import info.hoang8f.jdict.provider.FavoriteContract;
import info.hoang8f.jdict.provider.HistoryContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private Context context;

    @Before
    public void install() {
        AppDriver.install();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Keeps the entries' words in order, headers included, so asserts can check the header
     * position too.
     */
    private static List<String> words(ArrayList<? extends EntryBase> entries) {
        List<String> words = new ArrayList<>();
        for (EntryBase entry : entries) {
            words.add(entry.getWord());
        }
        return words;
    }

    /**
     * Queries the whole table sorted by _id and closes the cursor once every value in column has
     * been collected.
     */
    private List<String> rows(android.net.Uri uri, String column) {
        List<String> values = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, "_id");
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndex(column)));
        }
        cursor.close();
        return values;
    }

    @Test
    public void japaneseSearchMatchesRomajiKanaAndKanjiPrefixesAfterAHeader() {
        JapaneseVietnameseDbManager dictionary = JapaneseVietnameseDbManager.getInstance(context);
        List<String> romaji = words(dictionary.searchByRomaji("gakusei"));
        assertEquals("Japanese - Vietnamese", romaji.get(0));
        assertTrue(romaji.contains("学生"));
        assertTrue(words(dictionary.searchByRomaji("terebi")).contains("テレビ"));
        List<String> kanji = words(dictionary.searchByRomaji("学"));
        // The kanji prefix 学 yields the header followed by exactly three words, in this order.
        assertEquals(List.of("Japanese - Vietnamese", "学ぶ", "学校", "学生"), kanji);
        // No match gives an empty list, without even a header.
        assertTrue(dictionary.searchByRomaji("zzz").isEmpty());
    }

    @Test
    public void vietnameseSearchUsesTheAccentedWordOrItsPlainForm() {
        VietJapaneseDictionary dictionary = VietJapaneseDictionary.getInstance(context);
        assertEquals(List.of("Vietnamese - Japanese", "học", "học sinh"), words(dictionary.searchWords("học")));
        // The unaccented "hoc" returns the same rows as "học".
        assertEquals(List.of("Vietnamese - Japanese", "học", "học sinh"), words(dictionary.searchWords("hoc")));
        assertTrue(dictionary.searchWords("ăn uống").isEmpty());
    }

    @Test
    public void examplesAndExactWordsComeFromTheirTables() {
        JapaneseVietnameseDbManager dictionary = JapaneseVietnameseDbManager.getInstance(context);
        ArrayList<ExampleBase> examples = dictionary.findExamples(1L);
        assertEquals(1, examples.size());
        assertEquals("私は学生です。:Tôi là học sinh.", examples.get(0).getText());
        japanese_vietnamese word = dictionary.findWord("学生", "がくせい");
        assertEquals(Long.valueOf(1), word.getId());
        // The reading must match as well: 学生 with the reading せんせい finds nothing.
        assertNull(dictionary.findWord("学生", "せんせい"));
        assertEquals(1, VietJapaneseDictionary.getInstance(context).findExamplesByWordId(2L).size());
    }

    @Test
    public void exactWordLookupOpensADatabaseThatWasMissingWhenTheManagerStarted() {
        File file = new File(JapaneseVietnameseDbManager.getInstance(context).dbPath);
        File away = new File(file.getPath() + ".away");
        // The reset comes before the rename, so the manager obtained next starts while the
        // database file is missing.
        AppDriver.reset();
        assertTrue(file.renameTo(away));
        JapaneseVietnameseDbManager dictionary = JapaneseVietnameseDbManager.getInstance(context);
        assertNull(dictionary.findWord("学生", "がくせい"));
        assertTrue(away.renameTo(file));
        // The same manager finds the word once the file is back, so the exact lookup opens the
        // database when it is used, not only at start.
        assertEquals(Long.valueOf(1), dictionary.findWord("学生", "がくせい").getId());
    }

    @Test
    public void entriesCrossAParcelWithTheirIdOrWithout() {
        // The default-constructed entry checks that an entry without id or word crosses the parcel
        // as well.
        for (EntryBase entry : new EntryBase[]{new EntryBase(7L, 0, "学生", "がくせい", "học sinh"), new EntryBase()}) {
            Parcel parcel = Parcel.obtain();
            entry.writeToParcel(parcel, 0);
            // Rewinds the parcel so the creator reads from where writing began.
            parcel.setDataPosition(0);
            EntryBase read = EntryBase.CREATOR.createFromParcel(parcel);
            assertEquals(entry.getId(), read.getId());
            assertEquals(entry.getWord(), read.getWord());
            parcel.recycle();
        }
    }

    @Test
    public void japaneseVietnameseSchemaHelperOpensADatabaseWithItsTables() {
        SQLiteDatabase db = new DaoMaster.DevOpenHelper().getWritableDatabase();
        Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table' and name in (?, ?, ?)",
                new String[]{"japanese_vietnamese", "examples", "word_example"});
        assertEquals(3, cursor.getCount());
        cursor.close();
        db.close();
    }

    @Test
    public void kanjiSearchFindsEachIdeographAndTheHanVietReading() {
        KanjiResultList found = KanjiDbManager.getInstance(context).searchKanji("日本");
        // "日本" yields one result per character, two in all; the first has the Han-Viet reading
        // NHẬT.
        assertEquals(2, found.size());
        assertEquals("NHẬT", found.get(0).getHanViet());
        KanjiResultList byReading = KanjiDbManager.getInstance(context).searchKanji("học");
        assertEquals("学", byReading.get(0).getKanji());
        // The stored path string for 学 splits into 8 parts on "@".
        assertEquals(8, byReading.get(0).getSvgPaths().split("@").length);
    }

    @Test
    public void historyKeepsOneRowPerWordAndTrimsToTheLimit() {
        long limit = Limits.maxEntries;
        // Limits.maxEntries is lowered to 2 and restored in finally, so a failing assert cannot
        // leave the smaller limit for other tests.
        Limits.maxEntries = 2;
        try {
            // Trace: 学生, then 先生, then 学生 again replaces its old row and moves after 先生, then 日本
            // gives 先生, 学生, 日本. Trimming to 2 drops the oldest, leaving 学生 and 日本.
            for (String word : new String[]{"学生", "先生", "学生", "日本"}) {
                NoteUtils.replaceHistory(context, new EntryBase(1L, 0, word, "", "nghĩa"));
                // Each write is waited for before the next, so the _id order follows the loop
                // order.
                AppDriver.waitFor(() -> rows(HistoryContract.CONTENT_URI, "word").contains(word));
            }
            AppDriver.waitFor(() -> rows(HistoryContract.CONTENT_URI, "word").size() == 2);
            assertEquals(List.of("学生", "日本"), rows(HistoryContract.CONTENT_URI, "word"));
        } finally {
            Limits.maxEntries = limit;
        }
    }

    @Test
    public void guestFavouriteIsStoredThenDeleted() {
        NoteUtils.saveHistory(context, new EntryBase(1L, 0, "学生", "がくせい", "học sinh"), null);
        assertTrue(NoteUtils.existsInHistory(context, "学生"));
        NoteUtils.deleteHistory(context, "学生");
        assertFalse(NoteUtils.existsInHistory(context, "学生"));
    }

    @Test
    public void guestNoteIsSavedEditedAndDeleted() {
        Note note = Note.fromEntry(new EntryBase(5L, 0, "先生", "せんせい", "giáo viên"), "ghi chú");
        NoteUtils.saveNote(context, null, note, null);
        Note saved = NoteUtils.findNote(context, 5, 0);
        assertEquals("ghi chú", saved.getNote());
        assertEquals("giáo viên", saved.getMeaning());
        // Called with a null user, it changes only the local note, which findNote then reads back
        // as "sửa".
        NoteUtils.saveWordToCloud(context, null, "先生", "sửa", null, "2024/01/01 00:00:00", null);
        assertEquals("sửa", NoteUtils.findNote(context, 5, 0).getNote());
        NoteUtils.deleteNote(context, null, saved, null);
        assertNull(NoteUtils.findNote(context, 5, 0));
    }

    @Test
    public void legacyFavouritesImportAsFavouriteRowsNewestFirst() {
        // Items are separated by ※, and each word is joined to its dictionary name by ◆. The three
        // names map to dict_index 0, 1 and 2.
        VocabularyImporter.importVocabulary(context, "学生◆japanese_vietnamese※học◆vietnamese_japanese※日◆kanji");
        Cursor cursor = context.getContentResolver().query(FavoriteContract.CONTENT_URI, null, null, null, "created_at desc");
        List<String> words = new ArrayList<>();
        while (cursor.moveToNext()) {
            words.add(cursor.getString(cursor.getColumnIndex("word")) + cursor.getInt(cursor.getColumnIndex("dict_index")));
        }
        cursor.close();
        // Sorted by created_at descending, the rows come out in input order, so the first imported
        // item has the newest timestamp.
        assertEquals(List.of("学生0", "học1", "日2"), words);
    }

    @Test
    public void hepburnConvertsBothWays() {
        RomanizationEnum hepburn = RomanizationEnum.Hepburn;
        // A doubled consonant becomes a small tsu before the following kana.
        assertEquals("がっこう", hepburn.toHiragana("gakkou"));
        assertEquals("しんぶん", hepburn.toHiragana("shinbun"));
        // "ha" converts to は as written, not to わ.
        assertEquals("こんにちは", hepburn.toHiragana("konnichiha"));
        assertEquals("キョウ", hepburn.toKatakana("kyou"));
        assertEquals("benkyou", hepburn.toRomaji("ベンキョウ"));
        assertEquals("kitte", hepburn.toRomaji("きって"));
        // Kanji input is returned as it is, and unknown romaji still yields a non-null string.
        assertEquals("学", hepburn.romanize("学"));
        assertNotNull(hepburn.toHiragana("xyz"));
    }
}

/*
 * Types queries into the home screen through AppDriver.search and reads the result list as
 * strings, each row's texts joined with "|", so the assertions compare header rows and
 * word|reading rows exactly. Every test starts from AppDriver.reset followed by a full
 * AppDriver.start, so results do not depend on earlier tests.
 */
package info.hoang8f.jdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import info.hoang8f.jdict.activities.HomeActivity;
import info.hoang8f.jdict.activities.KanjiMeaningActivity;
import info.hoang8f.jdict.activities.MeaningActivity;
import info.hoang8f.jdict.provider.HistoryContract;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private HomeActivity home;

    @Before
    public void startApp() {
        AppDriver.reset();
        home = AppDriver.start();
    }

    /**
     * Renders every adapter position with getView, header rows included; a header row yields a
     * single text with no "|".
     */
    private List<String> rows() {
        ListView list = home.findViewById(R.id.list_result);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join("|", AppDriver.texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /**
     * The last text inside the search view's plate is the kana hint for the query; the tests read
     * only that last entry.
     */
    private String phonetic() {
        View plate = home.findViewById(android.support.v7.appcompat.R.id.search_plate);
        List<String> texts = AppDriver.texts(plate);
        return texts.get(texts.size() - 1);
    }

    @Test
    public void romajiFindsBothDictionariesWithHeadersAndAKanaHint() {
        AppDriver.search(home, "hoc");
        assertEquals(List.of("Vietnamese - Japanese", "học|「学ぶ」; 「勉強する」", "học sinh|「学生」"), rows());
        // Only complete syllables become kana, so for "hoc" the hint is ほ followed by the
        // remaining c.
        assertEquals("ほc", phonetic());
        AppDriver.search(home, "gakusei");
        assertEquals("Japanese - Vietnamese", rows().get(0));
        assertTrue(rows().get(1).startsWith("学生|【がくせい】"));
        assertEquals("がくせい", phonetic());
    }

    @Test
    public void kanaAndKanjiQueriesFindJapaneseWords() {
        AppDriver.search(home, "がっこう");
        assertTrue(rows().get(1).startsWith("学校|【がっこう】"));
        // For a kanji query rows 1 to 3 are compared only by headword, the part before the first
        // "|".
        AppDriver.search(home, "日本");
        assertEquals(List.of("日本", "日本人", "日本語"), List.of(rows().get(1).split("\\|")[0],
                rows().get(2).split("\\|")[0], rows().get(3).split("\\|")[0]));
    }

    @Test
    public void emptyQueryShowsTheDashboardAndNoMatchTheTranslateRow() {
        // A query with no match hides the list and shows the translate row; tapping that row moves
        // the pager to page 2.
        AppDriver.search(home, "xyzw");
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_google_translate).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.list_result).getVisibility());
        home.findViewById(R.id.rl_google_translate).performClick();
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(0);
        // An empty query brings back the dashboard and hides the translate row.
        AppDriver.search(home, "");
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_dashboard).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_google_translate).getVisibility());
    }

    @Test
    public void tappingAResultOpensItsPageAndRecordsHistory() {
        AppDriver.search(home, "sensei");
        ListView list = home.findViewById(R.id.list_result);
        // Position 1 because position 0 is the dictionary header.
        list.performItemClick(list.getChildAt(1), 1, 1);
        MeaningActivity page = AppDriver.nextActivity(home, MeaningActivity.class);
        assertEquals("先生", ((TextView) page.findViewById(R.id.txt_word)).getText().toString());
        assertEquals("「せんせい」", ((TextView) page.findViewById(R.id.txt_kana)).getText().toString());
        assertEquals("☆ danh từ\n◆ giáo viên; thầy giáo", ((TextView) page.findViewById(R.id.txt_word_meaning)).getText().toString());
        // History is written asynchronously, so the provider is polled until exactly one 先生 row
        // exists.
        AppDriver.waitFor(() -> {
            Cursor cursor = home.getContentResolver().query(HistoryContract.CONTENT_URI, null, "word = ?", new String[]{"先生"}, null);
            boolean found = cursor.getCount() == 1;
            cursor.close();
            return found;
        });
    }

    @Test
    public void kanjiTabListsTheKanjiOfTheQueryAndOpensOne() {
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        // The pager is on page 1 before the search, so the query fills the kanji list; 学生 gives
        // two kanji, 学 first.
        AppDriver.search(home, "学生");
        ListView list = home.findViewById(R.id.kanji_list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        KanjiMeaningActivity page = AppDriver.nextActivity(home, KanjiMeaningActivity.class);
        assertEquals("HỌC", ((TextView) page.findViewById(R.id.hanviet)).getText().toString());
        assertEquals("ガク", ((TextView) page.findViewById(R.id.onyomi)).getText().toString());
        assertEquals("học", ((TextView) page.findViewById(R.id.meaning)).getText().toString());
        assertEquals("JLPT N5", ((TextView) page.findViewById(R.id.level)).getText().toString());
    }
}

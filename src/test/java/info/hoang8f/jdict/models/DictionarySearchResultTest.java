/*
 * Checks how DictionarySearchResult lays two sections on one run of positions. Each list begins
 * with a header entry, so jaVi [header, 学生] takes positions 0–1 and viJa [header, học] takes 2–3,
 * giving a total of 4. Position 3 reports kind 1, the second section, and position 4, one past the
 * end, reports -1. Headers at 0 and 2 are section starts while 1 is not, and getSkipIndex(2)
 * returns 3.
 */
package info.hoang8f.jdict.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import info.hoang8f.jdict.models.dao.japanesevietnamese.japanese_vietnamese;
import info.hoang8f.jdict.models.dao.vietnamesejapanese.vietnamese_japanese;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictionarySearchResultTest {

    @Test
    public void flatPositionsRunThroughBothSectionsWithHeaders() {
        ArrayList<japanese_vietnamese> jaVi = new ArrayList<>();
        jaVi.add(new japanese_vietnamese(0L, "Japanese - Vietnamese", "", ""));
        jaVi.add(new japanese_vietnamese(1L, "学生", "がくせい", "học sinh"));
        ArrayList<vietnamese_japanese> viJa = new ArrayList<>();
        viJa.add(new vietnamese_japanese(0L, "Vietnamese - Japanese", "", ""));
        viJa.add(new vietnamese_japanese(2L, "học", "hoc", "学ぶ"));
        DictionarySearchResult result = new DictionarySearchResult();
        result.setJaViEntries(jaVi);
        result.setViJaEntries(viJa);

        assertEquals(4, result.getTotalCount());
        assertEquals("学生", result.getEntry(1).getWord());
        assertEquals(1, result.getEntry(3).getKind());
        assertEquals(-1, result.getEntry(4).getKind());
        assertTrue(result.isSectionStart(0));
        assertTrue(result.isSectionStart(2));
        assertFalse(result.isSectionStart(1));
        assertEquals(3, result.getSkipIndex(2));
    }
}

/*
 * Checks that Convert.translate turns the known part-of-speech labels "n" and "Adj" into starred
 * Vietnamese text and returns an unknown label unchanged.
 */
package info.hoang8f.jdict.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

    @Test
    public void translatesKnownLabelAndKeepsUnknownOne() {
        assertEquals("☆ danh từ", Convert.translate("n"));
        assertEquals("☆ tính từ", Convert.translate("Adj"));
        assertEquals("xyz", Convert.translate("xyz"));
    }
}

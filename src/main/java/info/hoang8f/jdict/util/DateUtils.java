/*
 * Converts between Date and the one "yyyy/MM/dd HH:mm:ss" text form that the sync listeners store.
 * Formatting and parsing share that pattern, so a formatted value parses back to the same second.
 */
package info.hoang8f.jdict.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    /**
     * A new SimpleDateFormat is made per call because the class isn't thread-safe. Locale.US keeps
     * the digits ASCII. Output looks like "2015/07/27 00:00:00".
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss", Locale.US).format(date);
    }

    /**
     * Returns null for null, empty or unparseable input.
     */
    public static Date parseDate(String dateTime) {
        // The empty string is rejected here rather than by the parser. SimpleDateFormat is lenient
        // by default, so an out-of-range field such as month 13 rolls into the next year instead
        // of failing.
        if (dateTime != null && dateTime.length() > 0) {
            try {
                return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).parse(dateTime);
            } catch (ParseException e) {
                new StringBuilder("Error:").append(e.toString());
            }
        }
        return null;
    }
}

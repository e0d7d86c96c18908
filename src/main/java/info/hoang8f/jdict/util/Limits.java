/*
 * Mutable static defaults read by history trimming and the max-history preference.
 */
package info.hoang8f.jdict.util;

public final class Limits {
    public static long maxHistory = 20;
    public static long maxEntries = 200;
    public static int cacheMinutes = 60;
}

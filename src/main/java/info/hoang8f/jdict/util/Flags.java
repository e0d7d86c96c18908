/*
 * Holds one global debug switch, off by default and writable from anywhere.
 */
package info.hoang8f.jdict.util;

public final class Flags {

    public static boolean debug = false;
}

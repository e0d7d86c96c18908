/*
 * Holds the color resource id that SegmentedGroup reads as its default tint.
 */
package info.hoang8f.android.segmented;

public final class ColorIds {
    public static final int defaultTint = 2131099775;
}

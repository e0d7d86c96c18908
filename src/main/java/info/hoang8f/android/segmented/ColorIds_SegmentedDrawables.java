package info.hoang8f.android.segmented;

import info.hoang8f.jdict.R;

/**
 * The shape drawables of each segment position, as filled (checked) and stroke (unchecked)
 * backgrounds. Each must inflate to a GradientDrawable.
 */
final class ColorIds_SegmentedDrawables {
    static int firstFill = R.drawable.segment_first_fill;
    static int firstStroke = R.drawable.segment_first_stroke;
    static int middleFill = R.drawable.segment_middle_fill;
    static int middleStroke = R.drawable.segment_middle_stroke;
    static int lastFill = R.drawable.segment_last_fill;
    static int lastStroke = R.drawable.segment_last_stroke;
    static int singleFill = R.drawable.segment_single_fill;
    static int singleStroke = R.drawable.segment_single_stroke;
}

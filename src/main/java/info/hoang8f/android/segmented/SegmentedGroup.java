/*
 * Turns a RadioGroup's children into a joined row of segments, each one outlined when unchecked
 * and filled when checked. The constructor reads the default tint and converts one
 * density-independent pixel into the stroke width. Once inflation ends, onFinishInflate picks the
 * first, middle, last or single drawables by each child's position and hands them to styleSegment.
 * styleSegment then builds that child's text colors and background from the tint.
 */
package info.hoang8f.android.segmented;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import info.hoang8f.jdict.R;

public class SegmentedGroup extends RadioGroup {

    /**
     * Text color of a checked segment that is not being pressed.
     */
    private int checkedTextColor = Color.WHITE;
    private Resources resources;
    private int tintColor;
    /**
     * One dip in pixels, truncated toward zero; for example, density 2.0 gives 2. It is both the
     * outline width and the negative right margin that makes neighbouring segments overlap.
     */
    private int strokeWidth;

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.resources = getResources();
        this.tintColor = resources.getColor(ColorIds.defaultTint);
        this.strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.f,
                resources.getDisplayMetrics());


    }

    /**
     * The segment must be a Button, and both drawable resources must load as GradientDrawable, or
     * a cast fails. The ColorStateList picks the first state set that matches. A pressed segment
     * is gray. A segment that is not pressed and not checked uses the tint. A segment that is not
     * pressed and checked uses checkedTextColor.
     */
    private void styleSegment(View segment, int fillDrawableIndex, int strokeDrawableIndex) {
        // style text colors
        int pressed = android.R.attr.state_pressed;
        int notPressed = -pressed;
        int notChecked = -android.R.attr.state_checked;
        // Negating notChecked gives state_checked again, so the third set means not pressed and
        // checked.
        int[][] states = new int[][] { { pressed }, { notPressed, notChecked },
                { notPressed, -notChecked } };
        int[] colorValues = new int[] { Color.GRAY, tintColor, checkedTextColor };
        ColorStateList colorState = new ColorStateList(states, colorValues);
        Button tb = (Button) segment;
        tb.setTextColor(colorState);

        // colored background w/ white text
        Drawable sgd = resources.getDrawable(fillDrawableIndex).mutate();
        Drawable ssd = resources.getDrawable(strokeDrawableIndex).mutate();
        ((GradientDrawable) sgd).setColor(tintColor);
        ((GradientDrawable) ssd).setStroke(strokeWidth, tintColor);

        // An unchecked segment shows only the tinted outline, and a checked one shows the tinted
        // fill.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { -android.R.attr.state_checked }, ssd);
        drawable.addState(new int[] { android.R.attr.state_checked }, sgd);
        // setBackground only exists from API 16, so older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            segment.setBackground(drawable);
        } else {
            segment.setBackgroundDrawable(drawable);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int count = super.getChildCount();
        if (count > 1) {

            // style first segment
            RadioGroup.LayoutParams first = (RadioGroup.LayoutParams) getChildAt(0)
                    .getLayoutParams();
            // The new params keep only width, height and weight. The right margin of minus
            // strokeWidth pulls the next segment left by one stroke, so the two borders overlap
            // into one line.
            RadioGroup.LayoutParams firstLayout = new RadioGroup.LayoutParams(first.width,
                    first.height, first.weight);
            firstLayout.setMargins(0, 0, -strokeWidth, 0);
            getChildAt(0).setLayoutParams(firstLayout);

            int fillDrawIndex = R.drawable.segment_first_fill;
            int strokeDrawIndex = R.drawable.segment_first_stroke;
            styleSegment(getChildAt(0), fillDrawIndex, strokeDrawIndex);

            // style Middle Segment
            for (int i = 1; i < count - 1; i++) {
                fillDrawIndex = R.drawable.segment_middle_fill;
                strokeDrawIndex = R.drawable.segment_middle_stroke;
                styleSegment(getChildAt(i), fillDrawIndex, strokeDrawIndex);

                RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) getChildAt(i)
                        .getLayoutParams();
                RadioGroup.LayoutParams layout = new RadioGroup.LayoutParams(params.width,
                        params.height, params.weight);
                layout.setMargins(0, 0, -strokeWidth, 0);
                getChildAt(i).setLayoutParams(layout);
            }

            // style last segment
            fillDrawIndex = R.drawable.segment_last_fill;
            strokeDrawIndex = R.drawable.segment_last_stroke;
            // The last segment keeps its own layout params, so nothing overlaps past the end of
            // the row.
            styleSegment(getChildAt(count - 1), fillDrawIndex, strokeDrawIndex);
        } else if (count == 1) {
            // set single background
            int fillDrawIndex = R.drawable.segment_single_fill;
            int strokeDrawIndex = R.drawable.segment_single_stroke;
            // A lone child gets the single drawables and keeps its layout params unchanged.
            styleSegment(getChildAt(0), fillDrawIndex, strokeDrawIndex);
        }
    }
}

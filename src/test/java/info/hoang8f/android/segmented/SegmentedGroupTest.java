/*
 * A Robolectric test for SegmentedGroup. It builds a group in code with three radio buttons and
 * then calls onFinishInflate by hand. It checks that every button gets a state-list background and
 * that the tint resource becomes the text colour.
 */
package info.hoang8f.android.segmented;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.StateListDrawable;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import info.hoang8f.jdict.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SegmentedGroupTest {

    @Test
    public void inflatedButtonsGetStateListBackgroundsAndTheTint() {
        // The group is created with null attributes, so it is built without any XML layout.
        SegmentedGroup group = new SegmentedGroup(RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < 3; i++) {
            group.addView(new RadioButton(RuntimeEnvironment.getApplication()),
                    new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
        }
        // No inflation takes place here, so the test calls the hook itself after adding the
        // children. That call is where the group styles its buttons.
        group.onFinishInflate();
        for (int i = 0; i < 3; i++) {
            assertTrue(group.getChildAt(i).getBackground() instanceof StateListDrawable);
        }
        int tint = RuntimeEnvironment.getApplication().getResources().getColor(R.color.segment_tint);
        // Asking for the colour with an empty state set reads the default text colour. The middle
        // button (index 1) must carry the tint.
        assertEquals(tint, ((RadioButton) group.getChildAt(1)).getTextColors().getColorForState(new int[0], 0));
    }
}

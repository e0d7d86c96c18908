/*
 * TextView that strips every occurrence of four listed marker characters from any text before it
 * is shown.
 */
package info.hoang8f.jdict.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

public class DescriptionTextView extends TextView {
    public DescriptionTextView(Context context) {
        super(context);
    }

    public DescriptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DescriptionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text makes toString throw. The exception is logged and the text is passed on to
        // super unchanged.
        try {
            text = text.toString()
                    .replaceAll("[\u203b\u2234\u25c6\u25cf]", "");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        super.setText(text, type);
    }
}

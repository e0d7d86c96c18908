/*
 * Passes whatever is in the field when Save is clicked to TextCallback.onText. The dialog and the
 * button index are ignored, and the callback must not be null.
 */
package info.hoang8f.jdict.util;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The note dialog's Save button: hands the entered text to the callback (the
 * prefilled text is not needed for that).
 */
final class SaveClickListener implements DialogInterface.OnClickListener {
    private final EditText field;
    private final TextCallback callback;

    SaveClickListener(EditText field, TextCallback callback, String original) {
        this.field = field;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onText(field.getText().toString());
    }
}

/*
 * Pulls every word quoted in 「」 brackets out of the meaning string passed to execute, then shows a
 * dialog listing those words; tapping one makes MeaningActivity speak it. The scan runs off the UI
 * thread, and the dialog is built only while the activity is not finishing.
 */
package info.hoang8f.jdict.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import info.hoang8f.jdict.R;

import java.util.ArrayList;

final class WordChoiceTask extends AsyncTask {
    final MeaningActivity owner;

    WordChoiceTask(MeaningActivity meaningActivity) {
        this.owner = meaningActivity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Only the first parameter is read, and it must be a String.
        String[] meanings = {(String) params[0]};
        ArrayList<String> choices = new ArrayList<>();
        int openIndex = -1;
        int closeIndex = -1;
        // Collect every word quoted in 「」 brackets
        for (int i = 0; i < meanings[0].length(); i++) {
            // Only the latest open and close positions are kept, and a word is taken once both are
            // set with the open first; then both reset. "a「犬」b「猫」" yields 犬 then 猫. In "」x「y」" the
            // stray close at 0 stays recorded until the close at 4 overwrites it, giving just y.
            if (meanings[0].charAt(i) == '「') {
                openIndex = i;
            }
            if (meanings[0].charAt(i) == '」') {
                closeIndex = i;
            }
            if (openIndex == -1 || closeIndex == -1) {
                continue;
            }
            if (openIndex < closeIndex) {
                choices.add(meanings[0].substring(openIndex + 1, closeIndex));
                openIndex = -1;
                closeIndex = -1;
            }
        }
        return choices;
    }

    @Override
    protected final void onPostExecute(Object o) {
        final ArrayList<String> choices = (ArrayList<String>) o;
        try {
            if (!owner.isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                builder.setTitle(R.string.choose_word);
                builder.setCancelable(true);
                builder.setItems(choices.toArray(new CharSequence[choices.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        owner.speak(choices.get(which));
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } catch (Exception ex) {
            // A failure while showing the dialog, such as a window token that is no longer valid,
            // is reported as a custom analytics event instead of propagating.
            Answers.getInstance().logCustom(new CustomEvent("CatchError").putCustomAttribute("HomeActivity", "BadTokenError:" + ex.getMessage()));
        }
    }
}

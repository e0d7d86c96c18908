/*
 * Loads the usage examples for the entry shown in a MeaningActivity on a background thread, then
 * adds one inflated row per example to the activity's example container on the UI thread. The
 * source depends on the entry's kind: kind 0 queries JapaneseVietnameseDbManager, kind 1 queries
 * VietJapaneseDictionary, and any other kind yields an empty list. Each row opens ExampleActivity
 * with the split sentence and meaning and the entry kind.
 */
package info.hoang8f.jdict.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.models.dao.base.ExampleBase;
import info.hoang8f.jdict.models.dao.japanesevietnamese.examples;
import info.hoang8f.jdict.util.JapaneseVietnameseDbManager;
import info.hoang8f.jdict.util.VietJapaneseDictionary;

import java.util.ArrayList;

final class ExampleLoadTask extends AsyncTask {
    final MeaningActivity owner;

    ExampleLoadTask(MeaningActivity activity) {
        this.owner = activity;
    }

    private ArrayList<examples> loadExamples() {
        ArrayList examples = new ArrayList<>();
        try {
            if (owner.entry.getKind() == 0) {
                examples = JapaneseVietnameseDbManager.getInstance(owner).findExamples(owner.entry.getId());
            } else if (owner.entry.getKind() == 1) {
                examples = VietJapaneseDictionary.getInstance(owner).findExamplesByWordId(owner.entry.getId());
            }
        } catch (Exception exception) {
            // A lookup that throws is logged, and the empty list created above is returned, so the
            // screen shows no examples instead of the task failing.
            Crashlytics.logException(exception);
        }
        return examples;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadExamples();
    }

    @Override
    protected final void onPostExecute(Object o) {
        ArrayList<ExampleBase> exampleDbs = (ArrayList<ExampleBase>) o;
        for (ExampleBase example : exampleDbs) {
            // Each example is stored as "sentence:meaning"
            final String[] parts = example.getText().split(":");
            // Only texts with exactly one colon are shown. "a:b:c" splits into three parts and
            // "a:" into one, so both are only logged below.
            if (parts != null && parts.length == 2) {
                View exampleLayout = LayoutInflater.from(owner).inflate(R.layout.example_item_layout, owner.exampleContainer, false);
                // Dashes in the sentence become ※ before display, and this same altered array is
                // later sent to ExampleActivity.
                parts[0] = parts[0].replace("-", "※").trim();
                TextView sentenceTextView = (TextView) exampleLayout.findViewById(R.id.sentence);
                sentenceTextView.setText(parts[0]);
                TextView meaningTextView = (TextView) exampleLayout.findViewById(R.id.sentence_meaning);
                meaningTextView.setText(parts[1]);
                owner.exampleContainer.addView(exampleLayout);
                exampleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Intent intent = new Intent(owner, ExampleActivity.class);
                        // The extra is the two-element array holding the sentence and the meaning.
                        intent.putExtra("EXTRA_EXAMPLE_STRING", parts);
                        intent.putExtra("EXTRA_EXAMPLE_TYPE", owner.entry.getKind());
                        owner.startActivity(intent);
                    }
                });
            } else {
                Crashlytics.log("Exam error:" + example.getText());
            }
        }
    }
}

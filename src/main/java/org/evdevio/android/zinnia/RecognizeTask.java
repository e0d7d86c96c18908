/*
 * Runs one native classification off the UI thread, then, back on the UI thread, swaps the result
 * handle stored on the shared Zinnia and passes the candidate strings to its listener.
 */
package org.evdevio.android.zinnia;

import android.os.AsyncTask;

import java.util.ArrayList;

final class RecognizeTask extends AsyncTask {
    final Zinnia zinnia;

    RecognizeTask(Zinnia zinnia) {
        this.zinnia = zinnia;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Expects the array posted by Zinnia's runnable, with the character handle at index 0 and
        // the number of candidates at index 1.
        Long[] args = (Long[])params;
        return this.zinnia.zinnia_recognizer_classify(this.zinnia.recognizerHandle, args[0], args[1]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Long handle = (Long)result;
        super.onPostExecute(handle);
        // Stored on the shared Zinnia on the UI thread, where destroyResult runs too; the previous
        // result is freed first.
        this.zinnia.destroyResult();
        this.zinnia.resultHandle = handle;
        ArrayList<String> predictions = new ArrayList<>();
        // With a zero handle the listener is skipped entirely.
        if (this.zinnia.resultHandle != 0L) {
            long size = this.zinnia.zinnia_result_size(this.zinnia.resultHandle);

            for(long index = 0L; index < size; ++index) {
                String value = this.zinnia.zinnia_result_value(this.zinnia.resultHandle, index);
                predictions.add(value);
            }

            // setListener must have been called before any task completes.
            this.zinnia.listener.onResults(predictions);
        }
    }
}

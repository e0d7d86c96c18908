/*
 * A SpeechSynthesisEvent that only writes a debug log line under the "Speech" tag when playback
 * finishes or is interrupted.
 */
package info.hoang8f.jdict.util;

import android.util.Log;

import org.evvotor.SpeechSynthesisEvent;

/**
 * Logs the end of each pronunciation.
 */
final class SpeechStatusListener implements SpeechSynthesisEvent {
    private static final String TAG = "Speech";

    @Override
    public void onPlayFinished() {
        Log.d(TAG, "finished");
    }

    @Override
    public void onPlayInterrupted() {
        Log.d(TAG, "interrupted");
    }
}

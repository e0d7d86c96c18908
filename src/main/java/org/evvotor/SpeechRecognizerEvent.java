package org.evvotor;

import java.util.ArrayList;

/**
 * Recognition callbacks of RecognizerManager, called on the main thread.
 */
public interface SpeechRecognizerEvent {
	/** The phrases heard, best first. */
	void onRecognitionComplete(ArrayList<String> results);

	/** An android.speech.SpeechRecognizer error code. */
	void onError(int error);
}

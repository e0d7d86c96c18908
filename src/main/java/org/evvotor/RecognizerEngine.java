/*
 * A process-wide SpeechRecognizer over android.speech.SpeechRecognizer. setListener, setWords and
 * startFreeform only store settings. start reads them, replaces any running platform recognizer
 * with a new one, and sends final results (filtered by the word list) or errors to the stored
 * listener. stop ends listening, and release destroys the recognizer.
 */
package org.evvotor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The recognizer behind RecognizerManager: the platform's speech recognizer.
 */
final class RecognizerEngine implements SpeechRecognizer {
	private static RecognizerEngine instance;
	private Context context;
	private android.speech.SpeechRecognizer recognizer;
	private FreeformType type = FreeformType.FREEFORM_DICTATION;
	private SpeechRecognizerEvent listener;
	private String[] words;

	private RecognizerEngine(Context context) {
		// Only the application context is kept, so the shared instance holds no activity.
		this.context = context.getApplicationContext();
	}

	static RecognizerEngine getInstance(Context context) {
		// The context is used only on the first call; update replaces it later.
		if (instance == null) {
			instance = new RecognizerEngine(context);
		}
		return instance;
	}

	static void update(Context context) {
		getInstance(context).context = context.getApplicationContext();
	}

	@Override
	public void startFreeform(FreeformType freeFormType) {
		// Only records the language model for the next start; it starts nothing.
		type = freeFormType;
	}

	@Override
	public void setListener(SpeechRecognizerEvent listener) {
		this.listener = listener;
	}

	@Override
	public void setWords(String[] words) {
		this.words = words;
	}

	@Override
	public void start() {
		// Any previous recognizer is destroyed first, so at most one exists at a time.
		release();
		recognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
		recognizer.setRecognitionListener(new RecognitionListener() {
			@Override
			public void onResults(Bundle results) {
				ArrayList<String> heard = results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
				// retainAll keeps the order in which results were heard. An empty word list drops
				// every result.
				if (heard != null && words != null) {
					// Only the expected words count when a word list is set.
					heard.retainAll(Arrays.asList(words));
				}
				if (listener != null) {
					// A null result list is reported as an empty one, so the listener always gets
					// a list.
					listener.onRecognitionComplete(heard != null ? heard : new ArrayList<String>());
				}
			}

			@Override
			public void onError(int error) {
				if (listener != null) {
					listener.onError(error);
				}
			}

			@Override
			public void onReadyForSpeech(Bundle params) {
			}

			@Override
			public void onBeginningOfSpeech() {
			}

			@Override
			public void onRmsChanged(float rmsdB) {
			}

			@Override
			public void onBufferReceived(byte[] buffer) {
			}

			@Override
			public void onEndOfSpeech() {
			}

			@Override
			public void onPartialResults(Bundle partialResults) {
			}

			@Override
			public void onEvent(int eventType, Bundle params) {
			}
		});
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, type.languageModel);
		recognizer.startListening(intent);
	}

	@Override
	public void stop() {
		if (recognizer != null) {
			recognizer.stopListening();
		}
	}

	@Override
	public void release() {
		if (recognizer != null) {
			recognizer.destroy();
			recognizer = null;
		}
	}
}

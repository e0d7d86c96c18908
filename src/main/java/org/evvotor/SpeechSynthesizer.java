/*
 * A single process-wide wrapper over the platform TextToSpeech engine. getInstance(Activity)
 * checks the API key on every call and creates the engine only on the first. speak fails until the
 * engine's asynchronous init reports success. Engine progress events become onPlayFinished or
 * onPlayInterrupted, posted to the main thread for each registered listener.
 */
package org.evvotor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import org.evvotor.exception.ISpeechRequestException;
import org.evvotor.exception.ISpeechResponseException;
import org.evvotor.exception.ISpeechUnknownException;
import org.evvotor.tools.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SpeechSynthesizer speaks text. Like RecognizerManager it needs the application's 32-character
 * API key; the speech itself is produced by the platform's text-to-speech engine.
 */
public final class SpeechSynthesizer {
	private static SpeechSynthesizer instance;
	private final TextToSpeech engine;
	private final List<SpeechSynthesisEvent> listeners = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean ready;

	private SpeechSynthesizer(Context context) {
		engine = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				// Set by the engine's init callback, which arrives after the constructor returns;
				// until it reports success, speak throws.
				ready = status == TextToSpeech.SUCCESS;
			}
		});
		engine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onDone(String utteranceId) {
				notifyListeners(false);
			}

			@Override
			public void onError(String utteranceId) {
				// Errors and stops both report as interruptions; only a normal finish reports
				// onPlayFinished.
				notifyListeners(true);
			}

			@Override
			public void onStop(String utteranceId, boolean interrupted) {
				notifyListeners(true);
			}
		});
	}

	/**
	 * @throws ISpeechUnknownException when the API key is missing or not 32 characters long
	 */
	public static SpeechSynthesizer getInstance(Activity activity) throws ISpeechUnknownException {
		String apiKey = DeviceUtils.getApiKey(activity);
		// Checked before the instance test, so a bad key throws even after the synthesizer exists.
		if (apiKey == null || apiKey.length() != 32) {
			throw new ISpeechUnknownException();
		}
		if (instance == null) {
			instance = new SpeechSynthesizer(activity.getApplicationContext());
		}
		return instance;
	}

	/** The synthesizer made by getInstance(Activity), or null before that. */
	public static SpeechSynthesizer getInstance() {
		return instance;
	}

	public void addListener(SpeechSynthesisEvent listener) {
		// There is no duplicate check, so a listener added twice is called twice per event.
		listeners.add(listener);
	}

	public void removeListener(SpeechSynthesisEvent listener) {
		listeners.remove(listener);
	}

	/** Voice names start with a language: "jp..." is Japanese, "vn..." Vietnamese, else English. */
	public void setVoice(String voice) {
		// voice must not be null, since startsWith is called on it.
		engine.setLanguage(voice.startsWith("jp") ? Locale.JAPANESE
				: voice.startsWith("vn") ? new Locale("vi") : Locale.US);
	}

	/**
	 * @throws ISpeechRequestException when the engine is not ready
	 * @throws ISpeechResponseException when the engine refuses the text
	 */
	public void speak(String text) throws ISpeechRequestException, ISpeechResponseException {
		if (!ready) {
			throw new ISpeechRequestException("Speech engine not ready");
		}
		// QUEUE_FLUSH drops whatever is still queued or playing, and that reaches listeners as
		// onPlayInterrupted through onStop. The utterance ID is what lets the progress listener
		// receive events for this text.
		if (engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speak") != TextToSpeech.SUCCESS) {
			throw new ISpeechResponseException("Speech engine refused the text");
		}
	}

	public void stop() {
		engine.stop();
	}

	private void notifyListeners(final boolean interrupted) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Iterates over a copy so that a listener can remove itself during the callback.
				for (SpeechSynthesisEvent listener : new ArrayList<>(listeners)) {
					if (interrupted) {
						listener.onPlayInterrupted();
					} else {
						listener.onPlayFinished();
					}
				}
			}
		});
	}
}

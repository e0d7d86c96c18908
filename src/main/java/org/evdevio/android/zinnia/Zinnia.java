/*
 * Wraps a native handwriting recognizer behind one lazily created instance, whose constructor
 * creates the recognizer and opens the model file. Callers set a listener and pass character
 * handles to scheduleRecognition, which debounces on the handler and starts a RecognizeTask for
 * the last request. The task classifies in the background and writes its result handle into the
 * shared fields, which destroyResult frees. Stroke lists passed to setStrokes go straight to the
 * listener.
 */
package org.evdevio.android.zinnia;

import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import java.util.ArrayList;

public class Zinnia {
	static {
		// Runs once when the class loads, before any native method here can be called.
		System.loadLibrary("zinniajni");
	}

	public static Zinnia instance = null;
	private static String TAG = "Zinnia"; 

	long recognizerHandle;
	long resultHandle;
	long characterHandle;
	int nBest;

	/**
	 * Delay in milliseconds; each new request within this window restarts the wait.
	 */
	private static long DEBOUNCE_DELAY = 400L;

	RecognizeTask recognizeTask = null;
	private Handler handler = new Handler();
	private Runnable recognizeRunnable = new Runnable() {
		public void run() {
			recognizeTask = new RecognizeTask(Zinnia.this);
			// Reads the fields at run time, so the latest scheduled character handle and count are
			// used.
			Long[] params = new Long[] { Zinnia.this.characterHandle, (long) Zinnia.this.nBest };

			recognizeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
	};
	RecognitionListener listener;

	private Zinnia() {
		createRecognizer();

	}

	public static Zinnia getInstance() {
		if (instance == null) {
			instance = new Zinnia();
		}
		return instance;
	}

	// Debounces recognition: only the last request within the delay is classified
	public final void scheduleRecognition(long charHandle) {
		characterHandle = charHandle;
		// Callers cannot choose the count; every classification asks for six candidates.
		nBest = 6;
        handler.removeCallbacks(recognizeRunnable);
        handler.postDelayed(recognizeRunnable, DEBOUNCE_DELAY);
	}

	public final void setStrokes(ArrayList<ArrayList<Point>> strokes) {
		listener.onStrokes(strokes);
	}

	public final void setListener(RecognitionListener recognitionListener) {
		listener = recognitionListener;
	}

	public final void createRecognizer() {
		// One native recognizer serves every pad; a later call only opens the model again.
		if (recognizerHandle == 0) {
			recognizerHandle = zinnia_recognizer_new();
		}
		openModel();
	}

	/**
	 * Fixed path under external storage, computed once at class load and read by each openModel
	 * call.
	 */
	public static String modelPath = Environment.getExternalStorageDirectory().toString() + "/Android/obb/info.hoang8f.jdict/handwriting-ja/handwriting-ja.model";
	public static int openStatus;

	public final void openModel() {
		// The native status code is only stored, in a static field shared across calls.
		openStatus = zinnia_recognizer_open(recognizerHandle, modelPath);
	}

	/**
	 * The handle is reset to 0, so a second call destroys nothing.
	 */
	public final void destroyResult() {
		zinnia_result_destroy(resultHandle);
		resultHandle = 0;
	}

	public native long zinnia_recognizer_new();
	public native void zinnia_recognizer_destroy(long recognizer);
	public native int zinnia_recognizer_open(long recognizer, String modelFile);
	public native long zinnia_recognizer_classify(long recognizer, long character, long count);
	public native long zinnia_result_size(long result);
	public native String zinnia_result_value(long result, long index);
	public native float zinnia_result_score(long result, long index);
	public native void zinnia_result_destroy(long result);
	public native long zinnia_character_new();
	public native void zinnia_character_set_width(long character, long width);
	public native void zinnia_character_set_height(long character, long height);
	public native int zinnia_character_add(long character, long stroke, int x, int y);
	public native void zinnia_character_clear(long character);
	public native String zinnia_character_strerror(long character);
	public native void zinnia_character_destroy(long character);
	public native long zinnia_character_strokes_size(long character);
}

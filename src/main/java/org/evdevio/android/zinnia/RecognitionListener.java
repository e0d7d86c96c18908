/*
 * Callback interface through which the recognizer delivers candidate strings and drawn stroke
 * point lists.
 */
package org.evdevio.android.zinnia;

import android.graphics.Point;

import java.util.ArrayList;

public interface RecognitionListener {
	public void onResults(ArrayList<String> predictions);
	public void onStrokes(ArrayList<ArrayList<Point>> strokes);
}

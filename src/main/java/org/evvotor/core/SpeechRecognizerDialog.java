/*
 * A plain Dialog with the title "Listening...", a spinner, a "Speak now" prompt and a Cancel
 * button. One static field holds the dialog built most recently. getInstance(Context) builds a
 * dialog and stores it, and getInstance() then hands back that same dialog. Callers attach their
 * own Cancel behaviour through setCancelListener, because the constructor sets none.
 */
package org.evvotor.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The dialog shown while listening: a spinner and a Cancel button. One dialog exists at a time.
 */
public class SpeechRecognizerDialog extends Dialog {
	/**
	 * The dialog most recently built by getInstance(Context). It stays null until that method has
	 * been called once.
	 */
	private static SpeechRecognizerDialog instance;
	private final Button cancelButton;

	private SpeechRecognizerDialog(Context context) {
		super(context);
		setTitle("Listening...");
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(new ProgressBar(context));
		TextView prompt = new TextView(context);
		prompt.setText("Speak now");
		root.addView(prompt);
		cancelButton = new Button(context);
		cancelButton.setText("Cancel");
		root.addView(cancelButton);
		setContentView(root);
	}

	/**
	 * Builds a new dialog on every call and overwrites the stored one. Any earlier dialog is no
	 * longer reachable through getInstance().
	 */
	public static SpeechRecognizerDialog getInstance(Context context) {
		instance = new SpeechRecognizerDialog(context);
		return instance;
	}

	/**
	 * Builds nothing. It returns the last stored dialog, or null if none has been built yet.
	 */
	public static SpeechRecognizerDialog getInstance() {
		return instance;
	}

	/**
	 * Replaces any listener set before. Without a call here, Cancel does nothing.
	 */
	public void setCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}
}

/*
 * A dialog fragment that builds its layout in code: a vertical column with a spinner, a "Speak
 * now" prompt and a Cancel button. Cancel dismisses the fragment and then finishes the activity
 * that hosts it, so the host screen closes too.
 */
package org.evvotor.core;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The recognizer dialog as a fragment: a spinner, a prompt and a Cancel button that closes it and
 * its activity.
 */
public class RecognizerFragment extends DialogFragment {

	/**
	 * Returns a new fragment on every call and keeps no reference to it. Two calls give two
	 * separate fragments.
	 */
	public static RecognizerFragment getInstance() {
		return new RecognizerFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views are built from the host activity, so this must run while the fragment is
		// attached. getActivity() would be null otherwise.
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(new ProgressBar(getActivity()));
		TextView prompt = new TextView(getActivity());
		prompt.setText("Speak now");
		root.addView(prompt);
		Button cancel = new Button(getActivity());
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment is dismissed before the activity is finished, and both steps run on
				// every click.
				dismiss();
				getActivity().finish();
			}
		});
		root.addView(cancel);
		return root;
	}
}

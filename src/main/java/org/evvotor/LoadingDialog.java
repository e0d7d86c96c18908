/*
 * Shows a title-less dialog with a logo, an indeterminate progress bar and a Cancel button while
 * speech synthesis plays, and closes it when playback ends. A listener registered on the
 * synthesizer compares the elapsed time with a 1500 ms minimum. Past it, the dialog dismisses at
 * once; otherwise run() sleeps for the remainder on a new thread. startTime and endTime are shared
 * by the listener and run(), and each dismissal also finishes the owner activity.
 */
package org.evvotor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import java.io.IOException;
import java.io.InputStream;
import org.evvotor.exception.ISpeechUnknownException;
import org.evvotor.tools.DeviceUtils;

/**
 * LoadingDialog is loading progress dialog.
 */
public class LoadingDialog extends Dialog implements Runnable {
/** Minimum display time for Dialog */
private final int minDisplayMillis = 1500;
/** Dialog display start time */
long startTime;
/** Dialog display end time */
long endTime;
/** Activity which yields current dialog */
private Activity activity;
/** speech Listener */
private SpeechSynthesisEvent listener;
/** pause status */
boolean paused = false;
/** iSpeech core speech synthesizer */
SpeechSynthesizer synthesizer;

@SuppressWarnings("deprecation")
public LoadingDialog(Activity activity) {
	super(activity);
	this.activity = activity;
	
	// The minimum display time is counted from construction, not from when the dialog is shown.
	startTime = System.currentTimeMillis(); 
	
	try {
		// If getInstance throws, synthesizer stays null and the null checks below skip adding the
		// listener, stopping and removing it.
		synthesizer = SpeechSynthesizer.getInstance(this.activity);
	} catch (ISpeechUnknownException e) {
	}
	
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	LinearLayout root = new LinearLayout(activity);
	
	root.setOrientation(LinearLayout.VERTICAL);
	
	ImageView logo = new ImageView(activity);
	// The logo comes from a classpath resource inside the package and is closed once decoded.
	InputStream logoStream = LoadingDialog.class.getClassLoader().getResourceAsStream("org/evvotor/raw/logo.png");
	logo.setImageBitmap(BitmapFactory.decodeStream(logoStream));
	try {
		logoStream.close();
	} catch (IOException e) {
	}
	
	root.addView(logo);
	
	LinearLayout layout = new LinearLayout(activity);
	LinearLayout.LayoutParams layout_params = new  LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	layout_params.setMargins(0,(int)DeviceUtils.dpToPx(10,activity),0,(int)DeviceUtils.dpToPx(10,activity));
	layout.setLayoutParams(layout_params);
	layout.setGravity(Gravity.CENTER);
	ProgressBar progressBar = new ProgressBar(activity);
	progressBar.setIndeterminate(true);
	
	layout.addView(progressBar);
	
	
	root.addView(layout);
	
	Button cancel_button = new Button(activity);
	cancel_button.setText("Cancel");
	cancel_button.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// cancel() runs the OnCancelListener below, so the button and the back key take the
			// same path.
			cancel();
			
		}
	});
	
	root.addView(cancel_button);
	
	
	setContentView(root);
	setOnCancelListener(new OnCancelListener(){

		@Override
		public void onCancel(DialogInterface dialog) {	
			// Cancelling by button or back stops synthesis, then dismisses, which also finishes
			// the owner activity.
			// Without a valid API key there is no synthesizer to stop.
			if (synthesizer != null) {
				synthesizer.stop();
			}
			dismiss();
		}	
	});
	
	listener = new SpeechSynthesisEvent() {
		

		@Override
		public final void onPlayFinished() {
			paused = false;					
			endTime = System.currentTimeMillis();
			// For example, a finish 900 ms after start is not above 1500, so a thread sleeps 600
			// ms first; at 2000 ms it dismisses now. Exactly 1500 also takes the thread path, with
			// a zero sleep.
			if((endTime-startTime) > minDisplayMillis){
				dismiss();
			}else{
				Thread waiting_thread = new Thread(LoadingDialog.this);
				waiting_thread.start();
			}
		}

		
		@Override
		public final void onPlayInterrupted() {
			// Records that playback was interrupted rather than finished; the timing below is the
			// same either way.
			paused = true;
			
			endTime = System.currentTimeMillis();
			if((endTime-startTime) > minDisplayMillis){
				dismiss();
			}else{
				Thread waiting_thread = new Thread(LoadingDialog.this);
				waiting_thread.start();
			}
		}
	};
	
	if (synthesizer != null) {
		synthesizer.addListener(listener);
	}
	
}


/** 
 * Dismiss Dialog
 * remove listener
 * finish owner activity
 */
@Override
public void dismiss() {
	if (synthesizer != null) {
		// Detaching stops later synthesis events from reaching this dialog after it closes.
		synthesizer.removeListener(listener);
	}
	
	super.dismiss();
	// iSpeechFramework sets itself as owner, so closing the dialog also closes that activity.
	if(getOwnerActivity() != null){
		getOwnerActivity().finish();
	}
}



@Override
public void run() {
	try {
		// Sleeps minDisplayMillis minus the elapsed time, e.g. 1500 - 900 = 600 ms.
		Thread.sleep(minDisplayMillis-(endTime-startTime));
	} catch (InterruptedException e) {
		// An interrupted wait returns without dismissing.
		return;
	}
	this.dismiss();
}

}

/*
 * Picks what to show from the intent's int extra "type". A value of -1 finishes at once, and 0
 * shows the recognizer fragment. Other values go through showDialog to onCreateDialog: 1 builds a
 * prompt dialog from the extras, 2 the speech recognizer dialog, and 3 a LoadingDialog. The
 * handler shows a dialog whose id is msg.what.
 */
package org.evvotor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import org.evvotor.core.PromptDialog;
import org.evvotor.core.RecognizerFragment;
import org.evvotor.core.SpeechRecognizerDialog;

public final class iSpeechFramework extends FragmentActivity {
	
	Handler handler;
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handler = new Handler(){
			@Override
			public final void handleMessage(Message msg){
				
				showDialog(msg.what);
			}

		};
		
		// A missing "type" extra reads as 0 and opens the recognizer fragment; the extras bundle
		// itself must be present.
		int type = getIntent().getExtras().getInt("type");
		
		if(type == -1){
			finish();
			return;
		}else if(type == 0){

			FragmentManager fm = getSupportFragmentManager();
			RecognizerFragment dialog = RecognizerFragment.getInstance();
			dialog.show(fm, "fragment_recognizer_dialog");
			return;
		}
		
		showDialog(type);
	}
	
	@Override
	protected final Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		
		// Any other id leaves dialog null, and null is returned.
		switch(id) {
		case 1:
			final Intent intent = getIntent();
			final String image_url = intent.getExtras().getString("iu"); 
			final String click_url = intent.getExtras().getString("cu");
			int click_height = intent.getExtras().getInt("h");
			int click_width = intent.getExtras().getInt("w");
		
		
			// Width comes before height here, though the extras are read as h then w.
			dialog = new PromptDialog(this, image_url, click_url, click_width, click_height);
		break;
		case 2:
			
			dialog = SpeechRecognizerDialog.getInstance(this);
			((SpeechRecognizerDialog) dialog).setCancelListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SpeechRecognizerDialog dialog = SpeechRecognizerDialog.getInstance();
					dialog.dismiss();
				}
				
			});
		break;
		case 3:
			dialog = new LoadingDialog(this);
		break;
		}
		
		if(dialog!=null){
			// Being the owner lets LoadingDialog.dismiss finish this activity.
			dialog.setOwnerActivity(this);
		}
		
		return dialog;
	}
	
}

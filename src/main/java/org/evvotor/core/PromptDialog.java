/*
 * A dialog with no title, holding one ImageView sized width by height. The image is downloaded on
 * a new thread and set through post on the view's thread, so the dialog can show before the image
 * loads.
 */
package org.evvotor.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * A prompt: an image of the given size that opens its click URL when tapped.
 */
public class PromptDialog extends Dialog {

	public PromptDialog(final Context context, final String imageUrl, final String clickUrl, int width, int height) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final ImageView image = new ImageView(context);
		image.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no click URL, a tap only dismisses the dialog.
				if (clickUrl != null) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
				}
				dismiss();
			}
		});
		setContentView(image);
		if (imageUrl != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try (InputStream in = new URL(imageUrl).openStream()) {
						// If the stream cannot be decoded, decodeStream returns null and the view
						// stays empty. URL or network failures are printed and also leave it
						// blank.
						final Bitmap bitmap = BitmapFactory.decodeStream(in);
						image.post(new Runnable() {
							@Override
							public void run() {
								image.setImageBitmap(bitmap);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
}

/*
 * Wraps a full-screen Dialog with no title that holds one ImageView. The constructor builds the
 * dialog and makes a click on the image dismiss it. show() displays it, and setImageURL hands a
 * load task for that same view to XtomImageWorker.
 */
package com.welvatro.byx.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.welvatro.byx.R;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

/**
 * Shows one image over the whole screen, loaded from a URL and scaled to fit the screen; a tap
 * closes it.
 */
public class ShowLargeImageView {
	private Activity activity;
	private Dialog dialog;
	private ImageView imageView;

	public ShowLargeImageView(Activity activity) {
		this.activity = activity;
		// A full-screen theme, so the image is not framed by a normal dialog window.
		dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.dialog_large_image);
		imageView = (ImageView) dialog.findViewById(R.id.large_image);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}

	/** Loads the image; a malformed URL leaves the screen empty. */
	public void setImageURL(String url) {
		try {
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			// The task is given the screen's width and height in pixels as its size. A new worker
			// is created on every call.
			new XtomImageWorker(activity).loadImage(new XtomImageTask(imageView, new URL(url),
					activity, new XtomImageTask.Size(metrics.widthPixels, metrics.heightPixels)));
		} catch (MalformedURLException e) {
		}
	}
}

/*
 * Builds the choice dialog once and reuses it on later calls to show(). Its camera and album
 * buttons dismiss it and start the matching system activity for a result, using the request codes
 * given at construction. The camera path is kept in a field until the caller's onActivityResult
 * runs, so the caller must read getCameraImage() on the same instance. A second camera start
 * overwrites that path.
 */
package com.welvatro.hm_FrameWork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import com.welvatro.byx.R;

import java.io.File;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;

/**
 * Lets the user choose a picture: show() opens a dialog with camera, album and cancel. The camera
 * writes its photo to a new file in the temp folder, whose path getCameraImage() gives, and
 * answers the activity's onActivityResult under cameraRequestCode; the album answers under
 * albumRequestCode with the picked image's content Uri as the result's data.
 */
public class HemaImageWay {
	private Activity activity;
	private int albumRequestCode;
	private int cameraRequestCode;
	private String cameraImage;
	private Dialog dialog;

	public HemaImageWay(Activity activity, int albumRequestCode, int cameraRequestCode) {
		this.activity = activity;
		this.albumRequestCode = albumRequestCode;
		this.cameraRequestCode = cameraRequestCode;
	}

	public void show() {
		// Built on the first show, so the listeners are attached only once.
		if (dialog == null) {
			dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_image_way);
			dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					camera();
				}
			});
			dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					album();
				}
			});
			dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		}
		dialog.show();
	}

	/** The path of the file the camera was last asked to write. */
	public String getCameraImage() {
		// Null until the camera button has been pressed at least once.
		return cameraImage;
	}

	private void camera() {
		String savedir = XtomFileUtil.getTempFileDir(activity);
		File dir = new File(savedir);
		// The temp folder may not exist yet, and the camera app cannot write into a missing
		// directory.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The path is chosen before the camera starts, because the camera writes to the file named
		// in EXTRA_OUTPUT instead of returning the image.
		cameraImage = savedir + XtomBaseUtil.getFileName() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImage)));
		activity.startActivityForResult(intent, cameraRequestCode);
	}

	private void album() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, albumRequestCode);
	}
}

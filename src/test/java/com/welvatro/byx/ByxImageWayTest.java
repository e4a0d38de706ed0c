/*
 * Checks that ByxImageWay's dialog starts the camera under its second code and the album under its
 * first. It also checks that the camera writes to a file in XtomFileUtil's temp directory.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import xtom.frame.util.XtomFileUtil;

@RunWith(RobolectricTestRunner.class)
public class ByxImageWayTest {
	/** Each choice starts its Intent under the code the callers' onActivityResult routes on. */
	@Test
	public void cameraAndAlbumAnswerUnderTheirCodes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Codes 1 and 2: the album answers under 1, the camera under 2.
		ByxImageWay imageWay = new ByxImageWay(activity, 1, 2);
		ShadowActivity shadow = shadowOf(activity);

		imageWay.show();
		// The dialog from the first show is clicked again after the second show, so both choices
		// go through this one dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.camera).performClick();
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(2, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera's EXTRA_OUTPUT must be a Uri whose path equals getCameraImage(), inside a
		// temp directory that already exists.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(imageWay.getCameraImage(), output.getPath());
		assertTrue(imageWay.getCameraImage().startsWith(XtomFileUtil.getTempFileDir(activity)));
		assertTrue(new File(XtomFileUtil.getTempFileDir(activity)).isDirectory());

		imageWay.show();
		dialog.findViewById(R.id.album).performClick();
		ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
		assertEquals(1, album.requestCode);
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.intent.getData());
	}
}

/*
 * Passes the activity and the album and camera request codes straight to HemaImageWay and adds no
 * behaviour of its own.
 */
package com.welvatro.byx;

import android.app.Activity;

import com.welvatro.hm_FrameWork.HemaImageWay;

/**
 * The app's name for the framework's picture chooser (camera or album); see HemaImageWay.
 */
public class ByxImageWay extends HemaImageWay {
	public ByxImageWay(Activity activity, int albumRequestCode, int cameraRequestCode) {
		super(activity, albumRequestCode, cameraRequestCode);
	}
}

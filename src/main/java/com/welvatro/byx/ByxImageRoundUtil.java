/*
 * Passes the bitmap to ByxImageRoundCommenUtil's pixel version, with a radius taken from the
 * bitmap's size.
 */
package com.welvatro.byx;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Rounds an avatar bitmap: the corners' radius is half its shorter side, so a square avatar
 * becomes a circle, as the round avatar views show it. The radius comes from the bitmap alone;
 * context is what the callers pass.
 */
public class ByxImageRoundUtil {
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, Context context) {
		// Example: a 120×80 bitmap gets a 40 px radius, so its short ends become full semicircles.
		return ByxImageRoundCommenUtil.getRoundedCornerBitmap(bitmap,
				Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f);
	}
}

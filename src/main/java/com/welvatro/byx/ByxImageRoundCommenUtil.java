/*
 * Makes a rounded copy of a bitmap and leaves the source unchanged; the dp overload scales the
 * radius by the screen density and then calls the pixel version.
 */
package com.welvatro.byx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rounds the corners of a bitmap.
 */
public class ByxImageRoundCommenUtil {
	/** Corners of the given radius in pixels. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		// The copy is always ARGB_8888, so the cut-off corners can be transparent whatever the
		// source's config.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// Clears the new canvas to fully transparent before the mask is painted.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// With SRC_IN, source pixels are kept only where the rounded rectangle was painted, so the
		// corners are cut away.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** Corners of the given radius in density-independent pixels. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, Context context, float roundDp) {
		// Example: 8 dp on a screen of density 2.0 gives a 16 px radius.
		return getRoundedCornerBitmap(bitmap,
				roundDp * context.getResources().getDisplayMetrics().density);
	}
}

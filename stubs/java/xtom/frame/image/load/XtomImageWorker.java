/*
 * Stand-in for the xtom.frame library (no registry serves it): loads a task's image off the main
 * thread and hands the bitmap (or the failure) to the task on the main thread.
 */
package xtom.frame.image.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xtom.frame.XtomObject;

public class XtomImageWorker extends XtomObject {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());
	protected Context mContext;

	public XtomImageWorker(Context context) {
		this.mContext = context;
	}

	public void loadImage(final XtomImageTask task) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = decode(task);
				} catch (Exception e) {
					log_w("loadImage " + e);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							task.setBitmap(result);
						} else {
							task.failed();
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(XtomImageTask task) throws Exception {
		Bitmap bitmap;
		if (task.getUrl() != null) {
			InputStream in = task.getUrl().openStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} else if (task.getPath() != null) {
			InputStream in = new FileInputStream(task.getPath());
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} else {
			return null;
		}
		XtomImageTask.Size size = task.getSize();
		if (bitmap != null && size != null && size.getWidth() > 0 && size.getHeight() > 0
				&& (bitmap.getWidth() > size.getWidth() || bitmap.getHeight() > size.getHeight())) {
			float scale = Math.min((float) size.getWidth() / bitmap.getWidth(),
					(float) size.getHeight() / bitmap.getHeight());
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		return bitmap;
	}
}

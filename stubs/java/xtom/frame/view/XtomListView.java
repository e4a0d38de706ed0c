/*
 * Stand-in for the xtom.frame library (no registry serves it): a ListView whose adapter hands it
 * the images of its rows as tasks (addTask(position, index in the row, task)). It loads them off
 * the main thread and, as rows are recycled, shows a bitmap only in a view whose latest task it
 * still is.
 */
package xtom.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

public class XtomListView extends ListView {
	private final XtomImageWorker imageWorker;
	/** Each image view's latest task (weakly held both, so recycled-away rows can go). */
	private final Map<ImageView, WeakReference<RowTask>> latest =
			new WeakHashMap<ImageView, WeakReference<RowTask>>();

	public XtomListView(Context context) {
		this(context, null);
	}

	public XtomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageWorker = new XtomImageWorker(context);
	}

	/**
	 * Loads the task's image into its view. The same image asked again for the same row and view
	 * (as getView runs again) is not loaded again.
	 */
	public void addTask(int position, int index, XtomImageTask task) {
		ImageView view = task.getImageView();
		RowTask now = latestOf(view);
		if (now != null && now.position == position && now.index == index
				&& Objects.equals(source(now.task), source(task))) {
			return;
		}
		RowTask rowTask = new RowTask(position, index, task);
		latest.put(view, new WeakReference<RowTask>(rowTask));
		imageWorker.loadImage(rowTask);
	}

	private RowTask latestOf(ImageView view) {
		WeakReference<RowTask> ref = latest.get(view);
		return ref == null ? null : ref.get();
	}

	private static String source(XtomImageTask task) {
		return task.getUrl() != null ? task.getUrl().toString() : task.getPath();
	}

	/** Loads the row's image and hands it to the row's own task while that is still current. */
	private class RowTask extends XtomImageTask {
		private final int position;
		private final int index;
		private final XtomImageTask task;

		RowTask(int position, int index, XtomImageTask task) {
			super(task.getImageView(), task.getUrl(), task.getContext(), task.getSize());
			this.position = position;
			this.index = index;
			this.task = task;
		}

		@Override
		public String getPath() {
			return task.getPath();
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			if (latestOf(task.getImageView()) == this) {
				task.setBitmap(bitmap);
			}
		}

		@Override
		public void failed() {
			if (latestOf(task.getImageView()) == this) {
				latest.remove(task.getImageView());
				task.failed();
			}
		}
	}
}

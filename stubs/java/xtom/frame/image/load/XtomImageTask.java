/*
 * Stand-in for the xtom.frame library (no registry serves it): one image to load, from a URL or a
 * local path, into its view, optionally scaled down to a size.
 */
package xtom.frame.image.load;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.net.URL;

import xtom.frame.XtomObject;

public class XtomImageTask extends XtomObject {
	private ImageView imageView;
	private URL url;
	private String path;
	private Object context;
	private Size size;

	public XtomImageTask(ImageView imageView, URL url, Object context) {
		this(imageView, url, context, null);
	}

	public XtomImageTask(ImageView imageView, URL url, Object context, Size size) {
		this.imageView = imageView;
		this.url = url;
		this.context = context;
		this.size = size;
	}

	public XtomImageTask(ImageView imageView, String path, Object context) {
		this(imageView, path, context, null);
	}

	public XtomImageTask(ImageView imageView, String path, Object context, Size size) {
		this.imageView = imageView;
		this.path = path;
		this.context = context;
		this.size = size;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public URL getUrl() {
		return url;
	}

	public String getPath() {
		return path;
	}

	public Object getContext() {
		return context;
	}

	public Size getSize() {
		return size;
	}

	/** Shows the loaded image; subclasses may change it first. */
	public void setBitmap(Bitmap bitmap) {
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/** Called when the image could not be loaded; the view keeps what it shows. */
	public void failed() {
	}

	public static class Size {
		private int width;
		private int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
}

/*
 * Stand-in for the ShareSDK social sharing library (no registry serves it): a platform to share
 * to. The stand-in shares nothing: share() tells the listener, on the main thread, that the
 * share failed, with the exception unavailable() gives.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
	/** A share of a web page: a link with title, text and image. */
	public static final int SHARE_WEBPAGE = 1;
	/** The action that share() reports. */
	public static final int ACTION_SHARE = 1;

	protected final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(Platform.this, ACTION_SHARE, unavailable());
				}
			}
		});
	}

	/** Why this platform can't share here. */
	protected abstract Throwable unavailable();

	/** What one share sends. */
	public static class ShareParams {
		private int shareType;
		private String title;
		private String text;
		private String imageUrl;
		private String url;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}

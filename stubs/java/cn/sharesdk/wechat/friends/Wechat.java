/*
 * Stand-in for the ShareSDK social sharing library (no registry serves it): sharing to a WeChat
 * chat. There is no WeChat client here, so every share fails with
 * WechatClientNotExistException.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	@Override
	protected Throwable unavailable() {
		return new WechatClientNotExistException();
	}

	public static class ShareParams extends Platform.ShareParams {
	}

	/** No WeChat client is installed. */
	public static class WechatClientNotExistException extends Exception {
		private static final long serialVersionUID = 1L;
	}
}

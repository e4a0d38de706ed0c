/*
 * Stand-in for the ShareSDK social sharing library (no registry serves it): sharing to WeChat
 * Moments. There is no WeChat client here, so every share fails with
 * WechatClientNotExistException.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context);
	}

	@Override
	protected Throwable unavailable() {
		return new Wechat.WechatClientNotExistException();
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}

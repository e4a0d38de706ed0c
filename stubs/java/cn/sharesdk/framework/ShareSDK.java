/*
 * Stand-in for the ShareSDK social sharing library (no registry serves it): hands out the
 * platforms by name. Nothing here reaches a social network; see Platform.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	/**
	 * Does nothing here, whereas ShareSDK's initSDK sets the SDK up before use.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** The platform of that name (Wechat.NAME or WechatMoments.NAME), or null for another. */
	public static Platform getPlatform(Context context, String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		}
		if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		}
		return null;
	}
}

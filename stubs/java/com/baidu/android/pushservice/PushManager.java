/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no registry serves: the
 * push service's entry point as the app calls it. There is no push service here, so starting it
 * binds nothing and no message or push id is ever delivered.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	/** Starts the push service for the app's api key; here nothing is started. */
	public static void startWork(Context context, int loginType, String apiKey) {
	}
}

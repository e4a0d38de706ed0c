/*
 * Runs the splash screen: a logo animation plays, and when it ends a system-init request is sent
 * through the network worker. A successful init stores the returned info in the application, loads
 * its start image and, three seconds later, decides whether to auto-login. Login and routing end
 * by opening either the introduction screen or the tab screen and finishing this activity. Network
 * callbacks dispatch on the request type, so init and login results each continue the chain. A
 * failed init falls back to the init info already held by the application.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxNetWorker;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.SysInitInfo;
import com.welvatro.byx.entity.User;

import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;

public class StartActivity extends ByxActivity {
	private ImageView imageView;
	private User user;
	private SysInitInfo sysInitInfo;

	/***************************************** TODO 自定义初始化方法开始 ******************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_start);
		super.onCreate(savedInstanceState);
		// Read before any request so that a later init failure can still proceed with the cached
		// value.
		sysInitInfo = getApplicationContext().getSysInitInfo();
		user = getApplicationContext().getUser_2();
		init();
	}

	private void init() {
		Animation startAnimation = AnimationUtils.loadAnimation(this,
				R.anim.logo);
		startAnimation.setAnimationListener(new StartAnimationListener());
		// Nothing else starts the chain; the init request is sent only from the animation's end
		// callback.
		imageView.startAnimation(startAnimation);
	}

	private class StartAnimationListener implements
			Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Sending the request only after the animation keeps the logo on screen for its full
			// length.
			ByxNetWorker netWorker = getNetWorker();
			netWorker.init();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	/**
	 * Runs only after init info exists, either fresh from the server or cached from the
	 * application.
	 */
	private void checkLogin() {
		//检查是的自动登陆
		if (isAutoLogin()) {// 自动登陆状态
			String username = XtomSharedPreferencesUtil.get(this,
					"username");
			String password = XtomSharedPreferencesUtil.get(this,
					"password");
			// Missing saved credentials skip the request and route straight on.
			if (isNull(username) || isNull(password)) {
				toMain();
			} else {
				ByxNetWorker netWorker = getNetWorker();
				netWorker.clientLogin(username, password);
			}
		} else {
			toMain();
		}
	}

	private boolean isAutoLogin() {
		String value = XtomSharedPreferencesUtil.get(mContext,
				"autoLogin");
		// Auto-login is on unless the preference is exactly "no"; a never-set value (null) gives
		// !"no".equals(null) = true.
		return !"no".equals(value);
	}
	/**
	 * The message content is ignored; any message delivered here triggers the login check.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			checkLogin();
		};
	};
	/**
	 * 跳转到主界面
	 */
	private void toMain() {
		//检查是否第一次登陆
		String introductionShowed = XtomSharedPreferencesUtil.get(mContext, "introductionShowed");
		log_i("----------introductionShowed"+introductionShowed);
		// Only the exact string "true" counts as seen, so an unset preference shows the
		// introduction.
		if (!"true".equals(introductionShowed)) {
			log_i("-------去引导页");
			Intent it = new Intent(this, IntroductionActivity.class);
			startActivity(it);
		}else {
			log_i("-------去主页");
			Intent it = new Intent(this, TabActivity.class);
			startActivity(it);
		}
		// Finishing removes the splash so Back cannot return to it.
		finish();
	}

	/************************************ TODO 自定义网络获取数据方法开始 *****************************************/

	/**
	 * 初始化数据失败
	 */
	private void getInitFailed() {
		// With cached init info the app continues offline; without it the user stays on this
		// screen with the dialog.
		if (sysInitInfo != null) {
			checkLogin();
		} else {
			showTextDialog("网络状况不佳，请先打开数据连接");
		}
	}

	/**
	 * 跳转到主页
	 */
	private void toStyle() {
		Intent it = new Intent(this, TabActivity.class);
		startActivity(it);
		finish();
	}

	/**
	 * 跳转到主页
	 */
	private void toLogin() {
		Intent it = new Intent(this, TabActivity.class);
		startActivity(it);
		finish();
	}

	/*********************************** TODO 自带方法开始 ******************************************/
	@Override
	protected void findView() {
		imageView = (ImageView) findViewById(R.id.imageview);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			ByxArrayResult<SysInitInfo> sResult = (ByxArrayResult<SysInitInfo>) baseResult;
			// Only the first entry of the result list is used.
			sysInitInfo = sResult.getObjects().get(0);
			getApplicationContext().setSysInitInfo(sysInitInfo);
			// A bad image address is caught here so the delayed login check below is still
			// scheduled.
			try {
				imageWorker.loadImage(new XtomImageTask(imageView, new URL(sysInitInfo.getStartimg()), this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Gives the start image 3000 ms on screen before the login check runs.
			mHandler.sendMessageDelayed(Message.obtain(), 3000);
			break;
		case CLIENT_LOGIN:
			ByxArrayResult<User> uResult = (ByxArrayResult<User>) baseResult;
			user = uResult.getObjects().get(0);
			getApplicationContext().setUser(user);
			toMain();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			getInitFailed();
			break;
		case CLIENT_LOGIN:
			// A failed login still opens the app, just without a logged-in user.
			toMain();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			getInitFailed();
			break;
		case CLIENT_LOGIN:
			toMain();
			break;
		default:
			break;
		}
	}
	/************************************ TODO 自带方法结束 *****************************************/
}

/*
 * Stand-in for the xtom.frame library (no registry serves it): the base fragment activity (support library) of the framework.
 * onCreate adds it to XtomActivityManager (onDestroy takes it off), sets mContext, mIntent
 * and imageWorker, then calls getExras, findView and setListener,
 * so a subclass sets its content view before super.onCreate.
 */
package xtom.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.support.v4.app.FragmentActivity;
import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.net.XtomNetTask;

public abstract class XtomFragmentActivity extends FragmentActivity {
	protected Activity mContext;
	protected Intent mIntent;
	protected XtomImageWorker imageWorker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XtomActivityManager.add(this);
		mContext = this;
		mIntent = getIntent();
		imageWorker = new XtomImageWorker(this);
		getExras();
		findView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		XtomActivityManager.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && onKeyBack()) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU && onKeyMenu()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Runs a task of the framework's own; the app's bases replace it with their net workers. */
	public abstract void getDataFromServer(XtomNetTask netTask);

	protected abstract void getExras();

	protected abstract void findView();

	protected abstract void setListener();

	/** True where the back key was handled here. */
	protected abstract boolean onKeyBack();

	/** True where the menu key was handled here. */
	protected abstract boolean onKeyMenu();

	protected abstract void callBeforeDataBack(XtomNetTask netTask);

	protected abstract void callAfterDataBack(XtomNetTask netTask);

	protected abstract void callBackForGetDataSuccess(XtomNetTask netTask, Object object);

	protected void log_d(String msg) {
		Log.d(getClass().getSimpleName(), String.valueOf(msg));
	}

	protected void log_i(String msg) {
		Log.i(getClass().getSimpleName(), String.valueOf(msg));
	}

	protected void log_w(String msg) {
		Log.w(getClass().getSimpleName(), String.valueOf(msg));
	}

	protected void log_e(String msg) {
		Log.e(getClass().getSimpleName(), String.valueOf(msg));
	}

	/** True for null, empty or blank text, and for the text "null". */
	protected boolean isNull(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}
}

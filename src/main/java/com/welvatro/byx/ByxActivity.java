/*
 * Base activity that gives subclasses a lazily built ByxNetWorker, corner-processed image loading,
 * a login check, animated transitions and reusable progress and text dialogs. getNetWorker
 * attaches an inner listener that forwards each network event to one of five abstract hooks, so a
 * subclass only implements those hooks. The framework's XtomNetTask callbacks are left empty and
 * getDataFromServer only logs, so requests go through the worker. onDestroy detaches that listener
 * and cancels both dialogs.
 */
package com.welvatro.byx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.welvatro.byx.activity.LoginActivity;
import com.welvatro.byx.dialog.ByxProgressDialog;
import com.welvatro.byx.dialog.ByxTextDialog;
import com.welvatro.byx.view.HangouButtonDialog;

import java.net.URL;

import xtom.frame.XtomActivity;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomSharedPreferencesUtil;

public abstract class ByxActivity extends XtomActivity {
	/**
	 * Created on the first getNetWorker call and null until then, which is why onDestroy checks it
	 * before detaching the listener.
	 */
	private ByxNetWorker netWorker;
	/**
	 * Queues a load on the framework image worker; on success the bitmap is passed through
	 * ByxImageRoundCommenUtil.getRoundedCornerBitmap with size before the base task sets it, and
	 * on failure a warning is logged before the base failure handling runs.
	 */
	public void loadImageCorner(URL url, final ImageView imageview,
			final float size) {
		imageWorker.loadImage(new XtomImageTask(imageview, url, this) {
			@Override
			public void setBitmap(Bitmap bitmap) {
				super.setBitmap(ByxImageRoundCommenUtil.getRoundedCornerBitmap(
						bitmap, size));
			}

			@Override
			public void failed() {
				log_w("loadImage error2");
				super.failed();
			}
		});
	}

	/**
	 * Same as the three-argument form except that the corner helper also receives this activity's
	 * context along with size.
	 */
	public void loadImageCorner(URL url, final ImageView imageview,
			final float size, String s) {
		imageWorker.loadImage(new XtomImageTask(imageview, url, this) {
			@Override
			public void setBitmap(Bitmap bitmap) {
				super.setBitmap(ByxImageRoundCommenUtil.getRoundedCornerBitmap(
						bitmap, ByxActivity.this.mContext, size));
			}

			@Override
			public void failed() {
				log_w("loadImage error2");
				super.failed();
			}
		});
	}

	/**
	 * Narrows the return type; the cast throws ClassCastException if the application object is not
	 * a ByxApplication.
	 */
	@Override
	public ByxApplication getApplicationContext() {
		return (ByxApplication) super.getApplicationContext();
	}

	public HangouButtonDialog dialog;
	/**
	 * Shared default for HangouButtonDialog: the right button cancels the dialog it is given and
	 * the left button does nothing; the public dialog field is not assigned anywhere in this
	 * class.
	 */
	public HangouButtonDialog.OnButtonListener buttonListener = new HangouButtonDialog.OnButtonListener() {

		@Override
		public void onRightButtonClick(HangouButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onLeftButtonClick(HangouButtonDialog dialog) {

		}
	};

	/* 检查是否登录，没登陆跳转到登录页面 */
	public boolean activityCheckLogin() {
		// A true result means no user was stored and LoginActivity has been started, so the caller
		// should stop; false means a user exists and nothing is launched.
		if (ByxApplication.getInstance().getUser_2() == null) {
			// 未登录
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			return true;
		}
		return false;
	}

	/* 存放当前城市 */
	public void saveCityName(String cityName) {
		// Save and read use the same key city_name, so the two methods must keep that literal in
		// step.
		XtomSharedPreferencesUtil.save(this, "city_name", cityName);
	}

	/* 获取当前城市 */
	public String getCityName() {
		String cityname = XtomSharedPreferencesUtil.get(this, "city_name");
		return cityname;
	}

	/**
	 * overridePendingTransition is called right after finish so the given animations replace the
	 * default exit transition.
	 */
	public void finish(int activityAnim, int parentAnim) {
		finish();
		overridePendingTransition(activityAnim, parentAnim);
	}

	/**
	 * 跳转效果界面
	 */
	public void startActivityForResult(Intent intent, int requestCode,
			int in_anim, int out_anim) {
		startActivityForResult(intent, requestCode);
		// An activity embedded in a parent applies the animations on the parent; a standalone one
		// applies them to itself.
		if (getParent() != null) {
			getParent().overridePendingTransition(in_anim, out_anim);
		} else {
			overridePendingTransition(in_anim, out_anim);
		}

	}

	/**
	 * 跳转效果界面
	 */
	public void startActivity(Intent intent, final int in_anim,
			final int out_anim) {
		startActivity(intent);
		// Same parent-or-self choice as the result-returning variant above.
		if (getParent() != null) {
			getParent().overridePendingTransition(in_anim, out_anim);
		} else {
			overridePendingTransition(in_anim, out_anim);
		}
	}

	// /////////////////// 弹出框功能/////////////////////
	private ByxProgressDialog progressDialog;

	/**
	 * The dialog is built once and reused; each call replaces its text and shows it again.
	 */
	public void showProgressDialog(String str) {
		if (progressDialog == null) {
			progressDialog = new ByxProgressDialog(this);
		}
		progressDialog.setText(str);
		progressDialog.show();
	}

	public void showProgressDialog(int strid) {
		if (progressDialog == null) {
			progressDialog = new ByxProgressDialog(this);
		}
		progressDialog.setText(strid);
		progressDialog.show();
	}

	/**
	 * Does nothing if no dialog was ever shown, since the dialog is only created on first show.
	 */
	public void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	private ByxTextDialog textDialog;

	public void showTextDialog(String str) {
		if (textDialog == null) {
			textDialog = new ByxTextDialog(this);
		}
		textDialog.setText(str);
		textDialog.show();
	}

	public void showTextDialog(int strid) {
		if (textDialog == null) {
			textDialog = new ByxTextDialog(this);
		}
		textDialog.setText(strid);
		textDialog.show();
	}

	public void cancelTextDialog() {
		if (textDialog != null) {
			textDialog.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the listener first stops tasks that finish after destruction from reaching the
		// abstract hooks of this finished activity.
		if (netWorker != null) {
			netWorker.setOnTaskExecuteListener(null);
		}
		cancelTextDialog();
		cancelProgressDialog();
		super.onDestroy();
	}

	@Override
	protected boolean onKeyBack() {
		return false;
	}

	@Override
	protected boolean onKeyMenu() {
		return false;
	}

	/**
	 * The listener is attached only when the worker is created, so each activity keeps one worker
	 * and one listener until onDestroy clears it.
	 */
	public ByxNetWorker getNetWorker() {
		if (netWorker == null) {
			netWorker = new ByxNetWorker(this);
			netWorker.setOnTaskExecuteListener(new NetTaskExecuteListener());
		}
		return netWorker;
	}

	/**
	 * Drops the worker argument and passes the task, result or failure type to the matching
	 * abstract hook of the enclosing activity.
	 */
	private class NetTaskExecuteListener extends ByxNetTaskExecuteListener {
		@Override
		public void onPreExecute(ByxNetWorker netWorker, ByxNetTask netTask) {
			callBeforeDataBack(netTask);
		}

		@Override
		public void onPostExecute(ByxNetWorker netWorker, ByxNetTask netTask) {
			callAfterDataBack(netTask);
		}

		@Override
		public void onServerSuccess(ByxNetWorker netWorker,
				ByxNetTask netTask, ByxBaseResult result) {
			callBackForServerSuccess(netTask, result);
		}

		@Override
		public void onServerFailed(ByxNetWorker netWorker, ByxNetTask netTask,
				ByxBaseResult result) {
			callBackForServerFailed(netTask, result);
		}

		@Override
		public void onExecuteFailed(ByxNetWorker netWorker,
				ByxNetTask netTask, int failedType) {
			callBackForGetDataFailed(netTask, failedType);
		}
	}

	/** 网络加载数据 */
	@Override
	protected void callBeforeDataBack(XtomNetTask netTask) {
	}

	/**
	 * The XtomNetTask hooks stay empty because responses arrive through the ByxNetTask overloads
	 * declared below.
	 */
	@Override
	protected void callAfterDataBack(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForGetDataSuccess(XtomNetTask netTask, Object object) {
	}

	/** 具体业务中重写 */
	protected abstract void callBeforeDataBack(ByxNetTask netTask);

	protected abstract void callAfterDataBack(ByxNetTask netTask);

	protected abstract void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult result);

	protected abstract void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult result);

	protected abstract void callBackForGetDataFailed(ByxNetTask netTask,
			int failedType);

	/**
	 * Logs an error instead of requesting data, so requests must be issued through getNetWorker.
	 */
	@Override
	@Deprecated
	public void getDataFromServer(XtomNetTask netTask) {
		log_e("本项目中不建议使用此方法");
	}

}

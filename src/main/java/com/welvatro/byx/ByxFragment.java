/*
 * Base fragment with the same services as the activity base, using the host activity as context: a
 * lazily built ByxNetWorker whose events go to five abstract hooks, corner-processed image
 * loading, a login check and reusable progress and text dialogs. Views are looked up through the
 * rootView field, which onCreateView also returns. onDestroy detaches the network listener and
 * cancels both dialogs, while the XtomNetTask callbacks are empty and getDataFromServer only logs.
 */
package com.welvatro.byx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatro.byx.activity.LoginActivity;
import com.welvatro.byx.dialog.ByxProgressDialog;
import com.welvatro.byx.dialog.ByxTextDialog;
import com.welvatro.byx.view.HangouButtonDialog;

import java.net.URL;

import xtom.frame.XtomFragment;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;

public abstract class ByxFragment extends XtomFragment {
	/**
	 * On success the bitmap passes through getRoundedCornerBitmap with size before the base task
	 * sets it; on failure a warning is logged first.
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
	 * Passes the host activity as context to the corner helper, so the load should finish while
	 * the fragment is attached.
	 */
	public void loadImageCorner(URL url, final ImageView imageview,
			final float size, String s) {
		imageWorker.loadImage(new XtomImageTask(imageview, url, this) {
			@Override
			public void setBitmap(Bitmap bitmap) {
				super.setBitmap(ByxImageRoundCommenUtil.getRoundedCornerBitmap(
						bitmap, ByxFragment.this.getActivity(), size));
			}

			@Override
			public void failed() {
				log_w("loadImage error2");
				super.failed();
			}
		});
	}
	/**
	 * Shared default for HangouButtonDialog: the right button cancels the given dialog, the left
	 * does nothing; hangouDialog is not assigned in this class.
	 */
	public HangouButtonDialog hangouDialog;
	public HangouButtonDialog.OnButtonListener buttonListener = new HangouButtonDialog.OnButtonListener() {

		@Override
		public void onRightButtonClick(HangouButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onLeftButtonClick(HangouButtonDialog dialog) {

		}
	};

	/**
	 * Returns null while rootView is unset, so callers early in the lifecycle must check the
	 * result.
	 */
	public View findViewById(int id) {
		if (rootView != null) {
			return rootView.findViewById(id);
		} else {
			return null;
		}
	}

	private ByxNetWorker netWorker;

	/**
	 * Dialogs are built with getActivity(), which is null while the fragment is detached, so the
	 * first show must happen while attached; later shows reuse the same dialog and replace its
	 * text.
	 */
	private ByxProgressDialog progressDialog;

	public void showProgressDialog(String str) {
		if (progressDialog == null) {
			progressDialog = new ByxProgressDialog(getActivity());
		}
		progressDialog.setText(str);
		progressDialog.show();
	}

	public void showProgressDialog(int strid) {
		if (progressDialog == null) {
			progressDialog = new ByxProgressDialog(getActivity());
		}
		progressDialog.setText(strid);
		progressDialog.show();
	}

	/**
	 * Does nothing if no dialog was ever shown.
	 */
	public void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	private ByxTextDialog textDialog;

	public void showTextDialog(String str) {
		if (textDialog == null) {
			textDialog = new ByxTextDialog(getActivity());
		}
		textDialog.setText(str);
		textDialog.show();
	}

	public void showTextDialog(int strid) {
		if (textDialog == null) {
			textDialog = new ByxTextDialog(getActivity());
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
	public void onDestroy() {
		// Clearing the listener stops tasks that finish after destruction from reaching the
		// abstract hooks of this fragment.
		if (netWorker != null) {
			netWorker.setOnTaskExecuteListener(null);
		}
		cancelTextDialog();
		cancelProgressDialog();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The value from super.onCreateView is discarded and the rootView field is returned, so
		// the shown layout is whatever that field holds after the super call.
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	/**
	 * The worker is tied to the host activity at first call and keeps one forwarding listener
	 * until onDestroy clears it.
	 */
	public ByxNetWorker getNetWorker() {
		if (netWorker == null) {
			netWorker = new ByxNetWorker(getActivity());
			netWorker.setOnTaskExecuteListener(new NetTaskExecuteListener());
		}
		return netWorker;
	}

	/**
	 * Drops the worker argument and passes the task, result or failure type to the matching
	 * abstract hook.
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
	 * Left empty because responses arrive through the ByxNetTask overloads.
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

	/**
	 * A true result means no user was stored and LoginActivity was started; false means a user
	 * exists.
	 */
	public boolean checkLogin() {
		if (ByxApplication.getInstance().getUser_2() == null) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			return true;
		}
		return false;
	}

	protected abstract void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult result);

	protected abstract void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult result);

	protected abstract void callBackForGetDataFailed(ByxNetTask netTask,
			int failedType);

	/**
	 * Logs an error instead of requesting data, so requests go through getNetWorker.
	 */
	@Override
	@Deprecated
	public void getDataFromServer(XtomNetTask netTask) {
		log_e("本项目中不建议使用此方法");
	}
}

/*
 * Stand-in for the xtom.frame library (no registry serves it): the base fragment (support
 * library) of the framework. A subclass calls setContentView before super.onCreate; onCreate then
 * calls findView and setListener, and onCreateView hands back that same rootView.
 */
package xtom.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.net.XtomNetTask;

public abstract class XtomFragment extends Fragment {
	protected View rootView;
	protected XtomImageWorker imageWorker;
	private int layoutId;

	/** Inflates the fragment's layout into rootView. */
	public void setContentView(int layoutId) {
		this.layoutId = layoutId;
		rootView = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (rootView == null && layoutId != 0) {
			rootView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
		}
		imageWorker = new XtomImageWorker(getActivity());
		findView();
		setListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView != null && rootView.getParent() instanceof ViewGroup) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	/** Runs a task of the framework's own; the app's bases replace it with their net workers. */
	public abstract void getDataFromServer(XtomNetTask netTask);

	protected abstract void findView();

	protected abstract void setListener();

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

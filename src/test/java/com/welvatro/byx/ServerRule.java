package com.welvatro.byx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.byx.activity.LoginActivity;
import com.welvatro.byx.entity.SysInitInfo;
import com.welvatro.byx.server.ByxServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;

import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetWorker;

/**
 * Starts the backend stand-in on a free port of 127.0.0.1 for a test class, points the app's
 * byx.web_service setting at it, and stops it after. Helpers run the app's own calls and wait
 * on the main looper for their answers.
 */
public class ServerRule extends ExternalResource {
	public ByxServer server;

	@Override
	protected void before() throws Throwable {
		server = new ByxServer(0);
		System.setProperty("byx.web_service", server.getRoot());
	}

	@Override
	protected void after() {
		System.clearProperty("byx.web_service");
		server.stop();
	}

	/** Puts the endpoint in the place of the interface of that name; returns the one it was. */
	public ByxServer.Endpoint swap(String name, ByxServer.Endpoint endpoint) {
		Map<String, ByxServer.Endpoint> endpoints = ReflectionHelpers.getField(server, "endpoints");
		return endpoints.put(name, endpoint);
	}

	/** A successful answer that holds no object. */
	public static JSONObject noObject(ByxServer.Request request) throws JSONException {
		return new JSONObject().put("success", true).put("msg", "获取成功").put("error_code", 0)
				.put("infor", new JSONArray());
	}

	/** Idles the main looper until the condition holds, for ten seconds at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	/**
	 * Waits until a dialog other than the waiting one shows a text, and returns that text (the
	 * text, button and waiting dialogs all show theirs in R.id.textview).
	 */
	public static String dialogText() throws Exception {
		waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.progress) == null
					&& dialog.findViewById(R.id.textview) != null
					&& ((TextView) dialog.findViewById(R.id.textview)).length() > 0;
		});
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview)).getText().toString();
	}

	/** Runs one call of a fresh net worker and returns its answer (null where it failed). */
	public static Object call(CallOn call) throws Exception {
		final Object[] answer = new Object[1];
		final boolean[] done = new boolean[1];
		ByxNetWorker worker = new ByxNetWorker(RuntimeEnvironment.getApplication());
		worker.setOnTaskExecuteListener(new XtomNetWorker.OnTaskExecuteListener() {
			public void onPreExecute(XtomNetWorker netWorker, XtomNetTask task) {
			}

			public void onPostExecute(XtomNetWorker netWorker, XtomNetTask task) {
			}

			public void onExecuteSuccess(XtomNetWorker netWorker, XtomNetTask task, Object result) {
				answer[0] = result;
				done[0] = true;
			}

			public void onExecuteFailed(XtomNetWorker netWorker, XtomNetTask task, int failedType) {
				done[0] = true;
			}
		});
		call.on(worker);
		waitFor(() -> done[0]);
		return answer[0];
	}

	public interface CallOn {
		void on(ByxNetWorker worker);
	}

	/**
	 * True once every task the app ran has had its answer handed on: no task is under way, and
	 * the answers already posted have run.
	 */
	public static boolean settled() {
		if (XtomNetWorker.getRunningCount() > 0) {
			return false;
		}
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	/**
	 * The app's start: init, whose answer the application keeps, as StartActivity does. An
	 * earlier test's answers that come late are dropped first: they belong to screens of an
	 * application that is gone.
	 */
	@SuppressWarnings("unchecked")
	public static void init() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (XtomNetWorker.getRunningCount() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} catch (RuntimeException lateAnswerOfAnEarlierTest) {
			// Dropped, as said above.
		}
		ByxArrayResult<SysInitInfo> result = (ByxArrayResult<SysInitInfo>) call(w -> w.init());
		ByxApplication.getInstance().setSysInitInfo(result.getObjects().get(0));
	}

	/**
	 * Logs in through LoginActivity, opened over a screen as the app opens it (so it goes back
	 * there, not on to the tabs).
	 */
	public static void logIn(String username, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(login).setIsTaskRoot(false);
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		waitFor(login::isFinishing);
	}

	private static int accounts;

	/** Registers a new account (password "secret") through the app's client_add; its username. */
	public static String newAccount() throws Exception {
		String username = "1380000" + String.format("%04d", ++accounts);
		register(username, "secret");
		return username;
	}

	/** Registers an account through the app's client_add call. */
	public static void register(String username, String password) throws Exception {
		ByxBaseResult result = (ByxBaseResult) call(w -> w.clientAdd("", username, "张三", password,
				"小张", "男", "北京", "无", "无", "北京", "北京", "朝阳", ""));
		assertTrue(result.getMsg(), result.isSuccess());
	}
}

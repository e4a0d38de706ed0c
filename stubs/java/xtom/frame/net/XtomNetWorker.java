/*
 * Stand-in for the xtom.frame library (no registry serves it): sends a task's fields (and files,
 * as multipart) by HTTP POST off the main thread, parses the answer with the task and reports
 * on the main thread through OnTaskExecuteListener.
 */
package xtom.frame.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import xtom.frame.XtomObject;

public class XtomNetWorker extends XtomObject {
	/** failedType: the request could not be sent or answered. */
	public static final int FAILED_HTTP = 1;
	/** failedType: the answer could not be parsed. */
	public static final int FAILED_DATAPARSE = 2;

	private static final int TIMEOUT = 30000;
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final AtomicInteger RUNNING = new AtomicInteger();

	protected Context mContext;
	private OnTaskExecuteListener onTaskExecuteListener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public XtomNetWorker(Context context) {
		this.mContext = context;
	}

	public OnTaskExecuteListener getOnTaskExecuteListener() {
		return onTaskExecuteListener;
	}

	public void setOnTaskExecuteListener(OnTaskExecuteListener listener) {
		this.onTaskExecuteListener = listener;
	}

	/** How many tasks are under way: from executeTask until their answer is posted to the main thread. */
	public static int getRunningCount() {
		return RUNNING.get();
	}

	/** Runs the task; the listener hears of it on the main thread. */
	public void executeTask(final XtomNetTask task) {
		RUNNING.incrementAndGet();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onTaskExecuteListener != null) {
					onTaskExecuteListener.onPreExecute(XtomNetWorker.this, task);
				}
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				int failedType = FAILED_HTTP;
				for (int i = 0; i < task.getTryTimes() && result == null; i++) {
					try {
						String answer = post(task.getPath(), task.getParams(), task.getFiles());
						log_i(task.getPath() + " -> " + answer);
						result = task.parse(new JSONObject(answer));
					} catch (IOException e) {
						log_w(task.getPath() + " " + e);
						failedType = FAILED_HTTP;
					} catch (Exception e) {
						log_w(task.getPath() + " " + e);
						failedType = FAILED_DATAPARSE;
					}
				}
				report(task, result, failedType);
			}
		});
	}

	private void report(final XtomNetTask task, final Object result, final int failedType) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnTaskExecuteListener listener = onTaskExecuteListener;
				if (listener == null) {
					return;
				}
				listener.onPostExecute(XtomNetWorker.this, task);
				if (result != null) {
					listener.onExecuteSuccess(XtomNetWorker.this, task, result);
				} else {
					listener.onExecuteFailed(XtomNetWorker.this, task, failedType);
				}
			}
		});
		// Lowered once the answer is posted, so that a task no longer counted has its answer queued.
		RUNNING.decrementAndGet();
	}

	private static String post(String path, Map<String, String> params,
			Map<String, String> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		byte[] body;
		if (files == null || files.isEmpty()) {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			body = form.toString().getBytes("UTF-8");
		} else {
			String boundary = "----xtom" + System.nanoTime();
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, String> e : files.entrySet()) {
				File file = new File(e.getValue());
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			body = bytes.toByteArray();
		}
		OutputStream os = conn.getOutputStream();
		os.write(body);
		os.close();
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		try {
			copy(in, answer);
		} finally {
			in.close();
			conn.disconnect();
		}
		return answer.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	public interface OnTaskExecuteListener {
		void onPreExecute(XtomNetWorker netWorker, XtomNetTask task);

		void onPostExecute(XtomNetWorker netWorker, XtomNetTask task);

		void onExecuteSuccess(XtomNetWorker netWorker, XtomNetTask task, Object result);

		void onExecuteFailed(XtomNetWorker netWorker, XtomNetTask task, int failedType);
	}
}

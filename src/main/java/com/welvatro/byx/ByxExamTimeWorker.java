/*
 * Counts down a per-question time and a shared total time once per second on a background thread
 * and reports both to an ExamListener through a Handler. Set both times and a listener, then call
 * start; a Thread starts only once, so call reset before starting again. allTime is decremented in
 * place, so the next question continues from the remaining total unless setAllTime is called
 * again.
 */
package com.welvatro.byx;

import android.os.Handler;
import android.os.Message;

import xtom.frame.XtomObject;

/**
 * 单题答题时间 ，所有科目答题总时间控制
 */

public class ByxExamTimeWorker extends XtomObject {

	/**
	 * Created with the worker, so it binds to the Looper of the constructing thread and listener
	 * calls run on that thread.
	 */
	private ExamTimeHandler mHandler = new ExamTimeHandler(this);
	private ExamListener examListener;
	private TimeThread timeThread = new TimeThread();
	
	private int singleTime;//单题答题时间
	private int allTime;//所有题答题剩余时间

	public void reset() {
		if (this.timeThread != null) {
			timeThread.cancel();
		}
		this.timeThread = new TimeThread();
	}

	public void start() {
		timeThread.start();
	}

	public void stop() {
		timeThread.cancel();
	}
	public void setSingleTime(int singleTime) {
		this.singleTime = singleTime;
	}

	public void setAllTime(int allTime) {
		this.allTime = allTime;
	}
	
	public ExamListener getExamListener() {
		return examListener;
	}

	public void setExamListener(ExamListener examListener) {
		this.examListener = examListener;
	}
	
	private static class ExamTimeHandler extends Handler {
		ByxExamTimeWorker worker;

		public ExamTimeHandler(ByxExamTimeWorker worker) {
			this.worker = worker;
		}

		@Override
		public void handleMessage(Message msg) {
			ExamListener examListener = worker.getExamListener();
			if (examListener != null) {
				switch (msg.what) {
					case 0:
						examListener.onSingleExaming(msg.arg1);
						examListener.onAllExaming(msg.arg2);
						break;
					// what 1 is the last message: a positive total means only the question ran
					// out; otherwise the total ended, and onSingleEnd is not called even if both
					// reached zero together.
					case 1:
						if(msg.arg2>0){
							examListener.onSingleEnd(msg.arg1);
							examListener.onAllExaming(msg.arg2);
						}else{
							examListener.onSingleExaming(msg.arg1);
							examListener.onAllEnd(msg.arg2);
							}
						
						break;
				}
			}
		}
	}

	private class TimeThread extends Thread {
		int current = 0;// 标记当前时间
		boolean isRun = true;

		@Override
		public void run() {
			while (isRun) {
				// Example: singleTime 3 and allTime 10 send (3,10), (2,9), (1,8) as what 0, then
				// (0,7) as what 1.
				int singleRemain=singleTime-current;
				
				if(singleRemain>0&&allTime>0){
					Message message = mHandler.obtainMessage();
					message.what = 0;
					message.arg1 = singleRemain;
					message.arg2=allTime;
					mHandler.sendMessage(message);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
					}
					current++;
					allTime--;
				}else{
					Message message = mHandler.obtainMessage();
					message.what = 1;
					message.arg1 = singleRemain;
					message.arg2=allTime;
					mHandler.sendMessage(message);
					isRun = false;
				}
				
			}

		}

		/**
		 * Takes effect at the next loop check, up to one second later, and no further message is
		 * sent after it.
		 */
		void cancel() {
			isRun = false;
		}
	}
	
	public static interface ExamListener {
		public void onSingleExaming(int singleRestTime);
		public void onAllExaming(int allRestTime);
		public void onSingleEnd(int singleRestTime);
		public void onAllEnd(int allRestTime);
	}

}

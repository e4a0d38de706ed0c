/*
 * Keeps the state shared by the whole process. onCreate stores the instance in a static field so
 * code without a Context can reach it; getInstance returns null until onCreate has run. The init
 * data and the user are plain fields that stay null until their setters are called, and nothing
 * survives a process restart.
 */
package com.welvatro.byx;

import android.app.Application;

import com.welvatro.byx.entity.SysInitInfo;
import com.welvatro.byx.entity.User;

/**
 * The app's one Application: it holds the system init data and the logged-in user for the run.
 */
public class ByxApplication extends Application {
	private static ByxApplication instance;
	private SysInitInfo sysInitInfo;
	private User user;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static ByxApplication getInstance() {
		return instance;
	}

	public SysInitInfo getSysInitInfo() {
		return sysInitInfo;
	}

	public void setSysInitInfo(SysInitInfo sysInitInfo) {
		this.sysInitInfo = sysInitInfo;
	}

	/** The logged-in user, or null where nobody is logged in. */
	public User getUser_2() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}

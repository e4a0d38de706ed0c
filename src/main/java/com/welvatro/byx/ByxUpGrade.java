/*
 * Compares the installed version with the latest one the system init reports and, where the latter
 * is newer, opens the update address with whatever handles viewing it.
 */
package com.welvatro.byx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvatro.byx.entity.SysInitInfo;

/**
 * The app's upgrade: where the system init names a newer version than the app's, the new
 * package's address (android_update_url) is opened, so the browser downloads it.
 */
public class ByxUpGrade {
	private Context context;

	public ByxUpGrade(Context context) {
		this.context = context;
	}

	public void upGrade(SysInitInfo sysInitInfo) {
		String version = ByxUtil.getAppVersion(context);
		// Equal versions, or an installed "1.2" against a reported "1.1", start nothing.
		if (ByxUtil.isNeedUpDate(version, sysInitInfo.getSys_last_version())) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(sysInitInfo.getAndroid_update_url()));
			context.startActivity(intent);
		}
	}
}

/*
 * Static helpers over the application's single instance: they read the logged-in user and the
 * system init from ByxApplication, compare version strings, map a total score to a level through
 * two parallel tables, and format dates, distances and durations as display text.
 */
package com.welvatro.byx;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.welvatro.byx.activity.LoginActivity;
import com.welvatro.byx.entity.User;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xtom.frame.XtomActivityManager;

/**
 * Helpers the screens share: the logged-in user, the app's version, the user's level and the
 * texts for dates, distances and durations.
 */
public class ByxUtil {
	/** The total score from which each level on, 1 to 11, is reached. */
	private static final long[] LEVEL_SCORES = { 0, 100, 300, 600, 1000, 2000, 5000, 10000,
			20000, 50000, 100000 };
	/** Levels 1 to 6 show no to five stars, 7 and 8 one and two medals, 9 to 11 a diamond. */
	private static final String[] LEVEL_NAMES = { "新手", "一星", "二星", "三星", "四星", "五星",
			"勋章", "双勋章", "蓝钻", "黄钻", "红钻" };

	/** The logged-in user, or null where nobody is logged in. */
	public static User getUser() {
		return ByxApplication.getInstance().getUser_2();
	}

	/** The logged-in user's token. */
	public static String getToken() {
		// Callers must check for a user first, since getUser() is null when nobody is logged in.
		return getUser().getToken();
	}

	/** The web service's root that the system init gave; its pages are read under it. */
	public static String getSys() {
		return ByxApplication.getInstance().getSysInitInfo().getSys_web_service();
	}

	/**
	 * Opens the login screen where nobody is logged in. True then, so the caller stops its own
	 * action.
	 */
	public static boolean activityCheckLogin(Context context) {
		if (getUser() == null) {
			context.startActivity(new Intent(context, LoginActivity.class));
			return true;
		}
		return false;
	}

	/**
	 * Logs out here: forgets the user and closes every screen. The saved password stays, since
	 * its caller (a password change) saves the new one just before.
	 */
	public static void exit(Context context) {
		ByxApplication.getInstance().setUser(null);
		XtomActivityManager.finishAll();
	}

	/** The app's version name, such as "1.0". */
	public static String getAppVersion(Context context) {
		try {
			// A missing package returns null, which isNeedUpDate cannot take.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * True where sysVersion is newer than version, comparing the dotted parts as numbers, so
	 * "1.10" is newer than "1.9" and "1.0" equals "1". A part that is not a number throws.
	 */
	public static boolean isNeedUpDate(String version, String sysVersion) {
		String[] mine = version.trim().split("\\.");
		String[] last = sysVersion.trim().split("\\.");
		// Walks as many parts as the longer string has, so "1.0.1" against "1.0" compares a third
		// part with 0.
		for (int i = 0; i < Math.max(mine.length, last.length); i++) {
			int m = i < mine.length ? Integer.parseInt(mine[i]) : 0;
			int l = i < last.length ? Integer.parseInt(last[i]) : 0;
			if (m != l) {
				// The first differing part decides: "1.9" against "1.10" compares 9 with 10 and
				// returns true.
				return l > m;
			}
		}
		return false;
	}

	/** The level, 1 to 11, that a total score reaches; null where the score is not a number. */
	public static Integer getLevel(String total_score) {
		long score;
		try {
			score = Long.parseLong(total_score);
		} catch (NumberFormatException e) {
			return null;
		}
		int level = 1;
		// Climbs while the score reaches the next threshold: 350 passes 100 and 300 but not 600,
		// giving 3; 100000 or more gives 11, and a negative score stays at 1.
		while (level < LEVEL_SCORES.length && score >= LEVEL_SCORES[level]) {
			level++;
		}
		return level;
	}

	/** The name of the level a total score reaches; empty where the score is not a number. */
	public static String getLevelName(String total_score) {
		Integer level = getLevel(total_score);
		// Levels start at 1, so level 3 reads LEVEL_NAMES[2], "二星".
		return level == null ? "" : LEVEL_NAMES[level - 1];
	}

	/**
	 * Year, month (1 to 12) and day of a date such as "1990-5-8"; today's where the date is not
	 * set ("0000-00-00", empty or null).
	 */
	public static int[] getYMD(String date) {
		// lookingAt only anchors at the start, so a trailing time such as "1990-5-8 10:00" still
		// matches.
		Matcher m = Pattern.compile("(\\d+)-(\\d+)-(\\d+)").matcher(date == null ? "" : date.trim());
		if (m.lookingAt()) {
			int[] ymd = { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
					Integer.parseInt(m.group(3)) };
			// Any zero part, as in "0000-00-00", counts as unset and falls through to today.
			if (ymd[0] > 0 && ymd[1] > 0 && ymd[2] > 0) {
				return ymd;
			}
		}
		Calendar today = Calendar.getInstance();
		// Calendar months start at 0, hence the +1 to match the 1 to 12 of parsed dates.
		return new int[] { today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH) };
	}

	/** A distance in metres as text: "850米" below a kilometre, else "1.2公里". */
	public static String transDistance(float distance) {
		if (distance < 1000) {
			// The cast drops the fraction, so 850.9 shows as "850米".
			return (int) distance + "米";
		}
		// 1234 metres gives 1.234, printed as "1.2公里".
		return String.format(Locale.CHINA, "%.1f公里", distance / 1000);
	}

	/** A duration in seconds as text, rounded up to minutes: "25分钟", "1小时5分钟", "2小时". */
	public static String transDuration(long duration) {
		// Adding 59 before dividing rounds up: 3901 seconds becomes 66 minutes, shown as "1小时6分钟";
		// 3600 gives 60, shown as "2小时" only at 7200, and "1小时" here.
		long minutes = (duration + 59) / 60;
		if (minutes < 60) {
			return minutes + "分钟";
		}
		return minutes / 60 + "小时" + (minutes % 60 == 0 ? "" : minutes % 60 + "分钟");
	}

	/** A magazine's date from the server ("2016-07-29 10:20:00") as "2016年07月29日". */
	public static String transTimeMag(String time) {
		return transTime(time, "yyyy年MM月dd日");
	}

	/** A video's date from the server ("2016-07-29 10:20:00") as "2016-07-29". */
	public static String transTimeVideo(String time) {
		return transTime(time, "yyyy-MM-dd");
	}

	/** The date at the start of time in the given pattern; time itself where it holds none. */
	private static String transTime(String time, String pattern) {
		if (time == null) {
			return null;
		}
		// With a ParsePosition, parse returns null rather than throwing on text it cannot read,
		// and ignores anything after the date.
		Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time, new ParsePosition(0));
		return date == null ? time : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}

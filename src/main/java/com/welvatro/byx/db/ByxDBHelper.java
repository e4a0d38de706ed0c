/*
 * Opens the app's SQLite file at schema version 2 and shares table names with the city clients
 * that extend it. onCreate builds only the sysinfo and user tables. The citys and visit_citys
 * tables are created on demand by the subclasses before their first insert. onUpgrade brings a
 * version-1 file up to date by adding one sysinfo column.
 */
package com.welvatro.byx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ByxDBHelper extends SQLiteOpenHelper {
	// 数据库文件名称
	private static final String DBNAME = "demo.db";

	// 数据库表名称
	protected static final String SYSINITINFO = "sysinfo";//系统参数表
	/**
	 * No table for CITYS or VISIT_CITYS is made in onCreate; each subclass runs "create table if
	 * not exists" inside its insert methods.
	 */
	protected static final String CITYS = "citys";//城市列表
	protected static final String VISIT_CITYS="visit_citys";//最近访问城市
	protected static final String USER = "user";//用户

	public ByxDBHelper(Context context) {
		// SQLiteOpenHelper compares 2 with the version stored in the file: a new file goes through
		// onCreate, and a file at version 1 goes through onUpgrade.
		super(context, DBNAME, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every sysinfo column is text, even port and page-size values. startimg is listed here so
		// a fresh install already has the column that onUpgrade adds to older files.
		String sys = "sys_must_update text," + "sys_web_service text,"
				+ "sys_plugins text," + "sys_chat_ip text,"
				+ "sys_chat_port text," + "sys_pagesize text,"
				+ "sys_last_version text," + "sys_service_phone text,"
				+ "android_update_url text," + "iphone_update_url text,"
				+ "apad_update_url text," + "ipad_update_url text,"
				+ "iphone_comment_url text," + "msg_invite text," + "qq text,"
				+ "file_size text," + "vip_by_score text,"
				+ "vip_by_money text,"
				+ "startimg text";
		String sysSQL = "create table sysinfo (id integer primary key," + sys
				+ ")";
		db.execSQL(sysSQL);
		
		// The user table has no primary key and id is a plain text column, so the schema accepts
		// duplicate ids.
		String user="id text,"
				+"username text,"
				+"email text,"
				+"nickname text,"
				+"mobile text,"
				+ "password text,"
				+ "paypassword text,"
				+"sex text,"
				+"sign text,"
				+"realname text,"
				+ "company_id text,"
				+ "dept_id text,"
				+ "worker text,"
				+"sealflag text,"
				+ "adminflag text,"
				+ "viptype text,"
				+ "vipenddate text,"
				+"level text,"
				+"score text,"
				+"feeaccount text,"
				+ "avatar text,"
				+ "avatarbig text,"
				+ "district_name text,"
				+"validflag text,"
				+"devicetype text,"
				+"deviceid text,"
				+"chanelid text,"
				+"lastlogintime text,"
				+"lastloginversion text,"
				+"regdate text,"
				+ "token text,"
				+ "company text,"
				+ "deptname text,"
				+"level_name text,"
				+"away_score text,"
				+ "friendflag text,"
				+ "isvip text,"
				+ "remind_time text,"
				+"introduce text,"
				+"vip_end text,"
				+"is_shared text,"
				+ "is_read text,"
				+ "department text";
		String userSQL="create table "+USER+" ("+user+")";
		db.execSQL(userSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the target version is tested. Moving from 1 to 2 adds startimg to sysinfo and
		// leaves the user table unchanged.
		if (newVersion == 2) {
			String sql= "alter table sysinfo add startimg text";
			db.execSQL(sql);
		}
	}
}

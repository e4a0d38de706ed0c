/*
 * Keeps a city list in the citys table of the shared database. get hands out one process-wide
 * instance. insert creates the table if needed and adds rows with bound parameters, and clear
 * drops the whole table. isEmpty and select read the table back, and select returns rows in
 * reverse order. Each method opens the writable database and closes it before returning.
 */
package com.welvatro.byx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.welvatro.byx.entity.Cityinfo;

import java.util.ArrayList;

public class CityDBClient extends ByxDBHelper {
	/**
	 * All statements use this table name except the create statement, which uses CITYS directly,
	 * so the two must stay equal.
	 */
	String name = CITYS;
	private static Context mContext;
	private static CityDBClient mClient;

	private CityDBClient(Context context) {
		super(context);
	}

	/**
	 * The first Context creates the instance. Later calls return that same object and only replace
	 * mContext.
	 */
	public static CityDBClient get(Context context) {
		mContext = context;
		if (mClient == null) {
			mClient = new CityDBClient(context);
		}
		return mClient;
	}

	/**
	 * 向表中新增一条数据
	 * 
	 * @param city
	 *            城市
	 * @return true为成功
	 */

	public boolean insert(Cityinfo city) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		boolean success = true;
		try {
			// Because the table is created here, the first insert after clear rebuilds it.
			String sql="create table if not exists "+CITYS+" (id text,name text,parentid text,nodepath text,charindex text,pinyin text)";
			db.execSQL(sql);

			String sql_insert = "insert into " + name+"(id,name,parentid,nodepath,charindex,pinyin)" + " values " + "(?,?,?,?,?,?)";
			db.execSQL(sql_insert, new Object[] { city.getId(),city.getName(),city.getParentid(),city.getNodepath(),city.getCharindex(),city.getPinyin()});
		} catch (SQLException e) {
			success = false;
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return success;
	}

	/**
	 * 向表中新增多条数据
	 * 
	 * @param citys
	 *            城市列表
	 * @return true为成功
	 */

	public boolean insert(ArrayList<Cityinfo> citys) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		boolean success = true;
		// Rows go in one at a time with no transaction. If one insert throws SQLException, rows
		// already added stay and the method returns false.
		try {
			String sql="create table if not exists "+CITYS+" (id text,name text,parentid text,nodepath text,charindex text,pinyin text)";
			db.execSQL(sql);

			for (Cityinfo city : citys) {
				String sql_insert = "insert into " + name+"(id,name,parentid,nodepath,charindex,pinyin)" + " values " + "(?,?,?,?,?,?)";
				db.execSQL(sql_insert, new Object[] { city.getId(),city.getName(),city.getParentid(),city.getNodepath(),city.getCharindex(),city.getPinyin()});
			}
		} catch (SQLException e) {
			success = false;
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return success;
	}

	/**
	 * 清空表
	 */
	public void clear() {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			// The table is dropped, not emptied. Later reads hit a missing table until an insert
			// recreates it.
			String sql_drop = "drop table " + name;
			db.execSQL(sql_drop);
		} catch (SQLiteException e) {
		} catch (SQLException e) {
		}
		db.close();
	}

	/**
	 * 判断表是否为空
	 */
	public boolean isEmpty() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Nothing in this method creates the table; a missing table counts as empty.
		Cursor cursor;
		try {
			// A missing table, for example after clear, raises SQLiteException and counts as
			// empty.
			cursor = db.rawQuery("select * from " + name, null);
		} catch (SQLiteException e) {
			db.close();
			return true;
		}
		int num = cursor.getCount();
		cursor.close();
		db.close();
		return num == 0;

	}

	/**
	 * 查询所有（倒序）
	 */

	public ArrayList<Cityinfo> select() {
		// Stays null when the table is missing or has no rows, so callers get null rather than an
		// empty list.
		ArrayList<Cityinfo> counts = null;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from " + name, null);
			Cityinfo count;
			// Any exception during the loop is swallowed, so the list can come back holding only
			// the rows read so far.
			if (cursor != null && cursor.getCount() > 0) {
				counts = new ArrayList<Cityinfo>(); 
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					// Columns are read by position in creation order (id, name, parentid,
					// nodepath, charindex, pinyin), so "select *" must keep that order.
					count = new Cityinfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5));
					// Inserting at index 0 reverses the cursor order: rows A, B, C come back as C,
					// B, A.
					counts.add(0, count);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			
		}

		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return counts;
	}

}

/*
 * Keeps a short list of recently visited cities in the visit_citys table, capped at six rows. get
 * returns one shared instance. Each insert first creates the table if needed and trims one entry
 * when the list is full. clear drops the table, and isEmpty and select treat a missing table as
 * having no rows. select returns rows reversed, or null.
 */
package com.welvatro.byx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.welvatro.byx.entity.Cityinfo;

import java.util.ArrayList;

public class VisitCityDBClient extends ByxDBHelper {
	String name = VISIT_CITYS;
	private static Context mContext;
	private static VisitCityDBClient mClient;

	private VisitCityDBClient(Context context) {
		super(context);
	}

	public static VisitCityDBClient get(Context context) {
		mContext = context;
		if (mClient == null) {
			mClient = new VisitCityDBClient(context);
		}
		return mClient;
	}

	/**
	 * 向表中新增一条数据，超过6条时删除最早的一条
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
			String sql="create table if not exists "+VISIT_CITYS+" (id text,name text,parentid text,nodepath text,charindex text,pinyin text)";
			db.execSQL(sql);
			
			cursor=db.rawQuery("select * from " + name, null);
			int num=cursor.getCount();
			// With six or more rows, every row whose id equals the first row's id is deleted
			// before the new row is added. A table of six distinct ids therefore stays at six.
			if (num>=6){
				cursor.moveToFirst();
				String cityid=cursor.getString(0);
				db.execSQL("delete from "+name+" where id=?", new Object[] { cityid });
			}
			// No check for an existing id, so visiting the same city twice stores two rows.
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
	 * 清空表
	 */
	public void clear() {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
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
		int num = 0;
		try {
			Cursor cursor = db.rawQuery("select * from " + name, null);
			num = cursor.getCount();
			cursor.close();
		} catch (SQLiteException e) {
		}
		db.close();
		return num == 0;

	}

	/**
	 * 查询所有（倒序）
	 */

	public ArrayList<Cityinfo> select() {
		ArrayList<Cityinfo> counts = null;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from " + name, null);
			Cityinfo count;
			// When the table is missing, the exception is caught and counts remains null.
			if (cursor != null && cursor.getCount() > 0) {
				counts = new ArrayList<Cityinfo>(); 
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					count = new Cityinfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5));
					// Prepending reverses the query order, so the last row returned comes first.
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

/*
 * Maps TimerSmsInfo objects to rows of the OnTimeDB table in the TimerSMSSQLite database, opened
 * through TimerDbHelper. It can update an existing row by id and load every row. The send date is
 * kept as yyyyMMddHHmmss text in the Date column and converted with the instance formatter in both
 * directions.
 */
package com.wellevo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevo.model.TimerSmsInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;

public final class TimerSmsStore {

	private Context context = null;

	public TimerDbHelper timerDbHelper = null;

	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	/*
	 * 建立一个SQLiteOpenHelper对象
	 */
	public TimerSmsStore(Context context) {
		this.context = context;
		timerDbHelper = new TimerDbHelper(this, context, "TimerSMSSQLite");
	}

	/**
	 * Overwrites the phone, content, date and enabled flag of the row whose id equals info.id, and
	 * returns how many rows were updated: 0 when no such row exists. sendDate must be non-null for
	 * the format call.
	 */
	public final int updateTimer(TimerSmsInfo info) {
		int ret = 0;
		SQLiteDatabase db = timerDbHelper.getWritableDatabase();
		if (db != null) {
			ContentValues cvs = new ContentValues();
			// 更新值
			cvs.put("phone", info.phone);
			cvs.put("content", info.content);
			cvs.put("Date", dateFormat.format(info.sendDate));
			cvs.put("execute", info.enabled);
			String[] whereArgs = new String[] { Integer.valueOf(info.id).toString() };
			ret = db.update("OnTimeDB", cvs, "id=?", whereArgs);
		}
		return ret;
	}

	public final List loadAll() {
		List infos = new Vector();
		SQLiteDatabase db = timerDbHelper.getReadableDatabase();
		if (db != null) {
			// Newest ids come first; an empty table leaves the cursor after the last row, so the
			// loop is skipped.
			Cursor c = db.query("OnTimeDB", null, null, null, null, null,
					"id desc");
			// 开始游标
			c.moveToFirst();
			int index_phone = c.getColumnIndex("phone");
			int index_content = c.getColumnIndex("content");
			int index_date = c.getColumnIndex("Date");
			int index_id = c.getColumnIndex("id");
			int index_enabled = c.getColumnIndex("execute");
			while (!c.isAfterLast()) {
				TimerSmsInfo info = new TimerSmsInfo();
				info.content = c.getString(index_content);
				info.phone = c.getString(index_phone);
				info.id = c.getInt(index_id);
				info.enabled = c.getInt(index_enabled) != 0;
				try {
					String dateStr = c.getString(index_date);
					info.sendDate = dateFormat.parse(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				infos.add(info);
				c.moveToNext();
			}
			c.close();
		}
		return infos;
	}
}

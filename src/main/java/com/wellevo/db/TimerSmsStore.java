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

	public SimpleDateFormat dateFormat = null;
	{
		dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	}

	/*
	 * 建立一个SQLiteOpenHelper对象
	 */
	public TimerSmsStore(Context context) {
		this.context = context;
		timerDbHelper = new TimerDbHelper(this, context, "TimerSMSSQLite");
	}

	public final int updateTimer(com.wellevo.model.TimerSmsInfo tsi) {
		int ret = 0;
		SQLiteDatabase db = timerDbHelper.getWritableDatabase();
		if (db != null) {
			ContentValues cvs = new ContentValues();
			// 更新值
			cvs.put("phone", tsi.phone);
			cvs.put("content", tsi.content);
			cvs.put("Date", dateFormat.format(tsi.sendDate));
			cvs.put("execute", tsi.enabled);
			String[] whereArgs = new String[] { Integer.valueOf(tsi.id).toString() };
			ret = db.update("OnTimeDB", (ContentValues) cvs, "id=?", whereArgs);
		}
		return ret;
	}

	public final List loadAll() {
		List tssis = new Vector();
		SQLiteDatabase db = timerDbHelper.getReadableDatabase();
		if (db != null) {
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
				TimerSmsInfo tsif = new TimerSmsInfo();
				tsif.content = c.getString(index_content);
				tsif.phone = c.getString(index_phone);
				tsif.id = c.getInt(index_id);
				tsif.enabled = c.getInt(index_enabled) != 0;
				try {
					String dateStr = c.getString(index_date);
					tsif.sendDate = dateFormat.parse(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				tssis.add(tsif);
				c.moveToNext();
			}
			c.close();
		}
		return tssis;
	}
}

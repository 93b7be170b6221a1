/*
 * Reads and writes SMS records in one of two tables, chosen once by the SmsBoxType passed to the
 * constructor. Both tables have the same layout, so every method addresses columns by position in
 * the array from columnNames. Each call opens the database through SmsDbHelper and returns an
 * empty or zero result when no open database comes back. Dates are stored as yyyyMMddHHmmss text
 * through the shared static formatter and parsed back when rows are read.
 */
package com.wellevo.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevo.model.SmsMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;

/**
 * 短信收件箱跟发件箱的数据库访问类
 *
 */
@SuppressLint("SimpleDateFormat")
public class SmsStore {

	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Positions are 0 id, 1 contact name, 2 phone, 3 body, 4 _uid, 5 datetime; the methods below
	 * rely on them, and SmsDbHelper pairs each name with the type at the same index.
	 */
	static final String[] inboxColumns = { "id", "contactName", "phoneNumber",
			"msgContent", "_uid", "datetime" };
	static final String[] inboxColumnTypes = { "INTEGER PRIMARY KEY AUTOINCREMENT",
			"text", "text", "text", "int", "text" };
	static final String[] sendBoxColumns = { "id", "contactName",
			"phoneNumber", "msgContent", "_uid", "datetime" };
	static final String[] sendBoxColumnTypes = { "INTEGER PRIMARY KEY AUTOINCREMENT",
			"text", "text", "text", "int", "text" };

	private SmsBoxType boxType;

	private SmsDbHelper dbHelper;
	private Context context;

	private static String tableName(SmsBoxType boxType) {
		return boxType == SmsBoxType.ttInBox ? "AutoSmsInBox" : "AutoSmsSendBox";
	}

	private static String[] columnNames(SmsBoxType boxType) {
		return boxType == SmsBoxType.ttInBox ? SmsStore.inboxColumns
				: SmsStore.sendBoxColumns;
	}

	public SmsStore(Context context, SmsBoxType boxType) {
		this.boxType = boxType;
		this.context = context;
		assert (this.context != null);
		// Both box types use the same database file, each through its own helper instance.
		dbHelper = new SmsDbHelper(this, this.context, "AutoFestivalDB");
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, which is -1 on failure, or 0 when no open
	 * database was obtained; the id column autoincrements.
	 */
	public final long insert(SmsMessage msg) {
		long id = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db != null && db.isOpen()) {
			ContentValues values = new ContentValues();
			String[] columnNames = columnNames(boxType);
			values.put(columnNames[1], msg.contactName);
			values.put(columnNames[2], msg.telephone);
			values.put(columnNames[3], msg.content);
			values.put(columnNames[4], msg.uid);
			values.put(columnNames[5], dateFormat.format(msg.date));
			id = db.insert(tableName(boxType), null, values);
		}
		return id;
	}

	/**
	 * Returns all rows whose phone matches exactly, highest _uid first, or an empty Vector if
	 * nothing matches or no database is available.
	 */
	public final Vector findByPhone(String phone) {
		Vector msgs = new Vector();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db != null && db.isOpen()) {
			String[] columnNames = columnNames(boxType);
			String selection = columnNames[2] + "=?";
			Cursor cursor = db.query(tableName(boxType), null, selection, new String[]{phone}, null, null, columnNames[4] + " desc");
			// On an empty result, moveToFirst leaves the cursor after the last row, so the loop
			// below never runs.
			cursor.moveToFirst();
			
			int id = cursor.getColumnIndex(columnNames[0]);
			int contactName = cursor.getColumnIndex(columnNames[1]);
			int phoneNum = cursor.getColumnIndex(columnNames[2]);
			int smsBody = cursor.getColumnIndex(columnNames[3]);
			int uid = cursor.getColumnIndex(columnNames[4]);
			int date = cursor.getColumnIndex(columnNames[5]);
			
			while (!cursor.isAfterLast()) {
				SmsMessage msg = new SmsMessage();
				msg.id = cursor.getInt(id);
				msg.contactName = cursor.getString(contactName);
				msg.telephone = cursor.getString(phoneNum);
				msg.content = cursor.getString(smsBody);
				msg.uid = cursor.getInt(uid);
				try {
					// An unparsable datetime only prints a stack trace; the row is still added
					// without a parsed date.
					msg.date = dateFormat.parse(cursor.getString(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				msgs.add(msg);				
				cursor.moveToNext();
			}
			cursor.close();
		}
		return msgs;
	}

	/**
	 * Closes the handles obtained from the helper; both calls may return the same object, so the
	 * second isOpen check keeps it from being closed twice.
	 */
	public final void close() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SQLiteDatabase db1 = dbHelper.getReadableDatabase();
		if (db != null && db.isOpen()) {
			db.close();
		}
		if (db1 != null && db1.isOpen()) {
			db1.close();
		}
	}

	/**
	 * Reports whether any row already holds this _uid by counting the matching rows.
	 */
	public final boolean existsByUid(int uid) {
		boolean ret = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db == null || !db.isOpen()) {
			return ret;
		}
		String[] columnNames = columnNames(boxType);
		String selection = columnNames[4] + "=?";
		String[] selectionArgs = new String[] { Integer.valueOf(uid).toString() };
		Cursor cursor = db.query(tableName(boxType), null, selection, selectionArgs, null, null, null);
		ret = cursor.getCount() > 0;
		cursor.close();
		return ret;
	}

	/**
	 * Returns the number of rows removed: 0 when no row has that id or no database was opened.
	 */
	public final int deleteById(int id) {
		int ret = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db == null || !db.isOpen()) {
			return ret;
		}
		String[] columnNames = columnNames(boxType);
		String whereClause = columnNames[0] + "=?";
		String[] whereArgs = new String[] { Integer.valueOf(id).toString() };
		ret = db.delete(tableName(boxType), whereClause, whereArgs);
		return ret;
	}

	public final SmsBoxType getBoxType() {
		return boxType;
	}

	/**
	 * Removes every row in this store's table; the other box's table is untouched.
	 */
	public final void clearAll() {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db != null && db.isOpen()){
			db.execSQL("DELETE FROM " + tableName(boxType));
		}
	}
	
	/**
	 * Returns one message per phone number. The subquery picks the highest id in each phone group,
	 * which is the last row inserted, and the result is ordered by _uid descending. For example,
	 * rows with id 3 and id 7 for the same number yield only id 7.
	 */
	public final List findLatestPerPhone(){
		List msgs = new Vector();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db != null && db.isOpen()) {			
			String[] columnNames = columnNames(boxType);
			String tbName = tableName(boxType);
			Cursor cursor = db.query(tbName,
							null,
							"id in (select max(id) as id from " + tbName + " group by " + columnNames[2] + " )",
							null,
							null,
							null,
							columnNames[4] + " desc");
			cursor.moveToFirst();
			
			int id = cursor.getColumnIndex(columnNames[0]);
			int contactName = cursor.getColumnIndex(columnNames[1]);
			int phoneNum = cursor.getColumnIndex(columnNames[2]);
			int smsBody = cursor.getColumnIndex(columnNames[3]);
			int uid = cursor.getColumnIndex(columnNames[4]);
			int date = cursor.getColumnIndex(columnNames[5]);
			
			while (!cursor.isAfterLast()) {
				SmsMessage msg = new SmsMessage();
				msg.id = cursor.getInt(id);
				msg.contactName = cursor.getString(contactName);
				msg.telephone = cursor.getString(phoneNum);
				msg.content = cursor.getString(smsBody);
				msg.uid = cursor.getInt(uid);
				try {
					msg.date = dateFormat.parse(cursor.getString(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				msgs.add(msg);				
				cursor.moveToNext();
			}
			cursor.close();
		} 
		return msgs;
	}
}

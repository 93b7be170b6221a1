/*
 * Opens the database file named by SmsStore at schema version 1. On first creation it builds the
 * inbox and send-box tables from SmsStore's static column name and type arrays.
 */
package com.wellevo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class SmsDbHelper extends SQLiteOpenHelper {

	final SmsStore smsStore;

	public SmsDbHelper(SmsStore smsStore, Context pContext, String pDatabaseName) {
		super(pContext, pDatabaseName, null, 1);
		this.smsStore = smsStore;
	}

	/**
	 * Builds "CREATE TABLE name (col type, ...)" by pairing names and types by index, so both
	 * arrays must be the same length; the trailing comma is removed before the closing
	 * parenthesis.
	 */
	private static void createTable(SQLiteDatabase db, String tbName, String[] columns, String[] columnTypes) {

		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ");
		sb.append(tbName);
		sb.append(" (");
		for (int i = 0; i < columns.length; i++) {
			sb.append(columns[i]);
			sb.append(" ");
			sb.append(columnTypes[i]);
			sb.append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(" )");

		db.execSQL(sb.toString());
	}

	@Override
	public synchronized void close() {
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		createTable(db, "AutoSmsInBox", SmsStore.inboxColumns, SmsStore.inboxColumnTypes);
		createTable(db, "AutoSmsSendBox", SmsStore.sendBoxColumns, SmsStore.sendBoxColumnTypes);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}

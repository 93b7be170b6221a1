/*
 * Opens the timer database at schema version 1 and creates the single OnTimeDB table that
 * TimerSmsStore reads and updates.
 */
package com.wellevo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class TimerDbHelper extends SQLiteOpenHelper {

	final TimerSmsStore timerStore;

	public TimerDbHelper(TimerSmsStore timerStore, Context pContext, String pDatabaseName) {
		super(pContext, pDatabaseName, null, 1);
		this.timerStore = timerStore;
	}

	@Override
	public synchronized void close() {
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// execute is declared boolean, which SQLite stores as an integer; loadAll reads it with
		// getInt and treats any nonzero value as enabled.
		db.execSQL("create table OnTimeDB (id INTEGER PRIMARY KEY AUTOINCREMENT,phone text, content text, Date text, execute boolean)");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table OnTimeDB");
		onCreate(db);
	}
}

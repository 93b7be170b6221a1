package com.wellevo.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in, for tests and the README's start under Robolectric, for the phone's SMS provider
 * (authority "sms": content://sms/inbox) and contacts provider (authority "com.android.contacts":
 * content://com.android.contacts/data/phones/filter/<number>). Each registered instance keeps its
 * rows in an SQLite database in memory.
 */
public class PhoneProviders extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table sms (_id integer primary key autoincrement, address text, body text,"
				+ " type integer default 1, read integer default 0, date integer)");
		db.execSQL("create table contacts (_id integer primary key autoincrement, display_name text, number text)");
		return true;
	}

	private static String table(Uri uri) {
		return "sms".equals(uri.getAuthority()) ? "sms" : "contacts";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (table(uri).equals("sms")) {
			return db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
		}
		// phones/filter/<number>: the contact whose number that is, or no row
		return db.query("contacts", projection, "number=?", new String[] { uri.getLastPathSegment() },
				null, null, null);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri row = ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
		getContext().getContentResolver().notifyChange(row, null);
		return row;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}

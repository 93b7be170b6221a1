package com.wellevo.autosms;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import com.tinytech.autofestivalsms.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class SmsDatabase {
	private Context context = null;
	
	private static final String databaseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/autosms/";
	
	SmsDatabase(Context context) {
		assert(null != context);
		
		this.context = context;
		if (!isDatabaseReady()) {
			try {
				copyDatabase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}
		
	public static Vector queryContents(String tableName) {
		String filePath = databaseDir + "autosms.db";
		SQLiteDatabase db = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Vector vtSms = new Vector();
		
		Cursor cur = db.query(tableName, null, null, null, null, null, "id asc");
        if (cur.getCount() > 0) {
        	cur.moveToFirst();
        	int contentIndex = cur.getColumnIndex("content");
        	while (!cur.isAfterLast()) {
        		vtSms.add(cur.getString(contentIndex));
        		cur.moveToNext();
        	}
        }
        cur.close();
        db.close();
		
        return vtSms;
	}
	
	private static boolean isDatabaseReady() {
		boolean rc = false;
		
		SQLiteDatabase db = null;
		String filePath = databaseDir + "autosms.db";
		try {
			db = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (SQLiteException e) {
			Log.e("SmsContentsProvider", "打开数据库失败 " + filePath);
		}

		if (null != db) {
			rc = true;
			db.close();
		}
		
		return rc;
	}
	
	private void copyDatabase() throws IOException {
		String filePath = databaseDir + "autosms.db";
		
		File dir = new File(databaseDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
			
        InputStream inputStream = context.getResources().openRawResource(R.raw.autosms);
       	byte[] buffer = new byte[8192];
       	int count = 0;
       	
       	try {
       		while((count = inputStream.read(buffer)) > 0) {
       			outStream.write(buffer, 0, count);
       			outStream.flush();
       		}
       	} catch (IOException e) {
       		Log.e("SmsContentsProvider", "数据库拷贝失败"); 	
       		new File(filePath).delete();
       	}
       	
       	try {
       		inputStream.close();
       		outStream.close();
       	} catch (IOException e) {			
       		e.printStackTrace();
       	}
    }
}

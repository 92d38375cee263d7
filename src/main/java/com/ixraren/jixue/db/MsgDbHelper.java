/*
 * Manages msg.db at schema version 1, and onCreate creates no tables. onUpgrade runs a chain of
 * version steps located by reflection. onDowngrade drops every table whose name starts with "P"
 * and zeroes the PrefsStore long under each dropped table's name.
 */
package com.ixraren.jixue.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.media.PrefsStore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class helps open, create, and upgrade the database file.
 */
public class MsgDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "msg.db";
	private static final int DB_VERSION = 1;

	public MsgDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// runs each reflectUpgradeFromXToY step by reflection
		Class<?> clazz = getClass();
		// Looks up reflectUpgradeFrom{i}To{i+1} for each step, for example reflectUpgradeFrom1To2
		// when going from 1 to 2. A missing or failing step is skipped, with a trace printed only
		// in debug builds.
		for (int i = oldVersion; i < newVersion; i++) {
			try {
				Method m = clazz.getDeclaredMethod("reflectUpgradeFrom" + i
						+ "To" + (i + 1), SQLiteDatabase.class);
				m.invoke(this, db);
			} catch (NoSuchMethodException e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			} catch (IllegalAccessException e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			} catch (IllegalArgumentException e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			} catch (InvocationTargetException e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The cursor is closed in finally, so a failing DROP still releases it. onCreate runs only
		// when every drop succeeds.
		Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
		try {
			while(cursor.moveToNext()){
				String tableName = cursor.getString(0);
				if(tableName.startsWith("P")){
					db.execSQL("DROP TABLE IF EXISTS " + tableName);
					PrefsStore.getInstance().putLong(tableName, 0L);
				}
			}
		} finally {
			cursor.close();
		}
		onCreate(db);
	}

}

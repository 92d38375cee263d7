/*
 * Manages chat.db at schema version 6, where the message tables are those whose names start with
 * "P". An upgrade from any version below 6, and any downgrade, drops every such table and sets the
 * PrefsStore long stored under each table's name to 0. onCreate creates nothing, so
 * ChatMessageStore.createTable builds the tables on demand. The reflectUpgrade methods alter or
 * drop the same P-prefixed tables, and onUpgrade can invoke per-step methods by name through
 * reflection.
 */
package com.ixraren.jixue.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.media.PrefsStore;
import com.ixraren.jixue.util.DbColumnUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class helps open, create, and upgrade the database file.
 */
public class ChatDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "chat.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, and lowering it calls
	 * onDowngrade.
	 */
	private static final int DB_VERSION = 6;

	public ChatDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Creates nothing, so a fresh chat.db has no message tables until createTable runs for a
	 * conversation.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every stored version below 6 loses its P tables instead of being migrated, so the
		// reflective loop is reached only when oldVersion is at least 6.
		if (oldVersion<6) {
			dropAllChatTables(db);
		}
		else if (oldVersion<4) {
			reflectUpgradeTo4(db);
		}
		else {
			// runs each reflectUpgradeFromXToY step by reflection
			Class<?> clazz = getClass();
			// Each step maps the version pair to a method name. For example, oldVersion 4 and
			// newVersion 6 try reflectUpgradeFrom4To5, then reflectUpgradeFrom5To6. A step that is
			// missing or throws is skipped, with a trace printed only in debug builds, and the
			// loop goes on to the next step.
			for (int i = oldVersion; i < newVersion; i++) {
				try {
					Method m = clazz.getDeclaredMethod("reflectUpgradeFrom"
							+ i + "To" + (i + 1), SQLiteDatabase.class);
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
	}
	
	/**
	 * Checks for the column before adding it, so this step can run on tables that already have
	 * sender_user_type.
	 */
	public void reflectUpgradeFrom4To5(SQLiteDatabase db){
		Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
		while (cursor.moveToNext()) {
			String tableName = cursor.getString(0);
			if (tableName.startsWith("P")) {
				boolean[]result = DbColumnUtils.checkColumnsExist(db, tableName, new String[]{"sender_user_type"});
				if (!result[0]) {
					db.execSQL("ALTER TABLE " + tableName
							+ " ADD COLUMN sender_user_type interger  not null default -1");
				}
			}
		}
		cursor.close();
	}
	
    /**
     * Does the same work as dropAllChatTables, but without the closing onCreate call.
     */
    public void reflectUpgradeTo4(SQLiteDatabase db){
    	Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
		while (cursor.moveToNext()) {
			String tableName = cursor.getString(0);
			if (tableName.startsWith("P")) {
				db.execSQL("DROP TABLE IF EXISTS " + tableName);
				PrefsStore.getInstance().putLong(tableName, 0L);
			}
		}
		cursor.close();
    }

	public void reflectUpgradeFrom1To2(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
		while (cursor.moveToNext()) {
			String tableName = cursor.getString(0);
			if (tableName.startsWith("P")) {
				db.execSQL("ALTER TABLE " + tableName
						+ " ADD COLUMN blob_url varchar(1024)  not null default "
						);
			}
		}
		cursor.close();
	}
	
	public void reflectUpgradeFrom2To3(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
		while (cursor.moveToNext()) {
			String tableName = cursor.getString(0);
			if (tableName.startsWith("P")) {
				db.execSQL("ALTER TABLE " + tableName
						+ " ADD COLUMN source interger  not null default 1");
				
				db.execSQL("ALTER TABLE " + tableName
						+ " ADD COLUMN local_timestamp long not null  not null default -1");
				
				db.execSQL("ALTER TABLE " + tableName
						+ " ADD COLUMN local_status interger  not null default -1");
				
				db.execSQL("ALTER TABLE " + tableName
						+ " ADD COLUMN message_uuid varchar(1024)  not null default -1");
			}
		}
		cursor.close();
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropAllChatTables(db);
	}

	/**
	 * Walks sqlite_master and drops only tables whose names begin with "P". The PrefsStore long
	 * keyed by each dropped table's name is zeroed at the same time. onCreate runs last so that
	 * any schema it defines is rebuilt.
	 */
	public void dropAllChatTables(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
		while(cursor.moveToNext()){
			String tableName = cursor.getString(0);
			if(tableName.startsWith("P")){
				db.execSQL("DROP TABLE IF EXISTS " + tableName);
				PrefsStore.getInstance().putLong(tableName, 0L);
			}
		}
		cursor.close();
		onCreate(db);
	}
}

package com.ixraren.jixue.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbColumnUtils {

	/**
	 * One flag per name in columns, true where the table has that column.
	 */
	public static boolean[] checkColumnsExist(SQLiteDatabase db, String table, String[] columns) {
		boolean[] result = new boolean[columns.length];
		Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
		try {
			for (int i = 0; i < columns.length; i++) {
				result[i] = cursor.getColumnIndex(columns[i]) != -1;
			}
		} finally {
			cursor.close();
		}
		return result;
	}
}

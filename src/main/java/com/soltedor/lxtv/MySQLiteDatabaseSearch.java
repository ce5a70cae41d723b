/*
 * Reads the area names of one province from table area in the region database. The constructor
 * opens the database readable, getAerasList fills a caller's list, and closeDB_Cursor must be
 * called when done, because the database stays open between queries.
 */
package com.soltedor.lxtv;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Reads the areas of one province from the region database.
 */
public class MySQLiteDatabaseSearch {
	private MySQLiteOpenHelper helper;
	private SQLiteDatabase db;
	private Cursor cursor;

	public MySQLiteDatabaseSearch(Context context) {
		helper = new MySQLiteOpenHelper(context);
		db = helper.getReadableDatabase();
	}

	/**
	 * Replaces the content of areas with the areas of the province at provinceIndex.
	 */
	public void getAerasList(String provinceIndex, List<String> areas) {
		// An unknown province index leaves areas empty.
		areas.clear();
		// The index is bound as a parameter; ordering by _id keeps the order in which the areas
		// were inserted from the raw file.
		cursor = db.rawQuery("select name from area where province = ? order by _id",
				new String[] { provinceIndex });
		while (cursor.moveToNext()) {
			areas.add(cursor.getString(0));
		}
	}

	public void closeDB_Cursor() {
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		helper.close();
	}
}

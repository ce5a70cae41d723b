/*
 * Builds the region database on its first open. onCreate makes table area and inserts one row per
 * area name read from the raw resource, and it numbers provinces by line so each index lines up
 * with the province arrays. Version 1 with an empty onUpgrade means the table is built once and
 * never rebuilt.
 */
package com.soltedor.lxtv;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 省市区域库: on first open, the table area is filled from res/raw/areas.txt. Line n of that file
 * ("省名:地区,地区,...") holds the areas of the province at index n of R.array.province and
 * R.array.provinceOher.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "area.db";
	private Context context;

	public MySQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table area (_id integer primary key autoincrement, province integer, name text)");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.areas), "UTF-8"));
			String line;
			// The 0-based line number is the province index; it grows once per line, whatever the
			// line holds.
			int province = 0;
			while ((line = reader.readLine()) != null) {
				for (String name : line.substring(line.indexOf(':') + 1).split(",")) {
					ContentValues values = new ContentValues();
					values.put("province", province);
					values.put("name", name);
					db.insert("area", null, values);
				}
				province++;
			}
			reader.close();
		} catch (IOException e) {
			// onCreate cannot throw IOException, so a read failure aborts creation as an unchecked
			// error.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

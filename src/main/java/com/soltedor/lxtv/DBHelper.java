/*
 * Opens the app's SQLite file at schema version 1. onCreate makes the book table (program name,
 * show time) and sendsmstable (user id, send count), both keyed by autoincrement ids. onUpgrade
 * does nothing, so a version bump leaves existing tables as they are.
 */
package com.soltedor.lxtv;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	public DBHelper(Context context) {
		super(context, "jstvlxtv.db", null, 1);
		//如果需要更改表结构,必须更改版本号
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table book(bookid integer PRIMARY KEY AUTOINCREMENT, programname char, showtime char)");
		db.execSQL("create table sendsmstable(id integer PRIMARY KEY AUTOINCREMENT, userid char, sendnums integer)");
		
	}

	public void addareadytable(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

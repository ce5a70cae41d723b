/*
 * Wraps DBHelper with queries on sendsmstable and on the book table: counting rows, and inserting,
 * deleting and listing book entries matched by program name and show time. Each method gets the
 * database from the helper itself. Writes close the database afterwards, reads close only their
 * cursor, and closeDb closes the helper.
 */
package com.soltedor.lxtv;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class Dao {
	private DBHelper dbHelper;

	public Dao(Context context) {
		this.dbHelper = new DBHelper(context);
	}
	
    /**
     * Counts the rows whose userid matches rather than summing sendnums. count(*) always returns
     * one row, so moveToFirst succeeds even when nothing matches and the result is 0.
     */
    public int howmanysend(String userid) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select count(*)  from sendsmstable where userid=?";
		Cursor cursor = database.rawQuery(sql, new String[]{userid});
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
    }
    
	/**
	 * Returns true when no book row has the given bookid. The string is compared with the
	 * integer key.
	 */
	public boolean isHasInfors(String bookid) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select count(*)  from book where bookid=?";
		Cursor cursor = database.rawQuery(sql, new String[]{bookid});
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count==0;
	}

	public void saveInfos(BookInfo info) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// bookid is left out so that SQLite assigns the next autoincrement value.
		String sql = "insert into book(programname, showtime) values (?,?)";
		Object[] bindArgs = { info.getProgramName(), info.getShowTime()};
		database.execSQL(sql, bindArgs);
		database.close();
	}

	public void deleteInfos(String programname, String showtime) {//根据节目名称和预定时间
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Removes every row where both values match, so entries saved twice are deleted together.
		String sql = "delete from book where programname=? and showtime=?";
		database.execSQL(sql, new Object[] { programname, showtime });
		database.close();
	}

	public List<BookInfo> getInfos(String programname, String showtime) {//这里根据节目名称和预定时间
		List<BookInfo> list = new ArrayList<BookInfo>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String sql = "select bookid, programname, showtime from book where programname=? and showtime=? ";
		
		Cursor cursor = database.rawQuery(sql, new String[] { programname, showtime });//Returns a Cursor instance, which must eventually be closed with Cursor.close().
		// moveToNext from the start position visits each row once, so an empty result gives an
		// empty list.
		while (cursor.moveToNext()) {
			BookInfo info = new BookInfo(cursor.getInt(0),cursor.getString(1), cursor
					.getString(2));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	public void closeDb() {
		dbHelper.close();
	}
}

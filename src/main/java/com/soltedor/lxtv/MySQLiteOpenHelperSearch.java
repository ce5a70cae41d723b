/*
 * Adds no behaviour; constructing it builds the parent helper, so the same file name, version and
 * table creation apply.
 */
package com.soltedor.lxtv;

import android.content.Context;

/**
 * The region database as the friend search opens it: the same database as MySQLiteOpenHelper.
 */
public class MySQLiteOpenHelperSearch extends MySQLiteOpenHelper {

	public MySQLiteOpenHelperSearch(Context context) {
		super(context);
	}
}

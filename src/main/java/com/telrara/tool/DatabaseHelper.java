/*
 * Creates the database with one frame table of two varchar columns, frame_id and frame_name, at
 * schema version 1.
 */
package com.telrara.tool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 *
 * Class For Constructing And Upgrading SQLite Database
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	public static final int VERSION = 1;
	public static final String DB_NAME = "photowall_database.db";
	public static final String FRAME_TABLE = "frameTable";//相框信息的表名

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DatabaseHelper(Context context, String name) {
		this(context, name, null, VERSION);
	}

	public DatabaseHelper(Context context) {
		// This constructor uses FRAME_TABLE as the database file name.
		this(context, FRAME_TABLE, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table "+FRAME_TABLE+"(frame_id varchar(60), frame_name varchar(60))");
		Log.i("DatabaseHelper", "onCreate --> DatabaseHelper create table !!!");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * onUpgrade does nothing, so raising VERSION leaves the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

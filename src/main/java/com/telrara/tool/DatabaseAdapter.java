/*
 * Wraps a SQLiteDatabase for rows of the frame table keyed by frame_id. open() must run first,
 * because every other method uses the database field it sets, and close() releases that database.
 * Queries return Cursors that the caller owns and must close, while deleteData and updateData
 * report whether any row matched.
 */
package com.telrara.tool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 *
 * Data Handle Object For Handling Data
 *
 */
public class DatabaseAdapter {
	public static final String KEY_ID = "frame_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_FRAME_SMALL = "frame_small";
	public static final String KEY_FRAME_MIDDLE = "frame_middle";
	public static final String KEY_FRAME_LARGE = "frame_large";
	private DatabaseHelper databaseHelper;
	private SQLiteDatabase sqliteDatabase;
	private Context context;

	public DatabaseAdapter(Context context) {
		this.context = context;
	}

	public void cleanDatabase() {
		try {
			 sqliteDatabase.execSQL("DELETE FROM Jsoninfo_table");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		sqliteDatabase.close();
	}

	public boolean deleteData(String id) {
		// The id is bound as a selection argument, and the result is true when at least one row
		// was removed.
		return sqliteDatabase.delete(DatabaseHelper.FRAME_TABLE, KEY_ID + "=?",
				new String[] { id }) > 0;
	}

	public Cursor getAllNotes() {
		return sqliteDatabase.query(DatabaseHelper.FRAME_TABLE, new String[] {
				KEY_ID, KEY_NAME , KEY_FRAME_SMALL, KEY_FRAME_MIDDLE , KEY_FRAME_LARGE}, null, null,
				null, null, null);
	}

	public Cursor getData(String photoFrameId) throws SQLException {
		Cursor mCursor = sqliteDatabase.query(true, DatabaseHelper.FRAME_TABLE,
				new String[] { KEY_ID, KEY_NAME , KEY_FRAME_SMALL, KEY_FRAME_MIDDLE , KEY_FRAME_LARGE}, KEY_ID + "=?",
				new String[] { photoFrameId }, null, null, null, null);
		// The cursor is moved to its first row; if no row matches, it stays empty, so callers must
		// check getCount or the move result before reading.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public long insertData(String id, String name , String bitmap_small , String bitmap_middle , String bitmap_large) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, id);
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_FRAME_SMALL, bitmap_small);
		initialValues.put(KEY_FRAME_MIDDLE, bitmap_middle);
		initialValues.put(KEY_FRAME_LARGE, bitmap_large);
		// insert returns the new row id, or -1 when the insert fails.
		return sqliteDatabase.insert(DatabaseHelper.FRAME_TABLE, null, initialValues);
	}

	public void open() {
		databaseHelper = new DatabaseHelper(context);
		try {
			// Falls back to a read-only handle when a writable one cannot be opened; insert,
			// update and delete then fail on that handle.
			sqliteDatabase = databaseHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			sqliteDatabase = databaseHelper.getReadableDatabase();
		}
	}

	public boolean updateData(String id, String name, String bitmap_small , String bitmap_middle , String bitmap_large) {
		ContentValues args = new ContentValues();
		args.put(KEY_ID, id);
		args.put(KEY_NAME, name);
		args.put(KEY_FRAME_SMALL, bitmap_small);
		args.put(KEY_FRAME_MIDDLE, bitmap_middle);
		args.put(KEY_FRAME_LARGE, bitmap_large);
		return sqliteDatabase.update(DatabaseHelper.FRAME_TABLE, args, KEY_ID + "=?",
				new String[] { id }) > 0;
	}
}

/*
 * Records which term and unit pairs sit in the download table of a database under
 * Constant.DB_DIR_PATH, and answers whether a pair is already there. openDownload must run before
 * any query or insert, because both use the handle it stores. close releases that handle. The
 * context argument is not used.
 */
package com.privetia.listenhigh.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Units already paid for (Constant.DB_DB_NAME_DOWNLOAD, table download), so downloading them
 * again is free.
 */
public class DataDownloadHelper {
	private SQLiteDatabase mSQLiteDatabase = null;

	public void openDownload(Context context) {
		mSQLiteDatabase = SQLiteDatabase.openDatabase(new File(Constant.DB_DIR_PATH, Constant.DB_DB_NAME_DOWNLOAD).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * True when at least one row matches both term and unit; the cursor is closed before the
	 * answer is returned.
	 */
	public boolean wordHaveInDownload(int term, int unit) {
		Cursor cursor = mSQLiteDatabase.rawQuery("select * from " + Constant.DB_TABLE_DOWNLOAD + " where "
				+ Constant.TABLE_DOWNLOAD_TERM + "=? and " + Constant.TABLE_DOWNLOAD_UNIT + "=?", new String[] { "" + term, "" + unit });
		boolean have = cursor.moveToFirst();
		cursor.close();
		return have;
	}

	/**
	 * Returns the new row id, or -1 when the insert fails. This method does not check for an
	 * existing row, so asking wordHaveInDownload first keeps a pair from being stored twice.
	 */
	public long insertDownloadData(int term, int unit) {
		ContentValues values = new ContentValues();
		values.put(Constant.TABLE_DOWNLOAD_TERM, term);
		values.put(Constant.TABLE_DOWNLOAD_UNIT, unit);
		return mSQLiteDatabase.insert(Constant.DB_TABLE_DOWNLOAD, null, values);
	}

	public void close() {
		mSQLiteDatabase.close();
	}
}

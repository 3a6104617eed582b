/*
 * Opens the dictionary file read-only and looks up single words in it. open must run before any
 * query, and close afterwards. queryParaphrase runs an exact-match select and maps the first row
 * to a Dict; wordHaveMoreDict is that same lookup tested for null.
 */
package com.privetia.listenhigh.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privetia.listenhigh.model.Dict;

import java.io.File;

/**
 * Lookups in the dictionary (Constant.DB_DB_NAME, table worddict).
 */
public class DataBaseHelper {
	private SQLiteDatabase mSQLiteDatabase = null;

	public void open(Context context) {
		// Opening read-only fails if initDict has not created the file yet.
		mSQLiteDatabase = SQLiteDatabase.openDatabase(new File(Constant.DB_DIR_PATH, Constant.DB_DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	public void close() {
		// Safe to call when open never ran.
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}
	}

	/**
	 * @return the word's entry, null when the dictionary has none
	 */
	public Dict queryParaphrase(String english) {
		Cursor cursor = mSQLiteDatabase.rawQuery("select * from " + Constant.DB_TABLE_DICT + " where "
				+ Constant.TABLE_DICT_ENGLISH + "=?", new String[] { english });
		Dict dict = null;
		// If a word appears more than once, only the first row returned is used.
		if (cursor.moveToFirst()) {
			dict = new Dict();
			dict.setEnglish(cursor.getString(cursor.getColumnIndex(Constant.TABLE_DICT_ENGLISH)));
			dict.setChinese(cursor.getString(cursor.getColumnIndex(Constant.TABLE_DICT_CHINESE)));
			// use and example are null for rows loaded by initDict, which fills only english and
			// chinese.
			dict.setUseMethod(cursor.getString(cursor.getColumnIndex(Constant.TABLE_DICT_USE_METHOD)));
			dict.setExample(cursor.getString(cursor.getColumnIndex(Constant.TABLE_DICT_EXAMPLE)));
		}
		// The cursor is closed before returning, so each lookup releases it.
		cursor.close();
		return dict;
	}

	/**
	 * True when the dictionary has an entry for the word, which shows the word's "more" button.
	 */
	public boolean wordHaveMoreDict(String english) {
		return queryParaphrase(english) != null;
	}
}

/*
 * Gives read access to a SQLite word table in a database file under Constant.WORDS_DIR_PATH. open
 * must be called first to set mSQLiteDatabase. If opening fails the field stays null, and both
 * query methods then return null, as they also do when nothing matches. Each query builds DictWord
 * objects from the english and chinese columns only, and closes its cursor before returning.
 */
package com.privetia.listenhigh.query;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.privetia.listenhigh.common.Constant;

import java.io.File;
import java.util.ArrayList;

public class DictWordDataHelper {
	public static final String TABLE_NAME = "word";
	public static final String TABLE_DICT_ENGLISH = "zi";
	public static final String TABLE_DICT_ID = "_id";
	public static final String TABLE_DICT_CHINESE = "explain";
	public static final String DICT_NAME = "chinese_high_dict.db";
	public static String DICT_ROOT_PATH = "";

	private SQLiteDatabase mSQLiteDatabase = null;
	private Context mContext = null;

	/**
	 * 打开数据库
	 * 
	 * @throws SQLException
	 */
	public void open(Context context) throws SQLException {
		// Overwrites the shared static path on every open, so all instances read from the same
		// directory.
		DICT_ROOT_PATH = Constant.WORDS_DIR_PATH;
		this.mContext = context;
		String dbName = DICT_ROOT_PATH + "/" + DICT_NAME;
		try {
			mSQLiteDatabase = SQLiteDatabase.openDatabase(dbName, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			// 数据库可能损坏
			File dbFile = new File(dbName);
			if (dbFile.exists()) {
				dbFile.delete();
			}
		}
	}

	/**
	 * 关闭当前所打开的数据库
	 */
	public void close() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}
	}

	public DictWord queryDictWord(String query) {
		if (mSQLiteDatabase == null) {
			return null;
		}
		DictWord dw = null;
		String sql = "select * from " + DictWordDataHelper.TABLE_NAME + " where " + DictWordDataHelper.TABLE_DICT_ENGLISH + "=?";
		// String.valueOf turns a null query into the literal text "null".
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { String.valueOf(query) });
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		cursor.moveToFirst();
		dw = new DictWord();
		// Each row overwrites chinese, so with several exact matches the last row's explanation is
		// kept; english is never set on this result.
		do {
			dw.setChinese(cursor.getString(cursor.getColumnIndex(DictWordDataHelper.TABLE_DICT_CHINESE)));
		} while (cursor.moveToNext());
		cursor.close();
		return dw;
	}

	public ArrayList<DictWord> queryWordSimilar(String query) {
		if (mSQLiteDatabase == null) {
			return null;
		}
		// An empty query returns null rather than matching every row.
		if (query == null || query.length() < 1) {
			return null;
		}
		String sql = "select * from " + DictWordDataHelper.TABLE_NAME + " where lower(" + DictWordDataHelper.TABLE_DICT_ENGLISH + ") like ?";
		// Lower-casing both sides and appending % gives a case-insensitive prefix match: "ab"
		// becomes "ab%" and matches "About". A % or _ in the query also acts as a LIKE wildcard.
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { query.toLowerCase() + "%" });
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		ArrayList<DictWord> dws = new ArrayList<DictWord>();
		cursor.moveToFirst();
		do {
			DictWord dw = new DictWord();
			dw.setEnglish(cursor.getString(cursor.getColumnIndex(DictWordDataHelper.TABLE_DICT_ENGLISH)));
			dw.setChinese(cursor.getString(cursor.getColumnIndex(DictWordDataHelper.TABLE_DICT_CHINESE)));
			dws.add(dw);
		} while (cursor.moveToNext());
		cursor.close();
		return dws;
	}
}

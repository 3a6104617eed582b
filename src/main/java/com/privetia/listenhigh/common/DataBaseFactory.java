/*
 * Creates four SQLite files under Constant.DB_DIR_PATH, each with the one table made by create.
 * Only initDict fills its table, from a raw resource, and only when its file does not exist yet.
 * The other three just make sure an empty table exists and then close the database. Every method
 * is synchronized on the class, so two threads cannot build a file at the same time, and only
 * initDict uses the Context.
 */
package com.privetia.listenhigh.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.privetia.listenhigh.R;

import java.io.File;
import java.util.Scanner;

/**
 * Creates the app's SQLite files under Constant.DB_DIR_PATH; the start-up thread calls these.
 */
public class DataBaseFactory {

	/**
	 * Builds the dictionary once from raw dict_words, lines "english#chinese".
	 */
	public static synchronized void initDict(Context context) {
		File file = new File(Constant.DB_DIR_PATH, Constant.DB_DB_NAME);
		// The file's existence is the only test; once the file exists, its contents are never
		// reloaded.
		if (file.exists()) {
			return;
		}
		SQLiteDatabase db = create(file, Constant.DB_TABLE_DICT + " (" + Constant.TABLE_DICT_ID + " integer primary key autoincrement, "
				+ Constant.TABLE_DICT_ENGLISH + " text, " + Constant.TABLE_DICT_CHINESE + " text, " + Constant.TABLE_DICT_USE_METHOD
				+ " text, " + Constant.TABLE_DICT_EXAMPLE + " text, " + Constant.TABLE_DICT_TAG + " text)");
		Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.dict_words), "UTF-8");
		// One transaction around all the inserts makes them commit together instead of one write
		// per row.
		db.beginTransaction();
		while (scanner.hasNextLine()) {
			// Splits at the first '#' only: "a#b#c" gives "a" and "b#c". Lines without '#' are
			// skipped.
			String[] parts = scanner.nextLine().split("#", 2);
			if (parts.length == 2) {
				// The values are bound as parameters, so quotes in the text need no escaping. The
				// use, example and tag columns stay null.
				db.execSQL("insert into " + Constant.DB_TABLE_DICT + " (" + Constant.TABLE_DICT_ENGLISH + ", "
						+ Constant.TABLE_DICT_CHINESE + ") values (?, ?)", parts);
			}
		}
		// Marking the transaction successful is what makes endTransaction commit; without it the
		// inserts would roll back.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		scanner.close();
	}

	public static synchronized void initNewword(Context context) {
		create(new File(Constant.DB_DIR_PATH, Constant.DB_NEWWORD_NAME), Constant.DB_TABLE_NEWWORDS + " ("
				+ Constant.TABLE_NEWWORDS_KEY_ID + " integer primary key autoincrement, " + Constant.TABLE_NEWWORDS_WORD + " text, "
				+ Constant.TABLE_NEWWORDS_EXPLAIN + " text, " + Constant.TABLE_NEWWORDS_YINBIAO + " text, " + Constant.TABLE_NEWWORDS_TERM
				+ " integer, " + Constant.TABLE_NEWWORDS_UNIT + " integer, " + Constant.TABLE_NEWWORDS_HAVEMORE + " text)").close();
	}

	public static synchronized void initPractice(Context context) {
		create(new File(Constant.DB_DIR_PATH, Constant.DB_DB_PRACTICE), Constant.DB_TABLE_PRACTICE + " ("
				+ Constant.TABLE_PRACTICE_ID + " integer primary key autoincrement, " + Constant.TABLE_PRACTICE_TERM + " integer, "
				+ Constant.TABLE_PRACTICE_UNIT + " integer, " + Constant.TABLE_PRACTICE_QUESTION + " text, " + Constant.TABLE_PRACTICE_OPTION1
				+ " text, " + Constant.TABLE_PRACTICE_OPTION2 + " text, " + Constant.TABLE_PRACTICE_OPTION3 + " text, "
				+ Constant.TABLE_PRACTICE_OPTION4 + " text, " + Constant.TABLE_PRACTICE_ANSWER + " text, " + Constant.TABLE_PRACTICE_ERROR
				+ " text, " + Constant.TABLE_PRACTICE_EXPLAIN + " text)").close();
	}

	public static synchronized void initDownloaded(Context context) {
		create(new File(Constant.DB_DIR_PATH, Constant.DB_DB_NAME_DOWNLOAD), Constant.DB_TABLE_DOWNLOAD + " ("
				+ Constant.TABLE_DOWNLOAD_KEY_ID + " integer primary key autoincrement, " + Constant.TABLE_DOWNLOAD_TERM + " integer, "
				+ Constant.TABLE_DOWNLOAD_UNIT + " integer)").close();
	}

	/**
	 * table is the table name followed by its column list in parentheses. The returned database is
	 * open, and the caller closes it.
	 */
	private static SQLiteDatabase create(File file, String table) {
		// The directory is created first, because opening a database whose parent folder is
		// missing fails.
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// "if not exists" lets the init methods run on every start without errors.
		db.execSQL("create table if not exists " + table);
		return db;
	}
}

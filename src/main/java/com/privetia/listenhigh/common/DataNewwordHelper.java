/*
 * Stores and reads the new-word book in a database under Constant.DB_DIR_PATH. openNewword opens
 * the handle that insert, query and delete share, and close releases it, doing nothing when
 * nothing was opened. A word is added only after a check on word, term and unit together. Each
 * term and unit is listed in _id order as NewWord objects, and rows are deleted by the key those
 * objects carry.
 */
package com.privetia.listenhigh.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privetia.listenhigh.model.NewWord;

import java.io.File;
import java.util.ArrayList;

/**
 * The new-word book (Constant.DB_NEWWORD_NAME, table newword), one list per term and unit.
 */
public class DataNewwordHelper {
	private SQLiteDatabase mSQLiteDatabase = null;

	public void openNewword(Context context) {
		mSQLiteDatabase = SQLiteDatabase.openDatabase(new File(Constant.DB_DIR_PATH, Constant.DB_NEWWORD_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	public void close() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}
	}

	/**
	 * @return 200 when the word is already in this unit's book, 1 when added, -1 on failure
	 */
	public long insertNewwordsData(NewWord word) {
		// The same word may be stored in several units; only a match on all three columns counts
		// as already present.
		Cursor cursor = mSQLiteDatabase.rawQuery("select * from " + Constant.DB_TABLE_NEWWORDS + " where "
				+ Constant.TABLE_NEWWORDS_WORD + "=? and " + Constant.TABLE_NEWWORDS_TERM + "=? and " + Constant.TABLE_NEWWORDS_UNIT
				+ "=?", new String[] { word.getWord(), "" + word.getTerm(), "" + word.getUnit() });
		boolean have = cursor.moveToFirst();
		cursor.close();
		if (have) {
			return 200;
		}
		ContentValues values = new ContentValues();
		values.put(Constant.TABLE_NEWWORDS_WORD, word.getWord());
		values.put(Constant.TABLE_NEWWORDS_EXPLAIN, word.getExplain());
		values.put(Constant.TABLE_NEWWORDS_YINBIAO, word.getYinbiao());
		values.put(Constant.TABLE_NEWWORDS_TERM, word.getTerm());
		values.put(Constant.TABLE_NEWWORDS_UNIT, word.getUnit());
		values.put(Constant.TABLE_NEWWORDS_HAVEMORE, word.getHavemore());
		// SQLiteDatabase.insert returns the row id or -1, which is folded into 1 or -1 so callers
		// can tell a new row from the 200 of an existing one.
		return mSQLiteDatabase.insert(Constant.DB_TABLE_NEWWORDS, null, values) == -1 ? -1 : 1;
	}

	public ArrayList<NewWord> queryNewwordsUnit(int term, int unit) {
		Cursor cursor = mSQLiteDatabase.rawQuery("select * from " + Constant.DB_TABLE_NEWWORDS + " where "
				+ Constant.TABLE_NEWWORDS_TERM + "=? and " + Constant.TABLE_NEWWORDS_UNIT + "=? order by "
				+ Constant.TABLE_NEWWORDS_KEY_ID, new String[] { "" + term, "" + unit });
		ArrayList<NewWord> list = new ArrayList<NewWord>();
		// A unit with no words gives an empty list, never null.
		while (cursor.moveToNext()) {
			NewWord word = new NewWord();
			word.setKey(cursor.getInt(cursor.getColumnIndex(Constant.TABLE_NEWWORDS_KEY_ID)));
			// Term and unit are taken from the arguments rather than the cursor, since the query
			// has already matched them.
			word.setTerm(term);
			word.setUnit(unit);
			word.setWord(cursor.getString(cursor.getColumnIndex(Constant.TABLE_NEWWORDS_WORD)));
			word.setYinbiao(cursor.getString(cursor.getColumnIndex(Constant.TABLE_NEWWORDS_YINBIAO)));
			word.setExplain(cursor.getString(cursor.getColumnIndex(Constant.TABLE_NEWWORDS_EXPLAIN)));
			word.setHavemore(cursor.getString(cursor.getColumnIndex(Constant.TABLE_NEWWORDS_HAVEMORE)));
			list.add(word);
		}
		cursor.close();
		return list;
	}

	/**
	 * key is the _id that queryNewwordsUnit set on the NewWord; a key with no row deletes nothing.
	 */
	public void deleteNewwordsData(int key) {
		mSQLiteDatabase.delete(Constant.DB_TABLE_NEWWORDS, Constant.TABLE_NEWWORDS_KEY_ID + "=?", new String[] { "" + key });
	}
}

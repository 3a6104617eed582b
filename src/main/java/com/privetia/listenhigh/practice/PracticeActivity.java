/*
 * Loads one unit's questions on a background thread and hands the list to the main thread through
 * myHandler, where PracticeAdapter draws and grades them. practiceList stays null until the
 * handler runs, so the list shows no rows until then. Answer state lives only in each Practice
 * object: a tap sets it and triggers a redraw, and getView works out colours, click handlers and
 * the result line from it on every draw.
 */
package com.privetia.listenhigh.practice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.common.Constant;

import java.io.File;
import java.util.ArrayList;

/**
 * A unit's practice: the questions stored for (termIndex, unitIndex) in the practice database,
 * each answered once by tapping an option, which then shows the right answer and the explanation.
 * termIndex is the term key the rows are stored under, termIndex + termAddValue as the new-word
 * book keys its rows (PlayerWordsActivity sends it so).
 */
public class PracticeActivity extends BaseActivity {
	/**
	 * Converts between indexes 0..3 and letters, both when reading the stored answer and when
	 * labelling options and the correct answer.
	 */
	private static final String ANSWER_LETTERS = "ABCD";

	private ArrayList<Practice> practiceList;
	private PracticeAdapter mAdapter;
	private int termIndex;
	private int unitIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice);
		setTopbarTitle("练习");

		Bundle bundle = getIntent().getExtras();
		// A missing extra reads as 0 with Bundle.getInt.
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		ListView listView = (ListView) findViewById(R.id.practice_lv);
		mAdapter = new PracticeAdapter();
		listView.setAdapter(mAdapter);

		showProgressDialog("数据查询中，请稍候...");
		// The database read runs off the main thread. Its list comes back as a message with what 0
		// and is handled in myHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				myHandler.obtainMessage(0, queryPractice()).sendToTarget();
			}
		}).start();
	}

	private ArrayList<Practice> queryPractice() {
		// Opened read-only, and both the cursor and the database are closed before returning.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Constant.DB_DIR_PATH, Constant.DB_DB_PRACTICE).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// termIndex and unitIndex are bound as string arguments. Ordering by id keeps the stored
		// order, which also gives the numbers shown before each question.
		Cursor cursor = db.rawQuery("select * from " + Constant.DB_TABLE_PRACTICE + " where " + Constant.TABLE_PRACTICE_TERM + "=? and "
				+ Constant.TABLE_PRACTICE_UNIT + "=? order by " + Constant.TABLE_PRACTICE_ID, new String[] { "" + termIndex, "" + unitIndex });
		ArrayList<Practice> list = new ArrayList<Practice>();
		while (cursor.moveToNext()) {
			Practice practice = new Practice();
			practice.setQuestion(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_QUESTION)));
			practice.setOption1(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_OPTION1)));
			practice.setOption2(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_OPTION2)));
			practice.setOption3(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_OPTION3)));
			practice.setOption4(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_OPTION4)));
			// The answer is stored as its letter, A to D.
			practice.setReferenceAnswerIndex(ANSWER_LETTERS.indexOf(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_ANSWER)).trim()));
			practice.setExplain(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_EXPLAIN)));
			list.add(practice);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Created on the main thread with the default looper, so handleMessage runs there and can
	 * touch views. It replaces the list and shows the empty tip when no rows matched.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			stopProgressDialog();
			practiceList = (ArrayList<Practice>) msg.obj;
			mAdapter.notifyDataSetChanged();
			if (practiceList.size() == 0) {
				findViewById(R.id.practice_tip).setVisibility(View.VISIBLE);
			}
		}
	};

	class PracticeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null until the query's message arrives.
			if (practiceList == null) return 0;
			return practiceList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so every option's text, visibility, colour and listener is
				// set on every call. Otherwise a reused row would keep another question's state.
				convertView = getLayoutInflater().inflate(R.layout.item_practice_question, parent, false);
			}
			final Practice quest = practiceList.get(position);
			((TextView) convertView.findViewById(R.id.practice_question_tv)).setText((position + 1) + ". " + quest.getQuestion());
			String[] options = { quest.getOption1(), quest.getOption2(), quest.getOption3(), quest.getOption4() };
			int[] optionIds = { R.id.practice_option01, R.id.practice_option02, R.id.practice_option03, R.id.practice_option04 };
			int answered = quest.getUser_answerIndex();
			for (int i = 0; i < optionIds.length; i++) {
				final int answerIndex = i;
				TextView optionTv = (TextView) convertView.findViewById(optionIds[i]);
				optionTv.setText(ANSWER_LETTERS.charAt(i) + ". " + options[i]);
				// An empty option (three-option questions) is hidden.
				optionTv.setVisibility(options[i] == null || options[i].length() == 0 ? View.GONE : View.VISIBLE);
				// Each colour is reset first. Once the question is answered, the reference option
				// turns brand colour and a different pick turns wrong colour. For example, with
				// reference 2 and pick 0, C is brand and A is wrong; with pick 2, only C is
				// coloured.
				optionTv.setTextColor(normalTextColor);
				if (answered != -1 && i == quest.getReferenceAnswerIndex()) {
					optionTv.setTextColor(getResources().getColor(R.color.brand));
				} else if (answered == i) {
					optionTv.setTextColor(getResources().getColor(R.color.wrong_text));
				}
				// Each question is answered once.
				optionTv.setOnClickListener(answered != -1 ? null : new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// answerIndex is a final per-iteration copy of i, so each option's
						// listener records its own index.
						quest.setUser_answerIndex(answerIndex);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
			TextView resultTv = (TextView) convertView.findViewById(R.id.practice_result_tv);
			// Hidden until answered. The text below is still built for an unanswered question, but
			// it does not show.
			resultTv.setVisibility(answered == -1 ? View.GONE : View.VISIBLE);
			// With reference 1 and pick 3 this gives the wrong-answer text ending in B. Only an
			// exact match with the reference counts as right.
			String result = answered == quest.getReferenceAnswerIndex() ? "回答正确"
					: "回答错误 · 正确答案 " + ANSWER_LETTERS.charAt(quest.getReferenceAnswerIndex());
			// The explanation is added on a new line only when it is non-null.
			resultTv.setText(quest.getExplain() == null ? result : result + "\n" + quest.getExplain());
			return convertView;
		}
	}
}

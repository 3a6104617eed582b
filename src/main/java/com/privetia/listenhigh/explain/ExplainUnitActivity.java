/*
 * Works in two modes, picked by the launching extras. With a raw-resource id present, it reads
 * that whole resource as UTF-8 text into a scrolling TextView and stops. Otherwise it lists the
 * given names, and a tap starts this screen again with the tapped name and a raw id computed from
 * the first id. The extras must be present in both modes, as the bundle is used without a null
 * check.
 */
package com.privetia.listenhigh.explain;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.common.Constant;

import java.util.Scanner;

/**
 * 高考解读: lists the articles named by unitNameArray (title termName); tapping article i opens
 * this screen again with unitName and explain_raw_id = textFirstId + i, which shows that raw text.
 */
public class ExplainUnitActivity extends BaseActivity {

	private String[] unitNameArray;
	private int textFirstId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain_unit);

		Bundle bundle = getIntent().getExtras();
		// The article mode is checked first and returns early, so the list setup below never runs
		// for it.
		if (bundle.containsKey(Constant.EXTRA_EXPLAIN_RAW_ID)) {
			setTopbarTitle(bundle.getString(Constant.EXTRA_UNIT_NAME));
			Scanner scanner = new Scanner(getResources().openRawResource(bundle.getInt(Constant.EXTRA_EXPLAIN_RAW_ID)), "UTF-8");
			TextView textTv = (TextView) findViewById(R.id.explain_text_tv);
			// The \A delimiter matches only at the start of the input, so next returns the whole
			// resource as one token.
			textTv.setText(scanner.useDelimiter("\\A").next());
			scanner.close();
			findViewById(R.id.explain_text_scroll).setVisibility(View.VISIBLE);
			return;
		}

		setTopbarTitle(bundle.getString(Constant.EXTRA_TERM_NAME));
		unitNameArray = bundle.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
		textFirstId = bundle.getInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
		ListView listView = (ListView) findViewById(R.id.explain_unit_lv);
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_explain_unit, unitNameArray));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: with textFirstId 100, tapping the third row (position 2) opens raw id
				// 102, so the ids must run in the same order as the list.
				Bundle bd = new Bundle();
				bd.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
				// The articles' raw ids follow the first one in order.
				bd.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, textFirstId + position);
				gotoActivity(bd, ExplainUnitActivity.class, false);
			}
		});
	}
}

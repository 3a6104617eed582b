/*
 * Shows a fixed question-and-answer layout and wires one row to open a BuilderDialog with two
 * resource strings.
 */
package com.privetia.listenhigh.more;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.common.BuilderDialog;

/**
 * Common questions with their answers; the feedback row shows how to reach customer service.
 */
public class ChangjianQuestionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changjian_question);
		setTopbarTitle("常见问题");

		findViewById(R.id.question_advice_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The anonymous subclass leaves positiveDo empty, so the dialog starts no action
				// of its own.
				BuilderDialog builderDialog = new BuilderDialog(mContext) {
					@Override
					public void positiveDo(Dialog dialog) {
					}
				};
				builderDialog.showForgetDialog(getResources().getString(R.string.advice_dialog_tip01), getResources().getString(R.string.advice_dialog_tip02));
			}
		});
	}
}

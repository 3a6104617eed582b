/*
 * Shows a dialog that cannot be cancelled, with a tip, a progress bar and a percent label, and a
 * dark background in night mode. Callers set the maximum and then push progress. Each update
 * recomputes the percent from the bar's own values.
 */
package com.privetia.listenhigh.common;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privetia.listenhigh.R;

/**
 * The download dialog: a tip, a bar of downloaded bytes against the file size, and the percent.
 */
public class MyProgressDialog extends Dialog {

	private ProgressBar progressBar;
	private TextView tipTv;
	private TextView percentTv;

	public MyProgressDialog(Context context, boolean night) {
		super(context, R.style.commondialog);
		setContentView(R.layout.dialog_my_progress);
		setCancelable(false);
		progressBar = (ProgressBar) findViewById(R.id.my_progress_bar);
		tipTv = (TextView) findViewById(R.id.my_progress_tip);
		percentTv = (TextView) findViewById(R.id.my_progress_percent);
		if (night) {
			findViewById(R.id.my_progress_layout).setBackgroundColor(context.getResources().getColor(R.color.dark_bg_color));
		}
	}

	public void setMax(int max) {
		progressBar.setMax(max);
		// The current progress is applied again so the percent is recomputed against the new
		// maximum.
		setProgress(progressBar.getProgress());
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		int max = progressBar.getMax();
		// Progress is read back from the bar, which clamps it to max. Multiplying as a long keeps
		// large byte counts from overflowing: 30000000 of 60000000 gives 50%. A max of 0 leaves
		// the label empty instead of dividing by zero.
		percentTv.setText(max > 0 ? (int) (progressBar.getProgress() * 100L / max) + "%" : "");
	}

	public void setTip(String tip) {
		tipTv.setText(tip);
	}
}

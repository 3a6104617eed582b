/*
 * Counts down a given time, writing the time left into a TextView on each tick. When time runs out
 * it calls an optional listener once. The listener may be set after construction; if none is set,
 * finishing changes nothing beyond the last tick's text.
 */
package com.privetia.listenhigh.common;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * The player's stop timer: shows the time left (mm:ss) in the given TextView and tells the
 * listener when it runs out.
 */
public class MyCountDownTimer_play extends CountDownTimer {

	private TextView tv;
	private CountStopListener iCountStopListener;

	public MyCountDownTimer_play(TextView tv, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.tv = tv;
	}

	public void setiCountStopListener(CountStopListener iCountStopListener) {
		this.iCountStopListener = iCountStopListener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Made visible on every tick, so a view hidden between runs shows again as soon as a new
		// countdown ticks.
		tv.setVisibility(View.VISIBLE);
		tv.setText(CommonUtil.msecToTime(millisUntilFinished));
	}

	@Override
	public void onFinish() {
		if (iCountStopListener != null) {
			iCountStopListener.doStopTimeCount();
		}
	}

	public static interface CountStopListener {
		void doStopTimeCount();
	}
}

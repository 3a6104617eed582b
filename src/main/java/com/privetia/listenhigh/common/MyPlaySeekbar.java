/*
 * A SeekBar subclass that adds no behavior; only the constructor used for inflating from XML is
 * given.
 */
package com.privetia.listenhigh.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The playing position bar of the older word players.
 */
public class MyPlaySeekbar extends SeekBar {

	public MyPlaySeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * A Dialog styled by R.style.commondialog that holds the dialog_custom_progress layout.
 * createDialog sets the content before returning, which setMessage depends on, since it looks up
 * custom_progress_msg in that layout. Taps outside the dialog do not close it.
 */
package com.privetia.listenhigh.common;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.privetia.listenhigh.R;

/**
 * A modal spinner with a message.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.commondialog);
		dialog.setContentView(R.layout.dialog_custom_progress);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Returns this for chaining, e.g. createDialog(ctx).setMessage(text).show().
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.custom_progress_msg);
		tvMsg.setText(strMessage);
		return this;
	}
}

/*
 * Compresses a bitmap to PNG bytes in memory and can recycle the bitmap afterwards. The recycling
 * happens only after compression has written all the bytes.
 */
package com.privetia.listenhigh.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	/**
	 * PNG bytes of the bitmap, e.g. a WeChat share thumbnail (which must stay under 32 KB).
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 does not change the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}

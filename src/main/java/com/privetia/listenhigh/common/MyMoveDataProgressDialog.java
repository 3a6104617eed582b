/*
 * Holds only the callback interface that reports whether a data copy succeeded or failed.
 */
package com.privetia.listenhigh.common;

/**
 * Result callbacks of moving the old data folder to the app's own folder.
 */
public class MyMoveDataProgressDialog {

	public interface ICopyResultListen {
		void copySuccess();

		void copyFailed();
	}
}

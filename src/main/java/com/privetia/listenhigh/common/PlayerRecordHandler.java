/*
 * Wraps one MediaPlayer for playing recordings. changePlaySource loads a file synchronously, play
 * and pause control it, and destory releases it. Errors are logged or ignored rather than thrown
 * to the caller.
 */
package com.privetia.listenhigh.common;

import android.content.Context;
import android.media.MediaPlayer;

/*
 * 录音播放类
 */
public class PlayerRecordHandler {

	private MediaPlayer mMediaPlayer;

	public PlayerRecordHandler(Context context) {
		mMediaPlayer = new MediaPlayer();
	}

	public void changePlaySource(String newPath) {
		try {
			// reset brings the player back to idle, so a new data source can be set whatever state
			// the last file left it in.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(newPath);
			mMediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void play() {
		try {
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
		} catch (Exception e) {
		}
	}

	public void destory() {
		mMediaPlayer.release();
	}
}

/*
 * Drives one MediaPlayer and reports to a Handler. While audio plays, a ticker posts the play
 * position every sleepTime milliseconds; completion sends Constant.MSG_MEDIA_COMPLETE. Message 102
 * carries the text of a failure that recovery could not handle, and 101 reports that a speed
 * change failed. Call initData or changePlaySource before play or clickItemPlay; failures fall
 * back to resetPlay, which rebuilds the player from mFilePath and looping. After destory the
 * player is null.
 */
package com.privetia.listenhigh.second;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.PowerManager;

import com.privetia.listenhigh.common.Constant;

/*
 * 用Handler的暂停播放类
 */
public class PlayerHandler {

	private String mFilePath;
	private Handler myHandler;
	/**
	 * Delay in milliseconds between position messages; SLEEP_TIME_DEFAUT of 200 gives about five
	 * updates per second.
	 */
	public int sleepTime;
	public static final int SLEEP_TIME_DEFAUT = 200;
	private boolean looping; // 是否循环播放
	private int mediaPlayerDuration; // 音频的播放总时间
	private MediaPlayer mMediaPlayer;
	private Context mContext;

	public int getMediaPlayerDuration() {
		return mediaPlayerDuration;
	}

	public PlayerHandler(Context context, Handler handler, int sleep) {
		this.myHandler = handler;
		this.mContext = context;
		this.sleepTime = sleep;
		mMediaPlayer = new MediaPlayer();
		registerMediaPlayerComplete(mMediaPlayer);
	}

	public PlayerHandler(Context context, Handler handler) {
		this.myHandler = handler;
		this.mContext = context;
		this.sleepTime = SLEEP_TIME_DEFAUT;
		mMediaPlayer = new MediaPlayer();
		registerMediaPlayerComplete(mMediaPlayer);
	}

	// 初始化数据
	public void initData(String filePath, boolean isLopping) {
		this.mFilePath = filePath;
		this.looping = isLopping;
		try {
			mMediaPlayer.setDataSource(mFilePath); // 设置数据源
			mMediaPlayer.prepare(); // 准备
			// The duration is cached here, so getMediaPlayerDuration never touches the player.
			mediaPlayerDuration = mMediaPlayer.getDuration();
			mMediaPlayer.setLooping(this.looping);
			startListenerMove(); // 开始监听
		} catch (Exception e) {
			// On a player that already has a source, setDataSource throws; resetPlay recovers by
			// calling reset first.
			resetPlay();
		}
	}

	/**
	 * reset clears all player state, so the source, prepare and looping must all be applied again
	 * afterwards.
	 */
	private void resetPlay() {
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(mFilePath); // 设置数据源
			mMediaPlayer.prepare(); // 准备
			mediaPlayerDuration = mMediaPlayer.getDuration();
			mMediaPlayer.setLooping(this.looping);
			startListenerMove(); // 开始监听
		} catch (Exception e1) {
			myHandler.obtainMessage(102, e1.toString()).sendToTarget();
		}
	}

	// 跳转到指定位置播放
	public void clickItemPlay(int time, float speed) {
		// setSpeedFail stays true only if setPlayerSpeed threw, so recovery knows whether to retry
		// the speed or skip it and send 101. For example, a speed the device rejects leaves the
		// flag true, and the player is rebuilt, seeked and started without a speed change.
		boolean setSpeedFail = false;
		try {
			if (!mMediaPlayer.isPlaying()) {
				setSpeedFail = true;
				setPlayerSpeed(speed);
				setSpeedFail = false;
				mMediaPlayer.seekTo(time);
				mMediaPlayer.start();
			} else {
				// While already playing, only the position changes; the speed argument is ignored.
				mMediaPlayer.seekTo(time);
			}
			startListenerMove();
		} catch (Exception e) {
			try {
				resetPlay();
				if (setSpeedFail) {
					mMediaPlayer.seekTo(time);
					myHandler.sendEmptyMessage(101);
				} else {
					setPlayerSpeed(speed);
					mMediaPlayer.seekTo(time);
				}
				mMediaPlayer.start();
			} catch (Exception e1) {
				myHandler.obtainMessage(102, e1.toString()).sendToTarget();
			}
		}
	}

	// 设置是否循环播放
	public void setLoop(boolean isLopping) {
		this.looping = isLopping;
		if (mMediaPlayer != null) {
			mMediaPlayer.setLooping(this.looping);
		}
	}

	public void changePlaySource(String newPath) {
		this.mFilePath = newPath;
		try {
			// Unlike initData, this prepares the new source without starting the ticker or
			// playback; call play next.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(this.mFilePath);
			mMediaPlayer.setLooping(looping);
			mMediaPlayer.prepare();
			mediaPlayerDuration = mMediaPlayer.getDuration();
		} catch (Exception e) {
			resetPlay();
		}
	}

	// 暂停播放
	public void pause() {
		try {
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					// Removing the ticker stops position messages while paused; play or
					// startListenerMove restarts them.
					this.myHandler.removeCallbacks(ticker);
				}
			}
		} catch (Exception e) {
		}
	}

	// 播放
	public void play(float speed) {
		boolean setSpeedFail = false;
		try {
			if (mMediaPlayer != null) {
				if (!mMediaPlayer.isPlaying()) {
					setSpeedFail = true;
					setPlayerSpeed(speed);
					setSpeedFail = false;
					mMediaPlayer.start();
					startListenerMove();
				}
			}
		} catch (Exception e) {
			try {
				resetPlay();
				if (setSpeedFail) {
					mMediaPlayer.start();
					myHandler.sendEmptyMessage(101);
				} else {
					setPlayerSpeed(speed);
					mMediaPlayer.start();
				}
			} catch (Exception e1) {
				myHandler.obtainMessage(102, e1.toString()).sendToTarget();
			}
		}
	}

	public void startListenerMove() {
		// Removing any pending ticker first keeps a single repeating chain, so repeated calls do
		// not multiply the message rate.
		this.myHandler.removeCallbacks(ticker);
		this.myHandler.postDelayed(ticker, sleepTime);
	}

	private final Runnable ticker = new Runnable() {
		public void run() {
			// The ticker ends its own chain once playback stops, for example on completion.
			if (!mMediaPlayer.isPlaying()) {
				return;
			}
			sendCurMediaPositionMessage(mMediaPlayer.getCurrentPosition());
			myHandler.postDelayed(this, sleepTime);
		}
	};

	/* set player playing speed */
	public boolean setPlayerSpeed(float speed) {
		// Exceptions from the player propagate to the caller; a normal return is always true.
		PlaybackParams params = mMediaPlayer.getPlaybackParams();
		params.setSpeed(speed);
		mMediaPlayer.setPlaybackParams(params);
		return true;
	}

	/**
	 * 每隔一个时间段发送给Handler<br>
	 * 用于动态显示当前的位置
	 *
	 * @param cur
	 *            当前位置
	 */
	public void sendCurMediaPositionMessage(int cur) {
		this.myHandler.obtainMessage(Constant.MSG_MEDIA_CUR, cur).sendToTarget();
	}

	/***
	 * 播放完成之后
	 */
	public void sendCompletePlayMessage() {
		myHandler.obtainMessage(Constant.MSG_MEDIA_COMPLETE).sendToTarget();
	}

	/***
	 * 注册播放完成之后
	 * 
	 * @param mp
	 */
	public void registerMediaPlayerComplete(MediaPlayer mp) {
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				sendCompletePlayMessage();
			}
		});
		try {
			// Any exception from setting the wake mode is ignored, and playback continues without
			// it.
			mp.setWakeMode(mContext.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		} catch (Exception e) {
		}
	}

	public void destory() {
		try {
			// With the field set to null, later play, pause and setLoop calls do nothing, while
			// initData, clickItemPlay and changePlaySource end up in their error paths.
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
				myHandler.removeCallbacks(ticker);
			}
		} catch (Exception e) {
		}
	}
}

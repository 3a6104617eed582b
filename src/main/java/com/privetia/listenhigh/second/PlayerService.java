/*
 * Runs a MediaPlayer in a background service that is controlled only by broadcasts, handled by
 * PlayerReceiver: seek-and-play, change source, pause and play. On creation it announces itself
 * with ACTION_COMPLETE_START_SERVICE and starts a thread that broadcasts the current position
 * every 500 milliseconds until onDestroy clears threadRun. Completion is broadcast as
 * ACTION_COMPLETE_MEDIAPLAY, but only players created by a source change have that listener.
 * ACTION_CHANGE_PLAYSOURCE must arrive before play or seek actions can work.
 */
package com.privetia.listenhigh.second;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.privetia.listenhigh.common.Constant;

import java.io.IOException;

/**
 * 通过广播控制播放的后台服务
 */
public class PlayerService extends Service {
	/**
	 * Declared volatile because the polling thread reads these fields while the main thread
	 * replaces or clears them.
	 */
	private volatile MediaPlayer mMediaPlayer;
	private volatile boolean threadRun;
	private PlayerReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This first player has no source and no completion listener; a source-change broadcast
		// replaces it.
		mMediaPlayer = new MediaPlayer();
		receiver = new PlayerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.ACTION_CLICK_ITEM_PLAYER);
		filter.addAction(Constant.ACTION_CHANGE_PLAYSOURCE);
		filter.addAction(Constant.ACTION_PAUSE);
		filter.addAction(Constant.ACTION_PLAYER);
		Log.v("info", "start service");
		registerReceiver(receiver, filter);
		sendCompleteStartMessage();
		threadRun = true;
		this.startListenerMove();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	public void startListenerMove() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (threadRun) {
					try {
						// The position is broadcast on every tick whether or not audio is playing;
						// errors, such as calls on an unprepared player, are printed and the loop
						// continues.
						Thread.sleep(500);
						if (threadRun && mMediaPlayer != null) {
							sendCurMediaPositionMessage(mMediaPlayer.getCurrentPosition());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public void sendCurMediaPositionMessage(int cur) {
		Intent intent = new Intent();
		intent.putExtra(Constant.EXTRA_MEIDA_CUR, cur);
		intent.setAction(Constant.ACTION_MEDIA_CUR);
		sendBroadcast(intent);
	}

	/***
	 * 播放完成之后
	 */
	public void sendCompletePlayMessage() {
		Intent intent = new Intent();
		intent.setAction(Constant.ACTION_COMPLETE_MEDIAPLAY);
		sendBroadcast(intent);
	}

	public void sendCompleteStartMessage() {
		Intent intent = new Intent();
		intent.setAction(Constant.ACTION_COMPLETE_START_SERVICE);
		sendBroadcast(intent);
	}

	/***
	 * 注册播放完成之后
	 * 
	 * @param mp
	 */
	public void registerMediaPlayerComplete(MediaPlayer mp) {
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Log.v("info", "send complete play msg");
				sendCompletePlayMessage();
			}
		});
	}

	@Override
	public void onDestroy() {
		try {
			// Clearing the flag first stops the polling thread at its next check, before the
			// player is released.
			threadRun = false;
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	class PlayerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exception, including a missing extra or a null player, is swallowed by the outer
			// catch, so none escapes onReceive.
			try {
				if (intent.getAction().equals(Constant.ACTION_CLICK_ITEM_PLAYER)) {
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.seekTo(intent.getExtras().getInt(Constant.EXTRA_CLICK_PLAYER_TIME));
					} else {
						try {
							mMediaPlayer.start();
							mMediaPlayer.seekTo(intent.getExtras().getInt(Constant.EXTRA_CLICK_PLAYER_TIME));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

					}
				}

				if (intent.getAction().equals(Constant.ACTION_CHANGE_PLAYSOURCE)) {
					try {
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
						}
						// The old player is released and a new one built rather than reset, and
						// prepare runs synchronously on the receiver's thread; playback does not
						// start until ACTION_PLAYER arrives.
						mMediaPlayer.release();
						mMediaPlayer = null;
						mMediaPlayer = new MediaPlayer();
						registerMediaPlayerComplete(mMediaPlayer);
						Log.v("info", "player source:" + intent.getExtras().getString(Constant.EXTRA_DATA_SOURCE));
						mMediaPlayer.setDataSource(intent.getExtras().getString(Constant.EXTRA_DATA_SOURCE));
						mMediaPlayer.prepare();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (intent.getAction().equals(Constant.ACTION_PAUSE)) {
					if (mMediaPlayer != null) {
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.pause();
						}
					}
				}

				if (intent.getAction().equals(Constant.ACTION_PLAYER)) {
					Log.v("info", "start play");
					if (mMediaPlayer != null) {
						if (!mMediaPlayer.isPlaying()) {
							mMediaPlayer.start();
						}
					}
				}
			} catch (Exception e) {
			}

		}
	}
}

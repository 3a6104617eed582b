/*
 * Plays a video file in an activity's VideoView and shows timed subtitle text under it.
 * initGooglePlay_video_full must be called after the activity's layout with video_view and
 * video_subtitle is set. When an SRT path is given, the file is parsed into parallel lists of
 * times and texts. A ticker then runs every 200 ms, reads the playing position and sets the
 * matching text. The ticker keeps reposting itself until releaseVideo removes it and stops
 * playback.
 */
package com.privetia.listenhigh.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.privetia.listenhigh.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Plays a local video full screen with the platform's controls in layout activity_player_google,
 * showing the lines of an optional SRT subtitle file under it.
 */
public class GooglePlayVideo {

	private VideoView videoView;
	private TextView subtitleTv;
	/**
	 * Entry i holds {start, end} in milliseconds and goes with entry i of subtitleTexts.
	 */
	private final ArrayList<int[]> subtitleTimes = new ArrayList<int[]>();
	private final ArrayList<String> subtitleTexts = new ArrayList<String>();
	private final Handler handler = new Handler();

	private final Runnable subtitleTicker = new Runnable() {
		public void run() {
			int pos = videoView.getCurrentPosition();
			String text = "";
			// Every cue is scanned: when cues overlap the last match wins, and outside all cues
			// the text is empty. Example: at 2500 ms a cue of 1000..4000 shows its text.
			for (int i = 0; i < subtitleTimes.size(); i++) {
				if (pos >= subtitleTimes.get(i)[0] && pos <= subtitleTimes.get(i)[1]) {
					text = subtitleTexts.get(i);
				}
			}
			subtitleTv.setText(text);
			handler.postDelayed(this, 200);
		}
	};

	/**
	 * The context is not used; the views are bound later, in initGooglePlay_video_full.
	 */
	public GooglePlayVideo(Context context) {
	}

	public void initGooglePlay_video_full(Activity activity, String videoPath, String srtPath) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		videoView = (VideoView) activity.findViewById(R.id.video_view);
		subtitleTv = (TextView) activity.findViewById(R.id.video_subtitle);
		videoView.setMediaController(new MediaController(activity));
		videoView.setVideoPath(videoPath);
		// With no subtitle file the ticker is never posted, so the subtitle view keeps whatever
		// the layout gave it.
		if (srtPath != null) {
			loadSrt(srtPath);
			handler.post(subtitleTicker);
		}
		videoView.start();
	}

	/**
	 * SRT blocks: a number, "00:00:01,000 --> 00:00:04,000", then the text lines up to a blank line.
	 */
	private void loadSrt(String srtPath) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(srtPath), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.contains("-->")) {
					String[] times = line.split("-->");
					subtitleTimes.add(new int[] { srtTime(times[0]), srtTime(times[1]) });
					StringBuilder text = new StringBuilder();
					// Text lines are read until a blank line or the end of the file, and several
					// lines are joined with newlines.
					while ((line = reader.readLine()) != null && line.trim().length() > 0) {
						text.append(text.length() > 0 ? "\n" : "").append(line);
					}
					subtitleTexts.add(text.toString());
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns "hh:mm:ss,mmm" into milliseconds by turning the comma into a colon and splitting into
	 * four fields. Example: " 00:01:02,500 " gives ((0*60+1)*60+2)*1000+500 = 62500.
	 */
	private static int srtTime(String s) {
		String[] p = s.trim().replace(',', ':').split(":");
		return ((Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1])) * 60 + Integer.parseInt(p[2])) * 1000 + Integer.parseInt(p[3]);
	}

	public void pause() {
		videoView.pause();
	}

	public void releaseVideo() {
		handler.removeCallbacks(subtitleTicker);
		videoView.stopPlayback();
	}
}

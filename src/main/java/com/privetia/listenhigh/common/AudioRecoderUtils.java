/*
 * Wraps one MediaRecorder that writes AMR narrowband audio from the microphone to the path given
 * at construction. startRecord must run before stopRecord. Each pair creates a new recorder and
 * releases it, so the pair can be repeated with the same path.
 */
package com.privetia.listenhigh.common;

import android.media.MediaRecorder;

/*
 * 录音类：麦克风录音，保存为 amr 文件
 */
public class AudioRecoderUtils {

	private String filePath;
	private MediaRecorder mMediaRecorder;

	public AudioRecoderUtils(String filePath) {
		this.filePath = filePath;
	}

	public void startRecord() {
		try {
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setOutputFile(filePath);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			// A failure during setup is only logged; the caller is not told.
			e.printStackTrace();
		}
	}

	public void stopRecord() {
		try {
			mMediaRecorder.stop();
		} catch (Exception e) {
			// stop() throws when nothing was recorded.
			e.printStackTrace();
		}
		// release runs even after a failed stop, which frees the microphone.
		mMediaRecorder.release();
		mMediaRecorder = null;
	}
}

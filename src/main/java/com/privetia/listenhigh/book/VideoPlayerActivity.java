/*
 * Plays a lesson video full screen from a file path passed in the intent. onCreate calls initView,
 * which reads the intent extras, passes term, add value and unit to PrefUtil.save_LISTEN_USED,
 * shows a progress dialog and starts a worker thread. The worker sets pathYinVideo_jiemi, either
 * to a restored copy made by renameFileMp4_recycle or to the original path, and then posts message
 * 100. The main-thread handler then builds the GooglePlayVideo player and closes the dialog.
 * onPause and onDestroy pause or release the player only once it exists.
 */
package com.privetia.listenhigh.book;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.GooglePlayVideo;
import com.privetia.listenhigh.common.PrefUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoPlayerActivity extends BaseActivity {

	private int termIndex;
	private int unitIndex;
	private int termAddValue;
	private String unitName;
	private String pathYinVideo;
	private String subtitlePath;
	/**
	 * Path the player opens; the worker thread writes it before sending message 100, and the
	 * handler reads it afterwards.
	 */
	private String pathYinVideo_jiemi;
	
	/**
	 * Null until message 100 is handled, which is why onPause and onDestroy check it before use.
	 */
	private GooglePlayVideo mGooglePlayVideo;
	
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 100 is sent only by the worker in initView, after pathYinVideo_jiemi is set. This
			// handler is created with the activity, so the player is built on the main thread,
			// unless the screen was destroyed while the worker ran.
			if(msg.what==100 && !isDestroyed())
			{
				mGooglePlayVideo=new GooglePlayVideo(mContext);
				mGooglePlayVideo.initGooglePlay_video_full(VideoPlayerActivity.this,pathYinVideo_jiemi,subtitlePath);
				stopProgressDialog();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_google);
		
		try {
			initView();
			} catch (Exception e) {
				// Any exception from initView, such as a missing extras bundle, is shown in a
				// dialog instead of ending the screen.
				showTipDialog(e.toString(), "确定");
		}
	  
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void initView() {
		try{
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}catch(Exception e){}
		
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName = bundle.getString(Constant.EXTRA_UNIT_NAME);
		pathYinVideo = bundle.getString(Constant.EXTRA_WORD_MP4_PATH);
		// Read by literal key; Constant.EXTRA_TERM_ADD_VALUE holds the same text.
		termAddValue=getIntent().getExtras().getInt("termAddValue");
		subtitlePath=bundle.getString(Constant.EXTRA_SUBTITLE_PATH);
		
		PrefUtil.save_LISTEN_USED(mContext, termIndex,termAddValue,unitIndex);

		// Only the handler closes this dialog, after the player is built.
		showProgressDialog();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// 20971520 is 20 × 1024 × 1024 bytes. Smaller files are copied and restored; files
				// of 20 MiB or more play from the original path. A missing file has length 0 and
				// takes the copy branch, which leaves the copy empty.
				if(new File(pathYinVideo).length()<20971520)
				{
					pathYinVideo_jiemi=pathYinVideo+ "_.mp4";
					renameFileMp4_recycle(pathYinVideo, pathYinVideo_jiemi);
				}
				else
				{
					pathYinVideo_jiemi=pathYinVideo;
				}
				myHandler.sendEmptyMessage(100);
			}
		}).start();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		
		if (mGooglePlayVideo != null) {
			mGooglePlayVideo.pause();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mGooglePlayVideo != null) {
			mGooglePlayVideo.releaseVideo();
		}
	}
	
	/* 复制为新文件，首个数据块逐字节减一还原 */
	public static void renameFileMp4_recycle(String path, String newPath)
	{
		// newPath is created first, and the output stream below opens it with append false, so an
		// earlier copy is overwritten.
		CommonUtil.createFile(newPath);

		File f = new File(path);
		File newFile = new File(newPath);

		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(f);
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			// If the source cannot be opened, the method returns without writing anything to
			// newPath.
			return;
		}
		BufferedOutputStream writer = null;
		try
		{
			writer = new BufferedOutputStream(new FileOutputStream(newFile,
					false));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		int readSize = 0;
		byte[] bs = new byte[102400];
		int count = 0;
		try
		{
			while ((readSize = fis.read(bs, 0, 102400)) != -1)
			{
				// Only the first read, up to 102400 bytes, is altered: each byte is lowered by
				// one, wrapping so 0x00 becomes 0xFF. The loop also changes slots past readSize,
				// but those are never written. Later chunks are copied unchanged.
				if (count == 0)
				{
					for (int k = 0; k < 102400; k++)
					{
						bs[k] = (byte) (bs[k] - 1);
					}
					writer.write(bs, 0, readSize);
				}
				else
				{
					writer.write(bs, 0, readSize);
				}
				count++;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		try
		{
			// Buffered bytes reach the file only on flush or close, so this runs before the
			// streams are closed.
			writer.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		try
		{
			writer.close();
			fis.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}


}

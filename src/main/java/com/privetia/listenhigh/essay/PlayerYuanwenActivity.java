/*
 * Plays an audio file alongside a timed text listing, highlighting and scrolling to the row that
 * matches the playback position. initView reads the intent extras, picks the audio path, builds a
 * PlayerHandler around myHandler and calls changeFlipper. changeFlipper primes the player and
 * parses the raw text resource on a background thread into parallel lists of start times and
 * display rows. Results and playback progress come back as messages to myHandler on the main
 * thread, which sizes the seekbar, attaches WordsListAdapter, moves the highlight, repeats a
 * single row when loop-cycle is on, and pauses after a stored stop time. A settings dialog pauses
 * playback, saves font, size, play style, stop time and speed preferences, then reapplies them and
 * resumes if audio had been playing.
 */
package com.privetia.listenhigh.essay;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.HomeGroupActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.DataBaseHelper;
import com.privetia.listenhigh.common.MyPlaySeekbar;
import com.privetia.listenhigh.common.PopuwindowDialog;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.second.PlayerHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PlayerYuanwenActivity extends BaseActivity implements OnClickListener{
	private ListView mListView;
	private ImageView operateBtn,setBtn, toNewBtn, toPracticeBtn;

	/**
	 * The button's tag records which icon it shows: TAG_BTN_PLAY means the play icon is up and
	 * playback is paused, TAG_BTN_PAUSE means audio is playing; onClick and showPopupWindow read
	 * the state from this tag rather than asking the player.
	 */
	public String TAG_BTN_PLAY = "play";
	public String TAG_BTN_PAUSE = "pause";
	
	/**
	 * loadBook fills timeList and wordsList in step, so entry i of timeList is the start time in
	 * milliseconds of row i of wordsList; clicks and loop logic index timeList with a list
	 * position and rely on this alignment.
	 */
	private ArrayList<Integer> timeList;
	private ArrayList<String> wordsList;	
	private ArrayList<String> chineseWordsList;
	private WordsListAdapter listAdapter;
	
	private PlayerHandler mPlayerHandler;
	
	private DataBaseHelper dbHelper;
	
	private String filePath ;
	/**
	 * Row the adapter highlights; reset to 0 when loading starts and moved by progress messages.
	 */
	private int curPlayIndex;

	/**
	 * Whether audio was playing when the settings dialog opened, so closing the dialog can resume
	 * it.
	 */
	private boolean clickAutoPlay;
	private PopuwindowDialog popupWindowShowStyle;
	/**
	 * isLoopCycle together with loopPosition marks one row to repeat; loopPosition becomes -1 when
	 * the user switches the loop off on the same row.
	 */
	private boolean isLoopCycle;
	private int loopPosition;

	/**
	 * Milliseconds counted toward the stop timer, increased once per pass through the last row and
	 * reset to 0 when the timer fires.
	 */
	private long timeClock;

	/**
	 * Lets the stop-timer count be added only once while the last row stays highlighted; re-armed
	 * when the highlight returns to row 0 or 1.
	 */
	private boolean isTimeRemark=true;
	/**
	 * Row display mode: 0 shows both parts of a row, 1 only the part before the separator, 2 only
	 * the part after it.
	 */
	private int showStyleValue = 0;
	
	/**
	 * fontSize and typeface are set by changeFontAndSize and applied by the adapter to every row
	 * it binds.
	 */
	private int fontSize;
	private Typeface typeface;
	
	private View contentLayoutView;
	private MyPlaySeekbar seekbar;
	
	private int termIndex;
	private int unitIndex;
	private String unitName;
	private TextView speedValueTv;
	private int termAddValue;
	/**
	 * Raw resource id of the timed text that loadBook parses.
	 */
	private int wordRawId;
	/**
	 * Color of the second part of unhighlighted rows, chosen by setChangeNightStyle.
	 */
	private int explainTextColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_words);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Order matters here: operateShowPlay sets the button tag before any click can read it, the
	 * buttons are found before setChangeNightStyle restyles them, and mPlayerHandler exists before
	 * changeFlipper calls startPlayerService. Errors while setting the screen flag or opening the
	 * database are swallowed so the screen still opens.
	 */
	public void initView(){
		try{
			//保持屏幕长亮
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			dbHelper = new DataBaseHelper();
			dbHelper.open(this);
		}catch(Exception e){};
		timeList = new ArrayList<Integer>();
		chineseWordsList = new ArrayList<String>();
		wordsList = new ArrayList<String>();
		
		seekbar = (MyPlaySeekbar)this.findViewById(R.id.play_words_seekbar);
		
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName = bundle.getString(Constant.EXTRA_UNIT_NAME);
		
		// Prefers the file named wordPath plus FILE_HOUZUI and switches to the FILE_MP3 suffix
		// only when that file does not exist.
		String wordPath = getIntent().getExtras().getString("wordPath");
		filePath = wordPath+Constant.FILE_HOUZUI;
		File file = new File(filePath);
		if(!file.exists()){
			filePath = wordPath+Constant.FILE_MP3;
		}
		termAddValue = getIntent().getExtras().getInt("termAddValue");
		wordRawId = bundle.getInt("textRawId");
		
		showStyleValue = PrefUtil.get_IS_SHOW_EXPLAIN_YUANWEN(this);
		// Choosing a display mode redraws the rows and then restores the first visible position,
		// so the list stays at the row the user was reading.
		popupWindowShowStyle = new PopuwindowDialog(){
			@Override
			public void clickItem(int position) {
				showStyleValue = position;
				int firstVisible = mListView.getFirstVisiblePosition();
				listAdapter.notifyDataSetChanged();
				mListView.setSelection(firstVisible);
			}
		};
		popupWindowShowStyle.initChangeShowStyleView(this, 0);

		listAdapter = new WordsListAdapter();
		
		operateBtn = (ImageView)this.findViewById(R.id.play_playorpause);
		setBtn = (ImageView)this.findViewById(R.id.play_set);
		toNewBtn = (ImageView)this.findViewById(R.id.play_to_new_iv);
		toNewBtn.setVisibility(View.GONE);
		
		operateShowPlay();
		
		mListView = (ListView)this.findViewById(R.id.play_listview_word);

		toPracticeBtn = (ImageView)this.findViewById(R.id.play_practice);
		toPracticeBtn.setVisibility(View.GONE);
		toPracticeBtn.setOnClickListener(this);
		
		setTopbarTitle(CommonUtil.clipStr(unitName, 23));
		initButtonClickListener();
		
		timeClock = 0;
        
        // Player wrapper that reports back through myHandler; it must exist before
        // startPlayerService and is torn down in onDestroy.
        mPlayerHandler = new PlayerHandler(this,myHandler,300);
        
        speedValueTv = (TextView)findViewById(R.id.play_seekbar_speed_tv);
        speedValueTv.setOnClickListener(this);
        speedValueTv.setText(CommonUtil.getSpeedStr_word(this));
		
        setChangeNightStyle();
        
		changeFlipper();
	}	
	
	/**
	 * Night mode recolors the background, bottom bar and all four buttons; day mode only sets the
	 * explain color and a white background, leaving the other views with their layout defaults.
	 */
	private void setChangeNightStyle() {
		contentLayoutView = this.findViewById(R.id.play_layout);
		View bottomBarView = this.findViewById(R.id.play_bottombar_layout);
		if(isNight){
			explainTextColor = this.getResources().getColor(R.color.explain_color_night);
			contentLayoutView.setBackgroundColor(this.getResources().getColor(R.color.dark_bg_color));
			bottomBarView.setBackgroundColor(this.getResources().getColor(R.color.dark_bottom_color));
			
			operateBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			toPracticeBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			setBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			toNewBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			
		}else{
			explainTextColor = this.getResources().getColor(R.color.explain_color_day);
			contentLayoutView.setBackgroundColor(this.getResources().getColor(R.color.white));
		}
		
	}

	/**
	 * Resets the highlight, hands the audio path to the player, then parses the text off the main
	 * thread while a progress dialog shows; the worker reports back with MSG_FILE_CHANGED on a
	 * null result or MSG_DATA_BEFORE otherwise, and the handler does all view updates.
	 */
	public void changeFlipper() {
		curPlayIndex = 0;
		startPlayerService();
		
		showProgressDialog("文件读取中，请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				changeFontAndSize();
				
				ArrayList<String> rows = loadBook();
				if(rows == null){
					myHandler.obtainMessage(MSG_FILE_CHANGED).sendToTarget();
				}else{
					myHandler.obtainMessage(MSG_DATA_BEFORE).sendToTarget();
				}
			}
		}).start();
		
	}/*changeFlipper*/
	
	/**
	 * setAdapter is called only here, on MSG_DATA_BEFORE, so the list first reads the rows once
	 * loading has finished.
	 */
	public void stuffFlipView(ListView listView) {
		listView.setAdapter(listAdapter);
		initListListener(listView);
	}

	/**
	 * Tapping a row cancels any single-row loop and seeks to that row's start time, using the list
	 * position directly as an index into timeList.
	 */
	public void initListListener(ListView listView) {
		listView.setOnItemClickListener(new OnItemClickListener() { 
	        public void onItemClick(AdapterView<?> parent, View view, int position,long id) { 
	        	isLoopCycle = false;
	        	sendClickPlayerMessage(timeList.get(position));
	        } 
	    });
	}
	
	public void initButtonClickListener(){
		operateBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
		toNewBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The settings icon and the speed label both open the settings dialog.
		case R.id.play_set:
		case R.id.play_seekbar_speed_tv://进入设置
			showPopupWindow();
			break;
		case R.id.play_playorpause://播放或暂停
			if(operateBtn.getTag().toString().equals(TAG_BTN_PLAY)){//当前为暂停状态，开始播放
				sendPlayerMessage();
			}else{//当前为播放状态，暂停
				sendPauseMessage();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Captures whether audio is playing before pausing, because sendPauseMessage flips the button
	 * tag and the original state would be lost.
	 */
	private void showPopupWindow() {
		if(operateBtn.getTag().toString().equals(TAG_BTN_PAUSE)){
			clickAutoPlay = true;
		}else{
			clickAutoPlay = false;
		}
		sendPauseMessage();
		
		LayoutInflater factory = getLayoutInflater();
		final View view = factory.inflate(R.layout.dialog_playset_word, null);
		
		final Dialog dialog = new Dialog(mContext, R.style.commondialog);
		Button okBtn= (Button) view.findViewById(R.id.playdialog_ok);
		Button cancelBtn= (Button) view.findViewById(R.id.playdialog_cancel);
		
		View contentLayout = view.findViewById(R.id.dialog_content_layout);
		View bottomBar = view.findViewById(R.id.playdialog_bottom);
		ImageView rowLine = (ImageView)view.findViewById(R.id.playdialog_row_line);
		if(isNight){
			if(contentLayout != null) contentLayout.setBackgroundResource(R.drawable.board_red_darkgrey_shape);
			if(bottomBar != null) bottomBar.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));
			if(okBtn!=null) okBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			if(cancelBtn!=null) cancelBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			if(rowLine!= null) rowLine.setBackgroundColor(mContext.getResources().getColor(R.color.black));
		}else{
			if(contentLayout != null) contentLayout.setBackgroundResource(R.drawable.board_red_white_shape);
			if(bottomBar != null) bottomBar.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_bar_bg_color));
			if(okBtn!=null) okBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
			if(cancelBtn!=null) cancelBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
			if(rowLine!= null) rowLine.setBackgroundColor(mContext.getResources().getColor(R.color.line_grey_color));
		}
		
		// Each radio group is preselected from its stored preference; size, font and stop time
		// fall back to their last option when nothing matches.
		RadioButton rb;
		int textSize = PrefUtil.get_PLAY_TEXT_SIZE(this);
		if(textSize == Constant.FONT_SIZE_SMALL){
			rb = (RadioButton)view.findViewById(R.id.playdialog_size01);rb.setChecked(true);
		}else if(textSize == Constant.FONT_SIZE_MIDDLE){
			rb = (RadioButton)view.findViewById(R.id.playdialog_size02);rb.setChecked(true);
		}else if(textSize == Constant.FONT_SIZE_LARGE){
			rb = (RadioButton)view.findViewById(R.id.playdialog_size03);rb.setChecked(true);
		}else {
			rb = (RadioButton)view.findViewById(R.id.playdialog_size04);rb.setChecked(true);
		}
		
		int fontStyle = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		if(fontStyle == 0){
			rb = (RadioButton)view.findViewById(R.id.playdialog_font01);rb.setChecked(true);
		}else if(fontStyle == 1){
			rb = (RadioButton)view.findViewById(R.id.playdialog_font02);rb.setChecked(true);
		}else{
			rb = (RadioButton)view.findViewById(R.id.playdialog_font03);rb.setChecked(true);
		}
		
		int playStyle = PrefUtil.get_PLAY_STYLE(mContext);
		rb = null;
		if(playStyle == Constant.PLAY_STYLE_LEARN){
			rb = (RadioButton)view.findViewById(R.id.playdialog_playstyle01);
		}else if(playStyle == Constant.PLAY_STYLE_LOOP){
			rb = (RadioButton)view.findViewById(R.id.playdialog_playstyle02);
		}
		rb.setChecked(true);
		
		int stopTime = PrefUtil.get_PLAY_STOP_TIME(mContext);
		if(stopTime == Constant.PLAY_TIME_NO){
			rb = (RadioButton)view.findViewById(R.id.playdialog_time01);rb.setChecked(true);
		}else if(stopTime == Constant.PLAY_TIME_TEN){
			rb = (RadioButton)view.findViewById(R.id.playdialog_time02);rb.setChecked(true);
		}else if(stopTime == Constant.PLAY_TIME_TWENTY){
			rb = (RadioButton)view.findViewById(R.id.playdialog_time03);rb.setChecked(true);
		}else{
			rb = (RadioButton)view.findViewById(R.id.playdialog_time04);rb.setChecked(true);
		}
		// Speed options are hidden on releases before Android M (API 23); the stored speed still
		// preselects a button.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
			view.findViewById(R.id.playdialog_speed_title_tv).setVisibility(View.GONE);
			view.findViewById(R.id.playdialog_speed_layout).setVisibility(View.GONE);
		}
		// Exact float comparison against 0.6, 0.8, 1.0 and 1.3; any other stored value selects the
		// 1.0 button.
		float speed = PrefUtil.get_PLAY_SPEED_WORD(this);
		if(speed == 0.6f){
			rb = (RadioButton)view.findViewById(R.id.playdialog_speed01);rb.setChecked(true);
		}else if(speed == 0.8f){
			rb = (RadioButton)view.findViewById(R.id.playdialog_speed02);rb.setChecked(true);
		}else if(speed == 1.0f){
			rb = (RadioButton)view.findViewById(R.id.playdialog_speed03);rb.setChecked(true);
		}else if(speed == 1.3f){
			rb = (RadioButton)view.findViewById(R.id.playdialog_speed04);rb.setChecked(true);
		}else{
			rb = (RadioButton)view.findViewById(R.id.playdialog_speed03);rb.setChecked(true);
		}
		
		// OK writes each group's checked option to preferences (font as 0 to 2, size and speed as
		// 0 to 3), updates the player's loop flag at once, refreshes the speed label, then posts
		// MSG_CHANGE_FONT so fonts are reloaded and playback resumes if it was running.
		okBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switch(((RadioGroup)view.findViewById(R.id.playdialog_rg_font)).getCheckedRadioButtonId()){
				case R.id.playdialog_font01:
					PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext,0);
					break;
				case R.id.playdialog_font02:
					PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext,1);
					break;
				case R.id.playdialog_font03:
					PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext,2);
					break;
				}
				
				switch(((RadioGroup)view.findViewById(R.id.playdialog_rg_size)).getCheckedRadioButtonId()){
				case R.id.playdialog_size01:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext,0);
					break;
				case R.id.playdialog_size02:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext,1);
					break;
				case R.id.playdialog_size03:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext,2);
					break;
				case R.id.playdialog_size04:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext,3);
					break;
				}
				
				switch(((RadioGroup)view.findViewById(R.id.playdialog_rg_play_style)).getCheckedRadioButtonId()){
				case R.id.playdialog_playstyle01:
					PrefUtil.save_PLAY_STYLE(mContext, Constant.PLAY_STYLE_LEARN);
					mPlayerHandler.setLoop(false);
					break;
				case R.id.playdialog_playstyle02:
					PrefUtil.save_PLAY_STYLE(mContext, Constant.PLAY_STYLE_LOOP);
					mPlayerHandler.setLoop(true);
					break;
				}
				
				switch(((RadioGroup)view.findViewById(R.id.playdialog_rg_time)).getCheckedRadioButtonId()){
				case R.id.playdialog_time01:
					PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_NO);
					break;
				case R.id.playdialog_time02:
					PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_TEN);
					break;
				case R.id.playdialog_time03:
					PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_TWENTY);
					break;
				case R.id.playdialog_time04:
					PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_THIRTY);
					break;
				}
				
				switch(((RadioGroup)view.findViewById(R.id.playdialog_rg_speed)).getCheckedRadioButtonId()){
				case R.id.playdialog_speed01:
					PrefUtil.save_PLAY_SPEED_WORD(mContext, 0);
					break;
				case R.id.playdialog_speed02:
					PrefUtil.save_PLAY_SPEED_WORD(mContext, 1);
					break;
				case R.id.playdialog_speed03:
					PrefUtil.save_PLAY_SPEED_WORD(mContext, 2);
					break;
				case R.id.playdialog_speed04:
					PrefUtil.save_PLAY_SPEED_WORD(mContext, 3);
					break;
				}
				
				speedValueTv.setText(CommonUtil.getSpeedStr_word(mContext));//更新速度
				
				dialog.cancel();
				myHandler.sendEmptyMessage(MSG_CHANGE_FONT);
			 }
	     });
		// Cancel discards the choices and resumes playback only if it was running when the dialog
		// opened.
		cancelBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
						if(clickAutoPlay){
							sendPlayerMessage();
						}
					}
				});

		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * Starts playback 500 ms before the given time, clamped at 0: a row at 880 ms seeks to 380 ms,
	 * one at 200 ms to 0. The speed preference is read on every call.
	 */
	public void sendClickPlayerMessage(int msec) {
		operateShowPause();
		int time = msec-500;
		if(time < 0){
			time = 0;
		}
		mPlayerHandler.clickItemPlay(time,PrefUtil.get_PLAY_SPEED_WORD(this));
	}
	
	/**
	 * Returns early once onDestroy has cleared mPlayerHandler, so late pause requests are ignored.
	 */
	public void sendPauseMessage(){
		if(mPlayerHandler == null){
			return;
		}
		operateShowPlay();
		mPlayerHandler.pause();
	}
	
	public void sendPlayerMessage(){
		operateShowPause();
		mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_WORD(this));
	}
	
	public void sendChangeSourceMessage(){
		mPlayerHandler.changePlaySource(filePath);
	}
	
	/**
	 * Passes the audio path and whether the stored play style is loop; changeFlipper calls it
	 * before parsing starts.
	 */
	public void startPlayerService(){
		boolean isLoop = PrefUtil.get_PLAY_STYLE(mContext)==Constant.PLAY_STYLE_LOOP;
		mPlayerHandler.initData(filePath,isLoop);
	}
	
	public void operateShowPlay(){
		operateBtn.setTag(TAG_BTN_PLAY);
		operateBtn.setImageResource(R.drawable.ic_play);
	}
	public void operateShowPause(){
		operateBtn.setTag(TAG_BTN_PAUSE);
		operateBtn.setImageResource(R.drawable.ic_pause);
	}
	
	/* handle 消息处理*/
	private final int MSG_CHANGE_FONT 			 = 8;

	private final int MSG_DATA_BEFORE 	 = 100;
	private final int MSG_FILE_CHANGED  = 109;
	private final int MSG_FONT_JIEMI       = 110;

	private final int MSG_CHARGE_DATA = 200;
	private final int MSG_SEEKBAR_SHOW = 201;
	private final int MSG_AUTO_STOP = 202;

	/**
	 * Created on the main thread, so every case runs there and may touch views; any exception
	 * inside a case is swallowed, so a failing case just stops partway.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {
				// Posted by the dialog's OK button after saving; re-reads font settings, redraws
				// rows and resumes playback if it had been running.
				case MSG_CHANGE_FONT:
					changeFontAndSize();
					listAdapter.notifyDataSetChanged();
					if(clickAutoPlay){
						sendPlayerMessage();
					}
					break;
				case MSG_DATA_BEFORE://数据加载完成
					stopProgressDialog();
					chargeTipDialog();
					// The seekbar uses the player's duration when it is known, else the last row's
					// start plus 10000 ms; a last row at 62880 ms gives a max of 72880.
					if(timeList.size() > 0){
						if(mPlayerHandler!=null && mPlayerHandler.getMediaPlayerDuration() > 0){
							seekbar.setMax(mPlayerHandler.getMediaPlayerDuration());
						}else{
							seekbar.setMax(timeList.get(timeList.size() - 1) + 10000); 
						}
						seekbar.setProgress(0);
					}
	    			stuffFlipView(mListView);//加载数据
					break;
				// Shows JIEMI_EXCEPTION_STR in a dialog when it has more than two characters,
				// otherwise a short toast.
				case MSG_FILE_CHANGED:
					stopProgressDialog();
					if (HomeGroupActivity.JIEMI_EXCEPTION_STR != null && HomeGroupActivity.JIEMI_EXCEPTION_STR.length() > 2) {
						showTipDialog("加载失败:\n" + HomeGroupActivity.JIEMI_EXCEPTION_STR, "我知道了");
					}else {
						showToast("加载失败");
					}
					break;
				// Replaces chineseWordsList with the list carried in msg.obj, when present, and
				// redraws.
				case MSG_CHARGE_DATA:
					if(chineseWordsList.size()>0){chineseWordsList.clear();}
					if(msg.obj!=null){chineseWordsList = (ArrayList<String>) msg.obj;}
					listAdapter.notifyDataSetChanged();
					break;
				case MSG_FONT_JIEMI:
					stopProgressDialog();
					changeFontAndSize();
					break;
				case MSG_SEEKBAR_SHOW://显示时间坐标
					// msg.obj carries the playback position in milliseconds.
					int currentPosition = (Integer)msg.obj;
					seekbar.setProgress(currentPosition);
					// While a row loops, reaching the next row's start seeks back to the looped
					// row; the last row has no next start, so its repeat is handled in
					// MSG_AUTO_STOP instead.
					if(isLoopCycle && loopPosition != timeList.size()-1 && currentPosition >= timeList.get(loopPosition+1)){
						sendClickPlayerMessage(timeList.get(loopPosition));
					}else{
						// Otherwise every row whose start lies 0 to 1000 ms before the position
						// becomes current in turn; with rows at 880 and 1500, a position of 1600
						// matches both and ends on row 1 because the later match overwrites the
						// earlier.
						for(int i=0;i<timeList.size();i++){
							int diff = currentPosition - timeList.get(i);
							if(diff >= 0 && diff <= 1000){
								curPlayIndex = i;
								listAdapter.notifyDataSetChanged();
								if(curPlayIndex == 0){
									mListView.setSelection(0);
								}
								
								if(curPlayIndex<2){//需要才可以再次定时
									isTimeRemark = true;
								}
								//当播放到最下一行时，自动向下滚动
								if(mListView != null && curPlayIndex == mListView.getLastVisiblePosition()){
									if(mListView != null){
										mListView.smoothScrollToPosition(curPlayIndex+3);
									}
								}
								// When the last row becomes current, one pass is added to the stop
								// timer as the last start plus 10000 ms, and playback pauses once
								// the total reaches the stored minutes times 60000, so a stored 10
								// stops at 600000 ms.
								if(isTimeRemark && curPlayIndex == listAdapter.getCount()-1){//播放到最后一行
									isTimeRemark = false;
									int timeStop = PrefUtil.get_PLAY_STOP_TIME(mContext);
									if(timeStop != Constant.PLAY_TIME_NO){
										if(timeList.size()>0)timeClock += timeList.get(timeList.size()-1)+10000;
										if(timeClock >= timeStop*60L*1000L){//超过时间了
											operateShowPlay();
											sendPauseMessage();
											
											showToast("定时停止");
											timeClock = 0;
											// Returning here skips the rest of the row scan.
											return;
										}
									}
								}
							}
						}
					}
					
					break;
				// In learn mode a loop on the last row restarts that row, otherwise only the
				// button reverts to play; in loop mode the list jumps to the top and playback
				// starts again.
				case MSG_AUTO_STOP://自动停止
					int style = PrefUtil.get_PLAY_STYLE(mContext);
					if(style == Constant.PLAY_STYLE_LEARN){
						if(isLoopCycle && loopPosition == timeList.size()-1){
							sendClickPlayerMessage(timeList.get(loopPosition));
						}else{
							operateShowPlay();
						}
					}else if(style == Constant.PLAY_STYLE_LOOP){
						mListView.setSelection(0);
						sendPlayerMessage();
						showToast("重新循环播放");
					}
					break;
				}
			}catch(Exception e){}
        };
    };

	/*设置文字属性*/
	public void changeFontAndSize(){
		// Styles 0 and 1 load typefaces from assets; any other value leaves typeface null, which
		// TextView.setTypeface treats as the default font. fontSize is the stored value used as
		// is.
		int fontStyle = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		if(fontStyle == 0){
			typeface = Typeface.createFromAsset(getAssets(),"font/segoeui.ttf");
		}else if(fontStyle ==1){
			typeface = Typeface.createFromAsset(getAssets(),"font/genar.TTF");
		}else if(fontStyle ==2){
			typeface = null;
		}else{
			typeface = null;
		}
		
		fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
	}
	
	/**
	 * Reads the raw resource as UTF-8 and pairs non-blank lines: each even-numbered line gives a
	 * time and text, and the next line is appended after a _____ separator to form one row. For
	 * lines [00:01.18]Hello and Hi, timeList gets 880 and wordsList gets Hello_____Hi; an unpaired
	 * last line gets a single space after the separator. Blank lines are skipped without breaking
	 * the pairing.
	 */
	public ArrayList<String> loadBook(){
		if(timeList != null) timeList.clear();
		InputStream txtfile = this.getResources().openRawResource(wordRawId);
		
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(txtfile,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader bufferedReader = new BufferedReader(reader);
		String temp; 
		StringBuffer row = new StringBuffer();
		int i=0;
		try {
			while((temp=bufferedReader.readLine())!=null){
				if(temp.trim().length() > 0){
					if(i % 2 == 0){
						String time ;
						int left	= temp.indexOf("[");
						int right	= temp.indexOf("]");
						// A line without both brackets keeps its whole text and gets time
						// 00:00.00, which timeToMsec turns into -300; sendClickPlayerMessage later
						// clamps that to 0.
						if(left != -1 && right != -1){
							time = temp.substring(left+1, right);
							temp = temp.substring(right+1);
						}else{
							time = "00:00.00";
						}
						timeList.add(timeToMsec(time));
						row.append(temp);
					}else{
						row.append(formatShowText("_____"+temp));
						wordsList.add(row.toString());
						row = new StringBuffer();
					}
					i++;
				}
			}
			if(i % 2 == 1){
				row.append(formatShowText("_____"+" "));
				wordsList.add(row.toString());
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			bufferedReader.close();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Returns the same wordsList field the adapter reads.
		return wordsList;
	}

	/**
	 * Returns its input unchanged; loadBook passes each second line of a pair through it.
	 */
	public String formatShowText(String str){
		return str;
	}
	
	/*
	 * 将时间[00:01.18]转化成相应的毫秒数
	 */
	public int timeToMsec(String time){
		int cha = 300;//播放时提前点儿过去
		// Format is m:s followed by a dot and hundredths; a missing colon or dot makes indexOf
		// return -1 and substring throw.
		int maohao = time.indexOf(":");
		int dian = time.indexOf(".");
		int min = Integer.valueOf(time.substring(0,maohao)); 
		int sec = Integer.valueOf(time.substring(maohao+1, dian)); 
		int haomiao = Integer.valueOf(time.substring(dian+1)); 
		// The part after the dot is hundredths, so it is multiplied by 10, and 300 ms is
		// subtracted: 00:01.18 gives 0 + 1000 + 180 - 300 = 880.
		int result = min*60*1000+sec*1000+haomiao*10-cha;
		return result;
	}

	/*
	 * 截取字符串，多余的字符用"..."代替
	 */
	public String clipString(String str,int length){
		// Strings shorter than length come back whole; otherwise length-2 characters plus ... are
		// kept, so abcdefgh clipped to 5 gives abc..., and a length below 2 throws.
		if(str.length() < length){
			return str;
		}else{
			return str.substring(0,length-2)+"...";
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// The player is destroyed and the field nulled before super.onDestroy, which makes
		// sendPauseMessage's null check return early afterwards.
		mPlayerHandler.destory();
		mPlayerHandler = null;
		super.onDestroy();
	}
	
	/**
	 * Builds each row from wordsList using the activity's font, color, display-mode and loop
	 * fields, so any change to those needs notifyDataSetChanged to show.
	 */
	class WordsListAdapter extends BaseAdapter{

	   @Override
		public int getCount() {
			return wordsList == null?0:wordsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			View view;
			// Views are inflated and the divider colored only when no recycled view is offered;
			// recycled views carry their holder in the tag.
			if(convertView == null){
				vh = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.item_play_yuanwen, parent, false);
				view.setTag(vh);
				
				vh.textview_en = (TextView) view.findViewById(R.id.item_textview_english);
				vh.textview_ch = (TextView) view.findViewById(R.id.item_textview_chinese);
				vh.imageview_loopCycle = (ImageView) view.findViewById(R.id.item_textview_loop_cycle);
				vh.lineIv = (ImageView) view.findViewById(R.id.item_unit_line);
				vh.lineIv.setBackgroundColor(lineResColor);
			}else{
				vh = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			vh.textview_en.setTypeface(typeface);
			vh.textview_en.setTextSize(fontSize);
			vh.textview_ch.setTypeface(typeface);
			vh.textview_ch.setTextSize(fontSize - 2);
			
			// The current row uses selectTextColor for both parts; other rows use normalTextColor
			// and explainTextColor.
			if(position == curPlayIndex){
				vh.textview_en.setTextColor(selectTextColor);
				vh.textview_ch.setTextColor(selectTextColor);
			}else{
				vh.textview_en.setTextColor(normalTextColor);
				vh.textview_ch.setTextColor(explainTextColor);
			}
			
	        String yw = wordsList.get(position);
	        vh.textview_en.setVisibility(View.GONE);;
	        vh.textview_ch.setVisibility(View.GONE);;

			// Every row must contain the _____ separator added by loadBook; the first part ends
			// before it and the second starts 5 characters later, the separator's length.
			int index = yw.indexOf("_____");
			String ywStr = yw.substring(0, index);
			String chStr = yw.substring(index+5);

			vh.textview_en.setVisibility(View.VISIBLE);
			vh.textview_ch.setVisibility(View.VISIBLE);
			if(showStyleValue == 0){
				vh.textview_en.setVisibility(View.VISIBLE);
				vh.textview_en.setText(ywStr);
				vh.textview_ch.setVisibility(View.VISIBLE);
				vh.textview_ch.setText(chStr);
			}else if(showStyleValue == 1){
				vh.textview_en.setVisibility(View.VISIBLE);
				vh.textview_en.setText(ywStr);
				vh.textview_ch.setVisibility(View.GONE);
			}else if(showStyleValue == 2){
				vh.textview_en.setVisibility(View.GONE);
				vh.textview_ch.setVisibility(View.VISIBLE);
				vh.textview_ch.setText(chStr);
			}
			
			// The icon is reset to grey first because a recycled view may still show green from
			// another row.
			vh.imageview_loopCycle.setImageResource(R.drawable.ic_loop_cycle_grey);
			if(isLoopCycle && loopPosition == position){
				vh.imageview_loopCycle.setImageResource(R.drawable.ic_loop_cycle_green);
			}
			
			vh.imageview_loopCycle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tip toast appears only while the preference is set, and the preference
					// is cleared right after.
					if(PrefUtil.get_IS_SHOW_CLICK_LOOP_CYCLE_TIP(mContext)){
						showToast("单句循序");
						PrefUtil.save_IS_SHOW_CLICK_LOOP_CYCLE_TIP(mContext,false);
					}
					
					// Tapping the looped row's icon turns looping off; tapping any other row's
					// icon moves the loop there and seeks to that row's start, after which
					// MSG_SEEKBAR_SHOW keeps repeating it.
					if(isLoopCycle){
						if(loopPosition == position){
							loopPosition = -1;
							isLoopCycle = false;
						}else{
							isLoopCycle = true;
							loopPosition = position;
							sendClickPlayerMessage(timeList.get(position));
						}
					}else{
						isLoopCycle = true;
						loopPosition = position;
						sendClickPlayerMessage(timeList.get(position));
					}
					listAdapter.notifyDataSetChanged();
				}
			});
			
			return view;
		}
		
	}
	
	/**
	 * Holds a row's views so getView skips findViewById on recycled rows.
	 */
	static class ViewHolder {
		TextView textview_en;
		TextView textview_ch;
		ImageView imageview_loopCycle;
		ImageView lineIv;
	}
	
	class AutoStopThread extends Thread{
		@Override
		public void run() {
			super.run();
		}
	}

	public void chargeTipDialog() {
	}
	
}

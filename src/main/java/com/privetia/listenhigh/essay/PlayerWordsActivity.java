/*
 * Plays a unit's audio track next to a timed list of rows, either vocabulary words with phonetics
 * and explanations or essay sentences, and highlights the row that matches playback. initView
 * reads the intent extras, picks the audio file and sets up the buttons for the chosen mode.
 * changeFlipper then starts the PlayerHandler and, on a background thread, parses the raw text
 * into parallel lists before posting to myHandler. myHandler runs on the main thread and handles
 * both load results and player progress, so list and seekbar updates all happen there. The
 * play/pause state lives in operateBtn's tag, and clickAutoPlay records whether to resume after a
 * dialog closes.
 */
package com.privetia.listenhigh.essay;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.HomeGroupActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.common.BuilderDialog;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.DataBaseHelper;
import com.privetia.listenhigh.common.DataNewwordHelper;
import com.privetia.listenhigh.common.MyPlaySeekbar;
import com.privetia.listenhigh.common.PopuwindowDialog;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.model.Dict;
import com.privetia.listenhigh.model.NewWord;
import com.privetia.listenhigh.practice.PracticeActivity;
import com.privetia.listenhigh.second.PlayerHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PlayerWordsActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Tag values stored on operateBtn. The PLAY tag means the play icon is showing, so playback is
	 * stopped and the next tap starts it.
	 */
	public String TAG_BTN_PLAY="play";
	public String TAG_BTN_PAUSE="pause";

	/**
	 * Besides choosing the mode, this value is added to termIndex when saving new words and when
	 * opening the new-word or practice screen.
	 */
	private int termAddValue; // 听力 短文 词汇 的筛选值
	private int termIndex; // 第几册
	private int unitIndex; // 第几单元
	private String unitName; // 单元名称
	private String filePath; // 音频文件路径
	/**
	 * Raw resource id of the timed text file that loadWord or loadEssay reads line by line.
	 */
	private int wordRawId;
	/**
	 * Comes from preferences; the explanation line is drawn 3 units smaller than this.
	 */
	private int fontSize;
	private int explainTextColor;
	private boolean havePractice; // 是否有练习题

	private ListView mListView;
	private MyPlaySeekbar seekbar;
	private ImageView operateBtn, setBtn;
	private ImageView toNewBtn, toPracticeBtn;

	private TextView speedValueTv;

	private DataBaseHelper dbHelper;

	/**
	 * Row i of the list uses element i of each of these lists. chineseWordsList is swapped for a
	 * new list when message 200 arrives.
	 */
	private ArrayList<Integer> timeList; // 时间链表
	private ArrayList<String> chineseWordsList; //显示的内容链表
	private ArrayList<String> queryWordsList; //数据库查询的词汇
	private ArrayList<String> yinbiaoList; //音标列表
	private ArrayList<Boolean> haveMoreDictBooleanList; 
	private WordsListAdapter listAdapter;
	/**
	 * Set from playback progress; the adapter draws this row in selectTextColor.
	 */
	private int curPlayIndex; // 当前播放内容的index
	private Typeface typeface;
	/**
	 * Lets the timed-stop check add one pass length only once per pass. It is re-armed when the
	 * highlight returns to row 0 or 1.
	 */
	private boolean isTimeRemark = true;

	private DataNewwordHelper newwordHelper; // 生词本使用
	/**
	 * Milliseconds of playback added up pass by pass and compared with the stop-time preference.
	 * It is reset to 0 when the timed stop fires.
	 */
	private long timeClock; // 对时间进行计时，用来判断是否应该停止播放
	private View contentLayoutView;

	private PlayerHandler mPlayerHandler;
	/**
	 * True when playback was running before a dialog paused it, so closing the dialog restarts
	 * playback.
	 */
	private boolean clickAutoPlay; // 点击自动播放
	private PopuwindowDialog popupWindowShowStyle;
	/**
	 * 0 shows English and explanation, 1 shows English only, 2 shows the explanation only; the
	 * adapter reads this on every bind.
	 */
	private int showStyleValue = 0;
	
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
	 * Call order matters here: operateBtn must be found before operateShowPlay, and mPlayerHandler
	 * must exist before changeFlipper calls startPlayerService.
	 */
	public void initView() {
		// Any failure while opening the database is swallowed. Later dbHelper calls in this class
		// are also wrapped in try blocks.
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			dbHelper = new DataBaseHelper();
			dbHelper.open(this);
		} catch (Exception e) {
		}
		timeList = new ArrayList<Integer>();
		chineseWordsList = new ArrayList<String>();
		queryWordsList = new ArrayList<String>();
		yinbiaoList = new ArrayList<String>();
		haveMoreDictBooleanList=new ArrayList<Boolean>();
		seekbar = (MyPlaySeekbar) findViewById(R.id.play_words_seekbar);

		Bundle b = getIntent().getExtras();
		termIndex = b.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = b.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName= b.getString(Constant.EXTRA_UNIT_NAME);
		String filePathStr = getIntent().getExtras().getString("wordPath");
		// Tries the path with the FILE_HOUZUI suffix first and falls back to the FILE_MP3 suffix
		// when that file is absent. The fallback path is not checked.
		filePath = filePathStr + Constant.FILE_HOUZUI;
		if (!new File(filePath).exists()) {
			filePath = filePathStr+Constant.FILE_MP3;
		}
		termAddValue = getIntent().getExtras().getInt("termAddValue");
		wordRawId = b.getInt("textRawId");
		havePractice=getIntent().getExtras().getBoolean(Constant.EXTRA_HAVE_PRACTICE);
		setTopbarTitle(CommonUtil.clipStr(unitName, 23));
		showStyleValue=PrefUtil.get_IS_SHOW_EXPLAIN_WORD(this);
		listAdapter = new WordsListAdapter();
		operateBtn = (ImageView) findViewById(R.id.play_playorpause);
		setBtn = (ImageView) findViewById(R.id.play_set);

		toNewBtn = (ImageView) findViewById(R.id.play_to_new_iv);
		toNewBtn.setVisibility(View.VISIBLE);

		// The screen opens in the stopped state, with the play icon and the PLAY tag.
		operateShowPlay();

		mListView = (ListView) findViewById(R.id.play_listview_word);

		toPracticeBtn = (ImageView) findViewById(R.id.play_practice);

		toPracticeBtn.setOnClickListener(this);

		initButtonClickListener();

		timeClock = 0;
		
		// myHandler is handed to the player, and the progress and completion cases below are
		// handled in myHandler.
		mPlayerHandler=new PlayerHandler(this, myHandler, 300);
		
		speedValueTv=(TextView) findViewById(R.id.play_seekbar_speed_tv);
		speedValueTv.setOnClickListener(this);
		speedValueTv.setText(CommonUtil.getSpeedStr_word(this));

		// Word mode: the practice button shows only for termIndex below 4. The style popup stores
		// the chosen style and redraws the rows.
		if (termAddValue==Constant.ZERO_TERM_WORD) {//短文词汇
			
			if (termIndex<4) {
				toPracticeBtn.setVisibility(View.VISIBLE);
			}else {
				toPracticeBtn.setVisibility(View.GONE);
			}
			
			toNewBtn.setVisibility(View.VISIBLE);
			popupWindowShowStyle=new PopuwindowDialog(){
				@Override
				public void clickItem(int pos) {
					showStyleValue=pos;
					// Saves the first visible row and restores it after the redraw, so changing
					// the style does not scroll the list.
					int topindex=mListView.getFirstVisiblePosition();
					listAdapter.notifyDataSetChanged();
					mListView.setSelection(topindex);
				}
				
			};
			popupWindowShowStyle.initChangeShowStyleView(this, 1);
		}else if (termAddValue==Constant.ZERO_TERM_ESSAY) {//短文
			toPracticeBtn.setVisibility(View.GONE);
			
			toNewBtn.setVisibility(View.GONE);
			
			final View changeShowStyleLayout=findViewById(R.id.topbar_change_showstyle_layout);
            if (changeShowStyleLayout!=null) {
            	changeShowStyleLayout.setVisibility(View.INVISIBLE);
			}
			
		}
		
		setChangeNightStyle();
		
		changeFlipper();
	}
	

	/**
	 * 设置夜间模式的色彩风格
	 */
	private void setChangeNightStyle(){
	
		// Also sets explainTextColor, which the adapter uses for rows that are not highlighted. In
		// day mode the bottom bar and buttons keep their layout defaults.
		contentLayoutView=findViewById(R.id.play_layout);
    	
    	final View bottomBarLayout=findViewById(R.id.play_bottombar_layout);
    	
    	if (isNight) {
    		explainTextColor=getResources().getColor(R.color.explain_color_night);
    		contentLayoutView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
        	bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.dark_bottom_color));
            operateBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
            toPracticeBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
            setBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
            toNewBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
    	} else {
    		explainTextColor=getResources().getColor(R.color.explain_color_day);
    		contentLayoutView.setBackgroundColor(getResources().getColor(R.color.white));
		}
    	
	}

	/**
	 * Starts the player on filePath, then loads fonts and data off the main thread. loadData posts
	 * message 200 before message 100 is sent from the same thread, so the row texts are in place
	 * before 100 attaches the adapter.
	 */
	public void changeFlipper() {

		curPlayIndex = 0;
			
		startPlayerService();
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				changeFontAndSize();
				loadData();
			    myHandler.obtainMessage(100).sendToTarget();
			}}).start();

	}

	public void loadData() {
		if (termAddValue==Constant.ZERO_TERM_ESSAY) {//短文
			loadEssay();
		}else{//词汇
			loadWord();
		}
	}

	/**
	 * Called from message 100 once the data has loaded. It attaches the adapter and the click
	 * handlers.
	 */
	public void stuffFlipView(ListView listView) {

		listView.setAdapter(listAdapter);
		initListListener(listView);

	}

	public void initListListener(ListView listView) {

		// Tapping a row seeks to that row's timestamp and plays. sendClickPlayerMessage starts 500
		// ms earlier.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				sendClickPlayerMessage(timeList.get(position)); 
			}
		});
		
		// A result of 200 is treated as already saved, any other positive value as success, and
		// anything else as failure, including -1 when the insert throws. The long press is always
		// consumed.
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				long res = insertIntoNewword(position);
				if (res == 200) {
					showToast("生词本内已存在该单词");
					return true;
				}
				if (res > 0) {
					showToast("添加成功");
				} else {
					showToast("添加失败");
				}
				return true;
			}
		});

	}

	/**
	 * The row count follows chineseWordsList. getItem and getItemId return placeholders, because
	 * the listeners work from positions directly.
	 */
	class WordsListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (chineseWordsList == null) {
				return 0;
			}
			return chineseWordsList.size();
		}

		@Override
		public Object getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			
			View view = convertView;
			
			// Backgrounds and line colours are set only when a row view is first inflated.
			// Recycled views reuse the holder stored in the tag.
			if (view == null) {

				holder = new ViewHolder();

				view = getLayoutInflater().inflate(
						R.layout.item_play_word, parent, false);
			
				if (isNight) {
					view.setBackgroundResource(R.drawable.btn_grey_night_selector);
				}
				
				view.setTag(holder);

				holder.textview_en = (TextView) view
						.findViewById(R.id.item_textview_english);

				holder.textview_ch = (TextView) view
						.findViewById(R.id.item_textview_chinese);
				
				holder.moreLayout=(RelativeLayout) view.findViewById(R.id.item_play_layout_more);
				holder.moreIv=(ImageView) view.findViewById(R.id.item_play_iv_more);
				
				holder.lineIv=(ImageView)view.findViewById(R.id.item_unit_line);
				holder.lineIv.setBackgroundColor(lineResColor);
				
				if (isNight) {
					holder.moreLayout.setBackgroundResource(R.drawable.btn_grey_night_selector);
				}else{
					holder.moreLayout.setBackgroundResource(R.drawable.btn_grey_light_selector);
				}
				
			} else {
		
				holder = (ViewHolder) view.getTag();
				
			}

            // Typeface and size are set on every bind, so a settings change shows after
            // notifyDataSetChanged.
            holder.textview_en.setTypeface(typeface);
			holder.textview_en.setTextSize(fontSize);
			
			holder.textview_ch.setTypeface(typeface);
			holder.textview_ch.setTextSize(fontSize-3);
	
			// Bold is cleared on every bind because a recycled view may still be bold from a
			// marked word.
			holder.textview_en.getPaint().setFakeBoldText(false);
			
			if (pos == curPlayIndex) {
				holder.textview_en.setTextColor(selectTextColor);
				holder.textview_ch.setTextColor(selectTextColor);
			} else {
				holder.textview_en.setTextColor(normalTextColor);
				holder.textview_ch.setTextColor(explainTextColor);
			}
			
			if (termAddValue==Constant.ZERO_TERM_WORD) {
				//词汇
				String explainWordsStr = chineseWordsList.get(pos);
				
				// An explanation ending in & marks a word to watch: the & is removed and the
				// English is bolded. For example "fruit&" gives index 5 = length-1, so it becomes
				// "fruit". "a&b" gives 1 ≠ 2 and is left as is.
				int starLastStrIndex=explainWordsStr.lastIndexOf("&");
				
		        if (starLastStrIndex==explainWordsStr.length()-1&&starLastStrIndex!=-1) {//以&结尾的是关注词汇，去掉&
		        	explainWordsStr=explainWordsStr.substring(0, starLastStrIndex);
		        	holder.textview_en.getPaint().setFakeBoldText(true); //关注词汇加粗显示
				}
				
		        // Shows the word, two spaces, then the phonetic text. The phonetic text is empty
		        // when the line had none.
		        holder.textview_en.setText(queryWordsList.get(pos)+"  "+yinbiaoList.get(pos));
		        
				holder.textview_ch.setVisibility(View.VISIBLE);
				
				if (showStyleValue==0) {//中英混合
					holder.textview_en.setVisibility(View.VISIBLE);
					holder.textview_ch.setVisibility(View.VISIBLE);
					holder.textview_ch.setText(explainWordsStr);
				}else if(showStyleValue==1){//只显示英文
					holder.textview_en.setVisibility(View.VISIBLE);
					holder.textview_ch.setVisibility(View.GONE);
				}else if(showStyleValue==2){//只显示中文
					holder.textview_en.setVisibility(View.GONE);
					holder.textview_ch.setVisibility(View.VISIBLE);
					holder.textview_ch.setText(explainWordsStr);
				}
				
				//如果中文不存在，中文不需要显示
				if (TextUtils.isEmpty(explainWordsStr)||showStyleValue==1) {
					holder.textview_ch.setVisibility(View.GONE);
				}
				
				// The more button shows only when the database reported extra dictionary data for
				// this word. Its listener is set again on each bind so it captures the current
				// pos.
				boolean haveMore=haveMoreDictBooleanList.get(pos);
				
				if (haveMore) {
					holder.moreLayout.setVisibility(View.VISIBLE);
					holder.moreLayout.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						
						//先保持点击前的播放状态，点击后，通知状态
						if(operateBtn.getTag().toString().equals(TAG_BTN_PAUSE)){//暂停，重新播放
							clickAutoPlay=true;
						}else{
							clickAutoPlay=false;
						}
						
						sendPauseMessage();
						Dict dict=null;
						try {
							// A failed lookup leaves dict null; showDictDialog then only shows a
							// toast, and playback stays paused.
							dict=dbHelper.queryParaphrase(queryWordsList.get(pos));
						} catch (Exception e) {
						}
						showDictDialog(dict);
							
					}});
				}else{
					holder.moreLayout.setVisibility(View.GONE);
				}
				
			} else if (termAddValue==Constant.ZERO_TERM_ESSAY) {
				//短文			
				holder.textview_en.setText(chineseWordsList.get(pos));
				// Essay rows put the whole sentence in the English view and hide the explanation
				// view.
				holder.textview_ch.setVisibility(View.GONE);
			} 
			return view;
		}

	}
	
	/**
	 * 返回要显示的文本，原样返回
	 */
	public  String formatShowText(String text){
	
		return text;
	}

	/**
	 * Opens the new-word helper on first use; onDestroy closes it. The term is stored as termIndex
	 * + termAddValue. Havemore is "0" when the word has more dictionary data and "1" when it has
	 * none. The result is -1 if the insert throws; otherwise it is what the helper returns.
	 */
	public long insertIntoNewword(int pos) {

		if (newwordHelper == null) {
			newwordHelper = new DataNewwordHelper();
			newwordHelper.openNewword(this);
		}

		long res = -1;
		NewWord nw = new NewWord();
		nw.setTerm(termIndex + termAddValue);
		nw.setUnit(unitIndex);
		nw.setWord(queryWordsList.get(pos));
		nw.setYinbiao(yinbiaoList.get(pos));
		nw.setExplain(chineseWordsList.get(pos));
		String have=haveMoreDictBooleanList.get(pos)?"0":"1";
		nw.setHavemore(have);
		
		try {
			res = newwordHelper.insertNewwordsData(nw);
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Pauses first, then passes the same combined term index that insertIntoNewword stores, so the
	 * new-word screen matches saved entries.
	 */
	public void gotoNewWord() {
		sendPauseMessage();
		Bundle b = new Bundle();
		b.putInt(Constant.EXTRA_TERM_INDEX, termIndex + termAddValue);
		b.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		gotoActivity(b, NewWordsActivity.class, false);
	}

	/**
	 * Pauses, then opens practice with the combined term index and the unit index.
	 */
	public void gotoPractice() {
		sendPauseMessage();
		Bundle b = new Bundle();
		b.putInt(Constant.EXTRA_TERM_INDEX, termIndex + termAddValue);
		b.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		gotoActivity(b, PracticeActivity.class, false);
	}

	public void initButtonClickListener() {
		operateBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
		toNewBtn.setOnClickListener(this);
	}

	/**
	 * For the play/pause button, the tag decides the action: PLAY starts playback and PAUSE stops
	 * it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_playorpause:
			if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
				sendPlayerMessage();
			} else {
				sendPauseMessage();
			}
			break;
		case R.id.play_set:
			showPopupWindowSet();
			break;
		case R.id.play_to_new_iv:
			gotoNewWord();
			break;
		case R.id.play_practice:
			gotoPractice();
			break;
		default:
			break;
		}
	}

	/**
	 * Records whether playback was running, pauses, and opens the settings dialog. Confirming
	 * updates the speed label and loop flag and then posts message 8. Cancelling resumes directly
	 * if playback had been running.
	 */
	private void showPopupWindowSet() {
		
		if(operateBtn.getTag().toString().equals(TAG_BTN_PAUSE)){//暂停，重新播放
			clickAutoPlay=true;
		}else{
			clickAutoPlay=false;
		}
		//暂停播放
		sendPauseMessage();

		new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				// 配置播放速度的变化
				speedValueTv.setText(CommonUtil.getSpeedStr_word(mContext));

				if (PrefUtil.get_PLAY_STYLE(mContext) == Constant.PLAY_STYLE_LOOP) {
					mPlayerHandler.setLoop(true);
				} else {
					mPlayerHandler.setLoop(false);
				}
				dialog.cancel();

				// Message 8 reloads the font settings, redraws the rows and resumes playback when
				// clickAutoPlay is set.
				myHandler.sendEmptyMessage(8);

			}
			@Override
			public void negativeDo(){
				super.negativeDo();
				if (clickAutoPlay) {
					//如果一开始是自动播放的状态的，需要恢复自动播放
					sendPlayerMessage();
				}
			}
		}.showPopupWindowSet(this,1);

	}
	
	

	/**
	 * A null dict only shows a toast. Otherwise the dialog is themed for night or day and filled
	 * in, and its close button resumes playback when clickAutoPlay is set.
	 */
	public void showDictDialog(Dict dict){
		
		if (dict==null) {
			showToast("查询失败");
			return;
		}
		
		View view=LayoutInflater.from(this).inflate(R.layout.dialog_dict, null);
		final Dialog dialog=new Dialog(mContext,R.style.commondialog);
		
		Button btn=(Button) view.findViewById(R.id.dictdialog_close);
		
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.cancel();
				
				if (clickAutoPlay) {
					//如果一开始是自动播放的状态的，需要恢复自动播放
					sendPlayerMessage();
				}
				
			}});
		
		TextView englishTv=(TextView) view.findViewById(R.id.dialog_english);
		TextView chineseTv=(TextView) view.findViewById(R.id.dialog_chinese);
		TextView useMethodTv=(TextView) view.findViewById(R.id.dialog_use_method);
		TextView exampleTv=(TextView) view.findViewById(R.id.dialog_example);
		
		TextView chineseTitle=(TextView)view.findViewById(R.id.dialog_chinese_title_tv);
		TextView title01=(TextView)view.findViewById(R.id.dialog_title01);
		TextView title02=(TextView)view.findViewById(R.id.dialog_title02);
		
		RelativeLayout bottomLayout=(RelativeLayout) view.findViewById(R.id.dictdialog_bottomlayout);
		View contentLayout=view.findViewById(R.id.dialog_content_layout);
		
		//夜间模式的色彩配置
		if (night()) {
			contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dark_bg_color));
			bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));
			
			englishTv.setTextColor(dialogTitleColor);
			chineseTv.setTextColor(normalTextColor);
			useMethodTv.setTextColor(normalTextColor);
			exampleTv.setTextColor(normalTextColor);
			
			chineseTitle.setTextColor(dialogTitleColor);
			title01.setTextColor(dialogTitleColor);
			title02.setTextColor(dialogTitleColor);
			
			btn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			
		}else{
			contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_bar_bg_color));

			englishTv.setTextColor(dialogTitleColor);
			chineseTv.setTextColor(normalTextColor);
			useMethodTv.setTextColor(normalTextColor);
			exampleTv.setTextColor(normalTextColor);
			
			int red=mContext.getResources().getColor(R.color.normal_red_color);
			chineseTitle.setTextColor(red);
			title01.setTextColor(red);
			title02.setTextColor(red);
			
			btn.setBackgroundResource(R.drawable.btn_word_more_selector);
		}
		
		ImageView line01=(ImageView)view.findViewById(R.id.dialog_dict_line01);
		ImageView line02=(ImageView)view.findViewById(R.id.dialog_dict_line02);
		line01.setBackgroundColor(lineResColor);
		line02.setBackgroundColor(lineResColor);
		
		englishTv.setText(dict.getEnglish());
		chineseTv.setText(dict.getChinese()==null?"":dict.getChinese());
		// Usage and example values that are null or at most 2 characters long are replaced by a
		// fixed placeholder text.
		useMethodTv.setText((dict.getUseMethod()==null||dict.getUseMethod().length()<=2)?"无":dict.getUseMethod());
		exampleTv.setText((dict.getExample()==null||dict.getExample().length()<=2)?"无":dict.getExample());
		
		dialog.setContentView(view);
		
		dialog.show();
		
	}
	
	

	/**
	 * Seeks 500 ms before the row time and clamps at 0. timeToMsec already moved the time 300 ms
	 * earlier, so a tag of 00:12.00 gives 11700 and then 11200, while a time of 300 gives -200 and
	 * is clamped to 0.
	 */
	public void sendClickPlayerMessage(int msec) {
		operateShowPause();
		int play_pos=msec-500;
		if(play_pos<0){
			play_pos = 0;
		} 
		mPlayerHandler.clickItemPlay(play_pos, PrefUtil.get_PLAY_SPEED_WORD(this));
	}

	/**
	 * Returns early once onDestroy has cleared mPlayerHandler. Otherwise it flips the icon to play
	 * and pauses.
	 */
	public void sendPauseMessage() {
		
		if (mPlayerHandler==null) {
			return;
		}
		
		operateShowPlay();
		mPlayerHandler.pause();
	}

	/**
	 * Plays at the saved word speed and switches the button to the pause state.
	 */
	public void sendPlayerMessage() {
		operateShowPause();
		mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_WORD(this));
	}


	/**
	 * Points the player at the current filePath.
	 */
	public void sendChangeSourceMessage() {
		mPlayerHandler.changePlaySource(filePath);

	}

	/**
	 * Loop mode is taken from the play-style preference when the player is set up.
	 */
	public void startPlayerService() {
		
		boolean loop = PrefUtil.get_PLAY_STYLE(mContext) == Constant.PLAY_STYLE_LOOP;
		
		mPlayerHandler.initData(filePath,loop);	

	}

	/**
	 * The tag set here is what onClick and the dialogs read to tell whether playback is running.
	 */
	public void operateShowPlay() {
		operateBtn.setTag(TAG_BTN_PLAY);
		operateBtn.setImageResource(R.drawable.ic_play);
	}

	public void operateShowPause() {
		operateBtn.setTag(TAG_BTN_PAUSE);
		operateBtn.setImageResource(R.drawable.ic_pause);
	}

	// 得到字体设置
	public void changeFontAndSize() {

		int font = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);

		if (font == 0) {
			typeface = null;
		} else if (font == 1) {
			typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		} else if (font == 2) {
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		} else {
			typeface = null;
		}
		fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
	}

	/**
	 * Created with the activity on the main thread, so every case may touch views. Any exception
	 * in a case is caught and dropped.
	 */
	Handler myHandler = new Handler() {
		 //需要在主界面中进行刷新，处理窗体和图标
		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {
				
				case 8:
					//设置完毕显示
					changeFontAndSize();
					listAdapter.notifyDataSetChanged();
					//重新播放
					if (clickAutoPlay) {
						sendPlayerMessage();
					}
					break;
				// The seekbar max is the player's duration when known. Otherwise it is the last
				// timestamp plus 10000 ms, so with a last time of 95000 the max is 105000.
				case 100:
					chargeTipDialog();

					if (timeList.size() > 0) {

						if (mPlayerHandler != null
								&&mPlayerHandler.getMediaPlayerDuration()>0) {
							seekbar.setMax(mPlayerHandler
									.getMediaPlayerDuration());
						} else {
							seekbar.setMax(timeList.get(timeList.size() - 1)
									+ 10000);
						}

						seekbar.setProgress(0);
					}

					stuffFlipView(mListView);
					
					break;

				// The failure dialog appears only when the message carries text.
				case 102: // 播放失败
					if (msg.obj!=null) {
						String str=msg.obj.toString();
						showTipDialog("播放失败\n"+str, "我知道了");
					}
					break;
				// Resets the saved word speed to 2 and refreshes the speed label.
				case 101: // 播放速度设置异常，需要重置播放速度；
					showToast("语速设置异常，恢复正常语速播放");
					PrefUtil.save_PLAY_SPEED_WORD(mContext, 2);
					speedValueTv.setText(CommonUtil.getSpeedStr_word(mContext));
					break;

				// Shows the static error text from HomeGroupActivity when it is longer than 2
				// characters, and a plain toast otherwise.
				case 109:
					// 加载失败
					if (HomeGroupActivity.JIEMI_EXCEPTION_STR != null && HomeGroupActivity.JIEMI_EXCEPTION_STR.length()>2) {
						showTipDialog("加载失败:\n"+ HomeGroupActivity.JIEMI_EXCEPTION_STR, "我知道了");
					}else{
						showToast("加载失败");
					}
					break;

				// Closes the progress dialog and reloads the font settings.
				case 110:
					stopProgressDialog();
					changeFontAndSize();
					break;

				// The old list is cleared before being replaced. If obj is null, the list stays
				// empty and no rows are shown.
				case 200:
					if (chineseWordsList.size()>0) {
						chineseWordsList.clear();
					}
					
					if (msg.obj!=null) {
						chineseWordsList=(ArrayList<String>) msg.obj;
					}
					listAdapter.notifyDataSetChanged();
					break;

				// 播放进度更新
				case Constant.MSG_MEDIA_CUR:
										
					// A row matches when the position lies from its time up to 1000 ms after it,
					// and the last match wins. With times 0, 1500 and 2200 and a position of 2300,
					// rows 1 and 2 both match, so curPlayIndex ends at 2.
					int currentTime = (Integer) msg.obj;
					
					seekbar.setProgress(currentTime);

					for (int i = 0; i < timeList.size(); i++) {

						if ((currentTime - timeList.get(i)) >= 0
								&& (currentTime - timeList.get(i)) <= 1000) { //间隔中找到当前播放的索引值
							curPlayIndex = i;
							listAdapter.notifyDataSetChanged();
							
							if (curPlayIndex==0) {
								mListView.setSelection(0);
							}
							
							if (curPlayIndex < 2) {
								isTimeRemark = true;
							}
							// When the highlight reaches the last visible row, the list scrolls
							// ahead so about three more rows come into view.
							if (mListView != null&&curPlayIndex == mListView
									.getLastVisiblePosition()){
								if (mListView != null){
									
									mListView.smoothScrollToPosition(curPlayIndex+3);
								}
							}

							// On reaching the last row, one pass (last time + 10000 ms) is added
							// to timeClock, and -1 minutes turns this off. With 10 minutes and a
							// 110000 ms pass, five passes give 550000 and the sixth gives 660000 ≥
							// 600000, which stops playback.
							if (isTimeRemark&&curPlayIndex==listAdapter.getCount()-1) {
								// 这一句得判断是否需要停止播放
								isTimeRemark = false;
								int minutes = PrefUtil.get_PLAY_STOP_TIME(mContext);
								if (minutes != -1 && timeList.size() > 0) {
									timeClock += (timeList.get(timeList.size() - 1) + 10000);
									if (timeClock >= minutes * 60 * 1000) {
										operateShowPlay();
										sendPauseMessage();
										showToast("定时停止");
										timeClock = 0;
										// Returning here skips the rest of the scan once the timed
										// stop fires.
										return;
									}
								}
							}

						}
					}

					break;

				// Learn style only resets the button. Loop style jumps to the top and plays again.
				// Any other style does nothing here.
				case Constant.MSG_MEDIA_COMPLETE: // 播放完一遍后
					
					int prefStyle = PrefUtil.get_PLAY_STYLE(mContext);
					
					if (prefStyle == Constant.PLAY_STYLE_LEARN) {

						operateShowPlay();

					} else if (prefStyle == Constant.PLAY_STYLE_LOOP) {

						mListView.setSelection(0);
						sendPlayerMessage();
						showToast("重新循环播放");
					}

					break;

				}
			} catch (Exception e) {
			}

		}

	};

	/**
	 * Parses "m:ss.ff", with the fraction in hundredths, and returns 300 ms early. "01:02.50"
	 * gives (60+2)*1000 = 62000, plus 500 is 62500, minus 300 is 62200. "00:00.10" gives -200. The
	 * string needs ':' before '.', or parsing throws.
	 */
	public int timeToMsec(String strTime) {

		int spKey = strTime.indexOf(":");
		int dotKey = strTime.indexOf(".");
		int mint = Integer.valueOf(strTime.substring(0, spKey)).intValue();
		int second = Integer.valueOf(strTime.substring(spKey + 1, dotKey))
				.intValue();
		int milsecond = Integer.valueOf(strTime.substring(dotKey + 1))
				.intValue();

		// 转换成毫秒
		int result = mint * 60;
		result = (result + second) * 1000;

		// 小数部分按百分之一秒计算，再提前300毫秒
		result = (result + milsecond * 10) - 300;

		return result;

	}

	/**
	 * Runs on the background thread. Lines look like "[time]word [phonetic] explanation",
	 * "[time]word#explanation" or "[time]word". The time and word lists are filled in place. The
	 * explanations go to the main thread in message 200.
	 */
	public void loadWord() {
		
		ArrayList<String> cwList=new ArrayList<String>();
		if (timeList!=null) {
			timeList.clear();
		}
		if (queryWordsList!=null) {
			queryWordsList.clear();
		}
		if (yinbiaoList!=null) {
			yinbiaoList.clear();
		}
		
		InputStream is = getResources().openRawResource(wordRawId);
		
		String line = null;
		InputStreamReader inputStreamReader=null;
		try {
			inputStreamReader = new InputStreamReader(is, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		BufferedReader brStream = new BufferedReader(inputStreamReader);
		try {
			while ((line = brStream.readLine()) != null) {

				String preMark = "";
				// Every line must start with a bracketed time tag in timeToMsec's format. Only the
				// text after the first ']' is parsed further.
				int preIndex = line.indexOf("[");
				int preIndex2 = line.indexOf("]");
			    preMark = line.substring(preIndex + 1, preIndex2);
			    
			    timeList.add(timeToMsec(preMark));
				
				//这一句，截取剩下的应该是有效部分
				line = line.substring(preIndex2 + 1);
				

				int startIndex=line.indexOf("[");
				int endIndex=line.indexOf("]");
				
				String english=null;
				String yinbiao="";
				String chinese="";
				
				// For "[00:01.00]apple [x] fruit", the word is "apple", the phonetic is "[x]" with
				// its brackets, and the explanation is " fruit" with its leading space untrimmed.
				if (-1!=startIndex) {//存在音标，中间是音标
					english=line.substring(0, startIndex).trim();
					yinbiao=line.substring(startIndex,endIndex+1);
					chinese=line.substring(endIndex+1);
				}else{//不存在音标，没有音标
					// With no phonetic part, '#' splits the word from its explanation. Without
					// '#', the whole remainder is the word and the explanation is empty.
					int hanziIndex=line.indexOf("#");
					if (hanziIndex==-1) {
						english=line;
					}else{
						english=line.substring(0, hanziIndex).trim();
						chinese=line.substring(hanziIndex+1);
					}
				}
				queryWordsList.add(english);
				yinbiaoList.add(yinbiao);
				cwList.add(chinese);
				
				// Each word is checked against the dictionary, and a failed query counts as no
				// extra data.
				boolean haveMore=false;
				try {
					haveMore=dbHelper.wordHaveMoreDict(english);
				} catch (Exception e) {
				}
				haveMoreDictBooleanList.add(haveMore);
				
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		try {
			brStream.close();
			inputStreamReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Handing the list to the main thread lets message 200 swap it into the adapter safely.
		myHandler.obtainMessage(200,cwList).sendToTarget();
	}

	/**
	 * Same time-tag parsing as loadWord, but the whole rest of each line is one display sentence.
	 */
	public void loadEssay() {
		
		ArrayList<String> essayList=new ArrayList<String>();
		if (timeList!=null) {
			timeList.clear();
		}

		InputStream is = getResources().openRawResource(wordRawId);
		String line = null;
		InputStreamReader inputStreamReader=null;
		try {
			inputStreamReader = new InputStreamReader(is, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader brStream = new BufferedReader(inputStreamReader);
		try {
			while ((line = brStream.readLine()) != null) {

				String preMark = "";
				int preIndex = line.indexOf("[");
				int preIndex2 = line.indexOf("]");
			    preMark = line.substring(preIndex + 1, preIndex2);
			    
			    timeList.add(timeToMsec(preMark));
				
				//这一句，截取剩下的应该是有效部分
				line = line.substring(preIndex2 + 1);
				
				essayList.add(line);
				
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		try {
			brStream.close();
			inputStreamReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		myHandler.obtainMessage(200,essayList).sendToTarget();
	}

	@Override
	public void onPause() {
		
		super.onPause();
	}

	/**
	 * The player is released and then set to null, so later sendPauseMessage calls return early.
	 * The new-word helper is closed only if a long press opened it.
	 */
	@Override
	protected void onDestroy() {
		mPlayerHandler.destory();
		mPlayerHandler=null;
		dbHelper.close();
		if (newwordHelper != null) {
			newwordHelper.close();
		}
		super.onDestroy();
	}

	/**
	 * Caches one row's views in the row's tag so getView looks them up only once per inflated
	 * view.
	 */
	static class ViewHolder{
	    TextView textview_en,textview_ch;
	    RelativeLayout moreLayout;//点击查看更多信息
	    ImageView lineIv,moreIv;
	}

	public void chargeTipDialog() {

	}

}

/*
 * Plays a unit's listening audio next to a scrolling list of multiple-choice questions, highlights
 * the question whose time window holds the playback position, and grades the chosen answers.
 * onCreate builds a PlayerHandler that reports back through myHandler, then a background thread
 * parses three raw resources (questions, transcripts, start times), merges them and posts the list
 * as message 9, which starts the player and binds WordsListAdapter. Position messages from the
 * player move the highlight, while list taps, the skip buttons and the settings dialog send seek,
 * play and pause requests back through PlayerHandler. A practice/exam flag kept in PrefUtil
 * decides whether a result shows as soon as a choice is made or only after submitAnswer sets
 * showResult.
 */
package com.privetia.listenhigh.book;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.HomeGroupActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.common.AccuracyRingView;
import com.privetia.listenhigh.common.BuilderDialog;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.practice.Practice;
import com.privetia.listenhigh.second.PlayerHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Listening quiz screen with practice and exam modes.
 */
public class ListenPlayerActivity_new extends BaseActivity implements OnClickListener {

	/**
	 * Created in onCreate and set to null in onDestroy; myHandler checks it for null so late
	 * player messages are dropped after teardown.
	 */
	private PlayerHandler mPlayerHandler;
	private ListView mListView;
	private TextView endTimeTextView, startTimeTextView;
	private ProgressBar progressBar;
	private ImageView setBtn, pointCommitIv,beforeTimeIv,afterTimeIv;
	private WordsListAdapter listAdapter;
	/**
	 * Starts empty and is replaced by the merged list in message 9; curPlayIndex and every adapter
	 * position index into it.
	 */
	private ArrayList<Practice> practiceBeanList;
	private View modeButton;
	private TextView modeLabel;
	private View modeSwitchTrack;
	private View modeThumb;
	/**
	 * The submit footer is inflated once and added under the list; only footerLayout's visibility
	 * changes with the mode.
	 */
	private View footerView;
	private View footerLayout;
	private TextView footerSubmitTv;

	/** Set once the user has selected an answer */
	private boolean isUsed = false;

	private String filePathMp;
	private int fontSize;// font size of the question list
	/**
	 * Resource ids from the intent extras; the text and question ids name raw files, and
	 * rawTimeListId names a string-array resource.
	 */
	private int rawTextId, rawQuestionId, rawTimeListId, rawImageId;
	private ImageButton operateBtn;
	private TextView rightTv;

	/**
	 * Filled by loadQuestionData from the first line of the question file, with one zero-based
	 * entry per question that picks that question's start time and transcript paragraph.
	 */
	private ArrayList<Integer> tagIndexList;
	/**
	 * maxTime is the audio duration, or the last question's start time if the duration is not yet
	 * known; currentTime is the last position reported and the base for the 5-second skips.
	 */
	private int maxTime, currentTime;
	/**
	 * Records whether audio was playing when the settings dialog opened, so closing the dialog can
	 * resume it.
	 */
	private boolean clickAutoPlay;
	private int unitIndex;
	private int termIndex;
	private int termAddValue;
	private String unitName;
	/**
	 * Index of the highlighted question, or -1 when none is highlighted.
	 */
	private int curPlayIndex = -1;
	private int prePlayIndex = -1;

	/**
	 * These tags are stored on operateBtn: TAG_BTN_PLAY means the play icon is showing (audio
	 * stopped), so the next click plays.
	 */
	public String TAG_BTN_PLAY = "play";
	public String TAG_BTN_PAUSE = "pause";
	/**
	 * Skip step in seconds, multiplied by 1000 wherever it is applied to millisecond positions.
	 */
	private static final int TIME_DANWEI = 5;
	private boolean examMode;
	/**
	 * In exam mode, results and explanations stay hidden until submitAnswer sets this; doAgain and
	 * switching to practice clear it.
	 */
	private boolean showResult = false;
	private TextView speedValueTv;
	

	/**
	 * Receives player callbacks (position, error, completion) and the loader thread's results (9
	 * or 109), plus message 8 from the settings dialog, and applies them to the views.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// onDestroy has released the player; a message still arriving has no screen to update.
			if (mPlayerHandler == null) {
				return;
			}
			switch (msg.what) {
			case Constant.MSG_MEDIA_CUR:// current playback position
				int pro = (Integer) msg.obj;
				// The bar and time label are redrawn only after the position moves at least one
				// second, but currentTime is updated on every report.
				int delta = pro - progressBar.getProgress();
				if (delta >= 1000 || delta <= -1000) {
					progressBar.setProgress(pro);
					startTimeTextView.setText(CommonUtil.msecToTime(pro));
				}
				currentTime = pro;
				// Each question owns the window from 1 s before its start to 2 s before the next
				// start (or maxTime). With starts 10000 and 30000 and maxTime 60000, the windows
				// are [9000, 28000) and [29000, 58000); a position in a gap leaves the highlight
				// alone.
				for (int i = 0; i < practiceBeanList.size(); i++) {
					int windowStart = practiceBeanList.get(i).getTime() - 1000;
					int windowEnd;
					if (i < practiceBeanList.size() - 1) {
						windowEnd = practiceBeanList.get(i + 1).getTime() - 2000;
					} else {
						windowEnd = maxTime - 2000;
					}
					if (pro < windowEnd && pro >= windowStart) {
						// The highlight moves only to a different question whose start time
						// differs from the highlighted one's, so a question the user tapped is not
						// replaced by another one sharing its timestamp.
						if (curPlayIndex == -1
								|| (i != curPlayIndex && practiceBeanList.get(i)
										.getTime() != practiceBeanList.get(
										curPlayIndex).getTime())) {
							curPlayIndex = i;
							listAdapter.notifyDataSetChanged();
						} else {
							// When the position is still inside the highlighted question's window,
							// handleMessage returns at once and the remaining questions are not
							// scanned.
							return;
						}
					}
				}
				break;
			// The player passes its error text in msg.obj, and it is shown in a tip dialog.
			case 102:// media player error
				if (msg.obj != null) {
					String errorInfo = msg.obj.toString();
					showTipDialog("播放失败\n" + errorInfo, "我知道了");
				}
				break;
			// Posted only by the loader thread once at least one question was parsed, so the list
			// is non-empty below.
			case 9:// question data loaded
				if (msg.obj != null) {
					practiceBeanList = (ArrayList<Practice>) msg.obj;
				}
				if (listAdapter == null) {
					listAdapter = new WordsListAdapter();
				} else {
					listAdapter.notifyDataSetChanged();
				}
				// The player is started before the duration is read; if it reports 0 or less, the
				// last question's start time is used as the bar's maximum instead.
				startPlayerService();
				curPlayIndex = -1;
				if (mPlayerHandler != null && mPlayerHandler.getMediaPlayerDuration()>0) {
					maxTime = mPlayerHandler.getMediaPlayerDuration();
				} else {
					maxTime = practiceBeanList
							.get(practiceBeanList.size() - 1).getTime();
				}
				progressBar.setMax(maxTime);
				endTimeTextView.setText(CommonUtil.msecToTime(maxTime));
				progressBar.setProgress(0);
				mListView.setAdapter(listAdapter);
				listAdapter.notifyDataSetChanged();
				
				// The usage tip is shown on the first open only, and the flag is then cleared in
				// preferences.
				if (PrefUtil.get_IS_FIRST_OPEN_PLAY_BOOK_OTHER(mContext)) {
					showTipDialog(
							getResources().getString(
									R.string.practice_operate_tip), "我知道了");
					PrefUtil.save_IS_FIRST_OPEN_PLAY_BOOK_OTHER(mContext, false);
				} 
				
				break;
			case Constant.MSG_MEDIA_COMPLETE:// playback reset, show the play button
				operateShowPlay();
				break;
			// Posted by the loader thread when no question was parsed; a stored exception text
			// longer than two characters is shown, otherwise a short toast.
			case 109:// loading failed
				if (HomeGroupActivity.JIEMI_EXCEPTION_STR != null
						&& HomeGroupActivity.JIEMI_EXCEPTION_STR.length() > 2) {
					showTipDialog("加载失败:\n"
							+ HomeGroupActivity.JIEMI_EXCEPTION_STR, "我知道了");
				} else {
					showToast("加载失败");
				}
				break;
			// Sent when the settings dialog is confirmed: the font size is read again, rows are
			// redrawn, and playback resumes if it was running when the dialog opened.
			case 8:// settings changed, reload
				prePlayIndex = -1;
				changeFontAndSize();
				listAdapter.notifyDataSetChanged();
				if (clickAutoPlay) {
					sendPlayerMessage();
				}
				break;
			// After a speed failure, the stored speed preference is reset to 2 so later play calls
			// use that value.
			case 101:// speed setting failed
				showToast("语速设置异常，恢复正常语速播放");
				PrefUtil.save_PLAY_SPEED_LISTEN(mContext, 2);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_listen);
		// Views are bound before the PlayerHandler exists, so its first messages find progressBar
		// and the list already set up.
		initView();
		mPlayerHandler = new PlayerHandler(this, myHandler, 800);
		// Parsing runs off the main thread; results reach the UI only through myHandler messages 9
		// or 109.
		new Thread(new Runnable() {
			public void run() {
				ArrayList<Practice> listTemp = loadQuestionData();
				if (listTemp.size() == 0) {
					myHandler.obtainMessage(109)
							.sendToTarget();
					return;
				}
				ArrayList<String> tempTextJiuyi = loadTextData();
				ArrayList<Integer> tempTimeList = loadTimeList();
				// Question i takes its start time and transcript from the entry its tag names.
				// With tags [0, 2], the second question gets time entry 2 and paragraph 2. Tags
				// past the question count are ignored, and a transcript is attached only when its
				// index exists.
				for (int i = 0; i < tagIndexList.size(); i++) {
					int index = tagIndexList.get(i);
					if (i < listTemp.size()) {
						listTemp.get(i).setTime(tempTimeList.get(index));
						if (index < tempTextJiuyi.size()) {
							listTemp.get(i).setYuanwen(
									tempTextJiuyi.get(index));
						}
						// -1 is the unanswered marker used by isAnswerAll, answeredCount and the
						// adapter.
						listTemp.get(i).setUser_answerIndex(-1);
					}
				}
				myHandler.obtainMessage(9,
						listTemp).sendToTarget();
			}
		}).start();
	}

	public void initView() {
		try {
			// Keeps the display on while the screen is open; a failure here is ignored.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
			
		}
		tagIndexList = new ArrayList<Integer>();
		practiceBeanList = new ArrayList<Practice>();
		// The footer's submit text and the top bar's submit text both call submitAnswer.
		footerView = getLayoutInflater().inflate(R.layout.list_commit_footer, null);
		footerSubmitTv = footerView.findViewById(R.id.list_commit_footer_tv);
		footerLayout = footerView.findViewById(R.id.list_commit_footer_layout);
		footerSubmitTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitAnswer();
			}
		});
		
		progressBar = findViewById(R.id.play_seekbar);
		mListView = findViewById(R.id.listen_listview);
		// The footer is added here, before message 9 attaches the adapter.
		mListView.addFooterView(footerView);
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		termAddValue = bundle.getInt("termAddValue");
		unitName = bundle.getString(Constant.EXTRA_UNIT_NAME);
		filePathMp = bundle.getString("wordPath");
		rawTextId = bundle.getInt("textRawId");
		rawQuestionId = bundle.getInt("questionRawId");
		rawTimeListId = bundle.getInt("timeId");
		rawImageId = bundle.getInt("imageId");

		operateBtn = findViewById(R.id.play_playorpause);
		operateShowPlay();
		setBtn = findViewById(R.id.play_set);
		rightTv = findViewById(R.id.topbar_right_tv);
		rightTv.setText("提交答案");
		rightTv.setOnClickListener(this);
		pointCommitIv = findViewById(R.id.topbar_right_tv_newpoint);
		beforeTimeIv = findViewById(R.id.play_before_time_iv);
		afterTimeIv = findViewById(R.id.play_after_time_iv);
		beforeTimeIv.setOnClickListener(this);
		afterTimeIv.setOnClickListener(this);
		startTimeTextView = findViewById(R.id.play_seekbar_time_start_tv);
		endTimeTextView = findViewById(R.id.play_seekbar_time_end_tv);
		modeButton = findViewById(R.id.modeButton);
		modeLabel = findViewById(R.id.modeLabel);
		modeSwitchTrack = findViewById(R.id.modeSwitchTrack);
		modeThumb = findViewById(R.id.modeThumb);
		// Preference value 1 means exam mode; the switch is drawn without animation for the
		// initial state.
		examMode = PrefUtil.getIS_PRACTICE_OR_TEST(this) == 1;
		updateModeSwitch(examMode, false);
		// Each tap asks for the opposite of the current mode.
		modeButton.setOnClickListener(v -> requestMode(!examMode));
		setTopbarTitle(unitName);
		initButtonClickListener();
		changeFontAndSize();
		speedValueTv = findViewById(R.id.play_seekbar_speed_tv);
		speedValueTv.setOnClickListener(this);
		// Shows the speed label for tag 0, the same tag passed to the settings dialog.
		speedValueTv.setText(CommonUtil.getSpeedStr_by_tag(this, 0));
	}

	/**
	 * Used by the result dialog's retry button: playback restarts at 100 ms, every answer is
	 * cleared, the first question is highlighted and the list scrolls to the top.
	 */
	private void doAgain() {
		sendClickPlayerMessage(100);
		showResult = false;
		for (int index = 0; index < practiceBeanList.size(); index++) {
			practiceBeanList.get(index).setUser_answerIndex(-1);
		}
		curPlayIndex = 0;
		listAdapter.notifyDataSetChanged();
		mListView.setSelection(0);
	}

	/**
	 * Colors the label, swaps the track and thumb drawables, and slides the thumb 16 dp for exam
	 * mode over 180 ms when animated.
	 */
	private void updateModeSwitch(boolean exam, boolean animate) {
		modeLabel.setTextColor(getColor(exam ? R.color.brand : R.color.muted));
		modeSwitchTrack.setBackgroundResource(exam ? R.drawable.bg_switch_track_on : R.drawable.bg_switch_track_off);
		modeThumb.setBackgroundResource(exam ? R.drawable.bg_switch_thumb_on : R.drawable.bg_switch_thumb_off);
		modeThumb.animate()
				.translationX(dp(exam ? 16 : 0))
				.setDuration(animate ? 180 : 0)
				.start();
		// Practice mode hides the submit text, its dot and the footer; exam mode shows the text
		// and footer, and switchModeWithAnimation decides on the dot.
		if (!exam) {
			rightTv.setVisibility(View.GONE);
			pointCommitIv.setVisibility(View.GONE);
			footerLayout.setVisibility(View.GONE);
		} else {
			rightTv.setVisibility(View.VISIBLE);
			footerLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Ignores a request for the mode already in force.
	 */
	private void requestMode(boolean exam) {
		if (exam == examMode) {
			return;
		}
		switchModeWithAnimation(exam);
	}

	/**
	 * The parameter shadows the field; the field is assigned only after the switch has been
	 * redrawn.
	 */
	private void switchModeWithAnimation(boolean examMode) {
		if (examMode == this.examMode) {
			return;
		}
		// The button stays disabled for 200 ms, longer than the 180 ms thumb animation, so a quick
		// second tap cannot start another switch midway.
		modeButton.setEnabled(false);
		updateModeSwitch(examMode, true);
		this.examMode = examMode;
		if (examMode) {
			showToast(getResources().getString(R.string.already_test_style));
			// The adapter reads the mode from preferences on every bind, so it must be saved
			// before notifyDataSetChanged below.
			PrefUtil.saveIS_PRACTICE_OR_TEST(mContext, 1);
			if (PrefUtil.get_IS_SHOW_COMMIT_ANSWER_POINT(mContext)) {
				pointCommitIv.setVisibility(View.VISIBLE);
			}else{
				pointCommitIv.setVisibility(View.GONE);
			}
		} else {
			showToast(getResources().getString(R.string.already_practice_style));
			PrefUtil.saveIS_PRACTICE_OR_TEST(mContext, 0);
			// Leaving exam mode drops a submitted result; practice rows show results from each
			// stored answer instead.
			showResult = false;
		}
		listAdapter.notifyDataSetChanged();
		// The style-change tip is shown once, and its flag is cleared before the dialog opens.
		if (PrefUtil.get_IS_SHOW_STYLE_CHANGE_TIP(mContext)) {
			PrefUtil.save_IS_SHOW_STYLE_CHANGE_TIP(mContext, false);
			showTipDialog(
					getResources().getString(R.string.show_style_change_tip),
					"我知道了", false);
		}
		// Re-enables the mode button 200 ms after the switch.
		modeSwitchTrack.postDelayed(() -> modeButton.setEnabled(true), 200);
	}

	public void initButtonClickListener() {
		operateBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Play versus pause is decided by the tag on operateBtn, which operateShowPlay and
		// operateShowPause keep in step with its icon.
		switch (v.getId()) {
		case R.id.play_playorpause:// Start/pause
			if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
				sendPlayerMessage();
			} else {
				sendPauseMessage();
			}
			break;
		case R.id.play_before_time_iv:
			// The button is disabled for 200 ms so repeated taps cannot stack skips, and its tip
			// toast appears only the first time.
			beforeTimeIv.setEnabled(false);
			if (PrefUtil.get_IS_SHOW_TIME_BEFORE_TIP(mContext)) {
				CommonUtil.showToast(mContext, "快进 5 秒");
				PrefUtil.save_IS_SHOW_TIME_BEFORE_TIP(mContext, false);
			}
			sendBeforeTimeMessage();
			beforeTimeIv.postDelayed(() -> beforeTimeIv.setEnabled(true), 200);
			break;
		case R.id.play_after_time_iv:
			afterTimeIv.setEnabled(false);
			if (PrefUtil.get_IS_SHOW_TIME_AFTER_TIP(mContext)) {
				CommonUtil.showToast(mContext, "快退 5 秒");
				PrefUtil.save_IS_SHOW_TIME_AFTER_TIP(mContext, false);
			}
			sendAfterTimeMessage();
			afterTimeIv.postDelayed(() -> afterTimeIv.setEnabled(true), 200);
			break;
		// Tag 0 opens the settings dialog; confirming it leads to message 8.
		case R.id.play_set:// Settings
			showPopupWindowSet(0);
			break;
		case R.id.topbar_right_tv:
			submitAnswer();
			break;

		default:
			break;
		}
	}

	/**
	 * Pauses playback, reveals every result and the score dialog, and saves the correct count for
	 * this term and unit.
	 */
	private void submitAnswer() {
		sendPauseMessage();
		// The dot next to the submit text is hidden for good once an answer is submitted.
		if(pointCommitIv.getVisibility()==View.VISIBLE){
			pointCommitIv.setVisibility(View.GONE);
			PrefUtil.save_IS_SHOW_COMMIT_ANSWER_POINT(mContext, false);
		}
		// Must be set before the redraw so every row shows its result and explanation.
		showResult = true;
		listAdapter.notifyDataSetChanged();
		// Counts questions whose stored choice equals the reference index.
		int rightQusNumer = 0;
		for (int i = 0; i < practiceBeanList.size(); i++) {
			Practice qustion = practiceBeanList.get(i);
			if (qustion.getReferenceAnswerIndex() == qustion
					.getUser_answerIndex()) {
				rightQusNumer += 1;
			}
		}
		PrefUtil.save_LATEST_LISTEN_SCORE(mContext, termIndex, termAddValue,
				unitIndex, rightQusNumer);
		showResultDialog(practiceBeanList.size(), answeredCount(), rightQusNumer);
	}

	/**
	 * Works out the derived figures and shows them in a dimmed dialog with an animated accuracy
	 * ring.
	 */
	private void showResultDialog(int total, int answered, int correct) {
		// Wrong answers are answered minus correct, and unanswered questions are total minus
		// answered.
		int wrong = answered - correct;
		int unanswered = total - answered;
		// Rounded percentage of all questions; 7 correct of 9 gives 77.8, shown as 78, and an
		// empty list gives 0.
		int percent = total == 0 ? 0 : Math.round(correct * 100f / total);

		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_exam_result);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			window.setDimAmount(0.45f);
		}

		((TextView) dialog.findViewById(R.id.resultSubtitle)).setText(getString(R.string.result_subtitle, total));
		((TextView) dialog.findViewById(R.id.resultAccuracy)).setText(getString(R.string.result_percent, percent));
		((TextView) dialog.findViewById(R.id.resultCorrect)).setText(String.valueOf(correct));
		((TextView) dialog.findViewById(R.id.resultWrong)).setText(String.valueOf(wrong));
		((TextView) dialog.findViewById(R.id.resultUnanswered)).setText(String.valueOf(unanswered));
		AccuracyRingView ringView = dialog.findViewById(R.id.resultRing);
		dialog.findViewById(R.id.resultReviewButton).setOnClickListener(v -> dialog.dismiss());
		dialog.findViewById(R.id.resultRetryButton).setOnClickListener(v -> {
			dialog.dismiss();
			doAgain();
		});
		// The dialog is 312 dp wide after show(), then its content fades in from 94% scale over
		// 180 ms while the ring animates to the percentage.
		dialog.show();
		if (window != null) {
			window.setLayout(dp(312), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		View content = dialog.findViewById(R.id.resultContent);
		content.setAlpha(0f);
		content.setScaleX(0.94f);
		content.setScaleY(0.94f);
		content.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(180).start();
		ringView.setAccuracy(percent, true);
	}

	/**
	 * Show settings popupwindow
	 * 
	 * @param tag
	 */
	private void showPopupWindowSet(final int tag) {
		// The pause tag means audio is playing, so clickAutoPlay records that before the pause
		// below.
		if (operateBtn.getTag().toString().equals(TAG_BTN_PAUSE)) {
			clickAutoPlay = true;
		} else {
			clickAutoPlay = false;
		}
		sendPauseMessage();
		BuilderDialog builderMenu = new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				speedValueTv.setText(CommonUtil.getSpeedStr_by_tag(ListenPlayerActivity_new.this.mContext,
						tag));
				dialog.cancel();
				myHandler.sendEmptyMessage(8);
			}

			@Override
			public void negativeDo() {
				super.negativeDo();
				if (clickAutoPlay) {
					sendPlayerMessage();
				}
			}
		};
		builderMenu.showPopupWindowSet(this,
				tag);
	}

	/**
	 * Load the start time of each paragraph, return array list
	 * 
	 * @return timeList
	 */
	public ArrayList<Integer> loadTimeList() {
		// Each entry is converted with its own index, so any per-entry offset from getAddTime
		// grows down the list.
		ArrayList<Integer> timeList = new ArrayList<Integer>();
		String loadStrTime[] = getResources().getStringArray(rawTimeListId);
		for (int i = 0; i < loadStrTime.length; i++) {
			timeList.add(timeToMsec(loadStrTime[i], i));
		}
		return timeList;
	}

	/**
	 * Send message, play music from click
	 * 
	 * @param msec
	 */
	public void sendClickPlayerMessage(int msec) {
		// Shows the pause icon, then has the player play from msec at the stored speed; list taps
		// and doAgain use this.
		operateShowPause();
		mPlayerHandler.clickItemPlay(msec,
				PrefUtil.get_PLAY_SPEED_LISTEN(ListenPlayerActivity_new.this));
	}

	/**
	 * Icon and tag switch to play before pausing, so the next operateBtn click plays again.
	 */
	public void sendPauseMessage() {
		operateShowPlay();
		mPlayerHandler.pause();
	}
	
	/**
	 * Skip forward by TIME_DANWEI seconds
	 */
	public void sendBeforeTimeMessage() {
		// Skips forward only when at least 5 s remain: with a 60000 ms duration, 50000 moves to
		// 55000, while 56000 does nothing. currentTime changes at once, so a second tap before the
		// next position report adds another 5 s.
		float speed = PrefUtil.get_PLAY_SPEED_LISTEN(ListenPlayerActivity_new.this);
		if(currentTime<(mPlayerHandler.getMediaPlayerDuration()-TIME_DANWEI*1000)){
			operateShowPause();
			currentTime = currentTime+TIME_DANWEI*1000;
			mPlayerHandler.clickItemPlay(currentTime,speed);
		}
	}
	
	/**
	 * Does nothing at position 0; otherwise steps back 5 s, clamped at 0, so 12000 goes to 7000
	 * and 3200 goes to 0.
	 */
	public void sendAfterTimeMessage() {
		if (currentTime==0) {
			return;
		}
		operateShowPause();
		if (currentTime>TIME_DANWEI*1000) {
			currentTime = currentTime-TIME_DANWEI*1000;
			mPlayerHandler.clickItemPlay(currentTime,PrefUtil.get_PLAY_SPEED_LISTEN(ListenPlayerActivity_new.this));
		}else{
			mPlayerHandler.clickItemPlay(0,PrefUtil.get_PLAY_SPEED_LISTEN(ListenPlayerActivity_new.this));
		}
	}

	/**
	 * Send message, play/pause click
	 * */
	public void sendPlayerMessage() {
		// Resumes at the stored speed and shows the pause icon.
		operateShowPause();
		mPlayerHandler.play(PrefUtil
				.get_PLAY_SPEED_LISTEN(ListenPlayerActivity_new.this));
	}

	public void sendChangeSourceMessage() {
		mPlayerHandler.changePlaySource(filePathMp);
	}

	/**
	 * open service
	 * */
	public void startPlayerService() {
		// Loads filePathMp into the player; message 9 calls this before reading the duration.
		mPlayerHandler.initData(filePathMp, false);
	}

	/**
	 * The tag written here is what onClick and showPopupWindowSet read to tell the playing state.
	 */
	public void operateShowPlay() {
		operateBtn.setTag(TAG_BTN_PLAY);
		operateBtn.setImageResource(R.drawable.ic_play_normal);
		operateBtn.setColorFilter(getColor(R.color.brand));
	}

	public void operateShowPause() {
		operateBtn.setTag(TAG_BTN_PAUSE);
		operateBtn.setImageResource(R.drawable.ic_pause_normal);
		operateBtn.setColorFilter(getColor(R.color.ink_soft));
	}

	/**
	 * Shows the question's transcript paragraph in a dialog at the list's font size.
	 */
	private void showYuanwen(final int position) {
		new BuilderDialog(ListenPlayerActivity_new.this) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
			}
		}.showListenYuanwenDialog(practiceBeanList.get(position).getYuanwen(),
				fontSize);
	}

	/**
	 * Select answer stored in the array
	 * 
	 * @param position
	 *            Current Question
	 * 
	 * @param answerIndex
	 *            Answer selected
	 */
	public void selectAnswer(Practice qustion, int position, int answerIndex) {
		// isUsed makes onDestroy record this unit as used. The redraw reveals the result at once
		// in practice mode; in exam mode a one-time tip appears when the last question is
		// answered.
		isUsed = true;
		practiceBeanList.get(position).setUser_answerIndex(answerIndex);
		listAdapter.notifyDataSetChanged();

		if (PrefUtil.getIS_PRACTICE_OR_TEST(mContext) == 1) {
			if (isAnswerAll() && PrefUtil.get_IS_FIRST_ANSWER_ALL_TIP(mContext)) {
				showTipDialog(
						getResources()
								.getString(R.string.show_first_answer_all_tip),
						"我知道了");
				PrefUtil.save_IS_FIRST_ANSWER_ALL_TIP(mContext, false);
			}
		}
	}

	/**
	 * Returns true only when no question holds -1, which includes an empty list.
	 */
	public boolean isAnswerAll() {
		for (int i = 0; i < practiceBeanList.size(); i++) {
			Practice quest = practiceBeanList.get(i);
			if (quest.getUser_answerIndex() == -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Counts questions whose stored choice is not -1; the result dialog uses this.
	 */
	private int answeredCount() {
		int count = 0;
		for (int i = 0; i < practiceBeanList.size(); i++) {
			Practice quest = practiceBeanList.get(i);
			if (quest.getUser_answerIndex() != -1) {
				count += 1;
			}
		}
		return count;
	}

	/**
	 * Choose answer into this page display
	 * 
	 * @param view
	 * @param quest
	 * @param answerIndex
	 *            Answer selected by user
	 * @param isRight
	 *            Right or wrong
	 * @param allAnswerShow
	 */
	public void selectAnswerRadio(View view, Practice quest, int answerIndex,
			boolean isRight, boolean allAnswerShow) {
		// Index -1 (unanswered) leaves the row untouched; indexes 0 to 2 pick the matching radio
		// button and give it the right or wrong letter drawable.
		RadioButton radioBtn = null;
		if (answerIndex == -1) {
			return;
		}else{
			switch (answerIndex) {
			case 0:
				radioBtn = view
						.findViewById(R.id.item_practice_rb01);
				if (!isRight) {
					radioBtn.setButtonDrawable(R.drawable.radio_selected_wrong_a);
				} else {
					radioBtn.setButtonDrawable(R.drawable.radio_selected_right_a);
				}
				break;
			case 1:
				radioBtn = view
						.findViewById(R.id.item_practice_rb02);
				if (!isRight) {
					radioBtn.setButtonDrawable(R.drawable.radio_selected_wrong_b);
				} else {
					radioBtn.setButtonDrawable(R.drawable.radio_selected_right_b);
				}
				break;
			case 2:
				radioBtn = view
						.findViewById(R.id.item_practice_rb03);
				if (!isRight) {
					radioBtn.setButtonDrawable(R.drawable.radio_selected_wrong_c);
				} else {
					radioBtn.setButtonDrawable(R.drawable.radio_selected_right_c);
				}
				break;
			default:
				break;
			}
		}

		// Right options get the brand color, a check mark and the correct background; wrong ones
		// are always checked and get a cross and the wrong background. allAnswerShow also checks a
		// right option.
		String option = getOptionStr(quest, answerIndex);
		if (isRight) {
			radioBtn.setTextColor(getResources().getColor(R.color.brand));
			radioBtn.setText(option + " ✓");
			radioBtn.setBackgroundResource(R.drawable.bg_option_correct);
		} else {
			radioBtn.setChecked(true);
			radioBtn.setTextColor(getResources().getColor(
					R.color.wrong_text));
			radioBtn.setText(option + " ✕");
			radioBtn.setBackgroundResource(R.drawable.bg_option_wrong);
		}
		if (allAnswerShow) {
			radioBtn.setChecked(true);
		}
	}

	/**
	 * Show normal Radiobutton style
	 * 
	 * @param radioBtn
	 * @param answerIndex
	 * @param quest
	 */
	public void radioNormal(RadioButton radioBtn, int answerIndex,
			Practice quest) {
		// Rows are recycled, so every bind first restores the neutral look. Unchecking here sends
		// isChecked false to any listener left from the row's previous position, and those
		// listeners ignore false.
		radioBtn.setBackgroundResource(R.drawable.bg_practice_option);
		radioBtn.setTextColor(normalTextColor);
		String option = getOptionStr(quest, answerIndex);
		radioBtn.setText(option);
		radioBtn.setChecked(false);
		int user_answerIndex = quest.getUser_answerIndex();
		// Each option gets its plain letter drawable, or the selected one when it matches the
		// stored choice.
		switch (answerIndex) {
		case 0:
			radioBtn.setButtonDrawable(R.drawable.radio_normal_a);
			if (user_answerIndex == 0) {
				radioBtn.setButtonDrawable(R.drawable.radio_selected_a);
			}
			break;
		case 1:
			radioBtn.setButtonDrawable(R.drawable.radio_normal_b);
			if (user_answerIndex == 1) {
				radioBtn.setButtonDrawable(R.drawable.radio_selected_b);
			}
			break;
		case 2:
			radioBtn.setButtonDrawable(R.drawable.radio_normal_c);
			if (user_answerIndex == 2) {
				radioBtn.setButtonDrawable(R.drawable.radio_selected_c);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Gain String from Practice by answerIndex
	 * 
	 * @param quest
	 *            The certain question
	 * @param answerIndex
	 *            0 for option A, and so on
	 * @return String of choice
	 */
	public String getOptionStr(Practice quest, int answerIndex) {
		// Indexes 0 to 3 map to option1 through option4; any other index returns null.
		String option = null;
		switch (answerIndex) {
		case 0:
			option = quest.getOption1();
			break;
		case 1:
			option = quest.getOption2();
			break;
		case 2:
			option = quest.getOption3();
			break;
		case 3:
			option = quest.getOption4();
			break;
		}
		return option;
	}

	/**
	 * Convert from Int to String
	 * 
	 * @param intIndex
	 *            0-3
	 * @return answer in A/B/C/D
	 */
	public String formatIntAnswerToStr(int intIndex) {
		// Only 0 to 3 are valid; any other index throws ArrayIndexOutOfBoundsException.
		String[] strArray = { "A", "B", "C", "D" };
		return strArray[intIndex];
	}

	/**
	 * Read at startup and again on message 8; getView applies it to the question and option text.
	 */
	public void changeFontAndSize() {
		fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
	}

	/**
	 * Holds a row's child views and is stored as the row's tag, so recycled rows skip the lookups.
	 */
	static class ViewHolder {
		TextView introTv, questionTv;
		RadioButton radioBtn01, radioBtn02, radioBtn03;
		TextView yuanwenTv, answerTv, explainTv;
	}

	/**
	 * Row count follows practiceBeanList; the footer added in initView is not counted here.
	 */
	class WordsListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return practiceBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InlinedApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			if (view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(
						R.layout.item_play_listen, parent, false);
				view.setTag(holder);
				holder.introTv = view.findViewById(R.id.item_practice_intro);
				holder.questionTv = view
						.findViewById(R.id.item_practice_question);
				holder.radioBtn01 = view
						.findViewById(R.id.item_practice_rb01);
				holder.radioBtn02 = view
						.findViewById(R.id.item_practice_rb02);
				holder.radioBtn03 = view
						.findViewById(R.id.item_practice_rb03);
				holder.yuanwenTv = view
						.findViewById(R.id.item_practice_yuanwen);
				holder.answerTv = view
						.findViewById(R.id.item_practice_answer_result_tv);
				holder.explainTv = view
						.findViewById(R.id.item_practice_explain_tv);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The transcript link label is set on every bind; it is shown only with a result.
			holder.yuanwenTv.setText(Html.fromHtml("<u>原文</u>"));

			holder.questionTv.setTextSize(fontSize);
			holder.radioBtn01.setTextSize(fontSize);
			holder.radioBtn02.setTextSize(fontSize);
			holder.radioBtn03.setTextSize(fontSize);
			final Practice quest = practiceBeanList.get(position);
			String questionStr = quest.getQuestion();
			// Text before the last '#' is an intro whose remaining '#' marks become line breaks.
			// "Part A#Listen#Q1?" gives intro "Part A\nListen" and question "Q1?". With no '#',
			// endPosition is -1 and the whole string is the question.
			int endPosition = questionStr.lastIndexOf("#");
			if (endPosition == -1) {
				holder.introTv.setVisibility(View.GONE);
			} else {
				holder.introTv.setVisibility(View.VISIBLE);
				holder.introTv.setText(questionStr.substring(0, endPosition)
						.replaceAll("#", "\n"));
			}
			questionStr = questionStr.substring(endPosition + 1);
			holder.questionTv.setText(questionStr);
			holder.questionTv.setTextColor(normalTextColor);
			// The question currently highlighted by playback or a tap is drawn in selectTextColor.
			if (position == curPlayIndex) {
				holder.questionTv.setTextColor(selectTextColor);
			}

			// The result views start hidden on every bind and are shown again only when the result
			// condition below holds.
			holder.answerTv.setVisibility(View.GONE);
			holder.yuanwenTv.setVisibility(View.GONE);
			holder.explainTv.setVisibility(View.GONE);
			radioNormal(holder.radioBtn01, 0, quest);
			radioNormal(holder.radioBtn02, 1, quest);
			radioNormal(holder.radioBtn03, 2, quest);

			// Listeners are attached again on each bind so they capture this position's question;
			// a check only selects when it differs from the stored choice.
			holder.radioBtn01
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Binding re-checks the stored answer; only a new choice is selected.
							if (isChecked && quest.getUser_answerIndex() != 0) {
								selectAnswer(quest, position, 0);
							}
						}
					});
			holder.radioBtn02
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked && quest.getUser_answerIndex() != 1) {
								selectAnswer(quest, position, 1);
							}
						}
					});
			holder.radioBtn03
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked && quest.getUser_answerIndex() != 2) {
								selectAnswer(quest, position, 2);
							}
						}
					});

			holder.yuanwenTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showYuanwen(position);
				}
			});

			// A row tap seeks to the question's start time and moves the highlight at once,
			// without waiting for a position report.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sendClickPlayerMessage(practiceBeanList.get(position)
							.getTime());
					curPlayIndex = position;
					notifyDataSetChanged();
				}
			});

			// Results show in practice mode once the question is answered, or in exam mode once
			// showResult is set; the mode is read from the preference on every bind.
			int user_answerIndex = quest.getUser_answerIndex();
			if ((PrefUtil.getIS_PRACTICE_OR_TEST(mContext) == 0 && user_answerIndex != -1)
					|| (PrefUtil.getIS_PRACTICE_OR_TEST(mContext) != 0 && showResult)) {// show result and explanation
				String explain = quest.getExplain();
				// An explanation shorter than two characters counts as absent.
				if (explain == null || explain.length() < 2) {
					holder.explainTv.setVisibility(View.GONE);
					holder.explainTv.setText("");
				} else {
					holder.explainTv.setVisibility(View.VISIBLE);
					holder.explainTv.setText(explain);
				}
				holder.answerTv.setVisibility(View.VISIBLE);
				holder.yuanwenTv.setVisibility(View.VISIBLE);

				// The result label is 2 units smaller than the list font.
				holder.answerTv.setTextSize(fontSize-2);
				if (user_answerIndex == quest.getReferenceAnswerIndex()) {
					holder.answerTv.setTextColor(getResources().getColor(
							R.color.brand));
					holder.answerTv.setText("回答正确");
					
					// A correct answer marks and checks only the chosen option.
					selectAnswerRadio(view, quest, user_answerIndex, true,
							true);
				} else {
					holder.answerTv.setVisibility(View.VISIBLE);
					// show right answer
					if (user_answerIndex == -1) {
						holder.answerTv.setText("未作答 · 正确答案 "
								+ formatIntAnswerToStr(quest
										.getReferenceAnswerIndex()));
					} else {
						holder.answerTv.setText("回答错误 · 正确答案 "
								+ formatIntAnswerToStr(quest
										.getReferenceAnswerIndex()));
					}
					holder.answerTv.setTextColor(getResources().getColor(
							R.color.wrong_text));
					// The reference option is marked right without being checked, then the user's
					// choice is marked wrong and checked; for an unanswered question that second
					// call returns at -1.
					selectAnswerRadio(view, quest,
							quest.getReferenceAnswerIndex(), true, false);

					selectAnswerRadio(view, quest, user_answerIndex, false,
							true);
				}

			}
			
			// In exam mode before submission, the stored choice is copied onto the buttons; the
			// listeners see an equal index and select nothing.
			if (PrefUtil.getIS_PRACTICE_OR_TEST(mContext) != 0 && !showResult) {
				if (user_answerIndex == -1) {
					holder.radioBtn01.setChecked(false);
					holder.radioBtn02.setChecked(false);
					holder.radioBtn03.setChecked(false);
				} else if (user_answerIndex == 0) {
					holder.radioBtn01.setChecked(true);
				} else if (user_answerIndex == 1) {
					holder.radioBtn02.setChecked(true);
				} else if (user_answerIndex == 2) {
					holder.radioBtn03.setChecked(true);
				}
			}
			
			return view;
		}

	}

	/**
	 * Load up each question's text file, return array list
	 * 
	 * @return texts_jiuyi
	 */
	public ArrayList<String> loadTextData() {
		// Splits the transcript file into paragraphs in order, since paragraph numbers must match
		// the tags from the question file. Lines "Hello", "World", "", "Next" give "Hello\nWorld"
		// and then "Next".
		ArrayList<String> list = new ArrayList<String>();

		InputStream inputStream = getResources().openRawResource(getRawTeId());
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);

		String str;
		int index = 0;
		StringBuffer sbuffer = new StringBuffer();
		try {
			while ((str = reader.readLine()) != null) {
				index += 1;
				// A line shorter than two characters ends a paragraph only after the paragraph's
				// first line. Just after a break it is added as an empty first line, so
				// consecutive blank lines produce no empty paragraphs.
				if (str.length() < 2 && index > 1) {
					list.add(sbuffer.toString());
					sbuffer = new StringBuffer();
					index = 0;
					continue;
				}

				if(index!=1){
					sbuffer.append("\n");
				}
				sbuffer.append(str.trim());
			}
			// The last paragraph is kept only if it is longer than two characters, since the file
			// may end without a blank line.
			if (sbuffer.toString().length() > 2) {
				list.add(sbuffer.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			reader.close();
			inputStreamReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Load up each question file, return array list
	 * 
	 * @return questions
	 */
	public ArrayList<Practice> loadQuestionData() {
		// Also fills tagIndexList from the first line, and onCreate reads it right after this
		// returns. Question blocks follow, separated by empty lines, and each line's position in
		// its block picks the field it sets.
		ArrayList<Practice> list = new ArrayList<Practice>();

		InputStream inputStream = getResources().openRawResource(getRawQuId());
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);

		try {
			String readfileString = reader.readLine();
			// The first line lists one-based numbers joined by '_'. The first token loses its
			// first character, so "x3_5_7" gives tags 2, 4 and 6. A token that does not parse
			// becomes 0.
			String[] tempStr = readfileString.split("_");// line 1
			if (tempStr[0].length() > 1) {
				tempStr[0] = tempStr[0].substring(1);
			}
			for (int i = 0; i < tempStr.length; i++) {
				try {
					int tagIndex = Integer.parseInt(tempStr[i].trim());
					tagIndexList.add(tagIndex - 1);
				} catch (Exception e) {
					tagIndexList.add(0);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		String str;
		int index = 0;
		Practice qustion = new Practice();
		try {
			while ((str = reader.readLine()) != null) {
				str = CommonUtil.removeSpace(str);
				// An empty line ends a block, which is kept only if its question text is longer
				// than one character, and the field position restarts at 0.
				if (str.length() == 0) {
					// If the only word is ID, then do not add
					if (qustion.getQuestion() != null
							&& qustion.getQuestion().length() > 1) {
						list.add(qustion);
						
					}
					qustion = new Practice();
					index = 0;
					continue;
				}

				setModelData(qustion, index, str);
				index++;
			}
			// add the last question
			if (qustion.getQuestion() != null && qustion.getQuestion().length() > 1) {
				list.add(qustion);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			reader.close();
			inputStreamReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * setModelData for Practice
	 * 
	 * @param qustion
	 * @param index
	 *            count
	 * @param str
	 *            string for each line
	 */
	public void setModelData(Practice qustion, int index, String str) {
		switch (index) {
		case 0:
			qustion.setQuestion(str);
			break;
		case 1:
			qustion.setOption1(str);
			break;
		case 2:
			qustion.setOption2(str);
			break;
		case 3:
			qustion.setOption3(str);
			break;
		case 4:
			if (str.length() == 1) {
				if (str.equalsIgnoreCase("A")) {
					qustion.setReferenceAnswerIndex(0);
				} else if (str.equalsIgnoreCase("B")) {
					qustion.setReferenceAnswerIndex(1);
				} else if (str.equalsIgnoreCase("C")) {
					qustion.setReferenceAnswerIndex(2);
				} else if (str.equalsIgnoreCase("D")) {
					qustion.setReferenceAnswerIndex(3);
				}
				qustion.setOption4("");
			} else {
				qustion.setOption4(str);
			}
			break;
		case 5:
			if (str.length() == 1) {
				if (str.equalsIgnoreCase("A")) {
					qustion.setReferenceAnswerIndex(0);
				} else if (str.equalsIgnoreCase("B")) {
					qustion.setReferenceAnswerIndex(1);
				} else if (str.equalsIgnoreCase("C")) {
					qustion.setReferenceAnswerIndex(2);
				} else if (str.equalsIgnoreCase("D")) {
					qustion.setReferenceAnswerIndex(3);
				}
			} else {
				qustion.setExplain(str.replace("#", "\n"));
			}
			break;
		case 6:
			qustion.setExplain(str.replace("#", "\n"));
			break;

		default:
			break;
		}
	}

	public int getRawQuId() {
		return rawQuestionId;
	}

	public int getRawTeId() {
		return rawTextId;
	}

	public int getImageResId() {
		return rawImageId;
	}

	/**
	 * Accepts "mm:ss.xx" optionally in brackets, where the bracket form also drops its last
	 * character. "[01:02.50]" gives 60000 + 2000 + 50 × 10 = 62500 ms, minus getAddTime(index).
	 */
	public int timeToMsec(String str_time, int index) {
		int time_start;
		int point = str_time.indexOf("[");
		if (point != -1) {
			str_time = str_time.substring(point + 1, str_time.length() - 1);
		}
		int two_points = str_time.indexOf(":");
		int float_point = str_time.indexOf(".");
		int min = Integer.valueOf(str_time.substring(0, two_points));
		int sec = Integer.valueOf(str_time.substring(two_points + 1,
				float_point));
		int msec = Integer.valueOf(str_time.substring(float_point + 1));
		time_start = min * 60 * 1000 + sec * 1000 + msec * 10;
		return time_start - getAddTime(index);
	}

	private String formatTime(int sec) {
		int min = sec / 60;
		int s = sec % 60;
		return String.format(Locale.CHINA, "%02d:%02d", min, s);
	}

	/**
	 * Converts dp to pixels with the screen density, rounded.
	 */
	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}

	/**
	 * For the two listed term values, each time entry starts 200 ms earlier per index, capped at
	 * 1600 ms from index 8 on; index 3 gives 600.
	 */
	private int getAddTime(int index) {
		if (termAddValue == Constant.ZERO_TERM_MONI_TWICE || termAddValue == Constant.ZERO_TERM_MONI_TWICE_EASY) {
			int temp = index * 200;
			return temp > 1600 ? 1600 : temp;
		}
		return 0;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Records the unit as used if any answer was chosen, then releases the player and sets the
	 * field to null so late messages stop at myHandler's null check.
	 */
	@Override
	protected void onDestroy() {
		if (isUsed) {
			PrefUtil.save_LISTEN_USED(mContext, termIndex, termAddValue,
					unitIndex);
		}
		if (mPlayerHandler != null) {
			mPlayerHandler.destory();
			mPlayerHandler = null;
		}

		super.onDestroy();
	}

	public String formatShowText(String before) {
		return before;
	}

}

/*
 * Plays a unit's audio while showing its timed text rows in a list, highlighting the row that
 * matches the playback position and offering loop-a-row, dictation, recording, new-word saving and
 * dictionary lookup. initView reads the intent extras, picks the audio file and creates the
 * PlayerHandler bound to myHandler. changeFlipper then prepares the player and parses the raw text
 * resource on a worker thread. Player events come back through myHandler, mainly MSG_MEDIA_CUR,
 * which maps the position to a row. The mode flags isDanjuXunhuan, isListenWrite and isRecording
 * are shared by the click handlers, the adapter and that row search, and each toggle switches off
 * the modes that conflict with it.
 */
package com.privetia.listenhigh.essay;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.bean.WordBookDataBean;
import com.privetia.listenhigh.common.BuilderDialog;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.DataBaseHelper;
import com.privetia.listenhigh.common.DataNewwordHelper;
import com.privetia.listenhigh.common.MyCountDownTimer_play;
import com.privetia.listenhigh.common.MyCountDownTimer_play.CountStopListener;
import com.privetia.listenhigh.common.PlayerRecordHandler;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.common.RecordDialog;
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

public class PlayerWordsActivity_new extends BaseActivity implements OnClickListener {

    private TextView startTimeTextView, endTimeTextView;

    private TextView shengciTv;
    private View toShengciLayout;
    private int currentTime;

    private boolean isShowExplain = true; //是否在播放的时候显示中文

    /**
     * Values stored as the play button's tag. The tag, not the icon, is what onClick,
     * showPopupWindowSet and the dictionary button read to decide whether audio is currently
     * playing.
     */
    public String TAG_BTN_PLAY_ING = "play_ing";
    public String TAG_BTN_PAUSE_ING = "pause_ing";

    private ViewFlipper flipper; // 用于切换listview
    private ProgressBar progressBar; // 播放进度

    private WordsListAdapter listAdapter = null;
    private ListView mListView = null;
    private int unitIndex;
    private int termIndex;
    /**
     * Added to termIndex to form the term saved with new words. When it equals
     * Constant.ZERO_TERM_ESSAY, the screen switches to essay mode, which loads timed sentences
     * instead of word lines and hides the word-only controls.
     */
    private int termAddValue;
    private String unitName;
    /**
     * Raw resource holding the timed text lines that loadWord or loadEssay parses.
     */
    private int wordRawId;
    /**
     * Text size for the English line; the phonetic and explanation lines use 4 less, so a stored
     * size of 18 renders them at 14.
     */
    private int fontSize;

    /**
     * Rows in file order, each carrying its start time in ms. Stays null until message 200
     * arrives, and the adapter's getCount reports 0 while it is null.
     */
    private ArrayList<WordBookDataBean> dataBeanList;

    private ImageView playOrPauseBtn; //播放暂停

    private ImageView danquXunhuanBtn; //单句循环
    private FrameLayout danquXunhuanBox;
    private TextView danquXunhuanLabel;
    /**
     * Loop-one-row mode. The toggle refuses to turn it on in record mode, turning on record mode
     * clears it, and confirming dictation clears it too.
     */
    private boolean isDanjuXunhuan;

    private ImageView listenWriteBtn; //听写
    private FrameLayout listenWriteBox;
    private TextView listenWriteLabel;
    /**
     * Dictation mode: playback pauses at each new row and resumes that row after a delay,
     * optionally with the English hidden.
     */
    private boolean isListenWrite;
    /**
     * Pause before each row in dictation mode, in seconds. It is read from preferences when the
     * mode is confirmed and multiplied by 1000 for the delayed message 108.
     */
    private int listen_write_jiange_time;
    /**
     * 0 hides the English and phonetic lines of every row in dictation mode; any other value
     * leaves them visible.
     */
    private int listen_write_hidden_value;

    private ImageView recordBtn; //录音
    private FrameLayout recordBox;
    private TextView recordLabel;
    /**
     * In record mode a row click only selects the row, playback pauses when it reaches the next
     * row, and only the selected row shows the record controls.
     */
    private boolean isRecording;

    private ImageView operateExplainIv; //中文释义显示与否
    private TextView speedValueTv; // 显示语速

    /**
     * Created on the first record-mode toggle, before any row can show record controls, so the
     * row's play-recording click can use it without a null check.
     */
    private PlayerRecordHandler mPlayRecordHandler; //录音播放工具
    /**
     * Index of the highlighted row. -1 means none, which changeFlipper sets before the list loads
     * and which the play button in record mode turns into row 0.
     */
    private int curPlayIndex;
    /**
     * Path of the last recording the user asked for, kept so the permission callback can reopen
     * the recording dialog for the same row.
     */
    private String tempRecordPath;

    private DataBaseHelper dbHelper;
    private DataNewwordHelper newwordHelper;

    /**
     * Set by changeFontAndSize, which runs on the worker thread before the list is first bound and
     * again on messages 8 and 110.
     */
    private int list_normal_textcolor;
    private int list_explain_textcolor;
    private int list_select_textcolor;
    private boolean havePractice;
    /**
     * Selects which ViewFlipper child holds the list, as flipperIndex % 2. It is set to 0 in
     * initView, so child 0 is used.
     */
    private int flipperIndex; //标志当前第几个flipper，用来判断currentView
    /**
     * Remembers whether audio was playing before a settings or dictionary dialog paused it, so
     * closing that dialog can resume playback.
     */
    private boolean clickAutoPlay;

    private TextView countTimeTv;
    private LinearLayout countTimeLayout;
    /**
     * Sleep-timer length in minutes, with -1 meaning none. It starts at 0, so the first confirmed
     * settings dialog always differs from a stored value and applies it.
     */
    private int countTimeValue;
    private MyCountDownTimer_play myCountDownTimer;//倒计时

    private PlayerHandler mPlayerHandler;
    /**
     * Audio path chosen in initView. The loop-on-complete branch checks that it still exists
     * before replaying.
     */
    private String filePath;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_play_words_new);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Must run after setContentView, because it looks up every view. The intent extras must be
     * present, and EXTRA_UNIT_NAME must be non-null because replace is called on it.
     */
    public void initView() {
        try {
            // Keeps the screen on while this screen is alive; onDestroy clears the flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            //  1.获取dbHelper
            dbHelper = new DataBaseHelper();
            // Any failure while opening the database is caught here, and later dbHelper lookups
            // are each wrapped in their own try blocks.
            dbHelper.open(this);
        } catch (Exception e) {
        }

        flipper = (ViewFlipper) findViewById(R.id.play_flipper);
        flipperIndex = 0;
        progressBar = (ProgressBar) findViewById(R.id.play_words_seekbar);
        //  2.获取intent传递过来的数据
        Bundle extras = getIntent().getExtras();


        termIndex  = extras.getInt(Constant.EXTRA_TERM_INDEX);
        unitIndex  = extras.getInt(Constant.EXTRA_UNIT_INDEX);
        unitName  = extras.getString(Constant.EXTRA_UNIT_NAME);
        // Underscores become spaces for the title, so "Unit_1" shows as "Unit 1".
        unitName=unitName.replace("_", " ");
        havePractice = getIntent().getExtras().getBoolean(Constant.EXTRA_HAVE_PRACTICE);
        String wordPath = getIntent().getExtras().getString("wordPath");
        // Prefers wordPath + Constant.FILE_HOUZUI and falls back to the FILE_MP3 name only when
        // the first file is missing on disk.
        filePath=wordPath + Constant.FILE_HOUZUI;
        File hzFile=new File(filePath);
        if (!hzFile.exists()) {//不存在则使用mp3文件
            filePath=wordPath + Constant.FILE_MP3;
        }
        termAddValue = getIntent().getExtras().getInt("termAddValue");
        wordRawId = extras.getInt(Constant.EXTRA_WORD_RAW_ID);


        listAdapter = new WordsListAdapter();

        setTopbarTitle(unitName);
        playOrPauseBtn = (ImageView) findViewById(R.id.play_playorpause);

        danquXunhuanBtn = (ImageView) findViewById(R.id.play_danju_xunhuan);
        danquXunhuanBox = (FrameLayout) findViewById(R.id.play_danju_xunhuan_box);
        danquXunhuanLabel = (TextView) findViewById(R.id.play_danju_xunhuan_label);

        listenWriteBtn = (ImageView) findViewById(R.id.play_listen_write);
        listenWriteBox = (FrameLayout) findViewById(R.id.play_listen_write_box);
        listenWriteLabel = (TextView) findViewById(R.id.play_listen_write_label);

        recordBtn = (ImageView) findViewById(R.id.play_record);
        recordBox = (FrameLayout) findViewById(R.id.play_record_box);
        recordLabel = (TextView) findViewById(R.id.play_record_label);

        findViewById(R.id.play_playorpause_layout).setOnClickListener(this);
        findViewById(R.id.play_danju_xunhuan_layout).setOnClickListener(this);
        findViewById(R.id.play_listen_write_layout).setOnClickListener(this);
        findViewById(R.id.play_record_layout).setOnClickListener(this);
        findViewById(R.id.play_control_explain_layout).setOnClickListener(this);
        findViewById(R.id.play_set_layout).setOnClickListener(this);

        operateExplainIv = (ImageView) findViewById(R.id.play_control_explain);

        shengciTv = (TextView) findViewById(R.id.topbar_shengci_tv);
        toShengciLayout = findViewById(R.id.topbar_shengci_layout);

        toShengciLayout.setOnClickListener(this);

        // Essay mode hides the dictation and explanation controls, the top row and the new-word
        // entry, because essay rows carry only text and a time.
        if (termAddValue == Constant.ZERO_TERM_ESSAY) { //作文
            findViewById(R.id.play_listen_write_layout).setVisibility(View.GONE);
            findViewById(R.id.play_control_explain_layout).setVisibility(View.GONE);

            findViewById(R.id.topbar_row).setVisibility(View.GONE);
            toShengciLayout.setVisibility(View.GONE);
        }


        // Explanations start visible on every open, regardless of the last session.
        isShowExplain = true;

        startTimeTextView = (TextView) findViewById(R.id.play_seekbar_time_start_tv);
        endTimeTextView = (TextView) findViewById(R.id.play_seekbar_time_end_tv);
        countTimeTv = (TextView) findViewById(R.id.play_time_counter_tv);

        countTimeLayout = (LinearLayout) findViewById(R.id.play_time_counter_layout);

        // Also sets the play button's tag to TAG_BTN_PAUSE_ING. onClick calls getTag().toString(),
        // so without this first call the first tap would hit a null tag.
        updatePlayOrPause_ViewState(false);
        initButtonClickListener();

        // Must come before changeFlipper, whose startPlayerService calls initData on this handler.
        // Player events are delivered to myHandler.
        mPlayerHandler = new PlayerHandler(this, myHandler);
        speedValueTv = (TextView) findViewById(R.id.play_seekbar_speed_tv);
        // Shows the speed label for type 1, the same type later passed to showPopupWindowSet.
        speedValueTv.setText(CommonUtil.getSpeedStr_by_tag(this, 1));

        changeFlipper();


        // Records that this term and unit was opened, using the raw termIndex and termAddValue
        // separately.
        PrefUtil.save_LISTEN_USED(mContext, termIndex, termAddValue, unitIndex);

    }

    public void initButtonClickListener() {

    }

    /**
     * Clears the highlight, loads the audio into the player and shows a progress dialog. A worker
     * thread then reads font settings and parses the text.
     */
    public void changeFlipper() {



        curPlayIndex = -1;


        startPlayerService();
        showProgressDialog("文件读取中，请稍候...");

        new Thread(new Runnable() {
            public void run() {
                changeFontAndSize();
                loadData();
                // Posted after loadData has already posted message 200. Both go to the same
                // main-thread handler in order, so dataBeanList is assigned before message 100
                // reads its last row.
                myHandler.obtainMessage(100).sendToTarget();
            }
        }).start();

    }

    /**
     * Essay units and word units use different line formats, so the parser is chosen by
     * termAddValue.
     */
    public void loadData() {

        if (termAddValue == Constant.ZERO_TERM_ESSAY)

        {
            loadEssay(); //加载作文

        } else {
            loadWord(); //加载单词
        }

    }

    /**
     * 填充listview显示到view flipper中
     *
     * @param lv
     */
    public void stuffFlipView(ListView lv) {
        // All rows share the one adapter, which reads dataBeanList and the mode flags each time a
        // row is bound.
        lv.setAdapter(listAdapter);

        initListListener(lv);
    }

    public void initListListener(ListView lv) {
        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // In record mode a click only moves the highlight; play then starts from this
                // row's stamp when the play button is pressed.
                if (isRecording) {
                    curPlayIndex = position; //只重定位，不播放
                    listAdapter.notifyDataSetChanged();
                } else {

                    // Seeks to the row's start time, minus the 800 ms lead in
                    // sendClickPlayerMessage, before highlighting the row.
                    sendClickPlayerMessage(dataBeanList.get(position).getTime());

                    curPlayIndex = position;
                    listAdapter.notifyDataSetChanged();
                }
            }
        });

        lv.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                // 200 is the value this screen treats as "already saved"; other positive values
                // mean inserted, and -1 means the insert threw.
                long insertIndex = insertIntoNewword(position);
                if (insertIndex == 200) { //该单词已经存在

                    showToast("生词本内已存在该单词");
                    return true;
                }
                if (insertIndex > 0) {
                    showToast("添加成功");
                } else {
                    showToast("添加失败");
                }
                return true;
            }
        });
    }

    /**
     * Opens the new-word database on first use and keeps it open until onDestroy. Builds the
     * record from the clicked row and returns the helper's result, or -1 if it throws.
     */
    public long insertIntoNewword(int position) {

        if (newwordHelper == null) {
            newwordHelper = new DataNewwordHelper();
            newwordHelper.openNewword(this);
        }

        NewWord data = new NewWord();
        // The stored term is termIndex + termAddValue, the same sum gotoNewWord passes, so saved
        // words appear under that combined term.
        data.setTerm(termIndex + termAddValue);
        data.setUnit( unitIndex);
        // Single quotes are doubled, so "don't" is stored as "don''t", the SQL string-literal
        // escape.
        data.setWord(dataBeanList.get(position).getWordBookEnglish().replace("'", "''"));
        data.setYinbiao(dataBeanList.get(position).getYinbiao());
        data.setExplain(dataBeanList.get(position).getExplainChinese());
        // Stores "0" when the row has dictionary entries and "1" when it has none.
        data.setHavemore(dataBeanList.get(position).isHaveMore() ? "0" : "1");
        long insertResult = -1;
        try {
            insertResult = newwordHelper.insertNewwordsData(data);
        } catch (Exception e) {
        }

        return insertResult;
    }

    /**
     * 跳转到新词本
     */
    public void gotoNewWord() {
        // Pauses first so audio does not keep playing behind the new-word screen. It passes the
        // combined term, unlike gotoPractice.
        sendPauseMessage();
        int term=termIndex + termAddValue;

        Bundle bd = new Bundle();
        bd.putInt(Constant.EXTRA_TERM_INDEX,term);
        bd.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);

        gotoActivity(bd, NewWordsActivity.class, false);


    }

    /**
     * 跳转到练习界面
     */
    public void gotoPractice() {
        // Passes the raw termIndex, without termAddValue.
        sendPauseMessage();
        Bundle bd = new Bundle();

        bd.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bd.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);

        gotoActivity(bd, PracticeActivity.class, false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.play_playorpause_layout:

                // The button tag holds the state. TAG_BTN_PAUSE_ING means paused, so a click
                // plays. In record mode, play restarts from the selected row's stamp, or from row
                // 0 when none is selected; row 0 then becomes the selected row.
                if (playOrPauseBtn.getTag().toString().equals(TAG_BTN_PAUSE_ING)) {

                    // Record mode never uses plain resume. Play always restarts at a row stamp, so
                    // the user hears the selected sentence from its start.
                    if (isRecording) {
                        if (curPlayIndex == -1) {
                            curPlayIndex = 0;
                            listAdapter.notifyDataSetChanged();
                            sendClickPlayerMessage(dataBeanList.get(0).getTime());
                        } else {

                            sendClickPlayerMessage(dataBeanList.get(curPlayIndex).getTime());
                        }
                    } else {
                        sendPlayerMessage();
                    }
                } else {

                    sendPauseMessage();
                    // Drops a pending message 108 so the delayed dictation replay cannot restart
                    // audio the user just paused.
                    if (isListenWrite) { //听写模式点击暂停键，移除延时消息
                        myHandler.removeMessages(108);
                    }
                }
                break;

            case R.id.play_danju_xunhuan_layout:

                // Loop-one-row and record mode would both react to row boundaries in
                // MSG_MEDIA_CUR, so loop mode is refused while recording.
                if (isRecording) {
                    showToast("录音模式下，不支持单句循环。");
                    break;
                }

                if (isDanjuXunhuan) {
                    isDanjuXunhuan = false;
                } else {
                    isDanjuXunhuan = true;
                    showToast("单句循环播放");
                }

                updateDanquXunhuan_ViewState(isDanjuXunhuan);
                break;

            case R.id.play_listen_write_layout:

                if (isListenWrite) {
                    isListenWrite = false;

                    listAdapter.notifyDataSetChanged();
                    sendPauseMessage(); //关闭听写需要暂停
                } else {
                    // Pauses before the settings dialog. isListenWrite is already true below while
                    // the dialog is open, and negativeDo sets it back to false.
                    sendPauseMessage(); //开启并暂停

                    isListenWrite = true;

                    //弹出对话框
                    new BuilderDialog(mContext) {
                        @Override
                        public void positiveDo(Dialog dialog) {
                            dialog.cancel();
                            // Confirming dictation turns off record and loop modes and forces
                            // explanations on, because dictation depends on those rows being
                            // shown.
                            isRecording=false;
                            updateRecord_ViewState(isRecording);

                            isDanjuXunhuan = false;
                            updateDanquXunhuan_ViewState(isDanjuXunhuan);

                            isShowExplain = true;
                            updateExplain_ViewState(isShowExplain);

                            // Both values are read only here, so preference changes take effect
                            // the next time dictation is confirmed.
                            listen_write_jiange_time = PrefUtil.get_PREF_LISTEN_WRITE_JIANGE(mContext);
                            listen_write_hidden_value = PrefUtil.get_PREF_LISTEN_WRITE_HIDDEN(mContext);

                            listAdapter.notifyDataSetChanged();
                            sendPlayerMessage();
                        }

                        @Override
                        public void negativeDo() {
                            super.negativeDo();
                            isListenWrite = false;
                            updateListenWrite_ViewState(isListenWrite);
                        }
                    }.showListenWriteDailogSet();
                }
                updateListenWrite_ViewState(isListenWrite);
                break;

            case R.id.play_record_layout:
                // Created lazily and reused, so the row's play-recording button always finds it
                // once record mode has been toggled.
                if (mPlayRecordHandler == null) {
                    mPlayRecordHandler = new PlayerRecordHandler(this);
                }

                sendPauseMessage(); //暂停

                // Entering or leaving record mode clears loop and dictation, so at most record
                // mode reacts at row boundaries afterwards.
                isDanjuXunhuan = false;
                updateDanquXunhuan_ViewState(false);

                isListenWrite = false;
                updateListenWrite_ViewState(false);

                // Flips the mode, so the same button both enters and leaves record mode.
                isRecording=!isRecording;

                updateRecord_ViewState(isRecording);

                listAdapter.notifyDataSetChanged();
                break;

            case R.id.play_control_explain_layout:
                isShowExplain = !isShowExplain;

                updateExplain_ViewState(isShowExplain);

                // Saves and restores the first visible row, because showing or hiding explanations
                // changes row heights and would otherwise shift the list.
                int selection = mListView.getFirstVisiblePosition();
                listAdapter.notifyDataSetChanged();
                mListView.setSelection(selection);
                break;

            case R.id.play_set_layout:

                showPopupWindowSet(1);
                break;

            case R.id.topbar_shengci_layout:

                gotoNewWord();
                break;

        }
    }

    //暂停("play_ing")，播放("pause_ing" )
    private void updatePlayOrPause_ViewState(boolean isPlay){
        // While playing, the button shows the pause icon and the TAG_BTN_PLAY_ING tag; while
        // paused, the play icon and TAG_BTN_PAUSE_ING.
        playOrPauseBtn.setImageResource(isPlay?R.drawable.ic_pause_normal:R.drawable.ic_play_normal);
        int color= isPlay?getColor(R.color.ink_soft):getColor(R.color.brand);
        playOrPauseBtn.setColorFilter(color);
        playOrPauseBtn.setTag(isPlay?TAG_BTN_PLAY_ING:TAG_BTN_PAUSE_ING);
    }

    private void updateDanquXunhuan_ViewState(boolean isActive){
        // Passing 0 removes the active background when the mode is off.
        danquXunhuanBox.setBackgroundResource(isActive ? R.drawable.bg_word_control_active:0);
        int color= isActive?getColor(R.color.brand):getColor(R.color.ink_soft);
        danquXunhuanBtn.setColorFilter(color);
        color= !isActive?getColor(R.color.muted):getColor(R.color.brand);
        danquXunhuanLabel.setTextColor(color);
    }

    private void updateListenWrite_ViewState(boolean isActive){
        listenWriteBox.setBackgroundResource(isActive ? R.drawable.bg_word_control_active:0);
        int color= isActive?getColor(R.color.brand):getColor(R.color.ink_soft);
        listenWriteBtn.setColorFilter(color);
        color= !isActive?getColor(R.color.muted):getColor(R.color.brand);
        listenWriteLabel.setTextColor(color);
    }

    private void updateRecord_ViewState(boolean isActive){
        recordBox.setBackgroundResource(isActive ? R.drawable.bg_word_control_active:0);
        int color= isActive?getColor(R.color.brand):getColor(R.color.ink_soft);
        recordBtn.setColorFilter(color);
        color= !isActive?getColor(R.color.muted):getColor(R.color.brand);
        recordLabel.setTextColor(color);
    }

    private void updateExplain_ViewState(boolean isActive){
        if(isActive){
            operateExplainIv.setImageResource(R.drawable.ic_eye_open);
        }else{
            operateExplainIv.setImageResource(R.drawable.ic_eye_off);
        }
    }


    /**
     * 显示设置对话框
     *
     * @param type
     */
    private void showPopupWindowSet(int type) {

        // Captures the playing state before sendPauseMessage below resets the tag to paused.
        if (playOrPauseBtn.getTag().toString().equals(TAG_BTN_PLAY_ING)) {
            clickAutoPlay = true;
        } else {
            clickAutoPlay = false;
        }

        sendPauseMessage();

        new BuilderDialog(mContext) {
            @Override
            public void positiveDo(Dialog dialog) {
                // Refreshes the speed label from preferences, using the same type passed to this
                // method.
                speedValueTv.setText(CommonUtil.getSpeedStr_by_tag(mContext, type));

                // The loop choice is applied to the live player, in addition to startPlayerService
                // applying it at load time.
                if(PrefUtil.get_PLAY_STYLE(mContext) == Constant.PLAY_STYLE_LOOP){
                    mPlayerHandler.setLoop(true);
                }else{
                    mPlayerHandler.setLoop(false);
                }

                int stopTime = PrefUtil.get_PLAY_STOP_TIME(mContext);
                // The timer is rebuilt only when the stored stop time changes, so confirming the
                // same value leaves a running countdown untouched.
                if (countTimeValue != stopTime) {
                    if (myCountDownTimer != null) {
                        myCountDownTimer.cancel();
                    }
                    countTimeValue = stopTime;
                    if (countTimeValue == -1) {
                        countTimeLayout.setVisibility(View.GONE);
                    } else {
                        countTimeLayout.setVisibility(View.VISIBLE);
                        countTimeTv.setVisibility(View.VISIBLE);
                        // Minutes become milliseconds with a one-second tick, so 15 gives 15 × 60
                        // × 1000 = 900000 ms.
                        myCountDownTimer = new MyCountDownTimer_play(countTimeTv, countTimeValue * 60 * 1000, 1000L);
                        myCountDownTimer.setiCountStopListener(new CountStopListener() {

                            @Override
                            public void doStopTimeCount() {
                                showToast("定时停止");
                                countTimeTv.setVisibility(View.GONE);
                                countTimeLayout.setVisibility(View.GONE);
                                // Resets both the field and the stored preference, so the next
                                // settings dialog starts with no timer.
                                countTimeValue = -1;
                                PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_NO);
                                sendPauseMessage();
                            }
                        });
                        myCountDownTimer.start();
                    }
                }
                dialog.cancel();

                // Message 8 reloads the font settings, redraws the list and resumes playback if it
                // was playing before the dialog opened.
                myHandler.sendEmptyMessage(8);
            }

            @Override
            public void negativeDo() {
                super.negativeDo();
                if (clickAutoPlay) {
                    //如果点击之前的状态是播放,则设置之后自动播放
                    sendPlayerMessage();
                }
            }
        }.showPopupWindowSet(this, type);
    }


    /**
     * Reads the text size and the three row colors into fields that the adapter uses for every row
     * it binds.
     */
    public void changeFontAndSize() {

        fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);


        list_normal_textcolor = getResources().getColor(R.color.ink);
        list_explain_textcolor = getResources().getColor(R.color.muted);
        list_select_textcolor = getResources().getColor(R.color.brand);
    }

    //----------------------------------------load data单词、课文
    public void loadWord() {//单词
        // Runs on the worker thread and hands the finished list to the main thread as message 200,
        // instead of touching dataBeanList directly.
        ArrayList<WordBookDataBean> dateBeanList = new ArrayList<WordBookDataBean>();

        InputStream in = getResources().openRawResource(wordRawId);
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(in, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputReader);

        String line;

        try {
            while ((line = reader.readLine()) != null) {

                int startIndex = line.indexOf("[");
                int endIndex = line.indexOf("]");
                WordBookDataBean dataBean = new WordBookDataBean();
                // A leading time stamp counts only when "[" is at index 0 or 1. Lines without one
                // get time 0, and the stamp is removed before the next parse.
                if ((startIndex != -1) && (endIndex != -1) && (startIndex < 2)) {
                    dataBean.setTime(timeToMsec(line.substring(startIndex + 1, endIndex)));
                    line = line.substring(endIndex + 1);
                } else {
                    dataBean.setTime(timeToMsec("00:00.00"));
                }

                boolean haveMore = false;
                String hanzi = "";
                String english = "";
                String yinbiao = "";

                // Searched again on the remainder, so "[" and "]" here mark the phonetic part, not
                // the time stamp.
                startIndex = line.indexOf("[");
                endIndex = line.indexOf("]");
                int hanziIndex = line.indexOf("#");

                // "#" takes priority. For example, "cat#x" gives English "cat" and explanation
                // "x", with no phonetic.
                if ((hanziIndex != -1)) { //有#
                    //English
                    english = line.substring(0, hanziIndex).trim();
                    //Hanzi
                    hanzi = line.substring(hanziIndex + 1);
                } else if ((-1 != startIndex) && (-1 != endIndex)
                        && ((endIndex) > (startIndex))) {//有[]无#

                    //English
                    english = line.substring(0, startIndex).trim();
                    //yinbiao
                    yinbiao = "/" + line.substring(startIndex + 1, endIndex) + "/";
                    //Hanzi
                    hanzi = line.substring(endIndex + 1);
                } else {
                    english = line;
                }


                dataBean.setWordBookEnglish(english);
                dataBean.setYinbiao(yinbiao);
                dataBean.setExplainChinese(hanzi);
                try {
                    // A failed lookup leaves haveMore false, so that row shows no dictionary
                    // button.
                    haveMore = dbHelper.wordHaveMoreDict(english);
                } catch (Exception e) {
                }

                dataBean.setHaveMore(haveMore);
                dateBeanList.add(dataBean);
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        try {
            reader.close();
            inputReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        myHandler.obtainMessage(200, dateBeanList).sendToTarget();
    }


    /**
     * Each line is read as "[mm:ss.xx]text": the text after "]" becomes the row's English, and the
     * phonetic and explanation stay unset.
     */
    public void loadEssay() {//作文
        ArrayList<WordBookDataBean> dateBeanList = new ArrayList<WordBookDataBean>();


        InputStream in = getResources().openRawResource(wordRawId);
        InputStreamReader inputReader = null;


        try {
            inputReader = new InputStreamReader(in, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputReader);

        String line;

        try {
            while ((line = reader.readLine()) != null) {

                WordBookDataBean dataBean = new WordBookDataBean();
                int startIndex = line.indexOf("[");
                int endIndex = line.indexOf("]");
                dataBean.setTime(timeToMsec(line.substring(startIndex + 1, endIndex)));
                dataBean.setWordBookEnglish(line.substring(endIndex + 1));
                dateBeanList.add(dataBean);
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        try {
            reader.close();
            inputReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        myHandler.obtainMessage(200, dateBeanList).sendToTarget();
    }

    /**
     * 显示单词释意dialog
     */
    public void showDictDialog(Dict dict) {
        // A null dictionary entry, including one from a lookup that threw, produces a toast
        // instead of a dialog.
        if (dict == null) {
            showToast("查询失败");
            return;
        }

        LayoutInflater factory = LayoutInflater.from(this);
        final View contentView = factory.inflate(R.layout.dialog_dict, null);

        final Dialog dialog = new Dialog(mContext, R.style.commondialog);

        //close
        TextView closeTv = (TextView) contentView.findViewById(R.id.dictdialog_close);

        closeTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Resumes only if audio was playing when the dictionary button was tapped; the
                // row's click handler sets that flag.
                if (clickAutoPlay) {
                    sendPlayerMessage();
                }
            }
        });

        TextView engTv = (TextView) contentView.findViewById(R.id.dialog_english);
        TextView chinTv = (TextView) contentView.findViewById(R.id.dialog_chinese);
        TextView useMethodTv = (TextView) contentView.findViewById(R.id.dialog_use_method);
        TextView exampleTv = (TextView) contentView.findViewById(R.id.dialog_example);

        engTv.setText(dict.getEnglish());
        chinTv.setText(dict.getChinese() == null ? "" : dict.getChinese());
        // Values of two characters or fewer are treated as empty and replaced by a placeholder.
        useMethodTv.setText(dict.getUseMethod() == null || dict.getUseMethod().length() <= 2 ? "无" : dict.getUseMethod());
        exampleTv.setText(dict.getExample() == null || dict.getExample().length() <= 2 ? "无" : dict.getExample());


        dialog.setContentView(contentView);
        dialog.show();

    }


    /**
     * 根据time文本，转化为时间戳 mp3时间戳要乘10
     *
     * @param time
     * @return
     */
    public int timeToMsec(String time) {//time格式 mm:ss.xx

        int index1 = time.indexOf(":");
        int index2 = time.indexOf(".");

        return Integer.valueOf(time.substring(0, index1)) * 60000
                + Integer.valueOf(time.substring(index1 + 1, index2)) * 1000
                + Integer.valueOf(time.substring(index2 + 1)) * 10;
    }


    /**
     * Lowers every char code by one, so "bcd" returns "abc".
     */
    public String removeSecret(String secretString) {
        StringBuffer result = new StringBuffer();
        char[] seChar = secretString.toCharArray();
        for (int i = 0; i < seChar.length; i++) {
            result.append("" + (char) (seChar[i] - 1));
        }

        return result.toString();
    }

    public String formatShowText(String string) {
        return string;
    }

    /**
     * Strings shorter than length come back unchanged; otherwise length - 2 chars are kept and
     * "..." is appended, so ("abcdef", 5) gives "abc...".
     */
    public String clipString(String str, int length) {
        if (str.length() < length) {
            return str;
        }
        return str.substring(0, length - 2) + "...";
    }

    //--------------------------------------------------------------------------------------------------
    class WordsListAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Reports 0 rows until message 200 has set dataBeanList.
            return dataBeanList == null ? 0 : dataBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            // Row data is read from dataBeanList by position in getView and the listeners, not
            // through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent) {

            ViewHolder vh = null;
            View v;
            // A new row builds its holder once. A recycled convertView reuses the holder stored in
            // its tag.
            if (convertView == null) {
                vh = new ViewHolder();
                v = getLayoutInflater().inflate(R.layout.item_play_word_new, parent, false);
                v.setTag(vh);
                vh.textview_en = (TextView) v.findViewById(R.id.item_textview_english);
                vh.textview_yinbiao = (TextView) v.findViewById(R.id.item_textview_yinbiao);
                vh.textview_ch = (TextView) v.findViewById(R.id.item_textview_chinese);
                vh.moreLayout = (RelativeLayout) v.findViewById(R.id.item_play_layout_more);
                vh.moreIv=(ImageView)v.findViewById(R.id.item_play_iv_more);
                vh.lineIv = (ImageView) v.findViewById(R.id.item_unit_line);
                if (isNight) {
                    vh.moreLayout.setBackgroundResource(R.drawable.btn_grey_black_selector);
                }
                vh.playSingleIv = (ImageView) v.findViewById(R.id.item_play_single_word);

                vh.playRecordIv = (ImageView) v.findViewById(R.id.item_play_record);
                vh.recordIv = (ImageView) v.findViewById(R.id.item_record_single_word);
                vh.recordLayout = v.findViewById(R.id.item_play_record_layout);

                if (isNight) {
                    v.setBackgroundResource(R.drawable.btn_grey_black_selector);
                }else{
                    v.setBackgroundResource(R.drawable.btn_word_more_selector);
                }
            } else {
                v = convertView;
                vh = (ViewHolder) v.getTag();
            }

            // Size, bold and colors are reset on every bind because recycled rows keep the styling
            // of the row they last showed.
            vh.textview_en.setTextSize(fontSize);
            vh.textview_en.getPaint().setFakeBoldText(false);
            vh.textview_yinbiao.setTextSize(fontSize - 4);
            vh.textview_ch.setTextSize(fontSize - 4);
            vh.textview_en.setTextColor(list_normal_textcolor);
            vh.textview_yinbiao.setTextColor(list_explain_textcolor);
            vh.textview_ch.setTextColor(list_explain_textcolor);

            if (position == curPlayIndex) {
                vh.textview_en.getPaint().setFakeBoldText(true);
                vh.textview_en.setTextColor(list_select_textcolor);
                vh.textview_yinbiao.setTextColor(list_select_textcolor);
                // The explanation is highlighted only in dictation mode. Otherwise it keeps the
                // explanation color even on the current row.
                if (isListenWrite) {
                    vh.textview_ch.setTextColor(list_select_textcolor); //听写，中文要一起变色
                }
            }

            String explainChinese = dataBeanList.get(position).getExplainChinese();
            //去掉末尾的&并加粗
            if (explainChinese != null) {
                // A trailing "&" marks the row's English as bold and is stripped from the shown
                // text. For example, "x&" shows "x" with bold English; a lone "&" elsewhere in the
                // text is kept.
                int index = explainChinese.lastIndexOf("&");
                if (index == explainChinese.length() - 1 && index != -1) {
                    explainChinese = explainChinese.substring(0, index);
                    vh.textview_en.getPaint().setFakeBoldText(true);
                }
            }
            vh.textview_en.setText(dataBeanList.get(position).getWordBookEnglish());
            vh.textview_yinbiao.setText(dataBeanList.get(position).getYinbiao());
            // All three lines are made visible first, because a recycled row may carry a GONE
            // state from an earlier mode.
            vh.textview_en.setVisibility(View.VISIBLE);
            vh.textview_yinbiao.setVisibility(View.VISIBLE);
            vh.textview_ch.setVisibility(View.VISIBLE);
            //如果isListenWrite为真
            if (isListenWrite&&listen_write_hidden_value == 0) { //听写,隐藏英文
                vh.textview_en.setVisibility(View.GONE);
                vh.textview_yinbiao.setVisibility(View.GONE);

            } else if ((TextUtils.isEmpty(explainChinese))||(!isShowExplain)) {
                vh.textview_ch.setVisibility(View.GONE);
            }

            //录音
            vh.recordLayout.setVisibility(View.GONE);
            // Record controls are hidden by default and shown only on the selected row, so
            // recycled rows never keep another row's controls.
            if (isRecording && position == curPlayIndex) { //录音模式下当前行显示录音布局
                vh.recordLayout.setVisibility(View.VISIBLE);

                // One recording file per English text, so two rows with the same word share the
                // same recording.
                final String pathYinRecord = Constant.WORDS_DIR_PATH
                        + "/record/"
                        + dataBeanList.get(position).getWordBookEnglish()
                        + "_record.amr";

                //录音
                vh.recordIv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Saved first so the permission callback can reopen the dialog for
                            // this row if recording needs a permission grant.
                            tempRecordPath = pathYinRecord;
                            new RecordDialog(mContext, pathYinRecord) {
                                public void positiveDo(Dialog dialog) {
                                    // Redraws after recording, so the play-recording button
                                    // switches from grey to active once the file exists.
                                    listAdapter.notifyDataSetChanged();
                                }
                            }.showRecordingDialog();
                        } catch (Exception e) {
                            showTipDialog("录音失败\n" + e.toString(), "我知道了");
                        }

                    }
                });
                // The file is checked at bind time, so a recording made since the last redraw
                // shows only after notifyDataSetChanged.
                File recordFile = new File(pathYinRecord);
                if (recordFile.exists()) { //录音文件存在
                    vh.playRecordIv.setImageResource(R.drawable.btn_play_record_kong_listitem_selector);
                    vh.playRecordIv.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            //停止播放栏，并播放录音音频
                            sendPauseMessage();

                            mPlayRecordHandler.changePlaySource(pathYinRecord);
                            mPlayRecordHandler.play();
                        }
                    });
                } else {
                    vh.playRecordIv.setImageResource(R.drawable.ic_play_record_kong_listitem_grey);
                    vh.playRecordIv.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Toast.makeText(mContext, "请先录音", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                //原音频播放
                vh.playSingleIv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (mPlayRecordHandler != null) { //  单纯点击也要重置录音暂停
                            mPlayRecordHandler.pause();

                        }
                        // Restarts this row from its stamp and moves the highlight without a
                        // redraw; the highlight shows on the next refresh.
                        sendClickPlayerMessage(dataBeanList.get(position).getTime());

                        curPlayIndex = position;

                    }
                });

            }

            vh.textview_ch.setText(explainChinese);

            //如果查询到有更多单词
            if (dataBeanList.get(position).isHaveMore()) {
                vh.moreLayout.setVisibility(View.VISIBLE);
                vh.moreLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Captures the playing state before pausing, so showDictDialog's close
                        // button can resume playback.
                        if (playOrPauseBtn.getTag().toString()
                                .equals(TAG_BTN_PLAY_ING)) {
                            clickAutoPlay = true;
                        } else {
                            clickAutoPlay = false;
                        }

                        sendPauseMessage();

                        Dict dict = null;
                        try {
                            dict = dbHelper.queryParaphrase(dataBeanList.get(position).getWordBookEnglish());

                        } catch (Exception e) {
                        }
                        showDictDialog(dict);
                    }
                });
            } else {
                vh.moreLayout.setVisibility(View.GONE);
            }
            return v;

        }
    }

    static class ViewHolder {
        TextView textview_en;
        TextView textview_yinbiao;
        TextView textview_ch;
        ImageView moreIv;
        RelativeLayout moreLayout;
        ImageView playSingleIv, recordIv, playRecordIv;
        View recordLayout;
        ImageView lineIv;
    }

    /**
     * Created as a field, so it is bound to the main thread that builds the activity. Messages
     * posted from the worker thread, and events from PlayerHandler, run there.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        	// Any exception inside a case is caught and dropped, so that message's remaining steps
        	// are skipped without an error being shown.
        	try{
        		
        		switch (msg.what) {
            case 100:

                stopProgressDialog();
                if (flipperIndex == 0) {
                    chargeTipDialog();
                }
                // Prefers the player's reported duration. If it is not positive yet, the last
                // row's start time stands in as the track length.
                if ((mPlayerHandler!=null)&&(mPlayerHandler.getMediaPlayerDuration()>0)) {
                	maxTime = mPlayerHandler.getMediaPlayerDuration();
				}else{
	                maxTime = dataBeanList.get(dataBeanList.size() - 1).getTime();
				}
                progressBar.setMax(maxTime);
                endTimeTextView.setText(CommonUtil.msecToTime(maxTime));
                progressBar.setProgress(0);

                // The list is attached only after the data has loaded, so the first bind already
                // has rows and font settings.
                mListView = (ListView) flipper.getChildAt(flipperIndex % 2);

                stuffFlipView(mListView);
                flipper.setDisplayedChild(flipperIndex % 2);
                break;

            case 200:

                if (msg.obj != null) {
                    dataBeanList = (ArrayList<WordBookDataBean>) msg.obj;
                }
                listAdapter.notifyDataSetChanged();
                break;

            case Constant.MSG_MEDIA_CUR:

                int progress = (Integer) msg.obj;
                // The bar and time label move only on a change of at least 1000 ms in either
                // direction; the row search below still runs on every tick.
                if ((progress - progressBar.getProgress() >= 1000)
                        || (progress - progressBar.getProgress() <= -1000)) { // 差值小于1s不更新progressbar，减少消耗
                    progressBar.setProgress(progress);
                    startTimeTextView
                            .setText(CommonUtil.msecToTime(progress));
                }
                currentTime = progress;

                // Row i matches from its time - 1000 up to the next row's time - 1200, with the
                // last row ending at maxTime - 1200. With rows at 5000 and 9000 and maxTime 12000,
                // row 0 covers 4000–7799 and row 1 covers 8000–10799, so position 7900 changes
                // nothing.
                for (int i = 0; i < dataBeanList.size(); i++) {
                    int leftLimit = dataBeanList.get(i).getTime() - 1000;
                    int rightLimit = 0;

                    if (i < dataBeanList.size() - 1) {
                        rightLimit = dataBeanList.get(i + 1).getTime() - 1200;
                    } else {
                        rightLimit = maxTime - 1200;
                    }

                    if ((progress < rightLimit) && (progress >= leftLimit)) {
                        // Entering a new row seeks back to the previous row and selects it. After
                        // a click on row 2, reaching row 3 replays row 2. With curPlayIndex -1,
                        // entering row 0 does not seek, and reaching row 1 then loops row 0.
                        if (isDanjuXunhuan) {

                            if (i != curPlayIndex) {

                                if (i > 0) {
                                    sendClickPlayerMessage(dataBeanList.get(i - 1).getTime());
                                }

                                curPlayIndex = i - 1;

                            }
                            break;
                        } else if (isListenWrite) { // 进入听写模式
                            // Pauses at the start of each new row and selects it. Message 108
                            // later replays it from its stamp minus 800 ms, which falls in the
                            // same row's window, so it does not pause again.
                            if (i != curPlayIndex) {

                                sendPauseMessage();// 先暂停，再延时播放
                                curPlayIndex = i;
                                myHandler.sendEmptyMessageDelayed(108,
                                        listen_write_jiange_time * 1000);

                                smoothToPositionDown();
                            }
                            break;
                        } else if(isRecording){ //录音模式下到下一句时暂停
                            if (i != curPlayIndex) {
                                sendPauseMessage();
                            }
                            break;
                        }
                        if (i == curPlayIndex) {//仍在当前句，不更新
                            break;
                        }
                        // Normal mode only moves the highlight and scrolls; it never seeks.
                        curPlayIndex = i;
                        listAdapter.notifyDataSetChanged();

                        // Jumps to the top when playback returns to row 0, for example after a
                        // loop restart; smoothToPositionDown only scrolls downward.
                        if (curPlayIndex == 0) {
                            mListView.setSelection(0);
                        }
                        smoothToPositionDown();
                    }
                }

                break;

            case 108://播放下一句

                listAdapter.notifyDataSetChanged();
                // Uses curPlayIndex, which the dictation branch set before posting this message.
                sendClickPlayerMessage(dataBeanList.get(curPlayIndex).getTime());
                break;



            case 101:
                showToast("语速设置异常，恢复正常语速播放");
                // Resets the stored word speed to 2, so later plays use that setting.
                PrefUtil.save_PLAY_SPEED_WORD(mContext, 2);
                break;

            case 102:

                if (msg.obj != null) {
                    String errorMessage=msg.obj.toString()	;
                    showTipDialog("播放失败\n"+errorMessage, "我知道了");
                }
                break;

            case Constant.MSG_MEDIA_COMPLETE:
                int playStyle = PrefUtil.get_PLAY_STYLE(mContext);
                // The learn style stops at the end and only flips the button to play. The loop
                // style restarts from the top. Other styles do nothing here.
                if (playStyle == Constant.PLAY_STYLE_LEARN) {
                    updatePlayOrPause_ViewState(false);

                }
                else if(playStyle == Constant.PLAY_STYLE_LOOP)
                {
                    if(new File(filePath).exists()) {
                        mListView.setSelection(0);
                        sendPlayerMessage();
                        showToast("重新循环播放");
                    }

                }

                break;

            case 8:
                changeFontAndSize();
                listAdapter.notifyDataSetChanged();

                if (clickAutoPlay) {
                    sendPlayerMessage();
                }
                break;

            case 110:
                stopProgressDialog();
                changeFontAndSize();
                break;
        }
        	
        	}catch(Exception e){}
    		
        }

    };

    //当前行到达可见区域底部时向下滚动
    private void smoothToPositionDown() {
        // Scrolls only when the highlighted row is the last visible one. Requesting curPlayIndex +
        // 2 brings up to two following rows into view, so the next sentence is visible before it
        // plays.
        if (mListView == null) {
            return;
        }
        if (curPlayIndex != mListView.getLastVisiblePosition()) {
            return;
        }
        if (flipperIndex == 0) {
            if (mListView != null) {
                mListView.smoothScrollToPosition(curPlayIndex + 2);
            }
        } else {
            if (mListView != null) {
                mListView.smoothScrollToPosition(curPlayIndex + 2);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,grantResults);
        // Request 11 reopens the recording dialog for tempRecordPath when the result is null or
        // the first permission is granted, and clears the stored prompt flag. A denial does
        // nothing.
        if (requestCode == 11) {
            if (grantResults == null) {
                if (PrefUtil.get_IS_SHOW_YINSI_RECORD(mContext)) {
                    PrefUtil.save_IS_SHOW_YINSI_RECORD(mContext, false);
                }
                new RecordDialog(mContext,tempRecordPath) {//自动弹出录音界面
                    public void positiveDo(Dialog dialog) {
                        listAdapter.notifyDataSetChanged();
                    }
                }.showRecordingDialog();
            } else if (grantResults != null
                    && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意权限
                if (PrefUtil.get_IS_SHOW_YINSI_RECORD(mContext)) {
                    PrefUtil.save_IS_SHOW_YINSI_RECORD(mContext, false);
                }
                new RecordDialog(mContext,tempRecordPath) {//自动弹出录音界面
                    public void positiveDo(Dialog dialog) {
                        listAdapter.notifyDataSetChanged();
                    }
                }.showRecordingDialog();
            }
        }

    }

    /**
     * 用于发送播放消息，这里将时间提前800ms
     *
     * @param msec
     */
    public void sendClickPlayerMessage(int msec) {
        // Uses the stored word speed, so every row click plays at the current setting.
        sendClickPlayerMessage(msec, PrefUtil.get_PLAY_SPEED_WORD(this));
    }

    public void sendClickPlayerMessage(int msec, float playSpeed) {

        updatePlayOrPause_ViewState(true);

        // Starts 800 ms early so the sentence's first sound is not cut off; 3200 becomes 2400, and
        // 500 is clamped to 0.
        int playTime = msec - 800;
        if (playTime < 0) {
            playTime = 0;
        }
        mPlayerHandler.clickItemPlay(playTime, playSpeed);
    }

    public void sendPauseMessage() {

        // Returns without changing the button once onDestroy has nulled the handler, so late
        // callbacks such as the timer or call listener do nothing.
        if(mPlayerHandler == null){
            return;
        }
        updatePlayOrPause_ViewState(false);
        mPlayerHandler.pause();
    }

    public void sendPlayerMessage() {

        // Resumes from the current position at the stored word speed, unlike the click path, which
        // seeks first.
        updatePlayOrPause_ViewState(true);

        mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_WORD(this));

    }

    public void sendChangeSourceMessage(){
        mPlayerHandler.changePlaySource(filePath);
    }

    public void startPlayerService(){

        // Loads the chosen file with looping taken from the play style; showPopupWindowSet updates
        // looping later through setLoop.
        boolean loop = PrefUtil.get_PLAY_STYLE(mContext) == Constant.PLAY_STYLE_LOOP;
        mPlayerHandler.initData(filePath, loop);

    }

    //显示计费提示框
    public void chargeTipDialog(){

    }

    class AutoStopThread extends Thread {

        @Override
        public void run() {
            super.run();

        }
    }

    //来电时暂停播放
    private class PhoneListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {

                // Pauses on an incoming ring only; picking up or ending a call leaves playback as
                // it is.
                case TelephonyManager.CALL_STATE_RINGING:
                    sendPauseMessage();

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
            }
        }
    }

    /**
     * Track length in ms, set in message 100; MSG_MEDIA_CUR uses it to end the last row's match
     * range.
     */
    int maxTime = 0;

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Releases the player, the timer, the recorder player and the databases. The player field
        // is then nulled so sendPauseMessage ignores later calls.
        mPlayerHandler.destory();
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        if(mPlayRecordHandler!= null){
            mPlayRecordHandler.destory();
        }
        dbHelper.close();
        if (newwordHelper != null) {
            newwordHelper.close();
        }

        mPlayerHandler = null;
        // Resets the sleep timer preference, so a countdown never carries over to the next time
        // this screen opens.
        if (PrefUtil.get_PLAY_STOP_TIME(mContext) != Constant.PLAY_TIME_NO) {

            PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_NO);

        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onDestroy();
    }
}

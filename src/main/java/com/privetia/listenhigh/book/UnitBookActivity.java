/*
 * Lists the units of one term, lets the user download each unit's single audio file, and opens the
 * matching player screen once a unit's file is complete on disk. Unit data arrives in the
 * launching intent's extras and is read in initView. A single unit is downloaded by one
 * DownloadThread. A "download all" splits the term in half between a DownloadThread and a
 * DownloadThreadOther, each on its own server base address. Both threads share the byte progress,
 * success and failure counters, and post messages to myHandler, which drives the progress dialog,
 * retries, the final point deduction and the recharge screen.
 */
package com.privetia.listenhigh.book;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.HomeGroupActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.bean.ChangePointBean;
import com.privetia.listenhigh.common.BuilderDialog;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.DataDownloadHelper;
import com.privetia.listenhigh.common.MyProgressDialog;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.essay.PlayerWordsActivity_new;
import com.privetia.listenhigh.net.LoadDataManager;
import com.privetia.listenhigh.wxapi.WXPayEntryActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Unit completeness is decided only by file length against singleUnitFileSize. A unit counts as
 * downloaded when its file is at least as large as that entry, or when that entry is zero.
 */
public class UnitBookActivity extends BaseActivity {
    /**
     * Selects this term's entry in termCountArray and forms part of every file name (storePathDir
     * + termIndex + "_" + unit).
     */
    private int termIndex;
    private ListView mListView;
    /**
     * It is static, so it is read by other screens, and onDestroy puts it back to -1. It is
     * overwritten from the "termAddValue" extra on every launch that carries extras.
     */
    public static int termAddValue = -1; //-1,默认，听力 ,200、真题,300,美文，400词汇
    /**
     * Static, and used as a plain string prefix rather than joined as a directory, so it must
     * already end with a separator for names like storePathDir + "2_5" + suffix to land inside it.
     */
    public static String storePathDir; //文件存放文件夹路径
    private String urlPathTerm;//网络路径尾
    /**
     * Indexed by termIndex, giving how many units this term has. Loops over units in delete,
     * download-all and size totals use that count, while the adapter and getShouldLoadUnitCount
     * use unitNameArray.length instead.
     */
    public int[] termCountArray; //每个子听力一共有多少个音频音频地址
    /**
     * Expected byte size per unit, also shown in the header as the unit count. A zero entry marks
     * a unit that needs no download.
     */
    private int[] singleUnitFileSize;//每个听力独立的文件大小
    private UnitListAdapter listAdapter;
    private TextView headTitleTv; //词汇，听力。。
    private TextView headNumTv; //一共多少节
    private View headView;
    private RelativeLayout download_all_layout;
    private String[] unitNameArray;
    /**
     * These are the first resource ids of consecutive id runs. A unit's id is the first id plus
     * its position, so the runs must be contiguous and in unit order.
     */
    private int firstTextRawId, // 第一个文稿资源
            firstQuestionRawId,// 第一个题目资源
            firstTimeArrayId, // 第一个时间数组
            firstImageResId;// 第一个图片资源

    /**
     * Combined key for preferences and the download history, such as termIndex 3 with an offset of
     * 300 giving 303. Different kinds of content therefore keep separate scroll positions, last
     * clicks and download records.
     */
    private int termOriginIndex_addvalue;
    /**
     * Points charged per unit. The past-exam kind has its own price, and every other kind uses the
     * word-book price.
     */
    private int spend_single; //单篇下载花费的学币
    private LoadDataManager loadManager;
    /**
     * Only read by resultOperate_granted to repeat a click. Nothing in this class assigns it, so
     * it stays 0 unless set elsewhere.
     */
    private int tempPosition;

    private int clickPosition;//最近点击的列表项，然后回到最近的位置
    private boolean showPrice = false; //默认不显示价格 true 显示价格
    /**
     * Lets onResume skip the adapter refresh on the first resume, because changeView in onCreate
     * has just done it.
     */
    private boolean isCreate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before changeView, because changeView needs the adapter that initView
        // creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);
        initView();
        changeView();
    }

    @Override
    protected void onResume() {
        // The download-all button is rechecked on every resume, since a login or downloads on
        // another screen may have changed its state.
        super.onResume();
        //非第一次加载，notifyUpdateAll
        checkDownLoadAllBtnState();
        if (!isCreate) {
            listAdapter.notifyDataSetChanged();
        }
        isCreate = false;
    }

    public void initView() {
        // Opens the local download history, which marks units already paid for on this device as
        // free. It stays open until onDestroy closes it.
        agoDownloadedHelper = new DataDownloadHelper();
        agoDownloadedHelper.openDownload(this);

        // Without extras every array stays null, and the header line that reads
        // singleUnitFileSize.length would then throw. The launching screen must therefore always
        // supply these values.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            termIndex = extras.getInt(Constant.EXTRA_TERM_INDEX);
            String termName = extras.getString(Constant.EXTRA_TERM_NAME);
            setTopbarTitle(termName);

            storePathDir = extras.getString(Constant.EXTRA_STORE_PATH_DIR);
            urlPathTerm = extras.getString(Constant.EXTRA_URL_PATH_TERM);
            termCountArray = extras.getIntArray(Constant.EXTRA_TERM_COUNT_ARRAY);
            unitNameArray = extras.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
            singleUnitFileSize = extras.getIntArray(Constant.EXTRA_FILE_SIZE_ARRAY);

            firstTextRawId = extras.getInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
            firstQuestionRawId = extras.getInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID);
            firstTimeArrayId = extras.getInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID);
            firstImageResId = extras.getInt(Constant.EXTRA_WORD_FIRST_RES_ID);

            termAddValue = extras.getInt("termAddValue");
        }

        // Computed after the extras are read, so the key uses this launch's offset. Without extras
        // it uses the static value left from earlier, or -1.
        termOriginIndex_addvalue = termIndex + termAddValue;

        // The saved last click is restored so that getView can highlight that row in blue.
        clickPosition = PrefUtil.getUnitLastClickIndex(mContext, termOriginIndex_addvalue);

        if (termAddValue == Constant.ZERO_TERM_ZHENTI) {//真题
            spend_single = Constant.SPEND_SINGLE_ZHENTI;
        } else {
            spend_single = Constant.SPEND_SINGLE_POINTS_WORD_BOOK;
        }

        mListView = findViewById(R.id.unit_listview);
        listAdapter = new UnitListAdapter();
        mListView.setAdapter(listAdapter);
        headView = getLayoutInflater().inflate(R.layout.list_header, null);
        // The header is added after setAdapter. ListView positions therefore start with the header
        // at 0, which is the same numbering used for the saved scroll index.
        mListView.addHeaderView(headView);
        mListView.addFooterView(CommonUtil.getFooterSpaceView(this));


        download_all_layout = headView.findViewById(R.id.download_all_layout);

        headNumTv = headView.findViewById(R.id.list_header_num_tv);
        // The header count shows the number of entries in the size array, not
        // termCountArray[termIndex].
        headNumTv.setText("" + singleUnitFileSize.length);
        headTitleTv = headView.findViewById(R.id.list_header_title);
        if (termAddValue == Constant.ZERO_TERM_ESSAY) {
            headTitleTv.setText("美文目录");
        } else if (termAddValue == Constant.ZERO_TERM_WORD) {
            headTitleTv.setText("词汇目录");
        } else {
            headTitleTv.setText("试卷目录");
        }
        progressDialog = new MyProgressDialog(this, night());

        //设置滚动条位置
        mListView.setSelection(PrefUtil.getListViewScrollIndex(mContext, termOriginIndex_addvalue));

        loadManager = LoadDataManager.getInstance(this);
    }

    /**
     * onclick 删除文件
     */
    public void deleteFile() {
        // Asks for confirmation twice; only the inner positive button starts deletion. File
        // removal runs on a worker thread, and the result goes back to the UI thread through
        // deleteHandler message 2.
        new BuilderDialog(mContext) {
            @Override
            public void positiveDo(Dialog dialog) {
                dialog.cancel();
                new BuilderDialog(UnitBookActivity.this.mContext) {
                    @Override
                    public void positiveDo(Dialog dialog) {
                        dialog.cancel();
                        showProgressDialog("文件删除中，请稍候...");
                        Thread mThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //要删除的路径上的文件
                                for (int i = 0; i < termCountArray[termIndex]; i++) {
                                    // Deletes only this term's unit files, 0 up to
                                    // termCountArray[termIndex] - 1. Missing files are skipped,
                                    // and a failed delete is ignored.
                                    String filePath = storePathDir + termIndex + "_" + i + Constant.FILE_HOUZUI;
                                    File mFile = new File(filePath);
                                    if (mFile.exists()) {
                                        mFile.delete();
                                    }
                                }
                                deleteHandler.sendEmptyMessage(2);
                            }
                        });
                        mThread.start();
                    }
                }.show("警告！！！", "确定删除吗？", "确定删除", "取消", false);
            }
        }.show("警告！！！", getResources().getString(R.string.delete_file_tip), "确定删除", "取消", false);
    }

    /**
     * Created while the activity is being constructed on the main thread, so it runs on the main
     * looper. That lets the worker's message safely refresh the list and the download-all button.
     */
    Handler deleteHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 2) {
                stopProgressDialog();
                showToast("删除成功");
                listAdapter.notifyDataSetChanged();
                checkDownLoadAllBtnState();
            }
        }

        ;
    };

    public void changeView() {
        listAdapter.notifyDataSetChanged();
    }

    private MyProgressDialog progressDialog;
    /**
     * Bytes received in the current download session. Both threads add to it under a lock, and it
     * is posted as progress. downloadOrReload seeds it with the partial file length so a resumed
     * download continues from there.
     */
    private long mLoadCount;// 当前已经下载的进度
    private String exceptionDownload = ""; //异常停止 获取异常的内容

    /**
     * Receives all messages from the download threads on the main looper. Code 1 opens the dialog
     * with its maximum, 2 updates progress, 11 rechecks the button, 13 ends a pass, and 5 opens
     * recharge.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: // 更新显示
                    if (null != msg.obj) {
                        // msg.obj holds a Long of total bytes, turned into an int through its
                        // string form.
                        progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
                        progressDialog.setTip("文件下载中，请稍候...");
                    }
                    break;
                case 1: // 显示进度条前
                    if (msg.obj != null) {
                        progressDialog.setMax(Integer.valueOf(msg.obj.toString()));
                    }

                    // The dialog opens only when it is not already showing. With two threads
                    // running, the second code 1 message just sets the maximum again.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        // When nothing has been received yet, the tip says the server is being
                        // contacted. A resumed download instead starts the bar at the bytes
                        // already on disk.
                        if (mLoadCount == 0) {
                            progressDialog.setProgress(0);
                            progressDialog.setTip("服务器连接中，请稍候...");
                        } else {
                            progressDialog.setProgress((int) mLoadCount);
                            progressDialog.setTip("文件下载中，请稍候...");
                        }
                        progressDialog.show();
                    }
                    break;
                case 11:
                    checkDownLoadAllBtnState();
                    break;
                case 13: //下载完成之后

                    // obj is true for download-all passes and false for single units. Both
                    // download-all threads send a 13 with true. The first one raises the count to
                    // 1 and returns, so the final result waits for the second thread, which raises
                    // it to 2.
                    boolean isMp3FileOk = Boolean.valueOf(msg.obj.toString());
                    if (isMp3FileOk) {
                        downloadResultReceivedCount++;
                    }
                    if (isMp3FileOk && downloadResultReceivedCount <= 1) {
                        return;
                    }

                    // Success needs no failures in this pass and at least one finished file.
                    // Points are then charged for the finished files, and the counters are reset.
                    if (failedCount == 0 && succedCount > 0) {
                        cancelProgressDialog();
                        showToast("下载成功");
                        subPoints(succedCount); //扣除
                        succedCount = 0;
                        failedTimes = 0;
                    } else {
                        failedCount = 0;
                        failedTimes++;
                        if (failedTimes > 3) { //重试三次
                            cancelProgressDialog();
                            if (succedCount > 0) {
                                subPoints(succedCount);//扣除
                                succedCount = 0;
                            }

                            failedTimes = 0;
                            showDownloadFailedDialog(msg.arg1, Boolean.valueOf(msg.obj.toString()));
                        } else {
                            // For download-all, arg1 is the unit count or endPosition. So the
                            // retry is a single DownloadThread walking units 0 to arg1 - 1 on the
                            // main address and skipping complete files.
                            download(msg.arg1, termIndex, Boolean.valueOf(msg.obj.toString()), false);
                        }
                    }
                    checkDownLoadAllBtnState();
                    break;
                case 5: { //学币不足，去充值
                    // A visitor without a username normally sees no prices. The first time they
                    // hit the recharge path, prices are turned on for the list.
                    if (PrefUtil.getUsername(mContext) == null && !showPrice) {
                        showPrice = true;
                        listAdapter.notifyDataSetChanged();
                    }

                    Bundle bundle = new Bundle();
                    String tipSubject;
                    if (termAddValue == Constant.ZERO_TERM_WORD) //单词
                        tipSubject = getResources().getString(R.string.points_top_tip_word);
                    else if (termAddValue == Constant.ZERO_TERM_ESSAY)//美文
                        tipSubject = getResources().getString(R.string.points_top_tip_essay);
                    else //获取听力页面上得数据
                        tipSubject = getResources().getString(
                                R.string.points_top_tip_listen);
                    bundle.putString(Constant.EXTRA_POINTS_TIP, tipSubject);
                    // The recharge screen receives a subject text chosen by content kind and the
                    // per-unit price as a string.
                    bundle.putString(Constant.EXTRA_POINTS_TIP_VALUE, "" + spend_single);
                    gotoActivity(bundle, WXPayEntryActivity.class, false);
                    break;
                }
            }
        }
    };

    /**
     * 下载中断时，提示继续下载
     */
    private void showDownloadFailedDialog(final int position, final boolean downloadAll) {
        // The positive button restarts the same position and mode, without a redownload. The
        // message shows progress as mLoadCount against the total expected for that mode.
        new BuilderDialog(this) {
            @Override
            public void positiveDo(Dialog dialog) {
                dialog.cancel();
                download(position, termIndex, downloadAll, false);
            }
        }.show("提示",
                downloadAll
                        ? "已下载（" + CommonUtil.getPercentStr(mLoadCount, allShouldLoadFileSize)
                        + "），部分文件下载中断，点击下方按钮，可以继续下载。\n"
                        + CommonUtil.getExceptionShowStr(exceptionDownload)
                        : "已下载（" + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position])
                        + "），部分文件下载中断，点击下方按钮，可以继续下载。\n"
                        + CommonUtil.getExceptionShowStr(exceptionDownload), "继续下载", "取消", false);
    }

    /**
     * The bar is reset to 0 before the dialog closes, so the next download does not show stale
     * progress. The list is refreshed so rows that finished switch to the opened state.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.cancel();
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 登陆时，查检是否已经全部下载，点击下载全部
     */
    public void checkDownLoadAllBtnState() {
        // The download-all header appears only for a logged-in user and only while some unit is
        // incomplete. A new click listener is attached on each call, replacing the earlier one.
        if (PrefUtil.getUsername(mContext) != null) {
            if (!isAllFileAlreadyDownload()) {
                download_all_layout.setVisibility(View.VISIBLE);
                download_all_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If the shared root path is not set, it is restored from preferences and
                        // all derived paths are rebuilt. Otherwise initOriginViewAndData sets up
                        // the storage location.
                        if (Constant.WORDS_DIR_PATH == null) {
                            String tempPath = PrefUtil.get_ROOT_PATH(mContext);
                            if (tempPath != null) {
                                Constant.WORDS_DIR_PATH = tempPath;
                                CommonUtil.setAllPath(mContext);
                                setClickResumePath();
                                listAdapter.notifyDataSetChanged();
                            } else {
                                initOriginViewAndData(false, false);
                            }
                        }

                        // This count is reset before a new download-all, so the first of the two
                        // end messages is again held back.
                        downloadResultReceivedCount = 0; //收到回调计数
                        // Only units that are incomplete, not in the download history and not
                        // passing CommonUtil's try-use check are priced. For example, 10 missing
                        // units where 3 are in the history gives 7 × spend_single.
                        final int shouldCount = getShouldLoadUnitCount();
                        final int spendTotal = shouldCount * spend_single;
                        int countPoints = getPoints();
                        if (countPoints < spendTotal) {
                            new BuilderDialog(mContext) {//
                                @Override
                                public void positiveDo(Dialog dialog) {
                                    dialog.cancel();
                                    myHandler.sendEmptyMessage(5);
                                }
                            }.show("提示", "全部下载共需要 " + spendTotal + " 学币,当前帐号余额为 " + countPoints + " 学币，余额不足，是否充值？", "去充值", "取消", false);
                        } else {
                            BuilderDialog downloadAllDialog = new BuilderDialog(mContext) {
                                @Override
                                public void positiveDo(Dialog dialog) {
                                    dialog.cancel();
                                    // Splits the term in two. For 11 units, halfCount is 5.
                                    // DownloadThread takes units 0 to 4 on the main address, and
                                    // DownloadThreadOther takes units 5 to 10 on the other
                                    // address.
                                    int halfCount = termCountArray[termIndex] / 2;
                                    download(halfCount, termIndex, true, false);
                                    downloadOther(halfCount, termCountArray[termIndex], termIndex);
                                }
                            };
                            // The total is computed before the dialog opens, and the shared byte
                            // counter is reset. Both threads then report against one maximum that
                            // starts at zero.
                            allShouldLoadFileSize = getAllUnloadFileSizeInt();//下载的总大小
                            mLoadCount = 0;
                            downloadAllDialog.show("提示", "剩余的听力课件总大小为：" + formatFileSize((int) allShouldLoadFileSize)
                                    + "，下载共需花费 " + spendTotal + " 学币，当前帐号余额为 " + countPoints + " 学币。", "下载", "取消", false);
                        }
                    }
                });
            } else {
                download_all_layout.setVisibility(View.GONE);
            }
        } else {
            download_all_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件
     */
    private void itemClick(int pos) {
        // The same root path recovery as the download-all click runs here, so taps work after the
        // shared path was lost.
        if (Constant.WORDS_DIR_PATH == null) {
            String tempPath = PrefUtil.get_ROOT_PATH(mContext);
            if (tempPath != null) {
                Constant.WORDS_DIR_PATH = tempPath;
                CommonUtil.setAllPath(mContext);
                setClickResumePath();
                listAdapter.notifyDataSetChanged();
            } else {
                initOriginViewAndData(false, false);
            }
        }

        // A complete unit opens a player. An incomplete one goes to the download prompt. Only an
        // opened unit becomes the highlighted last click.
        if (this.unitFileExist(termIndex, pos)) {
            if (termAddValue == Constant.ZERO_TERM_ESSAY || termAddValue == Constant.ZERO_TERM_WORD) {//美文  单词
                Bundle bundle = new Bundle();
                bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
                bundle.putInt(Constant.EXTRA_UNIT_INDEX, pos);
                bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[pos]);
                bundle.putInt("termAddValue", termAddValue);
                // The player gets the unit file's base path without the suffix, which it is
                // expected to extend itself.
                bundle.putString("wordPath", storePathDir + termIndex + "_" + pos);
                bundle.putInt(Constant.EXTRA_WORD_RAW_ID, getRawTextId(pos));
                gotoActivity(bundle, PlayerWordsActivity_new.class, false);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
                bundle.putInt(Constant.EXTRA_UNIT_INDEX, pos);
                // Listening units get a 1-based number in their title, so position 0 shows as "1.
                // " plus the name.
                bundle.putString(Constant.EXTRA_UNIT_NAME, pos + 1 + ". " + unitNameArray[pos]);
                bundle.putInt("termAddValue", termAddValue);
                bundle.putString("wordPath", storePathDir + termIndex + "_" + pos);
                bundle.putInt("textRawId", getRawTextId(pos));
                // Question, time-array and image ids come from the same offset scheme. For
                // position 4, each is its first id + 4.
                bundle.putInt("questionRawId", getRawQuestionId(pos));
                bundle.putInt("timeId", getRawTimeArrayId(pos));
                bundle.putInt("imageId", getImageResId(pos));
                gotoActivity(bundle, ListenPlayerActivity_new.class, false);
            }
            clickPosition = pos;
        } else {
            //检查看点是否足够，否则弹窗充值
            downloadOrReload(getDaoPosition(pos), false);
        }
    }

    @Override
    public void resultOperate_granted(){
        itemClick(tempPosition);
    }

    /**
     * 长按事件，重新下载
     */
    private void itemLongClick(int pos) {
        // A redownload is offered only for a unit that needs a file and already has a complete
        // one. Long presses on other rows do nothing.
        int dao_pos = getDaoPosition(pos);
        if (singleUnitFileSize[dao_pos] > 0) {
            if (this.unitFileExist(termIndex, dao_pos)) {
                downloadOrReload(dao_pos, true);//重新下载
            }
        }
    }

    private int getRawTextId(int pos) {
        // Depends on consecutive resource ids, so position 2 maps to firstTextRawId + 2.
        return firstTextRawId + pos;
    }

    private int getRawQuestionId(int pos) {
        return firstQuestionRawId + pos;
    }

    private int getRawTimeArrayId(int pos) {
        return firstTimeArrayId + pos;
    }

    private int getImageResId(int pos) {
        // -1 marks a term without images. The caller then gets 0 instead of an offset id.
        if (firstImageResId == -1) {
            return 0;
        }
        return firstImageResId + pos;
    }

    /**
     * 点击下载
     */
    public void downloadOrReload(final int position, boolean isReDownload) {
        // Points are read again when the user confirms, not when the dialog is built. A new
        // download with too few points goes to recharge, unless the unit is free through the
        // try-use check or the download history. A redownload never checks points.
        BuilderDialog downloadDialog = new BuilderDialog(mContext) {
            @Override
            public void positiveDo(Dialog dialog) {
                dialog.cancel();

                int countPoints = getPoints();

                //非重新下载
                if (!isReDownload && countPoints < spend_single) {
                    if (!CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue) && !agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)) {
                        myHandler.sendEmptyMessage(5);
                        return;
                    }
                }
                download(position, termIndex, false, isReDownload);
            }
        };
        if (isReDownload) {
            // A redownload deletes the old file and restarts the count at zero.
            mLoadCount = 0;
            downloadDialog.show("提示", "如果下载的课件使用有问题，可以重新下载(免费)。",
                    "重新下载", "取消", false);
        } else {
            String yuanwenPath = storePathDir + termIndex + "_" + position + Constant.FILE_HOUZUI;
            File yuanwenFile = new File(yuanwenPath);
            String descripSingle;
            if (yuanwenFile.exists()) {
                if (termAddValue == Constant.ZERO_TERM_WORD || termAddValue == Constant.ZERO_TERM_ESSAY)
                    descripSingle = "你已下载部分文件（";
                else
                    descripSingle = "你已下载该篇听力试题的部分文件（";
                // A partial file seeds the shared counter with its length, so progress and the
                // percentage continue from the bytes already on disk. For example, 300000 of
                // 1000000 bytes leaves 700000 bytes to show.
                mLoadCount = yuanwenFile.length();
                int shenyuSize = (int) (singleUnitFileSize[position] - mLoadCount);
                descripSingle = descripSingle + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position])
                        + "），剩余文件总大小为：" + formatFileSize(shenyuSize);
            } else {
                if (termAddValue == Constant.ZERO_TERM_ESSAY) {
                    descripSingle = "该篇文章的配音、文稿等文件的总大小为：";
                } else if (termAddValue == Constant.ZERO_TERM_WORD) {
                    descripSingle = "该篇单词的配音、习题、文稿等文件的总大小为：";
                } else {
                    descripSingle = "该篇听力试题的配音、习题、文稿等文件的总大小为：";
                }
                descripSingle = descripSingle + formatFileSize(singleUnitFileSize[position]);
                mLoadCount = 0;
            }
            descripSingle = descripSingle + "。";

            // Only a logged-in user sees the price on the button. It reads free for try-use or
            // previously downloaded units.
            if (PrefUtil.getUsername(mContext) != null) {
                if (CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue) || agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)) {
                    downloadDialog.show("提示", descripSingle, "下载（免费）", "取消", false);
                } else {
                    downloadDialog.show("提示", descripSingle, "下载（" + spend_single + "学币）", "取消", false);
                }
            } else {//未登录
                downloadDialog.show("提示", descripSingle, "下载", "取消", false);
            }
        }
    }

    /**
     * 开启下载线程，全部下载时下载 position 之前的文件
     */
    public void download(int position, int termIndex, boolean downAll, boolean reDown) {
        // Each call starts a fresh thread. In download-all mode, position is an exclusive upper
        // bound on the units it covers.
        DownloadThread   downloadThread = new DownloadThread(position, termIndex, downAll, reDown);
        new Thread(downloadThread).start();
    }

    public void downloadOther(int startPosition, int endPosition, int termIndex) {
        DownloadThreadOther other = new DownloadThreadOther(startPosition, endPosition, termIndex);
        new Thread(other).start();
    }

    /**
     * 下载单个文件，失败时切换服务器地址
     */
    public void downloadSingle(int pos, boolean isReDownLoad, boolean useOtherUrl) {
        // The URL is built from the chosen base address, the term path and termIndex, followed by
        // /unit, the position and the audio suffix. useOtherUrl picks the second base address used
        // by the other half of download-all.
        String root_url = Constant.URL_IP + Constant.URL_DIR_ROOT + urlPathTerm + termIndex;
        if (useOtherUrl)
            root_url = Constant.URL_IP_OTHER + Constant.URL_DIR_ROOT + urlPathTerm + termIndex;

        String urlPathStr = root_url + "/unit" + pos + Constant.FILE_MP3;
        String storePathStr = storePathDir + termIndex + "_" + pos + Constant.FILE_HOUZUI;
        boolean downState = downloadFile(urlPathStr, storePathStr, isReDownLoad);

        // On failure, the shared failure counter is raised under the activity lock. Then the base
        // address for that server slot is switched, so the next retry may use a different host.
        if (!downState) {
            synchronized (this) {
                failedCount++;
            }
            if (useOtherUrl) {
                CommonUtil.changeOtherUriIp(this);
            } else {
                CommonUtil.changeUriIp(this);
            }
        } else {
            //如果是以前已经下载过的，就用以前已经下载的点数,
            synchronized (this) {
                checkIsAgoDownload(pos);

                if (CommonUtil.isHuaweiTryUse(pos, termIndex, termAddValue))
                    huaweiCount++;
            }
        }
    }

    private void checkIsAgoDownload(int pos) {
        // A unit already in the history counts as free. A new one is recorded, so a later download
        // of it on this device is free.
        if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, pos)) {
            subAgoDownloadValue++;
        } else
            agoDownloadedHelper.insertDownloadData(termOriginIndex_addvalue, pos);
    }

    /**
     * 已下载的文件数量是否足够多
     *
     * @return
     */
    public boolean downloadFull() {
        File appRoot;
        // Returns true when the root directory holds at least 10 entries, or when
        // HomeGroupActivity.countFromFile is above 10. A missing path or any exception gives
        // false.
        try {
            if (Constant.WORDS_DIR_PATH == null)
                return false;
            appRoot = new File(Constant.WORDS_DIR_PATH);

            if (appRoot.exists() && appRoot.isDirectory()) {
                int downCount;
                // listFiles is called twice. The first call only guards against null when the path
                // cannot be listed.
                downCount = (appRoot.listFiles() == null) ? 0 : appRoot.listFiles().length;
                if (downCount >= 10)
                    return true;
                else {
                    if (HomeGroupActivity.countFromFile > 10) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 下载失败计数
     */
    private int failedCount;
    /**
     * Raised by either thread for each finished file and cleared when myHandler charges points.
     * The DownloadThread classes also add it to HomeGroupActivity.countFromFile.
     */
    private int succedCount;//每次下载成功一个之后加1，成功之后扣除
    private int failedTimes;//失败次数
    /**
     * Expected bytes for a whole download-all. It is set once when that dialog opens and used for
     * the dialog maximum and resume percentages.
     */
    private long allShouldLoadFileSize;//全部下载时候是重新计算数据

    /**
     * 扣除点数
     */
    private void subPoints(int countSub) {
        // Every finished file is first added to the running book download count. Free units are
        // then removed from the charge. For example, 5 successes with 2 repeats and 1 try-use unit
        // charge 2 × spend_single.
        int countPoints = PrefUtil.getPoints(this);

        int subValue = PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mContext) + countSub;
        PrefUtil.save_DOWNLOAD_COUNT_BOOK_RJB(mContext, subValue);//计数

        countSub = countSub - subAgoDownloadValue; //减去已经下载过的，不需要付费
        subAgoDownloadValue = 0;
        countSub = countSub - huaweiCount; //减去华为免费使用
        huaweiCount = 0;

        // Nothing is charged when the local balance is already zero or less. The local balance is
        // lowered at once but never below zero.
        if (countPoints > 0) {
            if (countSub > 0) {
                subValue = spend_single * countSub;
                countPoints = countPoints - subValue;

                if (countPoints > 0) {
                    PrefUtil.savePoints(this, countPoints);
                } else {
                    PrefUtil.savePoints(this, 0);
                }
                final int subValue2 = subValue;
                // The deduction is sent to the server on a background thread. On success, the
                // server's balance replaces the local one. On failure, the amount is added to a
                // stored failed-spend total.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ChangePointBean resultBean = loadManager.getSpendPointBean(subValue2);
                        if (resultBean != null && resultBean.getCode() == 1) {
                            PrefUtil.savePoints(mContext, resultBean.getCountPoints());
                        } else {
                            int pointSpendFaildCount = PrefUtil.getPOINT_SPEND_FAILED(mContext);
                            pointSpendFaildCount = pointSpendFaildCount + subValue2;
                            PrefUtil.savePOINT_SPEND_FAILED(mContext, pointSpendFaildCount);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Counts of free units in the current batch. subPoints subtracts them and then clears them.
     */
    private int subAgoDownloadValue = 0;//手机上已经下载过的数字
    private int huaweiCount = 0;

    /**
     * Counts download-all end messages, so only the second of the two threads' reports finishes
     * the batch.
     */
    private int downloadResultReceivedCount = 0;

    /**
     * 下载文件
     *
     * @param urlPathStr   下载路径
     * @param storePathStr 存放路径
     * @return
     */
    //下载下来的文件小于10000字节，删除掉
    public boolean downloadFile(String urlPathStr, String storePathStr, boolean onlyReDownload) {
        //准备好要下载的东西
        URL url = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        // An existing file is either removed for a redownload or handed to the resume path. Only a
        // missing file or a redownload fetches from the start.
        File outfile = new File(storePathStr);
        int minFileSize = 10 * 1000;

        if (outfile.exists()) {
            if (onlyReDownload) {
                outfile.delete();
            } else {
                return downResumeFile(urlPathStr, storePathStr);
            }
        }

        try {
            //下载
            url = new URL(urlPathStr);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(Constant.CONN_TIME_OUT);
            conn.setReadTimeout(Constant.READ_TIME_OUT);
            in = conn.getInputStream();

            in = new BufferedInputStream(in);
            // The file is opened in overwrite mode, and each 102400-byte read posts the running
            // total as a code 2 progress message.
            out = new BufferedOutputStream(new FileOutputStream(outfile, false));

            byte[] buf = new byte[102400];
            int len = 0;

            while ((len = in.read(buf, 0, 102400)) != -1) {
                out.write(buf, 0, len);
                synchronized (this) {
                    mLoadCount = mLoadCount + len;
                }

                Message message = new Message();
                message.obj = mLoadCount;
                message.what = 2;
                myHandler.sendMessage(message);
            }
            out.flush();

            boolean isMp3FileOk = true;

            // A result under 10000 bytes is deleted and reported as failed, even though the
            // transfer itself ended normally.
            if (outfile.length() < minFileSize) {
                outfile.delete();
                isMp3FileOk = false;
            } else {
                synchronized (this) {
                    succedCount++;
                }
            }
            return isMp3FileOk;
        } catch (Exception e) {
            // The exception text is kept for the resume dialog. The stream and file are closed in
            // finally, and false is returned.
            exceptionDownload = e.toString();
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
            }
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
        return false;
    }


    /**
     * 断点续传下载
     *
     * @param url_path
     * @param filePath
     */
    public boolean downResumeFile(String url_path, String filePath) {
        HttpURLConnection httpUrl = null;
        RandomAccessFile accessFile = null;
        InputStream in = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Appends after the bytes already on disk and asks the server for the rest with a
            // Range header. For example, a 300000-byte file requests bytes=300000- onward.
            accessFile = new RandomAccessFile(new File(filePath), "rw");
            long fileLength = accessFile.length();
            accessFile.seek(fileLength);//从上次下载的地方
            URL url = new URL(url_path);
            httpUrl = (HttpURLConnection) url.openConnection();
            httpUrl.setConnectTimeout(Constant.CONN_TIME_OUT);
            httpUrl.setReadTimeout(Constant.READ_TIME_OUT);
            httpUrl.setRequestProperty("User-Agent", "NetFox");
            httpUrl.setRequestProperty("RANGE", "bytes=" + fileLength + "-");
            byte[] buffer = new byte[1024];
            int len;
            in = httpUrl.getInputStream();
            // A reported length of zero ends the transfer with success. Nothing is counted in
            // succedCount in that case.
            if (httpUrl.getContentLength() != 0) { //长度未知（-1）时也读取
                while ((len = in.read(buffer)) != -1) {
                    accessFile.write(buffer, 0, len);
                    synchronized (this) {
                        mLoadCount = mLoadCount + len;
                    }

                    Message message = new Message();
                    message.obj = mLoadCount;
                    message.what = 2;
                    myHandler.sendMessage(message);
                }
                in.close();
                accessFile.close();
                synchronized (this) {
                    succedCount++;
                }
                return true;
            }
            return true;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return false;
        } catch (Exception e) {
            exceptionDownload = e.toString() + "resume";
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
                if (accessFile != null)
                    accessFile.close();
            } catch (IOException e) {
            }
            if (httpUrl != null)
                httpUrl.disconnect();//断开连接
        }
        return false;
    }

    /**
     * 判断是否全部下载
     *
     * @return true 全部下载
     */
    public boolean isAllFileAlreadyDownload() {

        // Checks only units 0 to termCountArray[termIndex] - 1. An empty term counts as fully
        // downloaded.
        for (int i = 0; i < termCountArray[termIndex]; i++) {
            boolean downOrNot = unitFileExist(termIndex, i);//是否存在
            if (!downOrNot) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取剩余文件大小
     *
     * @return
     */
    public String getAllUnloadFileSizeStr() {
        return formatFileSize(getAllUnloadFileSizeInt());
    }

    /**
     * 获取剩余文件大小
     *
     * @return
     */
    public int getAllUnloadFileSizeInt() {
        // Subtracts the bytes already on disk from the sum of expected sizes. For example, sizes
        // 100, 200 and 300 with a 50-byte partial file give 600 - 50 = 550.
        int downloadedFileSize = 0;
        int fileSizeAll = 0;
        String filePath;

        for (int i = 0; i < termCountArray[termIndex]; i++) {
            filePath = storePathDir + termIndex + "_" + i + Constant.FILE_HOUZUI;
            File mFile = new File(filePath);
            if (mFile.exists()) {
                downloadedFileSize = downloadedFileSize + (int) mFile.length();
            }
            fileSizeAll = fileSizeAll + singleUnitFileSize[i];
        }
        return fileSizeAll - downloadedFileSize;
    }

    /**
     * 获取应该下载的数量
     *
     * @return
     */
    private int getShouldLoadUnitCount() {
        int value = 0;
        // Walks unitNameArray, not termCountArray. So the price covers every listed unit that must
        // still be paid for.
        for (int i = 0; i < unitNameArray.length; i++) {
            if (!unitFileExist(termIndex, i) && !agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, i) && !CommonUtil.isHuaweiTryUse(i, termIndex, termAddValue)) {
                value++;
            }
        }
        return value;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 判断文件是否存在
     */
    public boolean unitFileExist(int mTerm, int mUnit) {
        int dao_pos = getDaoPosition(mUnit);
        // A unit with expected size 0 counts as complete without any file, so it opens directly
        // and is never downloaded.
        if (singleUnitFileSize[dao_pos] == 0) {//不需要音频，所以文件大小为0，类似已经下载了
            return true;
        }
        String filePath = storePathDir + mTerm + "_" + dao_pos + Constant.FILE_HOUZUI;
        File mFile = new File(filePath);
        long fileSize = 0;
        if (mFile.exists()) {
            fileSize = mFile.length();//文件大小
        }
        // A file shorter than the expected size is treated as partial, even if it is larger than
        // the 10000-byte minimum.
        if (fileSize < singleUnitFileSize[dao_pos]) {//文件大小
            return false;
        }
        return true;
    }

    /**
     * 适配器
     */
    class UnitListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Without a unit name array the list stays empty.
            if (unitNameArray == null) {
                return 0;
            }
            return unitNameArray.length;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 如果convertView是空的，就重新创建一个，否则重复利用
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_unit, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.itemRight_arrow = convertView.findViewById(R.id.item_right_arrow);
                viewHolder.itemRight_downlaodpic = convertView.findViewById(R.id.item_right_download_pic);
                viewHolder.lineIv = convertView.findViewById(R.id.item_unit_line);
                viewHolder.wordTextView = convertView.findViewById(R.id.item_unit_textview);
                viewHolder.priceTextView = convertView.findViewById(R.id.item_unit_textview_price);
                viewHolder.sizeTextView = convertView.findViewById(R.id.item_unit_textview_size);
                viewHolder.indexTextView = convertView.findViewById(R.id.item_unit_textview_index);
                viewHolder.stateTextView = convertView.findViewById(R.id.item_unit_textview_state);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every bound row first resets its color, icons, price and state. A recycled view
            // would otherwise keep the look of the row it showed before.
            viewHolder.wordTextView.setTextColor(normalTextColor);
            viewHolder.itemRight_arrow.setVisibility(View.GONE);
            viewHolder.itemRight_arrow.setColorFilter(getColor(R.color.muted));
            viewHolder.itemRight_downlaodpic.setVisibility(View.GONE);
            viewHolder.priceTextView.setVisibility(View.GONE);
            viewHolder.stateTextView.setVisibility(View.GONE);
            // The size column shows the expected size even when the file is already complete.
            viewHolder.sizeTextView.setText(formatFileSize(singleUnitFileSize[position]));
            viewHolder.indexTextView.setText(position + 1 + "");

            // A complete row shows the state label and arrow. It is grayed when preferences mark
            // it as used, and turned blue when it is the last clicked row; the blue check comes
            // last, so it wins over gray.
            if (unitFileExist(termIndex, position)) {  //判断文件是否存在，如果已经下载好，显示进入的图标，否则显示下载的图标
                viewHolder.stateTextView.setVisibility(View.VISIBLE);
                viewHolder.itemRight_arrow.setVisibility(View.VISIBLE);
                if (PrefUtil.get_LISTEN_USED(mContext, termIndex, termAddValue, position)) {
                    viewHolder.wordTextView.setTextColor(getResources().getColor(R.color.muted_light));
                }
                if (clickPosition == position) { //上次点击
                    viewHolder.itemRight_arrow.setColorFilter(getColor(R.color.normal_blue_color));
                    viewHolder.wordTextView.setTextColor(getResources().getColor(R.color.normal_blue_color));
                }
            } else {
                viewHolder.itemRight_downlaodpic.setVisibility(View.VISIBLE);
                // Incomplete rows show "free" for try-use units. Other rows show a price only to a
                // logged-in user, or after showPrice was turned on, and repeat units are free.
                if (CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)) {
                    viewHolder.priceTextView.setVisibility(View.VISIBLE);
                    viewHolder.priceTextView.setText("免费");
                } else if (PrefUtil.getUsername(mContext) != null || showPrice) {
                    viewHolder.priceTextView.setVisibility(View.VISIBLE);
                    if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)) {
                        viewHolder.priceTextView.setText("免费");
                    } else {
                        viewHolder.priceTextView.setText(spend_single + "学币");
                    }
                }
            }

            String unitName = unitNameArray[position];
            viewHolder.wordTextView.setText(unitName);
            // Listeners are set again on each bind, so a recycled view acts on its current
            // position and not an old one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(position);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClick(position);
                    return true;
                }
            });
            return convertView;
        }
    }

    static class ViewHolder {
        ImageView lineIv;
        TextView wordTextView;
        TextView priceTextView;
        TextView sizeTextView;
        TextView indexTextView;
        TextView stateTextView;
        ImageView itemRight_arrow;
        ImageView itemRight_downlaodpic;
    }

    private DataDownloadHelper agoDownloadedHelper;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The download history is closed here, so no download may still touch it after this point.
        if (agoDownloadedHelper != null)
            agoDownloadedHelper.close();

        // The shared content kind is reset so the next screen does not inherit this screen's
        // offset.
        termAddValue = -1;

        int firstPosition = mListView.getFirstVisiblePosition();
        // When the last click is more than three rows below the top row, the saved index is moved
        // down by two. For example, clickPosition 20 with top row 10 saves 12.
        if (clickPosition != 0 && (clickPosition - firstPosition) > 3) {
            PrefUtil.saveListViewScrollIndex(mContext, termOriginIndex_addvalue, firstPosition + 2);
        } else {
            PrefUtil.saveListViewScrollIndex(mContext, termOriginIndex_addvalue, firstPosition);
        }
        PrefUtil.saveUnitLastClickIndex(mContext, termOriginIndex_addvalue, clickPosition);
    }

    /**
     * Maps a list position to a unit index. It is currently one to one.
     */
    private int getDaoPosition(int mUnit) {
        return mUnit;
    }

    /**
     * Carries its own termIndex copy, taken when the thread is created. Later changes to the
     * activity's field do not affect a running pass.
     */
    class DownloadThread implements Runnable {
        private int position;
        private boolean downloadAll;
        private int termIndex;
        private boolean reload;

        public DownloadThread(int position, int termIndex, boolean downAll, boolean reload) {
            this.position = position;
            this.downloadAll = downAll;
            this.termIndex = termIndex;
            this.reload = reload;
        }

        public void run() {
            // Sends code 1 first so the dialog opens with the right maximum: the download-all
            // total, or this unit's expected size.
            Message message = new Message();
            message.what = 1;
            if (downloadAll) {
                message.obj = allShouldLoadFileSize;
                myHandler.sendMessage(message);
                // Units that are already complete are skipped, so a retry after a partial batch
                // only fetches what is still missing.
                for (int i = 0; i < position; i++) {
                    if (!unitFileExist(termIndex, i)) {//文件已经存在不用再下载
                        int dao_pos = getDaoPosition(i);
                        downloadSingle(dao_pos, false, false);//不需要重新下载
                    }
                }
            } else {
                message.obj = singleUnitFileSize[position];
                myHandler.sendMessage(message);
                downloadSingle(position, reload, false);
            }

            // Adds this pass's successes to the shared file count and saves it to a file.
            HomeGroupActivity.countFromFile = HomeGroupActivity.countFromFile + succedCount;
            CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);

            //下载结束之后、、、
            Message msgFromThread = new Message();
            msgFromThread.what = 13;
            if (downloadAll) {
                // For download-all, arg1 carries the unit count, so a retry from myHandler walks
                // the whole term on the main address.
                msgFromThread.arg1 = termCountArray[termIndex];
            } else {
                msgFromThread.arg1 = position;
            }
            msgFromThread.obj = downloadAll;
            myHandler.sendMessage(msgFromThread);
        }
    }

    /**
     * Handles the upper half of a download-all, from startPosition up to but not including
     * endPosition, using the other base address. It always reports itself as a download-all pass.
     */
    private class DownloadThreadOther implements Runnable {
        private int startPosition;
        private int endPosition;
        private int termIndex;

        public DownloadThreadOther(int startPosition, int endPosition, int termIndex) {
            this.startPosition = startPosition;
            this.endPosition = endPosition;
            this.termIndex = termIndex;
        }

        public void run() {
            Message message = new Message();
            message.what = 1;
            // Sends the same total as the first half, so whichever code 1 message arrives last
            // sets the same maximum.
            message.obj = allShouldLoadFileSize;
            myHandler.sendMessage(message);

            for (int i = startPosition; i < endPosition; i++) {
                if (!unitFileExist(termIndex, i)) {//文件已经存在不用再下载
                    int dao_pos = getDaoPosition(i);
                    downloadSingle(dao_pos, false, true);
                }
            }

            HomeGroupActivity.countFromFile = HomeGroupActivity.countFromFile + succedCount;
            CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);

            Message msgFromThread = new Message();
            msgFromThread.what = 13;
            // endPosition is the term's unit count, so a retry started from this message covers
            // every unit on the main address.
            msgFromThread.arg1 = endPosition;
            msgFromThread.obj = true;
            myHandler.sendMessage(msgFromThread);
        }

    }
}

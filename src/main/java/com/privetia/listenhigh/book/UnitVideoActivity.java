/*
 * Lists the video units of one term, shows for each unit whether its file is fully on local
 * storage and what it costs in points, and lets the user play, download, re-download, download
 * all, or delete the term's files. The launching intent supplies parallel per-unit arrays (names,
 * expected sizes, picture texts) plus the local directory and remote path pieces. A unit counts as
 * present once its local file reaches its expected size. Downloads run on worker threads that
 * stream into files, resuming partial ones, and post progress and result messages to myHandler on
 * the main thread. The handler retries failed rounds, deducts points once a round settles, and
 * refreshes the list. The counters mLoadCount, succedCount and failedCount are shared between
 * those threads and the handler.
 */
package com.privetia.listenhigh.book;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

public class UnitVideoActivity extends BaseActivity {

    private ImageView rightDeleteIv;
    /**
     * Drawable resource decoded in initView, scaled and used as the header background.
     */
    private int topImageResid;
    private ImageView topImageView;

    /**
     * Passed to getTongjiBean together with the number of charged units after each deduction.
     */
    private String tongjiStr; //统计参数
    /**
     * Points charged per paid unit; it is multiplied by unit counts for the download-all price and
     * for deductions.
     */
    private int spend_single;
    private String introduceStr;

    /**
     * One entry per list row, so its length drives getCount; in exam mode an entry may carry a
     * heading before the first "_".
     */
    private String[] unitNameArray = null;
    private String[] pageArray = null;
    /**
     * Expected byte size of each unit, indexed like unitNameArray; zero makes unitFileExist treat
     * the unit as present, and any other value is compared with the local file length.
     */
    private int[] singleUnitFileSize = null;
    /**
     * Unit count per term, indexed by termIndex; it bounds the download-all, completeness, size
     * and delete loops.
     */
    public int[] termCountArray = null;

    /**
     * Read only in exam mode, where it supplies the text drawn over each row's picture.
     */
    private String[] picNameArray = null;
    /**
     * Remote path segment placed before the term index when download URLs are built.
     */
    private String urlPathTerm = null;
    private int firstWordRawId = -1;


    /**
     * Mode selector compared with the ZERO_TERM_VIDEO_* constants and added to termIndex to form
     * the key for preferences and download records; static, so it is shared by every instance and
     * reset to -1 in onDestroy.
     */
    public static int termAddValue = -1;


    private ListView mListView;
    private UnitListAdapter listAdapter;
    private MyProgressDialog progressDialog;
    private int termIndex = 0;
    private String title = "";
    /**
     * Lets onResume skip its refresh on the first resume, because onCreate has just filled the
     * list.
     */
    private boolean isCreate = true;

    /**
     * Local directory prefix; a unit's file is storePathDir + term + "_" + unit + FILE_HOUZUI,
     * e.g. term 1, unit 3 gives storePathDir + "1_3" + the suffix.
     */
    public static String storePathDir = null;

    /**
     * Records (term key, unit) pairs that were downloaded before; a recorded unit shows as free
     * and is left out of paid counts.
     */
    private DataDownloadHelper agoDownloadedHelper;

    /**
     * Incremented by worker threads under the activity's lock, then read and reset by the result
     * case of myHandler.
     */
    private int failedCount = 0;
    private int succedCount = 0;
    /**
     * Consecutive failed rounds; once it exceeds 3, automatic retries stop and the failure dialog
     * appears.
     */
    private int failedTimes;
    /**
     * Bytes received in the current session, seeded with a partial file's length so progress
     * continues from there; every download thread adds to it.
     */
    private long mLoadCount;
    private View headView;
    private TextView downloadAllBtn;
    /**
     * Remaining bytes for download-all, used as the progress maximum and as the denominator of the
     * failure percentage.
     */
    private long allShouldLoadFileSize;
    /**
     * Last played unit; its row is highlighted, and it is restored from and saved to preferences
     * per term key.
     */
    private int clickPosition;
    private int tempPosition;
    private int termOriginIndex_addvalue; //术语索引单元原始
    /**
     * Text of the last download exception, shown in the failure dialog.
     */
    private String exceptionDownload = "";

    private LoadDataManager loadManager;

    /**
     * Download-all starts two threads that each post a result; this counts them so the first
     * result can be ignored.
     */
    private int downloadResultReceivedCount = 0;


    /**
     * Incremented by checkIsAgoDownload for each re-fetched recorded unit and subtracted in
     * subPoints before charging.
     */
    private int subAgoDownloadValue = 0; //已下载过了扣点部分

    /**
     * Set to 1 when unit 0 downloads successfully, so subPoints never charges for it.
     */
    private int firstFreeCount = 0;    //记录第一个是否免费，扣点时减去

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_video);
        initView();
        changeView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkDownLoadAllBtnState();
        if (!isCreate) {
            listAdapter.notifyDataSetChanged();
        }
        isCreate = false;
    }

    /**
     * Reads the extras, builds the header and list, and restores the last click and scroll
     * position for this term key.
     */
    public void initView() {
        agoDownloadedHelper = new DataDownloadHelper();
        agoDownloadedHelper.openDownload(this);

        Bundle bundle = getIntent().getExtras();
        // Without extras the arrays stay null and the term key stays 0, yet termCountArray is
        // indexed a few lines below, so the screen needs these extras.
        if (bundle != null) {
            termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
            title = bundle.getString(Constant.EXTRA_TERM_NAME);

            storePathDir = bundle.getString(Constant.EXTRA_STORE_PATH_DIR);
            urlPathTerm = bundle.getString(Constant.EXTRA_URL_PATH_TERM);
            termCountArray = bundle.getIntArray(Constant.EXTRA_TERM_COUNT_ARRAY);
            unitNameArray = bundle.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
            pageArray = bundle.getStringArray(Constant.EXTRA_BOOK_PAGE_ARRAY);
            picNameArray = bundle.getStringArray(Constant.EXTRA_PIC_NAME_ARRAY);
            singleUnitFileSize=bundle.getIntArray(Constant.EXTRA_FILE_SIZE_ARRAY);

            firstWordRawId = bundle.getInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
            termAddValue = bundle.getInt("termAddValue");
            topImageResid = bundle.getInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID);
            tongjiStr = bundle.getString(Constant.EXTRA_TONGJI_STR);
            spend_single = bundle.getInt(Constant.EXTRA_SPEND_SINGLE);
            introduceStr = bundle.getString(Constant.EXTRA_INTRODUCE);

            // Key used for preferences and download records, e.g. termIndex 1 with termAddValue 20
            // gives 21.
            termOriginIndex_addvalue = termIndex + termAddValue;
            setTopbarTitle(title);
        }

        // The header is inflated without a parent and added before setAdapter, which older
        // platform versions require. Row click listeners use adapter positions directly, so the
        // header's offset in the list never has to be subtracted.
        headView = getLayoutInflater().inflate(R.layout.unit_video_ying_header, null, false);
        clickPosition = PrefUtil.getUnitLastClickIndex(mContext, termOriginIndex_addvalue);
        downloadAllBtn = headView.findViewById(R.id.unit_download_all);

        mListView = findViewById(R.id.unit_listview);
        mListView.addHeaderView(headView);

        listAdapter = new UnitListAdapter();
        mListView.setAdapter(listAdapter);

        mListView.addFooterView(CommonUtil.getFooterSpaceView(this));
        progressDialog = new MyProgressDialog(this, night());
        // Restores the scroll index saved by onDestroy for this term key.
        mListView.setSelection(PrefUtil.getListViewScrollIndex(mContext, termOriginIndex_addvalue));
        loadManager = LoadDataManager.getInstance(this);

        topImageView = headView.findViewById(R.id.unit_video_ad_iv);
        // The header image is scaled to the screen width before being wrapped as a background.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), topImageResid);
        bitmap = CommonUtil.scaleToScreenWidth(mContext, bitmap, 20);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        topImageView.setBackground(bitmapDrawable);

        TextView introduceTv = headView.findViewById(R.id.unit_video_title_tv);
        TextView unit_video_title_tv_num = headView.findViewById(R.id.unit_video_title_tv_num);
        introduceTv.setText(introduceStr);
        // Shows the number of units in this term.
        unit_video_title_tv_num.setText(termCountArray[termIndex] + " 小节");


        // The top bar icon deletes every downloaded file of the current term after two
        // confirmations.
        rightDeleteIv = findViewById(R.id.topbar_right_iv);
        rightDeleteIv.setVisibility(View.VISIBLE);
        rightDeleteIv.setImageResource(R.drawable.ic_delete_file);
        rightDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFile(termIndex);
            }
        });


    }

    /**
     * Redraws the rows from current file state; nothing else is recomputed.
     */
    public void changeView() {
        listAdapter.notifyDataSetChanged();
    }


    /**
     * Binds one row per unit; row state is derived each time from the local file and the download
     * records.
     */
    class UnitListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_unit_video_grammer, parent, false);
                holder = new ViewHolder();
                holder.unit_name_title_tv = convertView.findViewById(R.id.item_unit_play_unittitle);
                holder.itemRight = convertView.findViewById(R.id.item_right);
                holder.wordTextView = convertView.findViewById(R.id.item_unit_textview);
                holder.wordTextView_small = convertView.findViewById(R.id.item_unit_textview_small);
                holder.unit_play_pic_txt = convertView.findViewById(R.id.item_unit_play_pic_txt);
                holder.sizeTextView = convertView.findViewById(R.id.item_unit_size);
                holder.pageTextView = convertView.findViewById(R.id.item_unit_page);
                holder.priceTextView = convertView.findViewById(R.id.item_unit_textview_price);
                holder.layoutView = convertView.findViewById(R.id.item_video_layout);
                holder.itemPicIv = convertView.findViewById(R.id.item_unit_play_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Defaults first: normal color, no price, no downloaded tag; the branches below
            // override them.
            holder.wordTextView.setTextColor(normalTextColor);
            holder.priceTextView.setVisibility(View.GONE);
            holder.itemRight.setVisibility(View.GONE);
            // For a present unit, a listened unit turns muted, and the last clicked unit overrides
            // that with the selection color.
            if (unitFileExist(termIndex, position)) {
                holder.itemRight.setVisibility(View.VISIBLE);
                holder.itemRight.setImageResource(R.drawable.ic_pic_video_tag);
                if (PrefUtil.get_LISTEN_USED(mContext, termIndex, termAddValue, position)) {
                    holder.wordTextView.setTextColor(getColor(R.color.muted_light));
                }
                if (clickPosition == position) {
                    holder.wordTextView.setTextColor(selectTextColor);
                }
            } else {
                // For a missing unit, the price is filled only when a username is stored: unit 0
                // and recorded units read "免费", the rest show spend_single followed by "学币".
                holder.priceTextView.setVisibility(View.VISIBLE);
                holder.priceTextView.setText("");
                if (PrefUtil.getUsername(mContext) != null) {
                    if (position == 0) {
                        holder.priceTextView.setText("免费");
                    } else {

                        if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)) {
                            holder.priceTextView.setText("免费");
                        } else {
                            holder.priceTextView.setText(spend_single + "学币");
                        }
                    }

                }
            }
            String txt = unitNameArray[position];
            holder.unit_name_title_tv.setVisibility(View.GONE);
            // Exam mode splits the name at its first "_", e.g. "Part A_Listening 1" shows "Part A"
            // as the heading and "Listening 1" as the title; a name without "_" hides the heading.
            if (termAddValue == Constant.ZERO_TERM_VIDEO_EXAM) {
                holder.unit_play_pic_txt.setTextColor(getResources().getColor(R.color.video_pic_text_color_blue));
                holder.unit_play_pic_txt.setTextSize(15);
                String picName = picNameArray[position];
                int index = txt.indexOf("_");
                if (index != -1) {
                    holder.unit_name_title_tv.setVisibility(View.VISIBLE);
                    holder.unit_name_title_tv.setText(txt.substring(0, index));
                    txt = txt.substring(index + 1);
                }
                holder.unit_play_pic_txt.setText(picName);
                holder.wordTextView.setText(txt);
                holder.wordTextView_small.setText("");
                holder.sizeTextView.setText(formatFileSize(singleUnitFileSize[position]));
                holder.pageTextView.setText("");
                holder.itemPicIv.setBackgroundResource(R.drawable.ic_listvideo_common);
            } else if (termAddValue == Constant.ZERO_TERM_VIDEO_XUNLIAN || termAddValue == Constant.ZERO_TERM_VIDEO_LIAN_READ) {
                holder.unit_play_pic_txt.setTextColor(getResources().getColor(R.color.white));
                holder.unit_play_pic_txt.setTextSize(20);
                String picName = (position + 1) + "";
                holder.unit_play_pic_txt.setText(picName);
                holder.wordTextView.setText(txt);
                holder.wordTextView_small.setText("");
                holder.sizeTextView.setText(formatFileSize(singleUnitFileSize[position]));
                holder.pageTextView.setText("");
                if (termAddValue == Constant.ZERO_TERM_VIDEO_XUNLIAN) {
                    if (termIndex == 0) {
                        holder.itemPicIv.setBackgroundColor(getResources().getColor(R.color.color_listvideo_xunlian01));
                    } else if (termIndex == 1) {
                        holder.itemPicIv.setBackgroundColor(getResources().getColor(R.color.color_listvideo_xunlian02));
                    }
                } else if (termAddValue == Constant.ZERO_TERM_VIDEO_LIAN_READ) {
                    if (termIndex == 0) {
                        holder.itemPicIv.setBackgroundColor(getResources().getColor(R.color.color_listvideo_xunlian03));
                    }
                }
            }

            // Listeners are attached on every bind so that a recycled row always acts on its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(position);
                }
            });
            // Returning true consumes the long press so that no click follows it.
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

    /**
     * Caches a row's child views so they are looked up only when the row is first inflated.
     */
    static class ViewHolder {
        View layoutView;
        TextView unit_name_title_tv;
        ImageView itemRight;
        TextView wordTextView;
        TextView wordTextView_small;
        TextView unit_play_pic_txt;
        TextView sizeTextView;//文件大小
        TextView pageTextView;
        TextView priceTextView;
        ImageView itemPicIv;
    }


    /**
     * The percentage uses mLoadCount over the remaining total for download-all, or over the unit's
     * expected size otherwise. Confirming calls download with reload false, so partial files
     * resume instead of restarting.
     */
    private void showDownloadFailedDialog(final int position, final boolean downloadAll) {
        new BuilderDialog(this) {
            @Override
            public void positiveDo(Dialog tipTeskDialog) {
                tipTeskDialog.cancel();
                download(position, termIndex, downloadAll, false);
            }

        }.show("提示", downloadAll ? ("已下载（" + CommonUtil.getPercentStr(mLoadCount, allShouldLoadFileSize)) + "），部分文件下载中断，点击下方按钮，可以继续下载。\n" + CommonUtil.getExceptionShowStr(exceptionDownload) :
                        ("已下载（" + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position]) + "），部分文件下载中断，点击下方按钮，可以继续下载。\n" + CommonUtil.getExceptionShowStr(exceptionDownload))
                , "继续下载", "取消", false);
    }

    /**
     * Resets and closes the progress dialog, then redraws rows so newly completed units appear as
     * present.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.cancel();
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread and receives what the download threads post: 1 shows the dialog or
     * sets its maximum, 2 reports progress, 13 reports a finished round, 5 opens the payment
     * screen, and 11 refreshes the download-all button.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The obj holds the total bytes. The dialog is shown only when it is not already
                // showing, so a second thread's message just resets the maximum. The tip depends
                // on whether bytes are already counted from a partial file.
                case 1: {
                    if (msg.obj != null) {
                        progressDialog.setMax(Integer.valueOf(msg.obj.toString()));
                    }
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        if (mLoadCount == 0) {
                            progressDialog.setProgress(0);
                            progressDialog.setTip("服务器连接中，请稍候...");
                        } else {
                            progressDialog.setProgress((int) mLoadCount);
                            progressDialog.setTip("文件下载中，请稍候...");
                        }
                        progressDialog.show();
                    }
                }
                break;
                // The obj is the current mLoadCount posted after each chunk.
                case 2:
                    if (msg.obj != null) {
                        progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
                        progressDialog.setTip("文件下载中，请稍候...");
                    }
                    break;
                // The obj says whether this was download-all, and arg1 is the unit or the end
                // position. The first of the two download-all results is ignored: the counter
                // reaches 1 and the case breaks, and the decision waits for the second result,
                // which makes it 2.
                case 13: {
                    boolean downloadAll = Boolean.valueOf(msg.obj.toString());
                    if (downloadAll) {
                        downloadResultReceivedCount++;
                    }

                    if (downloadAll && downloadResultReceivedCount <= 1) {
                        break;
                    }

                    // A round with no failure and at least one success charges for succedCount and
                    // resets the round state.
                    if (failedCount == 0 && succedCount > 0) {
                        cancelProgressDialog();
                        showToast("下载成功");
                        subPoints(succedCount);
                        succedCount = 0;
                        failedTimes = 0;
                    } else {
                        // On failure the failure count is cleared for the next round and a retry
                        // is counted. For download-all, arg1 equals the unit count, so the retried
                        // DownloadThread loops over every unit and skips present ones; e.g. with
                        // 10 units it checks 0 to 9. That retry's result pushes the counter past 1
                        // and is handled at once.
                        failedCount = 0;
                        failedTimes++;
                        // On the fourth failed round, units that did succeed are still charged
                        // before the failure dialog offers a manual continue.
                        if (failedTimes > 3) {
                            cancelProgressDialog();
                            if (succedCount > 0) {
                                subPoints(succedCount);
                                succedCount = 0;
                            }
                            failedTimes = 0;
                            showDownloadFailedDialog(msg.arg1, downloadAll);
                        } else {
                            download(msg.arg1, termIndex, downloadAll, false);
                        }
                    }
                    checkDownLoadAllBtnState();
                }
                break;
                // Picks the tip text by mode and passes the per-unit price to the payment screen.
                case 5: {
                    Bundle tipBundle = new Bundle();
                    String tipStr;
                    if (termAddValue == Constant.ZERO_TERM_VIDEO_XUNLIAN || termAddValue == Constant.ZERO_TERM_VIDEO_LIAN_READ) {
                        tipStr = getResources().getString(R.string.points_top_tip_video_xunlian);
                    } else if (termAddValue == Constant.ZERO_TERM_VIDEO_EXAM) {
                        tipStr = getResources().getString(R.string.points_top_tip_video_exam);
                    } else {
                        tipStr = getResources().getString(R.string.points_top_tip_video_common);
                    }
                    tipBundle.putString(Constant.EXTRA_POINTS_TIP, tipStr);
                    tipBundle.putString(Constant.EXTRA_POINTS_TIP_VALUE, "" + spend_single);
                    gotoActivity(tipBundle, WXPayEntryActivity.class, false);
                }
                break;
                case 11:
                    checkDownLoadAllBtnState();
                    break;
            }
        }
    };


    /**
     * The button shows only when a username is stored and at least one unit is missing; its
     * listener is replaced on every check.
     */
    public void checkDownLoadAllBtnState() {
        if (PrefUtil.getUsername(mContext) != null && !isAllFileAlreadyDownload()) {
            downloadAllBtn.setVisibility(View.VISIBLE);
            downloadAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same storage root recovery as itemClick, run before sizes and counts are
                    // computed.
                    if (Constant.WORDS_DIR_PATH == null) {
                        String storePath = PrefUtil.get_ROOT_PATH(mContext);
                        if (storePath != null) {
                            Constant.WORDS_DIR_PATH = storePath;
                            CommonUtil.setAllPath(mContext);
                            setClickResumePath();
                            listAdapter.notifyDataSetChanged();
                        } else {
                            initOriginViewAndData(false, false);
                        }
                    }

                    // Clears the free-unit flag and the result counter before a new download-all
                    // round.
                    firstFreeCount = 0;
                    // Counts missing units that are neither unit 0 nor previously recorded; the
                    // price is spend_single times that, e.g. 2 points × 5 units gives 10.
                    final int shouldUnit = getShouldLoadUnitCount();
                    final int currentPoints = getPoints();
                    downloadResultReceivedCount = 0;
                    BuilderDialog builderDialog = new BuilderDialog(mContext) {
                        @Override
                        public void positiveDo(Dialog tipTeskDialog) {
                            tipTeskDialog.cancel();
                            // Points are read again at confirm time. Units are split at half the
                            // count: the first thread takes units below it on the primary host and
                            // the second takes the rest on the other host, e.g. 9 units give 0 to
                            // 3 and 4 to 8.
                            if (getPoints() >= spend_single * shouldUnit) {
                                int halfCount = termCountArray[termIndex] / 2;
                                download(halfCount, termIndex, true, false);
                                downloadOther(halfCount, termCountArray[termIndex], termIndex);
                            } else {
                                // With a zero balance the payment screen opens directly; otherwise
                                // a shortfall dialog asks first.
                                if (currentPoints == 0) {
                                    myHandler.sendEmptyMessage(5);
                                } else {
                                    new BuilderDialog(mContext) {
                                        @Override
                                        public void positiveDo(Dialog tipTeskDialog) {
                                            tipTeskDialog.cancel();
                                            myHandler.sendEmptyMessage(5);
                                        }
                                    }.show("提示",
                                            "全部下载共需要 " + spend_single * shouldUnit + " 学币,当前帐号仅剩余 " + currentPoints + " 学币，余额不足，是否充值？"
                                            , "去充值", "取消", false);
                                }
                            }
                        }
                    };

                    // The total and mLoadCount are set before the dialog appears, since both feed
                    // its message and the later progress.
                    allShouldLoadFileSize = getAllUnloadFileSizeInt();
                    mLoadCount = 0;
                    builderDialog.show("提示",
                            "剩余的视频文件总大小为：" + formatFileSize((int) allShouldLoadFileSize) + "，下载共需花费 "
                                    + spend_single * shouldUnit + " 学币，当前帐号余额为 " + currentPoints + " 学币。"
                            , "下载 （" + spend_single * shouldUnit + "学币）", "取消", false);

                }
            });
        } else {
            downloadAllBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the storage root if it is unset, then plays a complete unit or offers to download a
     * missing one.
     */
    private void itemClick(int position) {
        if (Constant.WORDS_DIR_PATH == null) {
            String storePath = PrefUtil.get_ROOT_PATH(mContext);
            if (storePath != null) {
                Constant.WORDS_DIR_PATH = storePath;
                CommonUtil.setAllPath(mContext);
                setClickResumePath();
                listAdapter.notifyDataSetChanged();
            } else {
                initOriginViewAndData(false, false);
            }
        }

        if (unitFileExist(termIndex, position)) {
            // Updating clickPosition makes the highlight and the saved position follow the unit
            // being played.
            clickPosition = position;
            Bundle bundle = new Bundle();
            bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
            bundle.putInt(Constant.EXTRA_UNIT_INDEX, position);
            String unitName = unitNameArray[position];
            bundle.putString(Constant.EXTRA_UNIT_NAME, unitName);
            bundle.putInt("termAddValue", termAddValue);
            String mp4Path = storePathDir + termIndex + "_" + position;
            bundle.putString(Constant.EXTRA_WORD_MP4_PATH, mp4Path);
            gotoActivity(bundle, VideoPlayerActivity.class, false);
        } else {
            downloadOrReload(position, false);
        }
    }

    /**
     * Re-download is offered only for units with a non-zero expected size that are already
     * complete.
     */
    private void itemLongClick(int position) {
        if (singleUnitFileSize[position] > 0 && unitFileExist(termIndex, position)) {
            downloadOrReload(position, true);
        }
    }

    /**
     * Shows a confirm dialog; confirming downloads the unit or, when the balance is short, may
     * open the payment screen instead.
     */
    public void downloadOrReload(final int position, final boolean reload) {
        BuilderDialog builderDialog = new BuilderDialog(mContext) {
            @Override
            public void positiveDo(Dialog tipTeskDialog) {
                tipTeskDialog.cancel();
                int points = getPoints();
                firstFreeCount = 0;
                // The points gate applies only to a new download of a paid unit (not unit 0 and
                // not recorded) when the balance is below one unit's price. A stored username,
                // reaching LARGEST_COUNT_SHOW_PAY_VIDEO downloads, or downloadFull sends the user
                // to payment; otherwise the download still proceeds.
                if (!reload && points < spend_single && position != 0
                        && !agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)) {
                    if (PrefUtil.getUsername(mContext) != null || PrefUtil.get_DOWNLOAD_COUNT_BOOK_VIDEO(mContext) >= Constant.LARGEST_COUNT_SHOW_PAY_VIDEO || downloadFull()) {
                        myHandler.sendEmptyMessage(5);
                    } else {
                        download(position, termIndex, false, reload);
                    }
                } else {
                    download(position, termIndex, false, reload);
                }
            }
        };

        // A reload deletes the file and starts from zero, so the progress count restarts too.
        if (reload) {
            mLoadCount = 0;
            builderDialog.show("提示", "如果出现无法播放语音的情况，可以重新下载文件。你确定要重新下载吗?"
                    , "重新下载", "取消", false);
        } else {
            String storeFile = storePathDir + termIndex + "_" + position + Constant.FILE_HOUZUI;
            File file = new File(storeFile);
            String fileSize;
            // For a partial file, progress is seeded with its length and the remaining size is
            // shown, e.g. 5,000,000 expected with 2,000,000 present leaves 3,000,000.
            if (file.exists()) {
                mLoadCount = file.length();
                int shengyiIntSize = (int) (singleUnitFileSize[position] - mLoadCount);
                fileSize = "你已下载部分文件（" + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position]) + "），剩余文件总大小为："
                        + formatFileSize(shengyiIntSize);
            } else {
                fileSize = "本节视频的文件总大小为：" + formatFileSize(singleUnitFileSize[position]);
                mLoadCount = 0;
            }
            // The size text is kept only on Wi-Fi; on other networks the dialog message is empty.
            if (CommonUtil.isWifi(mContext)) {
                fileSize += " 。";
            } else {
                fileSize = "";
            }
            // The button label depends on login: free for unit 0 and recorded units, priced
            // otherwise, and plain without login.
            if (PrefUtil.getUsername(mContext) != null) {
                if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)
                        || position == 0) {
                    builderDialog.show("提示", fileSize
                            , "下载（免费）", "取消", false);
                } else {
                    builderDialog.show("提示", fileSize
                            , "下载（" + spend_single + "学币）", "取消", false);
                }
            } else {
                builderDialog.show("提示", fileSize
                        , "下载", "取消", false);
            }
        }
    }


    /**
     * Each call starts a new thread; nothing here limits how many run at once.
     */
    public void download(int position, int termIndex, boolean downloadAll, boolean reload) {
        DownloadThread downloadThread = new DownloadThread(position, termIndex, downloadAll, reload);
        new Thread(downloadThread).start();
    }

    public void downloadOther(int startPosition, int endPosition, int termIndex) {
        DownloadThreadOther downloadThreadOther = new DownloadThreadOther(startPosition, endPosition, termIndex);
        new Thread(downloadThreadOther).start();
    }

    /**
     * For download-all, position is an exclusive upper bound over units; otherwise it is the
     * single unit to fetch.
     */
    class DownloadThread implements Runnable {
        private int termIndex;
        private int position;
        private boolean reload;
        private boolean downloadAll;

        public DownloadThread(int position, int termIndex, boolean downloadAll, boolean reload) {
            this.position = position;
            this.downloadAll = downloadAll;
            this.termIndex = termIndex;
            this.reload = reload;
        }

        public void run() {
            Message dmessage = new Message();
            dmessage.what = 1;
            // Announces the size first so that the dialog's maximum is set before any progress
            // arrives.
            if (downloadAll) {
                dmessage.obj = allShouldLoadFileSize;
                myHandler.sendMessage(dmessage);
                for (int i = 0; i < position; i++) {
                    if (!unitFileExist(termIndex, i)) {
                        downloadSingle(i, false, false);
                    }
                }
            } else {
                dmessage.obj = singleUnitFileSize[position];
                myHandler.sendMessage(dmessage);
                downloadSingle(position, reload, false);
            }

            // Adds the shared success count to countFromFile, which downloadFull reads, and
            // persists it.
            HomeGroupActivity.countFromFile = HomeGroupActivity.countFromFile + succedCount;
            CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);

            // The result carries the unit or the end position in arg1, so a retry from the handler
            // can repeat the same work.
            Message resultMessage = new Message();
            resultMessage.what = 13;
            if (downloadAll) {
                resultMessage.arg1 = termCountArray[termIndex];
            } else {
                resultMessage.arg1 = position;
            }
            resultMessage.obj = downloadAll;
            myHandler.sendMessage(resultMessage);
        }
    }

    /**
     * Downloads the upper half of a download-all through the other host and always reports its
     * result as download-all.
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
            Message dmessage = new Message();
            dmessage.what = 1;

            dmessage.obj = allShouldLoadFileSize;
            myHandler.sendMessage(dmessage);
            for (int i = startPosition; i < endPosition; i++) {
                if (!unitFileExist(termIndex, i)) {
                    downloadSingle(i, false, true);
                }
            }
            HomeGroupActivity.countFromFile = HomeGroupActivity.countFromFile + succedCount;
            CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);

            Message resultMessage = new Message();
            resultMessage.what = 13;
            resultMessage.arg1 = endPosition;
            resultMessage.obj = true;
            myHandler.sendMessage(resultMessage);
        }
    }

    public void downloadSingle(int position, boolean reload, boolean downloadOther) {
        // The URL is host + URL_DIR_ROOT + urlPathTerm + the activity's termIndex + "/unit" +
        // position + FILE_MP4; the file name uses the same term and position.
        String baseUriPath = Constant.URL_IP + Constant.URL_DIR_ROOT + urlPathTerm + termIndex;

        if (downloadOther) {
            baseUriPath = Constant.URL_IP_OTHER + Constant.URL_DIR_ROOT + urlPathTerm + termIndex;
        }

        String uriPathFile = baseUriPath + ("/unit" + position + Constant.FILE_MP4);
        String fileName = storePathDir + termIndex+"_"+position + Constant.FILE_HOUZUI;

        boolean downloadSucced = downloadFile(uriPathFile, fileName, reload);

        // A failure is counted under the activity's lock, and CommonUtil is asked to change the
        // host of the family this call used.
        if (!downloadSucced) {
            synchronized (this) {
                failedCount++;
            }
            if (downloadOther) {
                CommonUtil.changeOtherUriIp(this);
            } else {
                CommonUtil.changeUriIp(this);
            }
            return;
        } else {
            // A success is recorded in the download history, and unit 0 marks itself free for the
            // coming deduction.
            synchronized (this) {
                checkIsAgoDownload(position);
                if (position == 0) {
                    firstFreeCount = 1;
                }
            }
        }
    }

    /**
     * A unit already in the history is counted so it is not charged again; otherwise it is added,
     * which makes later downloads of it free.
     */
    private void checkIsAgoDownload(int position) {
        boolean wordHaveInDownload = agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position);
        if (wordHaveInDownload) {
            subAgoDownloadValue++;
        } else {
            agoDownloadedHelper.insertDownloadData(termOriginIndex_addvalue, position);
        }
    }

    /**
     * True when the storage root holds at least 14 entries or countFromFile exceeds 10; a missing
     * root or any exception yields false.
     */
    public boolean downloadFull() {
        try {
            if (Constant.WORDS_DIR_PATH == null) {
                return false;
            }
            File fileDir = new File(Constant.WORDS_DIR_PATH);
            if (!fileDir.exists() || !fileDir.isDirectory()) {
                return false;
            }
            int count = fileDir.listFiles() == null ? 0 : fileDir.listFiles().length;

            if (count >= 14) {
                return true;
            }
            if (HomeGroupActivity.countFromFile > 10) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    public void resultOperate_granted() {
        itemClick(tempPosition);
    }

    /**
     * Every success adds to the stored download count, but the charge leaves out unit 0 and
     * recorded units, clamped at zero. E.g. 5 successes including unit 0 and one recorded unit
     * charge 3; at 2 points each that is 6, so a balance of 10 is saved as 4.
     */
    private void subPoints(int successCount) {
        int initPoints = PrefUtil.getPoints(this);
        int downloadCountVal = PrefUtil.get_DOWNLOAD_COUNT_BOOK_VIDEO(mContext);
        downloadCountVal = downloadCountVal + successCount;
        PrefUtil.save_DOWNLOAD_COUNT_BOOK_VIDEO(mContext, downloadCountVal);

        successCount -= firstFreeCount;
        firstFreeCount = 0;
        successCount -= subAgoDownloadValue;
        subAgoDownloadValue = 0;
        if (successCount < 0) {
            successCount = 0;
        }

        // Both adjustment counters are already reset, so an early return leaves no stale values
        // for the next round.
        if (initPoints <= 0 || successCount <= 0) {
            return;
        }
        final int subValue = spend_single * successCount;
        final int countValue = successCount;
        int shengyu = initPoints - subValue;

        if (shengyu <= 0) {
            shengyu = 0;
        }
        PrefUtil.savePoints(this, shengyu);

        // The server is told of the spend off the main thread; a failed call adds the amount to
        // POINT_SPEND_FAILED, and a success replaces the local balance with the server's total.
        // Errors from the statistics call are ignored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ChangePointBean changePointBean = loadManager.getSpendPointBean(subValue);
                if (changePointBean == null || changePointBean.getCode() != 1) {
                    int point_spend_failed = PrefUtil.getPOINT_SPEND_FAILED(mContext);
                    point_spend_failed = point_spend_failed + subValue;
                    PrefUtil.savePOINT_SPEND_FAILED(mContext, point_spend_failed);
                } else {
                    PrefUtil.savePoints(mContext, changePointBean.getCountPoints());
                }
                try {
                    loadManager.getTongjiBean(tongjiStr, countValue);
                } catch (Exception e) {
                }
            }
        }).start();

    }


    /**
     * An existing file resumes unless reload is set, in which case it is deleted and fetched
     * whole. The result is true only when the stream completes and the file reaches 10000 bytes;
     * exceptions are recorded in exceptionDownload and yield false.
     */
    public boolean downloadFile(final String fileUrl, final String opFileStr, boolean reload) {
        File file = null;
        InputStream fis = null;
        BufferedOutputStream fos = null;
        URLConnection connection = null;
        try {
            file = new File(opFileStr);
            if (file.exists()) {
                if (!reload) {
                    //文件已经存在，断点续传
                    return downResumeFile(fileUrl, opFileStr);
                } else {
                    file.delete();
                }
            }
            connection = new URL(fileUrl).openConnection();
            connection.setConnectTimeout(Constant.CONN_TIME_OUT);
            connection.setReadTimeout(Constant.READ_TIME_OUT);
            int err = 0;
            byte[] buf = new byte[1024 * 100];
            int count;
            fis = new BufferedInputStream(connection.getInputStream());
            // Opened without append, so any earlier bytes are overwritten.
            fos = new BufferedOutputStream(new FileOutputStream(file, false));

            // Each chunk of up to 100 KB adds to the shared byte count and posts a progress
            // message.
            while ((count = fis.read(buf, 0, 1024 * 100)) != -1) {
                fos.write(buf, 0, count);
                synchronized (this) {
                    mLoadCount += count;
                }
                Message msg = new Message();
                msg.obj = mLoadCount;
                msg.what = 2;
                myHandler.sendMessage(msg);
            }
            fos.flush();
            // A file under 10000 bytes is deleted and reported as failed, so an error body is
            // never kept as video.
            if (file.length() < 10000) {
                file.delete();
                err = 1;
            } else {
                synchronized (this) {
                    succedCount++;
                }
            }

            return err == 0;
        } catch (Exception e) {
            exceptionDownload = e.toString();
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {

                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }

        return false;
    }


    /**
     * Appends the rest of the remote file to the local one, starting at its current length, and
     * returns whether it completed.
     */
    public boolean downResumeFile(String urlString, String fileName) {
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        InputStream in_stream = null;
        try {
            File file = new File(fileName);
            if (!file.exists())
                file.createNewFile();
            raf = new RandomAccessFile(new File(fileName), "rw");
            // The local length is both the write position and the first byte requested, e.g.
            // 2,000,000 bytes on disk requests "bytes=2000000-".
            long startPoint = raf.length();
            raf.seek(startPoint);
            URL url = new URL(urlString);

            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(Constant.CONN_TIME_OUT);
            conn.setReadTimeout(Constant.READ_TIME_OUT);
            conn.setRequestProperty("User-Agent", "NetFox");
            // 这里是设置远程文件的开始位置和结束位置，现在代表从开始位置到远程文件的末尾。如果要得到远程文件的某一段内容可以设置结束的位置了
            conn.setRequestProperty("RANGE", "bytes=" + startPoint + "-");
            byte[] buffer = new byte[1024];

            in_stream = conn.getInputStream();
            // A zero length counts as complete, but it does not add to succedCount, so no charge
            // follows for that unit.
            if (conn.getContentLength() == 0) { //长度未知（-1）时仍读取
                return true;
            }

            int length;
            while ((length = in_stream.read(buffer)) != -1) {
                raf.write(buffer, 0, length);
                synchronized (this) {
                    mLoadCount += length;
                }
                Message msg = new Message();
                msg.obj = mLoadCount;
                msg.what = 2;
                myHandler.sendMessage(msg);
            }

            in_stream.close();
            raf.close();
            synchronized (this) {
                succedCount++;
            }


            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            exceptionDownload = e.toString() + "resume";
            e.printStackTrace();
        } finally {
            try {
                if (in_stream != null)
                    in_stream.close();
                if (raf != null)
                    raf.close();
            } catch (IOException e) {
            }
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }
        return false;
    }

    /**
     * True only when every unit of the term passes unitFileExist.
     */
    public boolean isAllFileAlreadyDownload() {
        for (int position = 0; position < termCountArray[termIndex]; position++) {
            if (!unitFileExist(termIndex, position)) {
                return false;
            }
        }
        return true;
    }

    public String getAllUnloadFileSizeStr() {
        return formatFileSize(getAllUnloadFileSizeInt());
    }

    /**
     * Sums expected sizes and subtracts bytes already on disk, e.g. three units of 100 with one
     * 40-byte partial file give 260.
     */
    public int getAllUnloadFileSizeInt() {
        int sum = 0;
        int downloadedSize = 0;
        for (int position = 0; position < termCountArray[termIndex]; position++) {
            String storeFile = storePathDir + termIndex + "_" + position + Constant.FILE_HOUZUI;
            File file = new File(storeFile);
            if (file.exists()) {
                downloadedSize += file.length();
            }
            sum += singleUnitFileSize[position];
        }
        return sum - downloadedSize;
    }

    /**
     * Loops over unitNameArray rather than termCountArray; unit 0 and recorded units are never
     * counted as paid.
     */
    private int getShouldLoadUnitCount() {
        int unitCount = 0;
        for (int i = 0; i < unitNameArray.length; i++) {
            if (!unitFileExist(termIndex, i)) {
                if (!agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, i) && i > 0) {
                    unitCount++;
                }
            }
        }
        return unitCount;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The termIndex parameter shadows the field. A zero expected size counts as present; otherwise
     * the local length must reach the expected size, e.g. 999 bytes against 1000 gives false.
     */
    public boolean unitFileExist(int termIndex, int position) {
        if (singleUnitFileSize[position] == 0) {
            return true;
        }

        String storeFile = storePathDir + termIndex + "_" + position + Constant.FILE_HOUZUI;
        File file = new File(storeFile);
        long fileSize = 0;
        if (file.exists()) {
            fileSize = file.length();
        }
        if (fileSize < singleUnitFileSize[position]) {
            return false;
        }
        return true;
    }


    /**
     * Two confirmations come before deletion, which runs off the main thread and posts 2 to
     * deleteHandler when done.
     */
    public void deleteFile(final int term) {
        BuilderDialog builderDialog = new BuilderDialog(mContext) {
            @Override
            public void positiveDo(Dialog tipTeskDialog) {
                tipTeskDialog.cancel();
                new BuilderDialog(mContext) {
                    @Override
                    public void positiveDo(Dialog tipTeskDialog) {
                        tipTeskDialog.cancel();
                        showProgressDialog("文件删除中，请稍候...");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                deleteUnitFile(term);
                                deleteHandler.sendEmptyMessage(2);
                            }
                        }).start();
                    }
                }.show("警告！！！", "确定删除吗？", "确定删除", "取消", false);

            }
        };

        builderDialog.show("警告！！！", "已下载的课程文件，可以通过点击该按钮，进行删除。确定要继续执行删除操作吗？ 【注】文件删除后不可恢复，以后若要再次使用，需要重新花费学币下载。", "确定删除", "取消", false);
    }

    /**
     * Runs on the main thread, so the dialog and list can be updated after the background
     * deletion.
     */
    Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                stopProgressDialog();
                showToast("删除成功");
                listAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Deletes each unit's file under the root prefix for the current mode; any other mode deletes
     * nothing. Records kept by agoDownloadedHelper are left as they are.
     */
    private void deleteUnitFile(int term) {
        if (termAddValue == Constant.ZERO_TERM_VIDEO_EXAM) {
            final String[] termTxtPathPrefixs = new String[]{""};

            for (int unitIndex = 0; unitIndex < termCountArray[term]; unitIndex++) {
                String videoFile = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_VIDEO + termTxtPathPrefixs[0]
                        + term + "_" + unitIndex + Constant.FILE_HOUZUI;
                File file = new File(videoFile);
                if (file.exists()) {
                    file.delete();
                }
            }

        } else if (termAddValue == Constant.ZERO_TERM_VIDEO_LIAN_READ) {
            final String[] termTxtPathPrefixs = new String[]{""};

            for (int unitIndex = 0; unitIndex < termCountArray[term]; unitIndex++) {
                String videoFile = Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_LIAN_READ + termTxtPathPrefixs[0]
                        + term + "_" + unitIndex + Constant.FILE_HOUZUI;
                File file = new File(videoFile);
                if (file.exists()) {
                    file.delete();
                }
            }
        } else if (termAddValue == Constant.ZERO_TERM_VIDEO_XUNLIAN) {
            final String[] termTxtPathPrefixs = new String[]{""};

            for (int unitIndex = 0; unitIndex < termCountArray[term]; unitIndex++) {

                String videoFile = Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_XUNLIAN + termTxtPathPrefixs[0]
                        + term + "_" + unitIndex + Constant.FILE_HOUZUI;
                File file = new File(videoFile);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (agoDownloadedHelper != null) {
            agoDownloadedHelper.close();
        }

        // Cleared so that the static mode value is not carried into the next instance.
        termAddValue = -1;

        // When the last click lies more than 3 rows below the first visible row, the saved
        // position is two rows lower, e.g. first 10 and click 15 save 12.
        int firstPosition = mListView.getFirstVisiblePosition();
        if (clickPosition != 0 && (clickPosition - firstPosition) > 3) {
            PrefUtil.saveListViewScrollIndex(mContext, termOriginIndex_addvalue, firstPosition + 2);
        } else {
            PrefUtil.saveListViewScrollIndex(mContext, termOriginIndex_addvalue, firstPosition);
        }
        PrefUtil.saveUnitLastClickIndex(mContext, termOriginIndex_addvalue, clickPosition);
    }
}

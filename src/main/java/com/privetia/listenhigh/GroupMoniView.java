/*
 * Builds a screen of listening-test groups from a layout. The screen has two difficulty tabs,
 * standard and simple, and it can also show older mock-exam and practice lists when their
 * downloaded files are found on storage. Tapping a row saves that row's index in preferences and
 * launches UnitBookActivity. The launch Bundle comes from one of several builder methods, and each
 * builder maps the row index into its own fixed tables of file sizes, raw resource ids and timing
 * arrays. The last-clicked indexes are kept both in fields and in PrefUtil, and they decide which
 * row is drawn highlighted or current. The host must place the view from getView and forward
 * onResume so those highlights refresh.
 */
package com.privetia.listenhigh;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privetia.listenhigh.book.UnitBookActivity;
import com.privetia.listenhigh.book.UnitGuangdongActivity;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.MyListView;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.common.StarRatingView;
import com.privetia.listenhigh.deepseekdata.GroupRowBinder;
import com.privetia.listenhigh.deepseekdata.TrainingGroup;
import com.privetia.listenhigh.deepseekdata.TrainingRepository;

import java.io.File;
import java.util.List;

/**
 * All setup runs in the constructor, so an instance can be used as soon as it is built. The host
 * only needs to attach getView() and call onResume when its own screen resumes.
 */
public class GroupMoniView {

    /**
     * The level values are also written to preferences through save_MONI_ENTER_SHOW_INDEX. On the
     * next construction, a stored 0 opens the standard tab and any other stored value opens the
     * simple tab.
     */
    private static final int LEVEL_STANDARD = 0;
    private static final int LEVEL_SIMPLE = 1;

    /**
     * Called from the notice banner's click handler, after the banner's show flag has been cleared
     * in preferences.
     */
    interface IClickNoticeListener {
        void clickEvent();
    }

    /**
     * May stay null, because the notice handler checks it before calling and then skips the
     * callback.
     */
    private IClickNoticeListener clickNoticeListener;

    public void setIClickNoticeListener(IClickNoticeListener listener) {
        this.clickNoticeListener = listener;
    }

    /**
     * These fields are filled in bindViews and dereferenced by setupClicks, selectLevel and
     * renderGroups, so bindViews must run before any of those three.
     */
    private ScrollView contentScroll;
    private LinearLayout groupList;
    private TextView tabStandard, tabSimple;
    private TextView difficultyHint, groupCount;
    private View simpleHint;
    /**
     * Decides which click index, which group list and which Bundle builder openGroup and
     * renderGroups use.
     */
    private int currentLevel = LEVEL_STANDARD;

    /**
     * The old mock-exam list views and their adapters are created only when isShowOldMoni finds a
     * file. Otherwise they stay null, which is why onResume checks each one.
     */
    private MyListView examListView01;

    private MyListView examListView02;
    private MyListView examListViewnew;

    private ExamListViewAdapterMoniOld mExamListViewAdapter01;
    private ExamListViewAdapterMoniOld mExamListViewAdapter02;
    private ExamListViewAdapterMoniOld mExamListViewAdapter03;

    private MyListView examListViewLianxi;
    private ExamListViewLianxiAdapter mExamListViewAdapter_lianxi;

    /**
     * Labels for the easy grid. GridViewAdapterListen wraps each value into a title such as
     * "模拟训练第" + "3" + "组". The count of 4 matches the 4 rows of each table in
     * getBundle_moni_twice_easy.
     */
    private String[] titleExam_twice_easy = {"1", "2", "3", "4"};
    /**
     * Labels for the normal grid. The count of 6 matches the 6 rows of each table in
     * getBundle_moni_twice, so a grid position can be used directly as that builder's row index.
     */
    private String[] titleExam_twice_normal = {"1", "2", "3", "4", "5", "6"};

    /**
     * Kept parallel to titleExam_twice_easy, one entry per grid cell, so both arrays must keep the
     * same length.
     */
    String[] titles_twice_easy_small = {
        "13套试题",
        "15套试题",
        "15套试题",
        "15套试题",
    };

    /**
     * Kept parallel to titleExam_twice_normal, one entry per grid cell.
     */
    String[] titles_twice_normal_small = {
        "15套试题",
        "15套试题",
        "15套试题",
        "15套试题",
        "15套试题",
        "6套试题",
    };

    /**
     * Labels for GridViewAdapter_other, one per grid cell.
     */
    String[] titles_other = {
            "高频词汇",
            "美文听读"
    };

    /**
     * The first old mock list. Its 3 entries must equal fenzu[0], because rows of the next list
     * are offset by that amount.
     */
    private String[] titleExam01 = {
            "高考英语听力模拟第 5 组",
            "高考英语听力模拟第 6 组",
            "高考英语听力模拟第 7 组"};

    /**
     * The second old mock list. Its 8 entries must equal fenzu[1]. Together with titleExam01 this
     * gives 11 rows, and those 11 rows map onto the 11 table rows in getBundle_moni.
     */
    private String[] titleExam02 = {
            "高考英语听力模拟第 8 组",
            "高考英语听力模拟第 9 组",
            "高考英语听力模拟第 10 组",
            "高考英语听力模拟第 11 组",
            "高考英语听力模拟第 12 组",
            "高考英语听力模拟第 13 组",
            "高考英语听力模拟第 14 组",
            "高考英语听力模拟第 15 组",
    };

    /**
     * The newer mock list. It has 4 entries, one for each row of the tables in getBundle_moni_new.
     * Its highlight index is its position plus 11, so it never collides with the 0..10 range used
     * by the two older lists.
     */
    private String[] titleExam_new = {
            "高考英语听力模拟第 1 组",
            "高考英语听力模拟第 2 组",
            "高考英语听力模拟第 3 组",
            "高考英语听力模拟第 4 组",
    };

    /**
     * The practice list. Its 7 entries match the 7 rows of each table in getBundle_value_lianxi,
     * and a list position is used directly as the row index there.
     */
    private String[] titleExam_lianxi = {
            "高一 英语听力练习 第1组",
            "高一 英语听力练习 第2组",

            "高二 英语听力练习 第1组",
            "高二 英语听力练习 第2组",

            "高三 英语听力练习 第1组",
            "高三 英语听力练习 第2组",
            "高三 英语听力练习 第3组",
    };

    private Activity mActivity;
    /**
     * Every inflation and color lookup goes through this themed context. mActivity is used for
     * preferences, strings and launching activities.
     */
    private Context themeContext;
    private View rootView;
    /**
     * -1 means no group has been opened yet at that level, and renderGroups and openGroup
     * depend on that. initView replaces these with the stored values.
     */
    private int clickPosition_easy = -1;
    private int clickPosition_normal = -1;
    /**
     * Row index of the last opened practice entry, stored under CLICK_INDEX_MAIN_NEW.
     * ExamListViewLianxiAdapter compares each position against it.
     */
    private int clickPosition_lianxi;
    /**
     * Shared highlight index for all three old mock lists. Values 0..10 come from getBundle_moni's
     * flat index. Values 11..14 come from getBundle_moni_new, which adds 11 to the row. For
     * example, the third row of titleExam_new is stored as 13.
     */
    private int clickPosition;
    /**
     * Sizes of titleExam01 and titleExam02, in that order. getBundle_moni and
     * ExamListViewAdapterMoniOld both add these sizes to turn a per-list position into a flat
     * index, so they must be updated whenever those lists change.
     */
    int[] fenzu = {3, 8};
    private LinearLayout mainGdNoticeLayout;

    /**
     * The order of calls matters here. initView loads the stored click indexes before selectLevel
     * calls renderGroups, so the current row is known when rows are built. bindViews must also
     * precede setupClicks and selectLevel, because both dereference the tab and list views.
     */
    public GroupMoniView(Activity activity, Context styledContext) {
        mActivity = activity;
        themeContext = styledContext;
        // Inflated with no parent. The caller attaches the returned view wherever it needs it.
        rootView = LayoutInflater.from(themeContext).inflate(R.layout.activity_group_moni_dpseek, null);
        initView();
        bindViews();
        bindResumeCard();
        setupClicks();
        selectNav(0);
        // Reopens the tab the user last chose, without the fade. selectLevel writes the same value
        // back to preferences.
        if (PrefUtil.get_MONI_ENTER_SHOW_INDEX(mActivity) == LEVEL_STANDARD) {
            selectLevel(LEVEL_STANDARD, false);
        } else {
            selectLevel(LEVEL_SIMPLE, false);
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * Reads the stored indexes and builds the old lists. Calling it again would re-read
     * preferences, create new adapters and add another click listener to the notice.
     */
    public void initView() {
        mainGdNoticeLayout = (LinearLayout) rootView.findViewById(R.id.mainGdNotice);
        mainGdNoticeLayout.setVisibility(View.GONE);
        // The notice is shown only while the stored count is below 4 and the show flag is still
        // true. For example, a count of 3 with the flag set shows it, while a count of 4 keeps it
        // hidden.
        if (PrefUtil.get_CREATE_GD_SHOW_TIMES(mActivity) < 4 && PrefUtil.get_IS_SHOW_GUANGDONG_MONI_NOTICE(mActivity)) {
            mainGdNoticeLayout.setVisibility(View.VISIBLE);
        }
        mainGdNoticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the callback runs, so the banner stays hidden on the
                // next construction. This handler does not hide the layout itself.
                PrefUtil.save_IS_SHOW_GUANGDONG_MONI_NOTICE(mActivity, false);
                if (clickNoticeListener != null) {
                    clickNoticeListener.clickEvent();
                }
            }
        });

        // These reads replace the -1 defaults of the easy and normal indexes with whatever
        // PrefUtil returns for each key.
        clickPosition = PrefUtil.getUnitLastClickIndex(mActivity, Constant.CLICK_INDEX_MONI);
        clickPosition_lianxi = PrefUtil.getUnitLastClickIndex(mActivity, Constant.CLICK_INDEX_MAIN_NEW);
        clickPosition_easy = PrefUtil.getUnitLastClickIndex(mActivity, Constant.CLICK_INDEX_MONI_TWICE_EASY);
        clickPosition_normal = PrefUtil.getUnitLastClickIndex(mActivity, Constant.CLICK_INDEX_MONI_TWICE_NORMAL);

        // The whole old mock section stays hidden, and its adapters stay null, unless at least one
        // of the probed files exists.
        if (isShowOldMoni()) {
            rootView.findViewById(R.id.group_main_moni_old_layout).setVisibility(View.VISIBLE);
            examListViewnew = (MyListView) rootView.findViewById(R.id.list_view_exam_new);
            // Tag 2 marks the newer list. ExamListViewAdapterMoniOld sends tag 2 to
            // getBundle_moni_new, and tags 0 and 1 to getBundle_moni.
            mExamListViewAdapter03 = new ExamListViewAdapterMoniOld(titleExam_new, 2);
            examListViewnew.setAdapter(mExamListViewAdapter03);

            examListView01 = (MyListView) rootView.findViewById(R.id.list_view_exam01);
            mExamListViewAdapter01 = new ExamListViewAdapterMoniOld(titleExam01, 0);
            examListView01.setAdapter(mExamListViewAdapter01);

            examListView02 = (MyListView) rootView.findViewById(R.id.list_view_exam02);
            mExamListViewAdapter02 = new ExamListViewAdapterMoniOld(titleExam02, 1);
            examListView02.setAdapter(mExamListViewAdapter02);
        }

        if (isShowOldLianxi()) {
            rootView.findViewById(R.id.group_main_lianxi_old_layout).setVisibility(View.VISIBLE);

            examListViewLianxi = (MyListView) rootView.findViewById(R.id.list_view_exam_lianxi);
            mExamListViewAdapter_lianxi = new ExamListViewLianxiAdapter(titleExam_lianxi);
            examListViewLianxi.setAdapter(mExamListViewAdapter_lianxi);
        }
    }

    /**
     * Returns true as soon as any one of three paths exists. Each path is a storage prefix, then a
     * fixed index string, then the file suffix. The first path checks the old mock store and the
     * other two check the newer mock store.
     */
    private boolean isShowOldMoni(){
        String path1        = Constant.STORAGE_PATH_ROOT_PREFIX_MONI + "0_0" + Constant.FILE_HOUZUI;
        String path1_new    = Constant.STORAGE_PATH_ROOT_PREFIX_MONI_NEW + "0_0" + Constant.FILE_HOUZUI;
        String path1_new_02 = Constant.STORAGE_PATH_ROOT_PREFIX_MONI_NEW + "1_0" + Constant.FILE_HOUZUI;
        File fileTmp1        = new File(path1);
        File fileTmp2        = new File(path1_new);
        File fileTmp3        = new File(path1_new_02);
        if (fileTmp1.exists() || fileTmp2.exists() || fileTmp3.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same test as isShowOldMoni, but with three paths under the practice storage prefix. It gates
     * whether the practice list is built at all.
     */
    private boolean isShowOldLianxi(){
        String path1 = Constant.STORAGE_PATH_ROOT_PREFIX_XUNLIAN_NEW + "0_0" + Constant.FILE_HOUZUI;
        String path2 = Constant.STORAGE_PATH_ROOT_PREFIX_XUNLIAN_NEW + "2_0" + Constant.FILE_HOUZUI;
        String path3 = Constant.STORAGE_PATH_ROOT_PREFIX_XUNLIAN_NEW + "4_0" + Constant.FILE_HOUZUI;
        File fileTmp1 = new File(path1);
        File fileTmp2 = new File(path2);
        File fileTmp3 = new File(path3);
        if (fileTmp1.exists() || fileTmp2.exists() || fileTmp3.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The list rows read clickPosition and clickPosition_lianxi while drawing. Refreshing them
     * here redraws the highlights after a row opened UnitBookActivity and changed those fields.
     * Lists that were never built are skipped.
     */
    public void onResume() {
        if (mExamListViewAdapter03 != null) {
            mExamListViewAdapter03.notifyDataSetChanged();
        }
        if (mExamListViewAdapter01 != null) {
            mExamListViewAdapter01.notifyDataSetChanged();
        }
        if (mExamListViewAdapter02 != null) {
            mExamListViewAdapter02.notifyDataSetChanged();
        }
        if (mExamListViewAdapter_lianxi != null) {
            mExamListViewAdapter_lianxi.notifyDataSetChanged();
        }
    }

    /**
     * The list adapters fill only titleTv. The two image fields are never assigned in the code
     * shown.
     */
    static class ViewHolder {
        TextView titleTv;
        ImageView lineIv;
        ImageView itemRight;
    }

    static class GridViewHolder {
        TextView titleTv;
        TextView titleTv_small;
        StarRatingView stars;
    }

    /**
     * One grid adapter serves both difficulty grids. mGridIndex 0 reads and writes the normal
     * index and uses getBundle_moni_twice. mGridIndex 1 does the same with the easy index and
     * getBundle_moni_twice_easy.
     */
    class GridViewAdapterListen extends BaseAdapter {

        String titles[];
        String titlesSmall[];
        int mGridIndex;

        public GridViewAdapterListen(String[] titles, String[] titlesSmall, int gridIndex) {
            this.titles = titles;
            this.titlesSmall = titlesSmall;
            this.mGridIndex = gridIndex;
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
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
            GridViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(themeContext).inflate(R.layout.item_main_grid_moni, parent, false);
                viewHolder = new GridViewHolder();
                viewHolder.titleTv = (TextView) convertView.findViewById(R.id.item_textview);
                viewHolder.titleTv_small = (TextView) convertView.findViewById(R.id.item_textview_num);
                viewHolder.stars = (StarRatingView) convertView.findViewById(R.id.cardStars);
                // The rating is set only when a cell is first inflated. A recycled cell keeps the
                // rating it already had.
                viewHolder.stars.setRating(4);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GridViewHolder) convertView.getTag();
            }
            // A cell is drawn highlighted when its position equals the stored index for its grid.
            if (mGridIndex == 0) {
                if (position == clickPosition_normal) {
                    viewHolder.titleTv.setTextColor(themeContext.getResources().getColor(R.color.normal_blue_color));
                }
            }

            if (mGridIndex == 1) {
                if (position == clickPosition_easy) {
                    viewHolder.titleTv.setTextColor(themeContext.getResources().getColor(R.color.normal_blue_color));
                }
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label comes from the titles array. For example, titles[2] of "3" gives
                    // "模拟训练第3组".
                    String termName = "模拟训练第" + titles[position] + "组";
                    if (mGridIndex == 0) {
                        // The index is stored in the field and in preferences before launching.
                        // The grid highlight and the group rows then agree when the user comes
                        // back.
                        clickPosition_normal = position;
                        PrefUtil.saveUnitLastClickIndex(mActivity, Constant.CLICK_INDEX_MONI_TWICE_NORMAL, clickPosition_normal);
                        CommonUtil.gotoActivity(mActivity, getBundle_moni_twice(position, termName), UnitBookActivity.class);
                    } else if (mGridIndex == 1) {
                        clickPosition_easy = position;
                        PrefUtil.saveUnitLastClickIndex(mActivity, Constant.CLICK_INDEX_MONI_TWICE_EASY, clickPosition_easy);
                        CommonUtil.gotoActivity(mActivity, getBundle_moni_twice_easy(position, termName), UnitBookActivity.class);
                    }
                }
            });

            return convertView;
        }
    }


    /**
     * Every cell opens UnitGuangdongActivity with no extras, whichever position was tapped. Only
     * the title and image change from cell to cell.
     */
    class GridViewAdapter_other extends BaseAdapter {

        String titles[];

        public GridViewAdapter_other(String[] titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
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
            ViewHolder_other viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(themeContext).inflate(R.layout.item_group_exam_grid_other, parent, false);
                viewHolder = new ViewHolder_other();
                viewHolder.titleTv = (TextView) convertView.findViewById(R.id.item_textview);
                viewHolder.picIv = (ImageView) convertView.findViewById(R.id.item_imageview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder_other) convertView.getTag();
            }
            viewHolder.titleTv.setText(titles[position]);
            viewHolder.titleTv.setTextColor(themeContext.getResources().getColor(R.color.common_txt_color));
            viewHolder.picIv.setImageResource(R.drawable.icon_guangdonggaokao + position);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.gotoActivity(mActivity, null, UnitGuangdongActivity.class);
                }
            });

            return convertView;
        }
    }

    /**
     * Builds the launch extras for a row of titleExam_new. director is the row (0..3) and is used
     * directly to index every table here. The shared clickPosition, however, is stored as director
     * + 11, matching the index ExamListViewAdapterMoniOld computes for tag 2. For example, row 1
     * is saved as 12.
     */
    private Bundle getBundle_moni_new(int director, String unitName, int listTag) {
        int clickPosition = director + 11;
        PrefUtil.saveUnitLastClickIndex(mActivity, Constant.CLICK_INDEX_MONI, clickPosition);
        this.clickPosition = clickPosition;

        // One row per group, selected by director. The selected row is passed on unchanged as
        // EXTRA_FILE_SIZE_ARRAY.
        int[][] fileSizeArray = {
                {
                        10670138, 10022229, 10952997, 9548562, 9656256, 10221782, 10993706, 11630760, 10945265, 14287132, 14780026, 17161930, 16757428, 17212702, 14658994,
                },
                {
                        14380021, 15735688, 16140595, 7291296, 6972848, 7726432, 7062496, 6839728, 6509840, 6988240, 6583680, 16972510, 6782944, 16196929, 15735663
                },
                {
                        12823506, 16223161, 15868849, 17393238, 16162437, 15660705, 10845296, 11241554, 15373746, 15098114, 14503467, 14925471, 15785513, 15931697, 15068919
                },
                {
                        15211102, 15462111, 13710294, 14687325, 16204813, 15349938, 8790117, 15081934, 3906466, 6946432, 14504723, 15215286, 8952357, 7584927, 8569221
                },
        };

        // One raw question resource per group, indexed by director, alongside the text resource
        // and timing array tables that follow.
        int[] raw_unit_moni_list = {
                R.raw.moni_unit_question_new00_00,
                R.raw.moni_unit_question_new01_00,
                R.raw.moni_unit_question_new02_00,
                R.raw.moni_unit_question_new03_00,
        };

        int[] raw_unit_moni_txt_list = {
                R.raw.moni_unit_text_new00_00,
                R.raw.moni_unit_text_new01_00,
                R.raw.moni_unit_text_new02_00,
                R.raw.moni_unit_text_new03_00,
        };

        int[] xun_time_array = {
                R.array.listen_time_moni_new00_00,
                R.array.listen_time_moni_new01_00,
                R.array.listen_time_moni_new02_00,
                R.array.listen_time_moni_new03_00,
        };

        // Every entry is -1, so EXTRA_WORD_FIRST_RES_ID always receives -1 from this builder.
        int[] res_word_array = {
                -1,
                -1,
                -1,
                -1,
        };

        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, director);
        // This key is a literal string and not a Constant, so the receiving activity must read
        // exactly "termAddValue".
        bundle.putInt("termAddValue", Constant.ZERO_TERM_MONI_NEW);
        bundle.putString(Constant.EXTRA_TERM_NAME, unitName);
        bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_MONI_NEW);
        bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/a_moni_new/term");

        // The resource array gives how many tests each group holds. Its entry at director sizes
        // the name array, so director must be a valid index into it.
        int[] termCountArray = mActivity.getResources().getIntArray(R.array.termCountArray_moni_new);
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, termCountArray);

        // One identical name per test. If termCountArray[director] were 15, this would yield 15
        // copies of "模拟训练试题". A count of 0 gives an empty array.
        String[] unitName_array = new String[termCountArray[director]];
        for (int i = 0; i < termCountArray[director]; i++) {
            unitName_array[i] = "模拟训练试题";
        }
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitName_array);

        bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizeArray[director]);

        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, raw_unit_moni_txt_list[director]);
        bundle.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID, raw_unit_moni_list[director]);
        bundle.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID, xun_time_array[director]);

        bundle.putInt(Constant.EXTRA_WORD_FIRST_RES_ID, res_word_array[director]);

        return bundle;
    }

    /**
     * Builds extras for a practice row, where director is the row (0..6) of titleExam_lianxi. The
     * index is saved before the Bundle is built, so the highlight moves to this row even though
     * the launch happens later.
     */
    private Bundle getBundle_value_lianxi(int director, String unitName) {
        clickPosition_lianxi = director;
        PrefUtil.saveUnitLastClickIndex(mActivity, Constant.CLICK_INDEX_MAIN_NEW, director);
        // Seven rows, one per practice entry, selected by director and passed on unchanged.
        int[][] fileSizeArray = {
                {
                        12940095, 15006725, 18448225, 15950395, 15995431, 16653040, 15428022, 14394416, 11791932, 16110571, 14017623, 15512151, 15533636, 14859656, 14190137, 14031298, 14843108, 16396191, 14999658,
                },
                {
                        14417991, 13507853, 13960647, 14373447, 14209380, 16044752, 10799325, 11095238, 12335739, 17618398, 14310446, 14266179, 17000580, 16577169, 14424768, 14053902, 16530950, 14899681, 14644918, 15072746
                },
                {
                        15878784, 16189001, 16069680, 15957090, 16670577, 7792585, 17349555, 15153621, 7084038, 16196120, 13900156, 15288222, 16397928, 16847385, 15840747, 15589296, 16276639, 16187209, 11190780
                },
                {
                        17244369, 14657718, 15250275, 14656467, 18111312, 16089051, 11281094, 13734873, 14992264, 7505862, 15210282, 16668075, 18130371, 15306153, 14290051, 16200061
                },
                {
                        15420019, 7007935, 16468357, 18740171, 12602354, 10449166, 11242180, 15199818, 15775695, 16188998, 15259096, 16139344, 11587106, 16932580, 14861631
                },
                {
                        17077152, 16869069, 16587177, 15404565, 16583841, 15354614, 16669415, 16611869, 16998845, 18033839, 14823553, 14664541, 16586760, 16002541, 16772638, 13813860
                },
                {
                        16527546, 14592249, 16100538, 15175215, 16012134, 16798596, 7934731, 16038859, 4121392, 16088862, 9101917, 15317020, 4002647, 16668075, 14531675, 16078948, 14433396, 15188816
                },
        };

        int[] raw_unit_moni_list = {
                R.raw.xunlian_unit_question_new00_00,
                R.raw.xunlian_unit_question_new01_00,
                R.raw.xunlian_unit_question_new02_00,
                R.raw.xunlian_unit_question_new03_00,
                R.raw.xunlian_unit_question_new04_00,
                R.raw.xunlian_unit_question_new05_00,
                R.raw.xunlian_unit_question_new06_00,
        };

        int[] raw_unit_moni_txt_list = {
                R.raw.xunlian_unit_text_new00_00,
                R.raw.xunlian_unit_text_new01_00,
                R.raw.xunlian_unit_text_new02_00,
                R.raw.xunlian_unit_text_new03_00,
                R.raw.xunlian_unit_text_new04_00,
                R.raw.xunlian_unit_text_new05_00,
                R.raw.xunlian_unit_text_new06_00,
        };

        int[] xun_time_array = {
                R.array.listen_time_xun_new00_00,
                R.array.listen_time_xun_new01_00,
                R.array.listen_time_xun_new02_00,
                R.array.listen_time_xun_new03_00,
                R.array.listen_time_xun_new04_00,
                R.array.listen_time_xun_new05_00,
                R.array.listen_time_xun_new06_00,
        };

        // Every entry is -1, so this builder always sends -1 for EXTRA_WORD_FIRST_RES_ID.
        int[] res_word_array = {
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
        };

        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, director);
        bundle.putInt("termAddValue", Constant.ZERO_TERM_XUNLIAN_NEW);
        bundle.putString(Constant.EXTRA_TERM_NAME, unitName);
        // Each builder pairs its own storage prefix, URL path and termAddValue constant. The three
        // must be changed together for a given group family.
        bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_XUNLIAN_NEW);
        bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/a_xunlian_new/term");

        int[] termCountArray = mActivity.getResources().getIntArray(R.array.termCountArray_xunlian_new);
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, termCountArray);

        // Sized from the practice count array at director, filled with the same name for every
        // test.
        String[] unitName_array = new String[termCountArray[director]];
        for (int i = 0; i < termCountArray[director]; i++) {
            unitName_array[i] = "练习试题";
        }
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitName_array);

        bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizeArray[director]);

        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, raw_unit_moni_txt_list[director]);
        bundle.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID, raw_unit_moni_list[director]);
        bundle.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID, xun_time_array[director]);

        bundle.putInt(Constant.EXTRA_WORD_FIRST_RES_ID, res_word_array[director]);

        return bundle;
    }

    /**
     * Holder for GridViewAdapter_other cells: a title and one image.
     */
    static class ViewHolder_other {
        TextView titleTv;
        ImageView picIv;
    }

    /**
     * Builds the launch extras for the two older grouped lists. director arrives as the row
     * position within its list and listTag as the list tag (0 or 1). Adding the sizes of the lists
     * before it turns this into a flat index 0..10 over the 11 entries of each table below.
     * Example: the second row of titleExam02 (position 1, tag 1) gives 1 + 3 = 4.
     */
    private Bundle getBundle_moni(int director, String unitName, int listTag) {
        // offset the index by the sizes of the preceding title groups
        for (int i = 0; i < listTag; i++) {
            director += fenzu[i];
        }
        // The flat index goes into both the field and preferences. ExamListViewAdapterMoniOld adds
        // the same fenzu offsets, so it highlights the row that was just opened.
        this.clickPosition = director;
        PrefUtil.saveUnitLastClickIndex(mActivity, Constant.CLICK_INDEX_MONI, director);
        // Eleven rows, one for each flat index from 0 to 10, so row 3 is the first entry of
        // titleExam02.
        int[][] fileSizeArray = {
                {
                        7445720, 7279686, 7681350, 7615110, 7731462,
                },
                {
                        7699590, 6938886, 7540038, 7784838, 7317510
                },
                {
                        7383026, 6881475, 6987845, 6945840, 7613321
                },
                {
                        6922226, 6334157, 7246144, 8205569, 6592038
                },
                {
                        6888789, 6626520, 6704678, 7031940, 7565256
                },
                {
                        7079378, 7915715, 6439065, 6974262, 6935600
                },
                {
                        7652944, 6072976, 6475248, 7345936, 6065488, 6981936, 6872320, 7118592, 6275360
                },
                {
                        7152496, 6385808, 6612320, 6758336, 6585904, 7207200, 6214416, 6597760
                },
                {
                        14815593, 15666273, 18192459, 14999490, 16054917, 14375241, 14577069, 13214313, 15073299, 16743168
                },
                {
                        7946688, 17329686, 17480640, 14519523, 17826333, 17567232, 14316444, 14376492, 14531616, 16757145
                },
                {
                        16107459, 13906533, 12598563, 16404780, 15422745, 20115246, 16380594, 16800513, 16150410, 15920643, 6873568, 5373264, 6033248
                },
        };

        // Eleven raw resources, indexed by the flat index rather than by the per-list position.
        int[] raw_unit_moni_list = {
                R.raw.moni_unit_question00_00,
                R.raw.moni_unit_question01_00,
                R.raw.moni_unit_question02_00,
                R.raw.moni_unit_question03_00,
                R.raw.moni_unit_question04_00,
                R.raw.moni_unit_question05_00,
                R.raw.moni_unit_question06_00,
                R.raw.moni_unit_question07_00,
                R.raw.moni_unit_question08_00,
                R.raw.moni_unit_question09_00,
                R.raw.moni_unit_question10_00,
        };

        int[] raw_unit_moni_txt_list = {
                R.raw.moni_unit_text00_00,
                R.raw.moni_unit_text01_00,
                R.raw.moni_unit_text02_00,
                R.raw.moni_unit_text03_00,
                R.raw.moni_unit_text04_00,
                R.raw.moni_unit_text05_00,
                R.raw.moni_unit_text06_00,
                R.raw.moni_unit_text07_00,
                R.raw.moni_unit_text08_00,
                R.raw.moni_unit_text09_00,
                R.raw.moni_unit_text10_00,
        };

        int[] xun_time_array = {
                R.array.listen_time_moni_00_00,
                R.array.listen_time_moni_01_00,
                R.array.listen_time_moni_02_00,
                R.array.listen_time_moni_03_00,
                R.array.listen_time_moni_04_00,
                R.array.listen_time_moni_05_00,
                R.array.listen_time_moni_06_00,
                R.array.listen_time_moni_07_00,
                R.array.listen_time_moni_08_00,
                R.array.listen_time_moni_09_00,
                R.array.listen_time_moni_10_00,
        };

        int[] res_word_array = {
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
        };

        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, director);
        // Uses the old mock family's constant, prefix and URL path. These differ from the newer
        // family in getBundle_moni_new even though both serve the same adapter class.
        bundle.putInt("termAddValue", Constant.ZERO_TERM_MONI);
        bundle.putString(Constant.EXTRA_TERM_NAME, unitName);
        bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_MONI);
        bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/moni_term");

        int[] termCountArray = mActivity.getResources().getIntArray(R.array.termCountArray_moni);
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, termCountArray);

        // Sized from the old mock count array at the flat index.
        String[] unitName_array = new String[termCountArray[director]];
        for (int i = 0; i < termCountArray[director]; i++) {
            unitName_array[i] = "模拟训练试题";
        }
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitName_array);

        bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizeArray[director]);

        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, raw_unit_moni_txt_list[director]);
        bundle.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID, raw_unit_moni_list[director]);
        bundle.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID, xun_time_array[director]);

        bundle.putInt(Constant.EXTRA_WORD_FIRST_RES_ID, res_word_array[director]);

        return bundle;
    }
    /**
     * Builds extras for a normal-level group, where director (0..5) indexes each six-row table
     * directly. Unlike the other builders, this one saves no click index. Both callers store
     * CLICK_INDEX_MONI_TWICE_NORMAL themselves before calling it.
     */
    private Bundle getBundle_moni_twice(int director, String unitName) {
        // Six rows, one per normal group, selected by director. The selected row is passed on
        // unchanged.
        int[][] fileSizeArray = {
                {
                        17955237, 15833919, 17306739, 17728326, 16184050, 16739202, 18374259, 16671597, 16808127, 16815919, 19383999, 17895960, 15595455, 16107711, 17459391
                },
                {
                        17191638, 17634849, 16224831, 18205390, 17651391, 17400639, 15957972, 19207567, 16603839, 15525764, 17519848, 20155498, 19389759, 19014052, 19685823
                },
                {
                        14337855, 13921005, 17257369, 17890577, 16632715, 13889055, 16109631, 18862143, 17413268, 17174079, 15074463, 16558455, 18729839, 17601471, 13637914
                },
                {
                        16562367, 17092275, 18695567, 20147139, 18888357, 19334181, 18097983, 15731391, 17857559, 17900130, 17539842, 17859135, 19140735, 16655536, 17547433
                },
                {
                        18958463, 17344191, 18674251, 16673480, 16677242, 15920805, 9966612, 10881939, 10957107, 10923699, 9018025, 10739694, 11102511, 7946438, 8383935
                },
                {
                        8907927, 17478888, 7970947, 7853871, 7013487, 9281846
                },
        };

        int[] raw_unit_moni_list = {
                R.raw.moni_unit_question_twice00_00,
                R.raw.moni_unit_question_twice01_00,
                R.raw.moni_unit_question_twice02_00,
                R.raw.moni_unit_question_twice03_00,
                R.raw.moni_unit_question_twice04_00,
                R.raw.moni_unit_question_twice05_00,
        };

        int[] raw_unit_moni_txt_list = {
                R.raw.moni_unit_text_twice00_00,
                R.raw.moni_unit_text_twice01_00,
                R.raw.moni_unit_text_twice02_00,
                R.raw.moni_unit_text_twice03_00,
                R.raw.moni_unit_text_twice04_00,
                R.raw.moni_unit_text_twice05_00,
        };

        int[] xun_time_array = {
                R.array.listen_time_moni_twice00_00,
                R.array.listen_time_moni_twice01_00,
                R.array.listen_time_moni_twice02_00,
                R.array.listen_time_moni_twice03_00,
                R.array.listen_time_moni_twice04_00,
                R.array.listen_time_moni_twice05_00,
        };

        int[] res_word_array = {
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
        };

        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, director);
        // Identifies the normal twice family to the receiver, together with the prefix and URL
        // path below.
        bundle.putInt("termAddValue", Constant.ZERO_TERM_MONI_TWICE);
        bundle.putString(Constant.EXTRA_TERM_NAME, unitName);
        bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_MONI_TWICE);
        bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/a_moni_twice/term");

        int[] termCountArray = mActivity.getResources().getIntArray(R.array.termCountArray_moni_twice);
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, termCountArray);

        // Sized from the normal twice count array at director. An index outside that array throws
        // before any launch.
        String[] unitName_array = new String[termCountArray[director]];
        for (int i = 0; i < termCountArray[director]; i++) {
            unitName_array[i] = "模拟训练试题";
        }
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitName_array);

        bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizeArray[director]);

        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, raw_unit_moni_txt_list[director]);
        bundle.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID, raw_unit_moni_list[director]);
        bundle.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID, xun_time_array[director]);

        bundle.putInt(Constant.EXTRA_WORD_FIRST_RES_ID, res_word_array[director]);

        return bundle;
    }
    /**
     * Builds extras for a simple-level group, where director (0..3) indexes each four-row table.
     * Like getBundle_moni_twice, it leaves saving CLICK_INDEX_MONI_TWICE_EASY to its callers.
     */
    private Bundle getBundle_moni_twice_easy(int director, String unitName) {
        // Four rows, one per simple group, selected by director and passed on unchanged.
        int[][] fileSizeArray = {
                {
                        19157830, 7738063, 8658597, 7529637, 8507973, 8402853, 7461104, 8827863, 7840677, 8089509, 8470821, 8183607, 17990470
                },
                {
                        18824716, 18360364, 8495301, 10803543, 17505637, 18340719, 16174855, 17488919, 17217663, 16538062, 7291749, 6521349, 6745544, 16982313, 17368038
                },
                {
                        15145488, 18209480, 16571916, 15867655, 17686195, 8494725, 8915781, 16550182, 9126309, 8854725, 8928453, 8362533, 7998789, 7957605, 8677317
                },
                {
                        16887893, 17425389, 17691363, 15775442, 18416370, 8805189, 17471782, 18571015, 16834395, 16923002, 8630007, 17544925, 17814509, 19962819, 17387637
                },
        };

        int[] raw_unit_moni_list = {
                R.raw.moni_unit_question_twice_easy00_00,
                R.raw.moni_unit_question_twice_easy01_00,
                R.raw.moni_unit_question_twice_easy02_00,
                R.raw.moni_unit_question_twice_easy03_00,
        };

        int[] raw_unit_moni_txt_list = {
                R.raw.moni_unit_text_twice_easy00_00,
                R.raw.moni_unit_text_twice_easy01_00,
                R.raw.moni_unit_text_twice_easy02_00,
                R.raw.moni_unit_text_twice_easy03_00,
        };

        int[] xun_time_array = {
                R.array.listen_time_moni_twice_easy00_00,
                R.array.listen_time_moni_twice_easy01_00,
                R.array.listen_time_moni_twice_easy02_00,
                R.array.listen_time_moni_twice_easy03_00
        };

        int[] res_word_array = {
                -1,
                -1,
                -1,
                -1,
        };

        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, director);
        // Identifies the easy family to the receiver, together with the storage prefix and URL
        // path below.
        bundle.putInt("termAddValue", Constant.ZERO_TERM_MONI_TWICE_EASY);
        bundle.putString(Constant.EXTRA_TERM_NAME, unitName);
        bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_MONI_TWICE_EASY);
        bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/a_moni_twice_easy/term");

        int[] termCountArray = mActivity.getResources().getIntArray(R.array.termCountArray_moni_twice_easy);
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, termCountArray);

        String[] unitName_array = new String[termCountArray[director]];
        for (int i = 0; i < termCountArray[director]; i++) {
            unitName_array[i] = "模拟训练试题";
        }
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitName_array);

        bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizeArray[director]);

        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, raw_unit_moni_txt_list[director]);
        bundle.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID, raw_unit_moni_list[director]);
        bundle.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID, xun_time_array[director]);

        bundle.putInt(Constant.EXTRA_WORD_FIRST_RES_ID, res_word_array[director]);

        return bundle;
    }
    /**
     * key 0 and key 1 both open MainSpeakActivity, differing only in termAddValue. Any other key
     * does nothing.
     */
    public void clickItem_other(int key, String title) {
        if (key == 0) {
            // Only the vocabulary entry clears this stored flag, and only while it is still true.
            if (PrefUtil.get_IS_SHOW_WORD_MAIN_NEW(mActivity)) {
                PrefUtil.save_IS_SHOW_WORD_MAIN_NEW(mActivity, false);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("termAddValue", Constant.ZERO_TERM_WORD);
            CommonUtil.gotoActivity(mActivity, bundle, MainSpeakActivity.class);
        } else if (key == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("termAddValue", Constant.ZERO_TERM_ESSAY);
            CommonUtil.gotoActivity(mActivity, bundle, MainSpeakActivity.class);
        }
    }

    /**
     * Serves all three old mock lists. tagClick 0 and 1 use getBundle_moni, which converts the
     * position into a flat index. tagClick 2 uses getBundle_moni_new.
     */
    class ExamListViewAdapterMoniOld extends BaseAdapter {

        String[] titles;
        int tagClick;

        public ExamListViewAdapterMoniOld(String[] titles, int tag) {
            this.titles = titles;
            this.tagClick = tag;
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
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
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(themeContext).inflate(R.layout.item_group_exam_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.titleTv = (TextView) convertView.findViewById(R.id.item_textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            viewHolder.titleTv.setText(titles[position]);
            // The normal color is set on every bind, before the highlight check, because a
            // recycled row may still carry the blue from an earlier position.
            viewHolder.titleTv.setTextColor(themeContext.getResources().getColor(R.color.bottom_bar_text_color_normal));

            int index = position;
            // Mirrors the index math of the two builders so the highlight matches what was saved.
            // Tag 0 keeps the position. Tag 1 adds 3, so its position 2 becomes 5. Tag 2 adds 11,
            // so its position 2 becomes 13.
            if (tagClick < 2) {
                for (int i = 0; i < tagClick; i++) {
                    index += fenzu[i];
                }
            } else {
                index = position + 11;
            }
            if (index == clickPosition ) {
                viewHolder.titleTv.setTextColor(themeContext.getResources().getColor(R.color.normal_blue_color));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only builds and launches. The builder itself updates
                    // clickPosition, and onResume later redraws the highlight.
                    if (tagClick < 2) {
                        CommonUtil.gotoActivity(mActivity, getBundle_moni(position, titles[position], tagClick), UnitBookActivity.class);
                    } else {
                        CommonUtil.gotoActivity(mActivity, getBundle_moni_new(position, titles[position], tagClick), UnitBookActivity.class);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Practice list adapter. Each position is both the highlight index and the row index passed to
     * getBundle_value_lianxi.
     */
    class ExamListViewLianxiAdapter extends BaseAdapter {

        String[] titles;

        public ExamListViewLianxiAdapter(String[] titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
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
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(themeContext).inflate(R.layout.item_group_exam_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.titleTv = (TextView) convertView.findViewById(R.id.item_textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            viewHolder.titleTv.setText(titles[position]);
            // Reset before the highlight check so recycled rows do not keep a stale blue color.
            viewHolder.titleTv.setTextColor(themeContext.getResources().getColor(R.color.bottom_bar_text_color_normal));

            int index = position;
            if (index == clickPosition_lianxi ) {
                viewHolder.titleTv.setTextColor(themeContext.getResources().getColor(R.color.normal_blue_color));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.gotoActivity(mActivity, getBundle_value_lianxi(position, titles[position]), UnitBookActivity.class);
                }
            });
            return convertView;
        }
    }

    private void continueTraining() {
        TrainingRepository.Resume resume = TrainingRepository.resume();
        mActivity.getString(R.string.resume_group_name,
                mActivity.getString(R.string.level_standard),
                mActivity.getString(R.string.group_title, resume.groupNumber));
    }

    private void showGuideDialog() {
    }

    private void showToolToast(int key) {
    }

    /**
     * Only index 0 has an effect: it reselects the first nav item and scrolls the content back to
     * the top.
     */
    private void onNavClicked(int index) {
        if (index == 0) {
            selectNav(0);
            contentScroll.smoothScrollTo(0, 0);
        }
    }

    private void selectNav(int index) {
    }

    /**
     * Converts dp to pixels with the screen density and rounds to the nearest pixel. For example,
     * 12 at a density of 2.75 gives 33.
     */
    private int dp(int value) {
        return Math.round(value * mActivity.getResources().getDisplayMetrics().density);
    }

    private void bindResumeCard() {
    }

    /**
     * Must run after inflation and before setupClicks and selectLevel, since both use these fields
     * without null checks.
     */
    private void bindViews() {
        contentScroll = (ScrollView) rootView.findViewById(R.id.contentScroll);
        groupList = (LinearLayout) rootView.findViewById(R.id.groupList);

        tabStandard = (TextView) rootView.findViewById(R.id.tabStandard);
        tabSimple = (TextView) rootView.findViewById(R.id.tabSimple);
        difficultyHint = rootView.findViewById(R.id.difficultyHint);
        groupCount = rootView.findViewById(R.id.groupCount);
        simpleHint = rootView.findViewById(R.id.simpleHint);
    }

    /**
     * The two tool buttons call clickItem_other with keys 0 and 1. The tabs switch levels with the
     * fade animation turned on.
     */
    private void setupClicks() {
        rootView.findViewById(R.id.toolVocab).setOnClickListener(v -> clickItem_other(0, "高频词汇"));
        rootView.findViewById(R.id.toolEssay).setOnClickListener(v -> clickItem_other(1, "美文听说"));

        tabStandard.setOnClickListener(view -> selectLevel(LEVEL_STANDARD, true));
        tabSimple.setOnClickListener(view -> selectLevel(LEVEL_SIMPLE, true));
    }

    /**
     * Persists the level on every call, including the constructor's call, so the next construction
     * reopens this tab. It then updates the tab selection, hint text, group count and rows.
     */
    private void selectLevel(int requestedLevel, boolean animate) {
        PrefUtil.save_MONI_ENTER_SHOW_INDEX(mActivity, requestedLevel);
        currentLevel = requestedLevel;
        boolean standard = currentLevel == LEVEL_STANDARD;
        tabStandard.setSelected(standard);
        tabSimple.setSelected(!standard);
        this.difficultyHint.setText(standard ? R.string.hint_standard : R.string.hint_simple);
        simpleHint.setVisibility(standard ? View.GONE : View.VISIBLE);
        // Chooses the repository list for the level. Its size feeds the count label, and its order
        // defines the row positions that the click indexes refer to.
        List<TrainingGroup> groups = standard ? TrainingRepository.standardGroups() : TrainingRepository.simpleGroups();
        groupCount.setText(mActivity.getString(R.string.group_count, groups.size()));
        renderGroups(groups);
        if (animate) {
            // Cancelling first stops a fade still running from an earlier tap. The list restarts
            // from 0.35 alpha and fades to 1 over 160 ms.
            groupList.animate().cancel();
            groupList.setAlpha(0.35f);
            groupList.animate().alpha(1f).setDuration(160).start();
        }
    }

    /**
     * Clears groupList and rebuilds one row per group. Each row's state comes from the stored
     * click index of the current level.
     */
    private void renderGroups(List<TrainingGroup> groups) {
        groupList.removeAllViews();
        String levelName = mActivity.getString(currentLevel == LEVEL_STANDARD ? R.string.level_standard : R.string.level_simple);
        int runningClickPos = -1;
        if (currentLevel == LEVEL_STANDARD) {
            runningClickPos = clickPosition_normal;
        } else {
            runningClickPos = clickPosition_easy;
        }
        for (int i = 0; i < groups.size(); i++) {
            TrainingGroup group = groups.get(i);
            View row = LayoutInflater.from(themeContext).inflate(R.layout.item_training_group, groupList, false);
            // nothing clicked yet: the first row gets the special initial state
            if (runningClickPos == -1 && i == 0) {
                group.setState(TrainingGroup.STATE_NOT_START);
            } else {
                // For example, with a stored index of 2, row 2 becomes CURRENT and every other row
                // becomes PENDING. With -1, row 0 takes the branch above and the rest stay
                // PENDING.
                group.setState(i == runningClickPos ? TrainingGroup.STATE_CURRENT : TrainingGroup.STATE_PENDING);
            }
            GroupRowBinder.bind(row, group);

            // The level name is captured when rows are built. Rows are rebuilt on every tab
            // switch, so the name always matches the level that was active.
            row.setOnClickListener(view -> openGroup(levelName, group));
            groupList.addView(row);
            // No divider is added after the last row. openGroup looks rows up with
            // getChildAt(groupIndex), which finds the right row only while groupList holds nothing
            // but the rows themselves.
            if (i < groups.size() - 1) {
                addDivider();
            }
        }
    }

    /**
     * Assumes group numbers run from 1 in row order, so number - 1 is both the row position and
     * the builder's row index. For example, group 3 gives index 2 and a title of levelOrTitle + "
     * · 第 3 组".
     */
    private void openGroup(String levelOrTitle, TrainingGroup group) {
        int groupIndex = group.getNumber() - 1;
        String groupTitle = levelOrTitle + " · 第 " + group.getNumber() + " 组";
        if (currentLevel == LEVEL_STANDARD) {
            // When a different row was current, that row is reset to PENDING and rebound first.
            // With -1, row 0 is reset instead, since renderGroups gave it the not-started state.
            if (clickPosition_normal != groupIndex) {
                if (clickPosition_normal == -1) {
                    TrainingGroup g = TrainingRepository.standardGroups().get(0);
                    g.setState(TrainingGroup.STATE_PENDING);
                    GroupRowBinder.bind(groupList.getChildAt(0), g);
                } else {
                    TrainingGroup g = TrainingRepository.standardGroups().get(clickPosition_normal);
                    g.setState(TrainingGroup.STATE_PENDING);
                    GroupRowBinder.bind(groupList.getChildAt(clickPosition_normal), g);
                }
            }
            clickPosition_normal = groupIndex;
            // The index is saved before launching, so a rebuilt list on return marks this row as
            // current.
            PrefUtil.saveUnitLastClickIndex(mActivity, Constant.CLICK_INDEX_MONI_TWICE_NORMAL, groupIndex);
            CommonUtil.gotoActivity(mActivity, getBundle_moni_twice(groupIndex, groupTitle), UnitBookActivity.class);
        } else if (currentLevel == LEVEL_SIMPLE) {
            if (clickPosition_easy != groupIndex) {
                if (clickPosition_easy == -1) {
                    TrainingGroup g = TrainingRepository.simpleGroups().get(0);
                    g.setState(TrainingGroup.STATE_PENDING);
                    GroupRowBinder.bind(groupList.getChildAt(0), g);
                } else {
                    TrainingGroup g = TrainingRepository.simpleGroups().get(clickPosition_easy);
                    g.setState(TrainingGroup.STATE_PENDING);
                    GroupRowBinder.bind(groupList.getChildAt(clickPosition_easy), g);
                }
            }
            clickPosition_easy = groupIndex;
            // Same step for the simple level, using the easy key and the easy builder.
            PrefUtil.saveUnitLastClickIndex(mActivity, Constant.CLICK_INDEX_MONI_TWICE_EASY, groupIndex);
            CommonUtil.gotoActivity(mActivity, getBundle_moni_twice_easy(groupIndex, groupTitle), UnitBookActivity.class);
        }
        // The clicked row is rebound as CURRENT after the launch call, so it already shows as
        // current without a full rebuild.
        group.setState(TrainingGroup.STATE_CURRENT);
        GroupRowBinder.bind(groupList.getChildAt(groupIndex), group);
    }

    private void addDivider() {
    }

}

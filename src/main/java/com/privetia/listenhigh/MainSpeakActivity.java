/*
 * Shows a list of either word-study groups or essay groups, chosen by the "termAddValue" extra of
 * the launching intent, and opens UnitBookActivity for the tapped group. initView picks a matching
 * pair of title arrays, the top-bar title and the intro text, then binds them through
 * GridViewAdapter. On a tap, clickItem builds a Bundle holding the group index, the per-unit size
 * row, the unit-name array and the first raw text resource, then launches the next screen. The
 * last tapped row is highlighted, restored from preferences at start, and saved again in
 * onDestroy.
 */
package com.privetia.listenhigh;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetia.listenhigh.book.UnitBookActivity;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.MyListView;
import com.privetia.listenhigh.common.PrefUtil;

public class MainSpeakActivity extends BaseActivity{

    private MyListView mGridView01;
    private GridViewAdapter mGridViewAdapter;
    private TextView introductTv;
    /**
     * Mode from the intent, compared with Constant.ZERO_TERM_WORD and Constant.ZERO_TERM_ESSAY to
     * choose titles and bundle builder; it is also part of the preference key for the remembered
     * row.
     */
    private int termAddValue;

    /**
     * titles and titles_small are read with the same position in getView, so the two arrays they
     * point to must have equal length.
     */
    private String[] titles;
    String[] titles_small;
    /**
     * Row drawn in the highlight colour; loaded in initView, changed by each click, written back
     * in onDestroy.
     */
    private int clickPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.activity_group_speak);

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initView() {
        introductTv = (TextView) findViewById(R.id.main_speak_introduce);

        Bundle bundle = getIntent().getExtras();
        termAddValue = bundle.getInt("termAddValue");

        // The key includes the mode, so the word list and the essay list each remember their own
        // row; onDestroy writes to the same key.
        clickPosition = PrefUtil.getUnitLastClickIndex(mContext, "mainspeak"+termAddValue);

        // If the mode matches neither constant, titles stays null and the adapter reports zero
        // rows.
        if(termAddValue == Constant.ZERO_TERM_WORD){
            setTopbarTitle("高频词汇");
            titles = titles01;
            titles_small = titles01_small;
            introductTv.setText(getResources().getString(R.string.introduce_word));
        }else if(termAddValue == Constant.ZERO_TERM_ESSAY){
            setTopbarTitle("美文听读");
            titles = titles02;
            titles_small = titles02_small;
            introductTv.setText(getResources().getString(R.string.introduce_essay));
        }

        mGridView01 = (MyListView)findViewById(R.id.group_exam_gridview01);

        mGridViewAdapter = new GridViewAdapter();
        mGridView01.setAdapter(mGridViewAdapter);
        // A transparent selector leaves press feedback to the corner selector backgrounds set on
        // each row.
        mGridView01.setSelector(new ColorDrawable(Color.TRANSPARENT));

        View mainTopLayout = findViewById(R.id.main_speak_top_layout);
        if(night()) {
            mainTopLayout.setBackgroundResource(R.drawable.board_dark_corner_selector);
        }else{
            mainTopLayout.setBackgroundResource(R.drawable.btn_white_corner_selector);
        }

        setChangeNightStyle();
    }

    private void setChangeNightStyle() {
        View view = findViewById(R.id.content_layout);
        if (night()) {
            view.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
        }
    }

    public void clickItem(int position, String title){
        if(termAddValue==Constant.ZERO_TERM_WORD){
            // Positions 4 and 5 are the last two word entries; the first tap on either clears the
            // preference flag, after which the check fails and nothing more is written.
            if(position > 3 && PrefUtil.get_IS_SHOW_WORD_LISTEN_NEW(mContext)){
                PrefUtil.save_IS_SHOW_WORD_LISTEN_NEW(mContext, false);  //取消new标记
            }
            gotoActivity(getBundle_word(position, titles[position]), UnitBookActivity.class, false);
        }else if(termAddValue==Constant.ZERO_TERM_ESSAY){
            gotoActivity(getBundle_essay(position, titles[position]), UnitBookActivity.class, false);
        }

        // notifyDataSetChanged rebinds the visible rows so the highlight moves to the tapped one.
        this.clickPosition = position;
        mGridViewAdapter.notifyDataSetChanged();
    }

    private Bundle getBundle_essay(int termIndex, String title) {
        // One row per essay group, matching the 7 entries of titles02; rows differ in length (the
        // last has 10). termIndex picks a whole row, so it must lie in 0..6.
        int[][] essay_filesize = new int[][]{
                {1685689, 913916, 1798145, 1077110, 1318007, 1597850, 1597850, 1607783, 2078310, 1558747, 1638839, 452152, 1629005, 1353170, 1286245},
                {1205633, 2158691, 973441, 1088737, 1133250, 2755667, 1634728, 1365723, 1899194, 546853, 1516408, 1403862, 919352, 1088224, 1524878},
                {1550143, 699817, 2082383, 1185187, 1495202, 1343497, 2178248, 1694438, 1555420, 2084943, 1112600, 2061556, 1552416, 1912897, 1911490},
                {1346340, 1079434, 738831, 2068094, 1381936, 1997560, 1857699, 1858011, 2023863, 1259489, 1381622, 711507, 1539618, 2409206, 1042150},
                {2378324, 1582791, 1284072, 1733361, 1849214, 1360642, 1122913, 2441644, 1341391, 1085199, 1452832, 2738913, 1007346, 2041067, 1055104},
                {1021688, 977485, 1246743, 2933507, 1946251, 882767, 2137289, 2182160, 1231762, 1045478, 1096237, 1609553, 1739786, 930483, 1600147},
                {1058885, 800331, 1722159, 959022, 861174, 1019440, 1520554, 1173374, 755370, 1863856}};

        // The essay list stores its list position directly, while the word list stores its
        // remapped group index.
        PrefUtil.saveUnitLastClickIndex(mContext, Constant.CLICK_INDEX_ESSAY, termIndex);

        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle.putInt("termAddValue", Constant.ZERO_TERM_ESSAY);
        bundle.putString(Constant.EXTRA_TERM_NAME, title);
        bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_ESSAY);
        bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/essay_term");

        int[] termContArray_essay = getResources().getIntArray(R.array.termCountArray_essay);
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, termContArray_essay);

        // Adding termIndex to a resource id requires the per-group unit-name arrays to have
        // consecutive ids in group order, starting at unitNameArray_essay.
        String[] unitNameArray_essay = getResources().getStringArray(R.array.unitNameArray_essay+termIndex);
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNameArray_essay);

        int[] file_sizes = essay_filesize[termIndex];
        bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, file_sizes);

        // First raw text resource of each group, indexed in the same order as the size rows.
        int[] wordFirstTextRawArray = new int[]{R.raw.essay_unit00_00, R.raw.essay_unit01_00, R.raw.essay_unit02_00, R.raw.essay_unit03_00,
                                                R.raw.essay_unit04_00, R.raw.essay_unit05_00, R.raw.essay_unit06_00};
        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, wordFirstTextRawArray[termIndex]);

        return bundle;
    }

    private Bundle getBundle_word(int termIndex, String title) {
        // Six rows, indexed by the remapped tIndex rather than by list position.
        int[][] word_filesize = new int[][]{
                {8950905, 8284539, 9594336, 7266225, 8700288, 7070235, 7495992, 7839600, 4025718, 8766174, 7507668, 8595204},
                {6859233, 5970606, 8354178, 9151482, 7483065, 8674851, 8761170, 7974708, 6254166, 9435042, 8515974, 6969738},
                {8738652, 8176953, 7538109, 6865905, 6828375, 6315048, 6691599, 9747792, 6408873, 8153184, 7527267, 9382500},
                {6808776, 8622726, 9602676, 8241588, 7616505, 6341319, 7144044, 8622726, 7403418, 9224040, 7187829, 9190263, 5767527, 8232414, 8977593, 6832545, 5375547},
                {5378089, 2904862, 6604903, 4614562,  2797276, 3607090, 3091678, 4374775, 2957821, 5766733, 5144986, 6550276, 8404734},
                {4343512, 5580045, 1581304, 3004525, 3463642, 2155930, 2064607, 1612162, 1861945, 3499087, 2627557, 3652543, 3418189}
        };

        // 列表前两项对应第4、5组，其余依次对应第0~3组
        int tIndex = 0;
        // Trace: list position 3 gives tIndex 1, so row 1 of the sizes, unitNameArray_word+1 and
        // examwordnew01_00 are used; position 0 gives tIndex 4.
        if(termIndex<2){
            tIndex = termIndex+4;
        }else if(termIndex >= 2){
            tIndex = termIndex -2;
        }

        // Saves the group index, not the list position, under the word key.
        PrefUtil.saveUnitLastClickIndex(mContext, Constant.CLICK_INDEX_WORD, tIndex);

        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, tIndex);
        bundle.putInt("termAddValue", Constant.ZERO_TERM_WORD);
        bundle.putString(Constant.EXTRA_TERM_NAME, title);
        bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_WORD);

        bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/word_term");

        // The same full count array is sent for every group; the receiver gets the group index
        // separately.
        int[] termContArray_word = getResources().getIntArray(R.array.termCountArray_word);
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, termContArray_word);

        // Same consecutive-id requirement as for the essay unit names, counted from
        // unitNameArray_word.
        String[] unitNameArray_word = getResources().getStringArray(R.array.unitNameArray_word+tIndex);
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNameArray_word);

        int[] file_sizes = word_filesize[tIndex];
        bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, file_sizes);

        // Entries 4 and 5 are the two otherword sets, reached from list positions 0 and 1.
        int[] wordFirstTextRawArray = new int[]{R.raw.examwordnew00_00, R.raw.examwordnew01_00, R.raw.examwordnew02_00, R.raw.examwordnew03_00,
                                                 R.raw.otherword_e_c01_00, R.raw.otherword_e_c02_00};
        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, wordFirstTextRawArray[tIndex]);

        return bundle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Uses the same key that initView reads, so the highlight returns when this list is
        // reopened.
        PrefUtil.saveUnitLastClickIndex(mContext, "mainspeak"+termAddValue, clickPosition);
    }

    class GridViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Guards against the unknown-mode case, where titles was never assigned.
            if(titles == null)  return 0;
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows are driven only by position; getItem and getItemId return fixed values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The children are looked up once per inflated view and kept in the tag. The
            // background is set only here, so it follows night() at the time of inflation.
            if(convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_group_zong, parent, false);
                holder = new ViewHolder();
                holder.titleTv = (TextView) convertView.findViewById(R.id.item_group_gridview_tv);
                holder.titleTvSmall = (TextView) convertView.findViewById(R.id.item_group_gridview_tv_small);
                holder.picIv = (ImageView) convertView.findViewById(R.id.item_list_speak_iv);
                holder.newPointIv = (ImageView) convertView.findViewById(R.id.item_group_gridview_newpoint);
                if(night()) {
                    convertView.setBackgroundResource(R.drawable.board_dark_corner_selector);
                }else{
                    convertView.setBackgroundResource(R.drawable.btn_white_corner_selector);
                }
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // 设置标题文字
            holder.titleTv.setText(titles[position]);
            holder.titleTvSmall.setText(titles_small[position]);
            // Colours are reset on every bind before the highlight check, because a recycled view
            // may come from the highlighted row.
            holder.titleTv.setTextColor(normalTextColor);
            holder.titleTvSmall.setTextColor(getResources().getColor(R.color.about_grey));
            if(clickPosition == position){
                holder.titleTv.setTextColor(selectTextColor);
                holder.titleTvSmall.setTextColor(selectTextColor);
            }

            // The listener is replaced on each bind so it carries this row's current position, not
            // the one the view was first made for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickItem(position, titles[position]);
                }
            });

            return convertView;
        }
    }

    static class ViewHolder{
        TextView titleTv, titleTvSmall;
        ImageView picIv, newPointIv;
    }

    /**
     * Field initializers run during construction, before onCreate, so these arrays are ready when
     * initView assigns them. titles01's 6 entries match the six word size rows, and titles02's 7
     * match the essay rows.
     */
    private String[] titles01 = {"听力高频词汇 1", "听力高频词汇 2","高考大纲词汇分组记忆", "高考大纲词汇分组记忆", "高考大纲词汇分组记忆", "高考大纲词汇分组记忆"} ;
    String[] titles01_small = {"常见的场景", "常见的名词", "第一部分", "第二部分", "第三部分", "第四部分"};
    private String[] titles02 = {"英语美文听读", "英语美文听读", "英语美文听读", "英语美文听读", "英语美文听读", "英语美文听读","英语美文听读"} ;
    String[] titles02_small = {"第 1 组", "第 2 组", "第 3 组", "第 4 组", "第 5 组", "第 6 组", "第 7 组"};

}

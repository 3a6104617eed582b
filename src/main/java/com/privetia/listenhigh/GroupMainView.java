/*
 * Builds the main exam-selection screen: it inflates one layout, fills three lists with the
 * new-group titles, and fills a fourth list with the old titles only when certain downloaded files
 * exist. Each row is highlighted if it matches the last clicked index, which is loaded from
 * preferences when the view is built. The three new lists share one global numbering, obtained by
 * adding the sizes of the earlier lists in fenzu_new. Clicking a new-group row saves that global
 * index, builds a Bundle of per-group resources, and opens UnitBookActivity. onResume redraws the
 * lists so the highlight follows the saved index.
 */
package com.privetia.listenhigh;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetia.listenhigh.book.UnitBookActivity;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.MyListView;
import com.privetia.listenhigh.common.PrefUtil;

import java.io.File;

/**
 * 主页面选择试题的页面
 * 
 */
public class GroupMainView {

	private Activity mActivity;

	private View rootView;

	private String titleExam_new01[] = { "高一英语听力练习 第1组", "高一英语听力练习 第2组"};

	private String titleExam_new02[] = { "高二英语听力练习 第1组", "高二英语听力练习 第2组"};

	private String titleExam_new03[] = { "高三英语听力练习 第1组", "高三英语听力练习 第2组",
			"高三英语听力练习 第3组"};
	
	/**
	 * Holds the row count of each new list, in order. The offsets used in getView and
	 * getBundle_value assume that fenzu_new[i] equals the length of titleExam_new0(i+1); here
	 * those lengths are 2, 2 and 3, giving global indexes 0 to 6.
	 */
	int fenzu_new[] = { 2, 2, 3 };

	/**
	 * Titles for the fourth list only. Its rows are numbered by their own position, not by the
	 * global new-group index.
	 */
	private String titleExam_old[] = { "高一英语听力练习 第1组",
			"高一英语听力练习 第2组","高一英语听力练习 第3组", "高二英语听力练习 第1组", 
			"高二英语听力练习 第2组","高二英语听力练习 第3组",
			"高三英语听力练习 第1组", "高三英语听力练习 第2组","高三英语听力练习 第3组",
			"高三英语听力练习 第4组","高三英语听力练习 第5组","高三英语听力练习 第6组"};

	private MyListView examListView01, examListView02, examListView03,
			examListView04;

	private ExamListViewAdapter mExamListViewAdapter01,
			mExamListViewAdapter02, mExamListViewAdapter03,
			mExamListViewAdapter04;

	/**
	 * clickPosition is the highlighted row of the old list and is only read from preferences here.
	 * clickPosition_new is the global index shared by the three new-list adapters, and
	 * getBundle_value overwrites it on each click.
	 */
	private int clickPosition,clickPosition_new;

	public GroupMainView(Activity activity) {
		this.mActivity = activity;
		// The layout is inflated with no parent, so layout params from a container are not
		// applied. getView hands this root to the caller.
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.activity_group_main_new, null);

		initView();
	}

	public View getView() {
		return rootView;
	}

	/**
	 * The adapters read clickPosition_new while drawing, so refreshing them after returning from
	 * the opened screen moves the blue highlight to the row clicked last. The null checks cover
	 * the fourth adapter, which exists only when the old layout is shown.
	 */
	public void onResume() {
		if (mExamListViewAdapter01 != null) {
			mExamListViewAdapter01.notifyDataSetChanged();
		}
		if (mExamListViewAdapter02 != null) {
			mExamListViewAdapter02.notifyDataSetChanged();
		}
		if (mExamListViewAdapter03 != null) {
			mExamListViewAdapter03.notifyDataSetChanged();
		}
		if (mExamListViewAdapter04 != null) {
			mExamListViewAdapter04.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化显示
	 */
	public void initView() {
		// Both indexes must be loaded before the adapters are attached, because the first draw
		// compares rows against them.
		clickPosition = PrefUtil.getUnitLastClickIndex(mActivity, Constant.CLICK_INDEX_MAIN);
		clickPosition_new = PrefUtil.getUnitLastClickIndex(mActivity, Constant.CLICK_INDEX_MAIN_NEW);	

		examListView01 = (MyListView) rootView.findViewById(R.id.list_view_exam01);
		mExamListViewAdapter01 = new ExamListViewAdapter(titleExam_new01, 0);
		// 绑定Adapter
		examListView01.setAdapter(mExamListViewAdapter01);
		
		examListView02 = (MyListView) rootView.findViewById(R.id.list_view_exam02);
		mExamListViewAdapter02 = new ExamListViewAdapter(titleExam_new02, 1);
		// 绑定Adapter
		examListView02.setAdapter(mExamListViewAdapter02);
		
		examListView03 = (MyListView) rootView.findViewById(R.id.list_view_exam03);
		mExamListViewAdapter03 = new ExamListViewAdapter(titleExam_new03, 2);
		// 绑定Adapter
		examListView03.setAdapter(mExamListViewAdapter03);
		
		// The old section stays hidden unless isShowOldLayout finds a file. In that case
		// examListView04 and its adapter stay null.
		if (isShowOldLayout()) {
			rootView.findViewById(R.id.main_old_layout).setVisibility(
					View.VISIBLE);
			examListView04 = (MyListView) rootView
					.findViewById(R.id.list_view_exam04);

			mExamListViewAdapter04 = new ExamListViewAdapter(titleExam_old, 3);
			// 绑定Adapter
			examListView04.setAdapter(mExamListViewAdapter04);
		} 
	}

	/**
	 * Returns true if any one of the three files with names "0_0", "3_0" and "6_0" exists under
	 * the old storage prefix. Any exception while checking is printed and treated as false, so the
	 * old section stays hidden.
	 */
	private boolean isShowOldLayout() {
		try {
			// 检测文件存不存在
			String filename00 = Constant.STORAGE_PATH_ROOT_PREFIX_XUNLIAN
					+ "0_0" + Constant.FILE_HOUZUI;
			File file00 = new File(filename00);
			String filename30 = Constant.STORAGE_PATH_ROOT_PREFIX_XUNLIAN
					+ "3_0" + Constant.FILE_HOUZUI;
			File file30 = new File(filename30);
			String filename60 = Constant.STORAGE_PATH_ROOT_PREFIX_XUNLIAN
					+ "6_0" + Constant.FILE_HOUZUI;
			File file60 = new File(filename60);
			if (file00.exists() || file30.exists() || file60.exists()) {

				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	class ExamListViewAdapter extends BaseAdapter {

		String[] titles;
		/**
		 * Also selects the click path: values 0 to 2 use the global new index, and 3 uses the
		 * old-list path.
		 */
		int tagClick;// 0 新高一 1 新高二 2 新高三 3 老的

		public ExamListViewAdapter(String[] titles, int tagClick) {
			this.titles = titles;
			this.tagClick = tagClick;
		}

		@Override
		public int getCount() {

			if (titles == null) {
				return 0;
			}
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		/**
		 * Recycles convertView through its ViewHolder, so every visual property set conditionally
		 * below has to be reset first.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.item_group_exam_list, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.titleTv = (TextView) convertView
						.findViewById(R.id.item_textview);
				viewHolder.itemRight = (ImageView) convertView
						.findViewById(R.id.item_arrow_right);
				viewHolder.lineIv = (ImageView) convertView
						.findViewById(R.id.item_group_list_line);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.titleTv.setText(titles[position]);
			// Resets the arrow and text colour to the normal style. Without this reset, a recycled
			// row could keep the blue highlight of the row it last showed.
			viewHolder.itemRight
					.setImageResource(R.drawable.ic_arrow_right_grey_normal);
			viewHolder.titleTv.setTextColor(mActivity.getResources().getColor(
					R.color.common_txt_color));

			// Converts the row position to the global index. For example, tagClick 2 at position 1
			// gives 1 + 2 + 2 = 5, which is highlighted only if clickPosition_new is 5.
			if(tagClick<3){
				// 换算成在所有新分组中的序号
				int thisPositionXulie = position;
				for(int i=0;i<tagClick;i++){
					thisPositionXulie=thisPositionXulie+fenzu_new[i];
				}
				if(thisPositionXulie==clickPosition_new){
					viewHolder.titleTv.setTextColor(mActivity.getResources().getColor(R.color.normal_blue_color));
					viewHolder.itemRight.setImageResource(R.drawable.ic_arrow_right_blue);
				}				
			}else{
				
				if (position == clickPosition) {
					viewHolder.titleTv.setTextColor(mActivity.getResources()
							.getColor(R.color.normal_blue_color));
					viewHolder.itemRight
							.setImageResource(R.drawable.ic_arrow_right_blue);
				}
			}
			// A fresh listener is attached on every bind, so it captures the position and titles
			// of the row being drawn now and not those of an earlier use of the recycled view.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rows of the old list take the getBundle_value_old path. All other rows take
					// getBundle_value, which also saves the clicked index.
					if (tagClick == 3) {
						Bundle b;
						b = getBundle_value_old(position, titles[position],
								tagClick);
						CommonUtil.gotoActivity(mActivity, b,
								UnitBookActivity.class);
					} else {
						Bundle b2;
						b2 = getBundle_value(position, titles[position],
								tagClick);
						CommonUtil.gotoActivity(mActivity, b2,
								UnitBookActivity.class);

					}

				}
			});
			// The divider is made visible first and then hidden for the last row, so a recycled
			// view that was last can show its divider again.
			viewHolder.lineIv.setVisibility(View.VISIBLE);
			if (position == titles.length - 1) {
				viewHolder.lineIv.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

	}

	/**
	 * Caches the three child views of a row so getView avoids repeated findViewById calls on
	 * recycled rows.
	 */
	static class ViewHolder {
		TextView titleTv;
		ImageView itemRight;
		ImageView lineIv;
	}
	
	private Bundle getBundle_value_old(int position,String thisName,int tagClick){
		return null;
	}

	private Bundle getBundle_value(int position, String thisName, int tagClick) {

		// Same global-index sum as in getView. The result indexes fileSizeArray, res_text,
		// res_question, res_array, res_first, additionText and termCount, so each needs at least 7
		// entries.
		int clickPositionXiangdui = position;
		for (int i = 0; i < tagClick; i++) {
			clickPositionXiangdui = clickPositionXiangdui + fenzu_new[i];
		}
		// Updating the shared field before the new screen opens, and persisting it, lets onResume
		// and later launches highlight this row.
		clickPosition_new = clickPositionXiangdui;
		PrefUtil.saveUnitLastClickIndex(mActivity, Constant.CLICK_INDEX_MAIN_NEW, clickPosition_new);
		
		// One row for each global group index, from 0 to 6. Rows differ in length (from 15 to 20
		// entries), and the selected row is passed whole under EXTRA_FILE_SIZE_ARRAY.
		int fileSizeArray[][] = {
				{	12940095,15006725,18448225,15950395,15995431,
					16653040,15428022,14394416,11791932,16110571,
					14017623,15512151,15533636,14859656,14190137,
					14031298,14843108,16396191,14999658	},
				
				{	14417991,13507853,13960647,14373447,14209380,
					16044752,10799325,11095238,12335739,17618398,
					14310446,14266179,17000580,16577169,14424768,
					14053902,16530950,14899681,14644918,15072746	},

				{	15878784, 16189001, 16069680, 15957090, 16670577,
					7792585, 17349555, 15153621, 7084038, 16196120,
					13900156, 15288222, 16397928, 16847385, 15840747,
					15589296, 16276639, 16187209, 11190780	},
				
				{	17244369,14657718,15250275,14656467,
					18111312,16089051,11281094,13734873,
					14992264,7505862,15210282,16668075,
					18130371,15306153,14290051,16200061	},

				{	15420019,7007935,16468357,18740171,
					12602354,10449166,11242180,15199818,
					15775695,16188998,15259096,16139344,
					11587106,16932580,14861631	},

				{	17077152,16869069,16587177,15404565,
					16583841,15354614,16669415,16611869,
					16998845,18033839,14823553,14664541,
					16586760,16002541,16772638,13813860	},

				{	16527546,14592249,16100538,15175215,
					16012134,16798596,7934731,16038859,
					4121392,16088862,9101917,15317020,
					4002647,16668075,14531675,16078948,
					14433396,15188816	},

			};

		// Raw resource of the first text file for each global group; the first-question and
		// time-array tables that follow are indexed the same way.
		int res_text[] = { R.raw.xunlian_unit_text_new00_00,
				R.raw.xunlian_unit_text_new01_00,
				R.raw.xunlian_unit_text_new02_00,
				R.raw.xunlian_unit_text_new03_00,
				R.raw.xunlian_unit_text_new04_00,
				R.raw.xunlian_unit_text_new05_00,
				R.raw.xunlian_unit_text_new06_00, };

		int res_question[] = { R.raw.xunlian_unit_question_new00_00,
				R.raw.xunlian_unit_question_new01_00,
				R.raw.xunlian_unit_question_new02_00,
				R.raw.xunlian_unit_question_new03_00,
				R.raw.xunlian_unit_question_new04_00,
				R.raw.xunlian_unit_question_new05_00,
				R.raw.xunlian_unit_question_new06_00, };

		int res_array[] = { R.array.listen_time_xun_new00_00,
				R.array.listen_time_xun_new01_00,
				R.array.listen_time_xun_new02_00,
				R.array.listen_time_xun_new03_00,
				R.array.listen_time_xun_new04_00,
				R.array.listen_time_xun_new05_00,
				R.array.listen_time_xun_new06_00 };

		// Every group uses -1 here, so the value passed as the first resource id is always -1.
		int res_first[] = { -1, -1, -1, -1, -1, -1, -1 };
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, clickPositionXiangdui);
		// The key is a literal string rather than a Constant, so the reading side must use the
		// same "termAddValue" spelling.
		bundle.putInt("termAddValue", Constant.ZERO_TERM_XUNLIAN_NEW);	
		
		bundle.putString(Constant.EXTRA_TERM_NAME, thisName);// 学期名字	
		bundle.putString(Constant.EXTRA_STORE_PATH_DIR,
				Constant.STORAGE_PATH_ROOT_PREFIX_XUNLIAN_NEW);// 存储路径	
		bundle.putString(Constant.EXTRA_URL_PATH_TERM,
				"/a_xunlian_new/term");// 学期URL的路径			
		// 总单元数目
		int[] termCount = mActivity.getResources().getIntArray(R.array.termCountArray_xunlian_new);	
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, termCount);			
		String additionText[]={"高一","高一","高二","高二","高三","高三","高三"};
		
		// Builds one display name per unit, using the count from the termCount resource. For
		// global index 5 with a count of 3, the names are "1. 高三英语听力练习" through "3. 高三英语听力练习".
		String[] termNames = new String[termCount[clickPositionXiangdui]];		
		for (int i = 0; i < termCount[clickPositionXiangdui]; i++) {
			termNames[i] = (i + 1) + ". "+additionText[clickPositionXiangdui]+"英语听力练习";
		}
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
				termNames);// 单元名称	
		
		// The row is put into the Bundle as it is, so its length need not match termCount for this
		// group.
		int fileSizes[]= fileSizeArray[clickPositionXiangdui];	
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY,
				fileSizes); // 各个文件的大小
		
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID,
				res_text[clickPositionXiangdui]); // raw中第一个文本文件		
		bundle.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID,
				res_question[clickPositionXiangdui]); // raw中第一个题目文件	
		bundle.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID,
				res_array[clickPositionXiangdui]); // 第一个时间array			
		bundle.putInt(Constant.EXTRA_WORD_FIRST_RES_ID,
				res_first[clickPositionXiangdui]); // 第一个资源id，这里均为-1		
		
		return bundle;
	}

}

/*
 * Builds the past-exam selection view: it inflates a layout holding a grid of year labels plus a
 * separate Guangdong entry with a "new" badge, and hands the root view out through getView.
 * GirdYearAdapter draws each grid cell. Tapping a cell turns its grid position into a reversed
 * exam index, stores that index through PrefUtil, packs that exam's resource ids and sizes into a
 * Bundle via getBundle_value, and opens UnitBookActivity. The field clickPosition is shared state:
 * initView loads it, a tap updates it, and the adapter reads it to highlight a cell. onResume
 * redraws the grid so the highlight follows the latest tap.
 */
package com.privetia.listenhigh;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetia.listenhigh.book.UnitBookActivity;
import com.privetia.listenhigh.book.UnitGuangdongActivity;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.MyGridView;
import com.privetia.listenhigh.common.PrefUtil;

public class GroupZhentiView implements OnClickListener{

	/**
	 * Used for inflating layouts and reading colors, while mainActivity is used for preferences,
	 * resources and launching activities.
	 */
	private Context mThemeContext;
	private MyGridView myGridView;
	/**
	 * Reversed exam index of the last tapped cell, compared against each cell in the adapter to
	 * choose the highlight color.
	 */
	private int clickPosition;
	private TextView guangdongNewTv;
	private View rootView;
	private Activity mainActivity;

	/**
	 * Each per-exam table in getBundle_value has this many rows, and a grid position maps to row
	 * YEAR_COUNT - 1 - position.
	 */
	private final int YEAR_COUNT = 19;
	int[] fenzu = {15,4};
    /**
     * Labels run newest first, so position 0 ("2026年") maps to table row 18 and position 13
     * ("2013年") maps to row 5.
     */
    private String[] titleExam01 = {"2026年","2025年","2024年","2023年","2022年",
    									"2021年","2020年","2019年","2018年","2017年","2016年","2015年","2014年","2013年"};
    private String[] titleExam02 = {};
    
    private GirdYearAdapter mGirdYearAdapter;
    
    /**
     * The root view is inflated before initView runs, because initView looks up its children.
     */
    public GroupZhentiView(Activity act,Context themeContext){
    	mThemeContext = themeContext;
    	mainActivity = act;
    	rootView = LayoutInflater.from(mThemeContext).inflate(R.layout.activity_group_zhenti, null);
    	initView();
    }
    
	public View getView(){
		return rootView;
	}
	
	/**
	 * Redraws the cells so that a clickPosition changed by a tap before the screen was left shows
	 * as the new highlight.
	 */
	public void onResume(){
		if(mGirdYearAdapter != null){
			mGirdYearAdapter.notifyDataSetChanged();
		}
	}
	
	
    public void initView(){
    	// The saved index is loaded before the adapter is attached, so the first draw already
    	// highlights the last chosen exam.
    	clickPosition = PrefUtil.getUnitLastClickIndex(mainActivity, Constant.CLICK_INDEX_ZHENTI);
    	myGridView = (MyGridView)rootView.findViewById(R.id.group_exam_gridview_zhenti);
    	mGirdYearAdapter = new GirdYearAdapter(titleExam01);
    	myGridView.setAdapter(mGirdYearAdapter );
    	
		//广东真题
		guangdongNewTv = (TextView)rootView.findViewById(R.id.guangdongNewBadge);
		// The badge stays visible while the stored flag is true.
		if(PrefUtil.get_GUANGDONG_CLICK_NEW(mainActivity)){
			guangdongNewTv.setVisibility(View.VISIBLE);
		}
		else{
			guangdongNewTv.setVisibility(View.GONE);
		}
		rootView.findViewById(R.id.guangdongEntry).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				guangdongNewTv.setVisibility(View.GONE);
				// Storing false keeps the badge hidden in every later initView call.
				PrefUtil.save_GUANGDONG_CLICK_NEW(mainActivity,false);
				//跳转到广东真题页面
				CommonUtil.gotoActivity(mainActivity, null,UnitGuangdongActivity.class);
			}
		});
    }
    
	
    @Override
    public void onClick(View v)
    {
    	v.getId();
    }
  
  

	/* 
	 * @param unitIndex：网格中的位置，倒序对应真题索引
	 * @param unitName：真题名称
	 */
	private Bundle getBundle_value(int unitIndex, String unitName) {
		// Example: unitIndex 0 gives 18 - 0 = 18, and unitIndex 13 gives 5. unitIndex must lie in
		// 0..18, or the table lookups below throw. The index is saved both to the field and to
		// preferences, so the highlight survives a restart.
		int unit_num = (YEAR_COUNT - 1) - unitIndex;
		clickPosition = unit_num;
		PrefUtil.saveUnitLastClickIndex(mainActivity, Constant.CLICK_INDEX_ZHENTI, unit_num);

		int unitCount = unit_num;
		
		//zhenti_unit_size
		final int[][] fileSizeArray = {
			{13086494,13192978,12458695,14214968,13426842,17357642,13938078,11932926},
			{14526225,11026505,4818036,14106983,14744877,11808677},
			{4119088,11379567,14115638,13785859,16198463,12402399,12905374},
			{13770835,13165591,8064381,13276157,13134506,14794818},
			{13088808,13167058,13239361,13090373,13725450,10390082},
			{12656555,13335440,12093468,11854962,11955175},
			{5537488,7598988,6978799,10915692},
			{7760705,11813857,11871161,11352459},
			{11115747,10705388,11271545},
			{9831127,10987927},
			{20842002,19991148},
			{23224398,23457501},
			{20718864,20613152},
			{20166954,9609392},
			{19729875,20454199},
			{22843036,23866296},
			{30967167,30856646,29509955,34461759},
			{35076837,35816511,35698917},
			{30630693,29610021,30206847},
			};

		// This table, and the ones below it, are indexed by unit_num. The bundle keys they feed
		// are named as the first id for that exam.
		final int[] arrIds_word_txt = {
				R.raw.zhenti_unit_text00_00,
				R.raw.zhenti_unit_text01_00,
				R.raw.zhenti_unit_text02_00,
				R.raw.zhenti_unit_text03_00,
				R.raw.zhenti_unit_text04_00,
				R.raw.zhenti_unit_text05_00,
				R.raw.zhenti_unit_text06_00,
				R.raw.zhenti_unit_text07_00,
				R.raw.zhenti_unit_text08_00,
				R.raw.zhenti_unit_text09_00,
				R.raw.zhenti_unit_text10_00,
				R.raw.zhenti_unit_text11_00,
				R.raw.zhenti_unit_text12_00,
				R.raw.zhenti_unit_text13_00,
				R.raw.zhenti_unit_text14_00,
				R.raw.zhenti_unit_text15_00,
				R.raw.zhenti_unit_text16_00,
				R.raw.zhenti_unit_text17_00,
				R.raw.zhenti_unit_text18_00,
			};
		
		final int[] arrIds_question = {
				R.raw.zhenti_unit_question00_00,
				R.raw.zhenti_unit_question01_00,
				R.raw.zhenti_unit_question02_00,
				R.raw.zhenti_unit_question03_00,
				R.raw.zhenti_unit_question04_00,
				R.raw.zhenti_unit_question05_00,
				R.raw.zhenti_unit_question06_00,
				R.raw.zhenti_unit_question07_00,
				R.raw.zhenti_unit_question08_00,
				R.raw.zhenti_unit_question09_00,
				R.raw.zhenti_unit_question10_00,
				R.raw.zhenti_unit_question11_00,
				R.raw.zhenti_unit_question12_00,
				R.raw.zhenti_unit_question13_00,
				R.raw.zhenti_unit_question14_00,
				R.raw.zhenti_unit_question15_00,
				R.raw.zhenti_unit_question16_00,
				R.raw.zhenti_unit_question17_00,
				R.raw.zhenti_unit_question18_00,
			};
		
		final int[] arrIds_listen_time = {
				R.array.listen_time_zhenti_00_00,
				R.array.listen_time_zhenti_01_00,
				R.array.listen_time_zhenti_02_00,
				R.array.listen_time_zhenti_03_00,
				R.array.listen_time_zhenti_04_00,		
				R.array.listen_time_zhenti_05_00,
				R.array.listen_time_zhenti_06_00,
				R.array.listen_time_zhenti_07_00,
				R.array.listen_time_zhenti_08_00,
				R.array.listen_time_zhenti_09_00,
				R.array.listen_time_zhenti_10_00,
				R.array.listen_time_zhenti_11_00,
				R.array.listen_time_zhenti_12_00,
				R.array.listen_time_zhenti_13_00,
				R.array.listen_time_zhenti_14_00,
				R.array.listen_time_zhenti_15_00,
				R.array.listen_time_zhenti_16_00,
				R.array.listen_time_zhenti_17_00,
				R.array.listen_time_zhenti_18_00,

			};
	
		final int[] arrIds_res_img = {
				R.drawable.zhenti_00_00,
				R.drawable.zhenti_01_00,
				R.drawable.zhenti_02_00,
				R.drawable.zhenti_03_00,
				R.drawable.zhenti_04_00,		
				R.drawable.zhenti_05_00,
				R.drawable.zhenti_06_00,
				R.drawable.zhenti_07_00,
				R.drawable.zhenti_08_00,
				R.drawable.zhenti_09_00,
				R.drawable.zhenti_10_00,
				R.drawable.zhenti_11_00,
				R.drawable.zhenti_12_00,
				R.drawable.zhenti_13_00,
				R.drawable.zhenti_14_00,
				R.drawable.zhenti_15_00,
				R.drawable.zhenti_16_00,
				R.drawable.zhenti_16_00,
				R.drawable.zhenti_18_00,
			};
		
		// The receiving activity reads these values by the Constant keys, so the key names and
		// types must match on both sides.
		Bundle b = new Bundle();
		b.putInt(Constant.EXTRA_TERM_INDEX, unitCount);
		b.putInt("termAddValue", Constant.ZERO_TERM_ZHENTI);
		b.putString(Constant.EXTRA_TERM_NAME, unitName);
		b.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_ZHENTI);
		b.putString(Constant.EXTRA_URL_PATH_TERM, "/zhenti_term");
	    b.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mainActivity.getResources().getIntArray(R.array.termCountArray_zhenti));
	    // The id is computed by offset, which relies on the unit-name array resources having
	    // consecutive ids starting at zhentiUnitNameArray00.
	    b.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mainActivity.getResources().getStringArray(R.array.zhentiUnitNameArray00+unit_num));//zhenti_unit_name_00_00
		b.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizeArray[unitCount]);
		b.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, arrIds_word_txt[unitCount]);
		b.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID, arrIds_question[unitCount]);
		b.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID, arrIds_listen_time[unitCount]);
		b.putInt(Constant.EXTRA_WORD_FIRST_RES_ID, arrIds_res_img[unitCount]);
		
		return b;
	}
  
	
	
	/**
	 * Supplies one cell per label.
	 */
	class GirdYearAdapter extends BaseAdapter{
		String[] titles;
		public GirdYearAdapter(String[] titles){
			this.titles = titles;
		}
		
		@Override
		public int getCount() {
			// With a null label array the grid shows no cells.
			if(titles == null){
				return 0;
			}
			else{
				return titles.length;
			}
		}

		@Override
		public Object getItem(int position) {
			// Clicks are handled by listeners set on each cell in getView, not through item
			// lookups or ids.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GridHolder holder = null;
			// A new cell is inflated only when no recycled view is offered. A recycled view reuses
			// the holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mThemeContext)
						.inflate(R.layout.item_group_exam_grid, parent, false);
				holder = new GridHolder();
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.item_textview);
				holder.picNewIv = (ImageView)convertView.findViewById(R.id.item_imageview_new);
			
				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}
			holder.titleTv.setText(titles[position]);

			// The badge and the text color are reset on every bind, because a recycled cell would
			// otherwise keep the state of its earlier position.
			holder.picNewIv.setVisibility(View.GONE);
			holder.titleTv.setTextColor(mThemeContext.getResources().getColor(R.color.common_txt_color));
			
			
			// 高亮上次点击的年份
			if((YEAR_COUNT - 1) - position == clickPosition){
				holder.titleTv.setTextColor(mThemeContext.getResources().getColor(R.color.normal_blue_color));
			}
			convertView.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					// Tapping the first cell clears a stored preference flag before the launch.
					if(position == 0){
						PrefUtil.save_IS_SHOW_ZHENTI_2021_NEW(mainActivity, false);
					}
					// getBundle_value runs at tap time and updates clickPosition as a side effect.
					// onResume later redraws with the new highlight.
					CommonUtil.gotoActivity(mainActivity,
							getBundle_value(position,titles[position]),
							UnitBookActivity.class);
				}
			});

			return convertView;
		}
	}
	
	/**
	 * Caches the child views of a cell so that rebinding skips findViewById.
	 */
	static class GridHolder {
		ImageView picNewIv;
		TextView titleTv;
	}

	
	static class ViewHolder {
		ImageView newTagIv;
		ImageView lineIv;
		TextView titleTv;
		ImageView itemRight;
	}
    
}

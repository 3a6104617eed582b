/*
 * Builds a view holding two grids of video course tiles and turns a tap on a tile into a launch of
 * UnitVideoActivity with a Bundle describing that course. The constructor inflates the layout and
 * calls initView, which gives each grid a GridViewAdapter with its title array and a grid index of
 * 0 or 1. Each cell's click listener calls clickItem, which picks one of three bundle builders by
 * grid index and position. Every builder fills the same core extras from fixed arrays, resources
 * and constants. A second adapter type sends taps through clickItem_other to MainSpeakActivity
 * instead.
 */
package com.privetia.listenhigh;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetia.listenhigh.book.UnitVideoActivity;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.MyGridView;
import com.privetia.listenhigh.common.PrefUtil;

/**
 * 视频两个小模块：听力训练，高考应试
 */
public class GroupVideoClassView {

	/**
	 * Both grids are bound in initView, and each adapter hands its grid index back to clickItem so
	 * one handler can serve both grids.
	 */
	private MyGridView mGridView01, mGridView02;

	/**
	 * Used to inflate the root layout and every grid cell, so cells take this context's theme;
	 * mActivity is used instead for resources, preferences and starting activities.
	 */
	private Context themeContext;
	private View rootView;
	private Activity mActivity;

	/**
	 * Tile titles in grid order. A title's index is the position passed to clickItem and is also
	 * added to icon resource ids, so the order here must match the branches in clickItem and the
	 * drawable ids.
	 */
	String[] titles01 = { "听力训练-初级篇", "听力训练-中级篇", "听力训练-英语连读" };
	String[] titles02 = { "高考应试-满分攻略",  "高考应试-实战演练", "高考应试-真题解析" };

	/**
	 * Inflating with a null parent leaves the root's layout params unapplied until the caller
	 * attaches getView() to a container. The views must exist before initView looks them up.
	 */
	public GroupVideoClassView(Activity activity, Context context) {
		mActivity = activity;
		themeContext = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.activity_group_video_class, null);

		initView();
	}

	public View getView() {
		return rootView;
	}

	/**
	 * The transparent selector hides the default press highlight, and the stretch mode widens
	 * columns to fill each row.
	 */
	public void initView() {
		mGridView01 = (MyGridView) rootView.findViewById(R.id.main_grid_view);
		mGridView01.setAdapter(new GridViewAdapter(titles01, 0));
		mGridView01.setStretchMode(MyGridView.STRETCH_COLUMN_WIDTH);
		mGridView01.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mGridView02 = (MyGridView) rootView.findViewById(R.id.main_grid_view02);
		mGridView02.setAdapter(new GridViewAdapter(titles02, 1));
		mGridView02.setStretchMode(MyGridView.STRETCH_COLUMN_WIDTH);
		mGridView02.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Example: grid 0, position 1 builds the intermediate training bundle with type 1, while grid
	 * 0, position 2 goes to the linked-reading builder with index 0, because that builder has only
	 * one row. Grid 1 passes the position straight through as the type. Any other pair does
	 * nothing.
	 */
	public void clickItem(int gridIndex, int position, String titleStr) {
		if(gridIndex == 0) {
			if(position < 2) {
				CommonUtil.gotoActivity(mActivity, getBundle_video_xunlian(position, titleStr), UnitVideoActivity.class);
			} else if(position == 2) {
				CommonUtil.gotoActivity(mActivity, getBundle_video_lian_read(0, titleStr), UnitVideoActivity.class);
			}
		} else if(gridIndex == 1) {
			if(position == 2) {
				// Only the third exam tile clears this saved flag, and it does so before the
				// launch.
				PrefUtil.save_IS_SHOW_NEW_VIDEO_LISTEN(mActivity, false);
			}
			CommonUtil.gotoActivity(mActivity, getBundle_video_exam(position, titleStr), UnitVideoActivity.class);
		}
	}

	// type  0： 表示初级篇；1： 表示中级篇
	private Bundle getBundle_video_xunlian(int type, String titleStr) {
		// The row is picked by file_size_array[type]; both rows hold 20 entries, and a type
		// outside 0..1 throws ArrayIndexOutOfBoundsException.
		int[][] file_size_array = {{29150656, 27441901, 27439344, 28874889, 27737198, 28027221, 26814438, 26875605, 26298690, 27498886, 25276342, 25576810, 25996756, 27477092, 26911756, 26734161, 17514990, 27130889, 25931463, 28024436}
									,{28272625, 27427174, 28451187, 27961848, 28285818, 27649426, 27293041, 27277823, 28419790, 26651825, 25971102, 27031912, 27529911, 27349307, 27440479, 27590409, 27323230, 27740215, 28027115, 27717700}};

		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, type);   // 这里借用termIndex
		// This key is a literal string, not a Constant, so the reading side must use the same
		// text.
		bundle.putInt("termAddValue", Constant.ZERO_TERM_VIDEO_XUNLIAN);
		bundle.putString(Constant.EXTRA_TERM_NAME, titleStr);

		bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_XUNLIAN);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/a_video_exam_xunlian/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_video_xunlian));
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(R.array.nameArray_video_xunlian01 + type));

		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, file_size_array[type]);

		// Any type other than 0 gets the second stat tag.
		if(type == 0) {
			bundle.putString(Constant.EXTRA_TONGJI_STR, "video_g_xun01");
		} else {
			bundle.putString(Constant.EXTRA_TONGJI_STR, "video_g_xun02");
		}

		bundle.putInt(Constant.EXTRA_SPEND_SINGLE, Constant.SPEND_SINGLE_POINTS_VIDEO_XUNLIAN);

		// Both training types share this one introduction string.
		String introduce_str = mActivity.getResources().getString(R.string.introduce_video_xunlian01);
		bundle.putString(Constant.EXTRA_INTRODUCE, introduce_str);

		bundle.putInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID, R.drawable.ic_video_main_xunlian01 + type);

		return bundle;
	}

	// 听力训练：英语连读
	// type：下标，目前只有0
	private Bundle getBundle_video_lian_read(int type, String titleStr) {
		// There is one row, so only index 0 is valid here.
		int[][] file_size_array = {{22850280, 22965616, 22474322, 24239791, 23168638, 22504128, 23201791, 22750577, 34462947}
									,};

		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, type);   // 这里借用termIndex
		bundle.putInt("termAddValue", Constant.ZERO_TERM_VIDEO_LIAN_READ);
		bundle.putString(Constant.EXTRA_TERM_NAME, titleStr);

		bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_LIAN_READ);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/a_video_exam_lianread/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_video_lian_read));
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(R.array.nameArray_video_lian_read01 + type));

		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, file_size_array[type]);

		bundle.putString(Constant.EXTRA_TONGJI_STR, "video_g_read01");

		bundle.putInt(Constant.EXTRA_SPEND_SINGLE, Constant.SPEND_SINGLE_POINTS_VIDEO_XUNLIAN);

		String introduce_str = mActivity.getResources().getString(R.string.introduce_video_lian_read);
		bundle.putString(Constant.EXTRA_INTRODUCE, introduce_str);

		// This image is fixed instead of being offset by type.
		bundle.putInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID, R.drawable.ic_video_main_xunlian03);

		return bundle;
	}


	// type  0： 表示满分攻略；1： 表示实战演练；2： 表示真题解析
	private Bundle getBundle_video_exam(int type, String titleStr) {
		// The rows hold 8, 3 and 31 entries for types 0, 1 and 2, and the chosen row is passed
		// whole.
		int[][] file_size_array = {{42208656, 48807037, 59563960, 48048716, 31332891, 13280764, 15207849, 46323320}
									,{45306669, 51035648, 45616130}
									,{21499794, 8690505, 14363521, 8482451, 32689697, 26209420, 24367028, 16750562, 24307244, 14448578, 10721196, 24701183, 18716407, 25592031, 24488713, 24140474, 20599460, 9235304, 16175457, 20279673, 17053216, 20728950, 19757084, 13612277, 13798935, 16307307, 15673739, 24249989, 20124166, 20108873, 15120150},
									};


		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, type);   // 这里借用termIndex
		bundle.putInt("termAddValue", Constant.ZERO_TERM_VIDEO_EXAM);
		bundle.putString(Constant.EXTRA_TERM_NAME, titleStr);

		bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_VIDEO);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/a_video_exam/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_video_exam));
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(R.array.nameArray_video_exam01 + type));
		// Of the three builders, only this one adds a picture-name array, again found by adding
		// type to a base resource id.
		bundle.putStringArray(Constant.EXTRA_PIC_NAME_ARRAY, mActivity.getResources().getStringArray(R.array.picArray_video_exam01 + type));

		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, file_size_array[type]);

		bundle.putInt(Constant.EXTRA_SPEND_SINGLE, Constant.SPEND_SINGLE_POINTS_VIDEO);

		// Each branch pairs an introduction string with a stat tag; for example, type 2 gets
		// introduce_video_exam03 and "video_g_exam03".
		if(type == 0) {
			String introduce_str = mActivity.getResources().getString(R.string.introduce_video_exam01);
			bundle.putString(Constant.EXTRA_INTRODUCE, introduce_str);
			bundle.putString(Constant.EXTRA_TONGJI_STR, "video_g_exam01");
		} else if(type == 1) {
			String introduce_str = mActivity.getResources().getString(R.string.introduce_video_exam02);
			bundle.putString(Constant.EXTRA_INTRODUCE, introduce_str);
			bundle.putString(Constant.EXTRA_TONGJI_STR, "video_g_exam02");
		} else if(type == 2) {
			String introduce_str = mActivity.getResources().getString(R.string.introduce_video_exam03);
			bundle.putString(Constant.EXTRA_INTRODUCE, introduce_str);
			bundle.putString(Constant.EXTRA_TONGJI_STR, "video_g_exam03");
		}

		bundle.putInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID, R.drawable.ic_video_main_exam01 + type);

		return bundle;
	}


	/**
	 * Position 0 clears the word "new" flag only when it is set, then opens MainSpeakActivity with
	 * ZERO_TERM_WORD; position 1 opens the same activity with ZERO_TERM_ESSAY. Only termAddValue
	 * is passed, and other positions do nothing.
	 */
	public void clickItem_other(int position, String titleStr) {
		if(position == 0) {
			if(PrefUtil.get_IS_SHOW_WORD_MAIN_NEW(mActivity)) {
				PrefUtil.save_IS_SHOW_WORD_MAIN_NEW(mActivity, false);
			}

			Bundle bundle = new Bundle();
			bundle.putInt("termAddValue", Constant.ZERO_TERM_WORD);
			CommonUtil.gotoActivity(mActivity, bundle, MainSpeakActivity.class);
		} else if(position == 1) {
			Bundle bundle = new Bundle();
			bundle.putInt("termAddValue", Constant.ZERO_TERM_ESSAY);
			CommonUtil.gotoActivity(mActivity, bundle, MainSpeakActivity.class);
		}
	}

	public void onResume() {
	}

	/**
	 * getItem and getItemId return placeholders, so taps are handled only through the listeners
	 * set in getView.
	 */
	class GridViewAdapter extends BaseAdapter {
		private String[] titleArray;

		private int gridIndex;

		public GridViewAdapter(String[] titleArray, int gridIndex) {
			this.titleArray = titleArray;
			this.gridIndex = gridIndex;
		}

		@Override
		public int getCount() {
			// A null title array yields an empty grid instead of a NullPointerException.
			if (titleArray == null) {
				return 0;
			}
			return titleArray.length;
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
			// A new cell is inflated once and its child views are stored as the tag; recycled
			// cells reuse that holder and skip findViewById.
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(themeContext);
				convertView = inflater.inflate(R.layout.item_group_video_class, parent, false);

				holder = new ViewHolder();
				holder.titleTv = (TextView) convertView.findViewById(R.id.item_unit_video_title);
				holder.picIv = (ImageView) convertView.findViewById(R.id.item_unit_video_pic);
				holder.newPointIv = (ImageView) convertView.findViewById(R.id.item_unit_video_point);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleTv.setText(titleArray[position]);

			// 不显示新的标记
			holder.newPointIv.setVisibility(View.GONE);

			// 设置图标
			if(gridIndex == 0) {
				// The icon id is the base plus position; for example, grid 0, position 2 uses the
				// id two past ic_video_listent01.
				holder.picIv.setImageResource(R.drawable.ic_video_listent01 + position);
			} else if(gridIndex == 1) {
				holder.picIv.setImageResource(R.drawable.ic_video_exam01 + position);
			}

			// The listener is replaced on every bind so a recycled cell reports its current
			// position, not the one it was first inflated for.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clickItem(gridIndex, position, titleArray[position]);
				}
			});
			return convertView;
		}

	}



	static class ViewHolder {
		TextView titleTv;
		ImageView picIv;
		ImageView newPointIv;
	}

	/**
	 * Text-only tile adapter whose taps go to clickItem_other instead of clickItem.
	 */
	class GridViewAdapter_other extends BaseAdapter {
		String[] titles;

		public GridViewAdapter_other(String[] titles) {
			this.titles = titles;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_other holder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(themeContext);
				// Inflated against the parent without attaching, so the grid's layout params apply
				// to the cell.
				convertView = inflater.inflate(R.layout.item_group_exam_grid_other, parent, false);

				holder = new ViewHolder_other();
				holder.titleTv = (TextView) convertView.findViewById(R.id.item_textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_other) convertView.getTag();
			}

			holder.titleTv.setText(titles[position]);
			// The color is set on every bind so recycled cells look the same.
			holder.titleTv.setTextColor(themeContext.getResources().getColor(R.color.common_txt_color));

			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clickItem_other(position, titles[position]);
				}
			});
			return convertView;
		}

	}

	/**
	 * Holds the single text view for GridViewAdapter_other cells, kept in the cell's tag.
	 */
	static class ViewHolder_other {
		TextView titleTv;
	}

}

/*
 * Feeds a grid with one cell per entry of three parallel string arrays from resources, plus a
 * fixed icon table. getCount follows the names array, while getView reads the introduction, size
 * and icon arrays at the same position. All four must therefore hold at least as many entries as
 * names, or binding a later cell throws. Recycled cell views are reused, and every field is set
 * again on each bind.
 */
package com.privetia.listenhigh.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetia.listenhigh.R;

/**
 * The 课堂帮 grid: one cell per app, with its icon, name, introduction and file size. Row i of
 * the three ketangbang arrays goes with icon i below.
 */
public class KetangBangAdapter extends BaseAdapter {

	/**
	 * Order matters: index i is the icon drawn for names[i].
	 */
	private static final int[] ICONS = { R.drawable.ketangbang_g_chinese, R.drawable.ketangbang_g_history,
			R.drawable.ketangbang_g_word, R.drawable.ketangbang_yinbiao };

	private Context mContext;
	private String[] names;
	private String[] introduces;
	private String[] fileSizes;

	public KetangBangAdapter(Context context) {
		mContext = context;
		names = context.getResources().getStringArray(R.array.ketangbang_single_word_array);
		introduces = context.getResources().getStringArray(R.array.ketangbang_introduce_array);
		fileSizes = context.getResources().getStringArray(R.array.ketangbang_filesize_array);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, since the items have no other key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ketangbang_grid, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.ketangbang_item_iv)).setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.ketangbang_item_name)).setText(names[position]);
		((TextView) convertView.findViewById(R.id.ketangbang_item_introduce)).setText(introduces[position]);
		((TextView) convertView.findViewById(R.id.ketangbang_item_size)).setText(fileSizes[position]);
		return convertView;
	}
}

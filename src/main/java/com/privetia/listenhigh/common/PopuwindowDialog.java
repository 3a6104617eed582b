/*
 * Attaches a three-entry popup menu to the activity's top-bar anchor view, and a tap on the anchor
 * shows it. Picking an entry saves its position through PrefUtil for the player chosen by tag,
 * closes the popup and then calls clickItem with the same position. The setting is therefore
 * already stored when the subclass's clickItem runs.
 */
package com.privetia.listenhigh.common;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.privetia.listenhigh.R;

/**
 * The display-style menu of the older players (中英混合 / 只显示英文 / 只显示中文), opened from
 * the top bar's topbar_change_showstyle_layout. The choice is saved for the player (tag 1 words,
 * 0 yuanwen) and passed to clickItem.
 */
public abstract class PopuwindowDialog {

	public abstract void clickItem(int position);

	public void initChangeShowStyleView(final Activity activity, final int tag) {
		View anchor = activity.findViewById(R.id.topbar_change_showstyle_layout);
		final ListPopupWindow popup = new ListPopupWindow(activity);
		popup.setAnchorView(anchor);
		// The entry order defines the stored value: positions 0, 1 and 2 in this order.
		popup.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "中英混合", "只显示英文", "只显示中文" }));
		popup.setWidth(CommonUtil.dipToPx(activity, 140));
		// Modal, so a tap outside closes the popup instead of reaching the views beneath it.
		popup.setModal(true);
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (tag == 1) {
					PrefUtil.save_IS_SHOW_EXPLAIN_WORD(activity, position);
				} else {
					PrefUtil.save_IS_SHOW_EXPLAIN_YUANWEN(activity, position);
				}
				popup.dismiss();
				clickItem(position);
			}
		});
		anchor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.show();
			}
		});
	}
}

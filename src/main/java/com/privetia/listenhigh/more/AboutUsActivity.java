package com.privetia.listenhigh.more;

import android.os.Bundle;
import android.widget.TextView;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.common.CommonUtil;

import java.util.Calendar;

/**
 * About screen: app name and version, filing number and the copyright line of the current year.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setTopbarTitle("关于我们");

		TextView versionTv = (TextView) findViewById(R.id.about_version_tv);
		versionTv.setText(getResources().getString(R.string.app_name) + " V" + CommonUtil.getVersionName(mContext));
		// Years before 2026 show the 2026 line, years after 2028 the 2028 line.
		int[] copyrights = {R.string.copyright_2026, R.string.copyright_2027, R.string.copyright_2028};
		int year = Calendar.getInstance().get(Calendar.YEAR);
		TextView copyrightTv = (TextView) findViewById(R.id.about_copyright_tv);
		// The offset from the first year is clamped to 0..2: an offset of 1 picks the middle
		// string, and an offset of 5 still picks the last.
		copyrightTv.setText(copyrights[Math.max(0, Math.min(2, year - 2026))]);
	}
}

/*
 * Loads a whole raw resource as UTF-8 HTML into a WebView with JavaScript off, titled from the
 * extras. Both the title and the raw id must be in the launching extras. No network is used, so
 * unlike YinsishengmingActivity there is no fallback path.
 */
package com.privetia.listenhigh.more;

import android.os.Bundle;
import android.webkit.WebView;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.common.Constant;

import java.util.Scanner;

/**
 * Shows a bundled HTML list (personal information collected, or third-party SDKs) titled by
 * unitName, from the raw resource explain_raw_id.
 */
public class ListSdkAndInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yinsishengming_webview);

		Bundle extras = getIntent().getExtras();
		setTopbarTitle(extras.getString(Constant.EXTRA_UNIT_NAME));
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(false);
		Scanner scanner = new Scanner(getResources().openRawResource(extras.getInt(Constant.EXTRA_EXPLAIN_RAW_ID)), "UTF-8");
		// No base URL is given, so relative links in the HTML have no site to resolve against.
		webView.loadDataWithBaseURL(null, scanner.useDelimiter("\\A").next(), "text/html", "utf-8", null);
		scanner.close();
	}
}

/*
 * Shows the privacy policy or the user agreement from the web, falling back to a bundled copy. The
 * title in the extras picks the document. The page loads from a primary host, and the first
 * main-frame failure retries on a backup host. Any later failure renders the raw resource named in
 * the extras. failedCount drives this sequence and is shared by onCreate, the WebViewClient
 * callbacks and loadFailed.
 */
package com.privetia.listenhigh.more;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.common.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class YinsishengmingActivity extends BaseActivity {
	private String unitName;
	private int rawId;
	
	private WebView mWebView;
	/**
	 * 0 before any failure; 1 after the first, which picks the backup host; 2 or more picks the
	 * bundled copy.
	 */
	private int failedCount = 0;
	private static final String yinsiUrl01 = "http://docs-primary.example/yinsi/app_listenhigh_yinsi_shengming.html";
	private static final String yinsiUrl02 = "https://docs-backup.example/yinsi/app_listenhigh_yinsi_shengming.html";
	private static final String xieyiUrl01 = "http://docs-primary.example/yinsi/app_listenhigh_yonghu_xieyi.html";
	private static final String xieyiUrl02 = "http://docs-backup.example/yinsi/app_listenhigh_yonghu_xieyi.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yinsishengming_webview);
		
		mWebView = (WebView)this.findViewById(R.id.web_view);
		Bundle extras = getIntent().getExtras();
		// The extras and this name must be present, or the equals check below throws.
		unitName = extras.getString(Constant.EXTRA_UNIT_NAME);
		setTopbarTitle(unitName);
		rawId = extras.getInt(Constant.EXTRA_EXPLAIN_RAW_ID);
		mWebView.getSettings().setJavaScriptEnabled(false);
		// Drops cached copies so the page is always fetched fresh from the network.
		mWebView.clearCache(true);
		mWebView.setWebViewClient(webViewClient);
		// Opened before loading; onPageFinished or loadFailed closes it.
		showProgressDialog();
		// The title also selects the document: the privacy policy and the user agreement have web
		// pages; any other document has none, so its bundled raw copy is shown at once.
		if ( unitName.equals("隐私政策") ) {
			mWebView.loadUrl(yinsiUrl01);	
		}else if ( unitName.equals("用户协议") ) {
			mWebView.loadUrl(xieyiUrl01);	
		}else {
			// Example: setting 1 here makes loadFailed raise it to 2, which skips the backup host
			// and shows the raw resource.
			failedCount = 1;
			loadFailed();
		}
	}

	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Fires for every finished load, including about:blank and the bundled copy.
			stopProgressDialog();
		}
		
		// Only the page itself falls back; a failed image or icon leaves the loaded page as it is.
		// The default of this overload would pass main-frame errors on to the one below as well.
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			if (request.isForMainFrame()) loadFailed();
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			// The super call runs first, and only an HTTP error on the page itself, such as a 404
			// for the document, counts as a failure.
			super.onReceivedHttpError(view, request, errorResponse);
			if (request.isForMainFrame()) loadFailed();
		}

		// Called by platforms older than API 23, which report only main-frame errors.
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			loadFailed();
	   }
	};

	// First failure tries the backup host, later failures show the bundled raw resource
	private void loadFailed() {
		stopProgressDialog();
		// Every main-frame error counts and the count never resets, so two errors lead straight to
		// the bundled copy.
		failedCount++;
		// Replaces the WebView's error page before the next load starts.
		mWebView.loadUrl("about:blank");
		
		// Example: the primary host fails and the count becomes 1, so the backup host loads. If
		// the backup fails too, the count becomes 2 and the bundled copy shows. Any further error
		// shows the bundled copy again.
		if ( failedCount == 1 ) {
			// Only the two titles with web pages can reach this branch, since any other title
			// starts at 1 and arrives here as 2.
			if ( unitName.equals("隐私政策") ) {
				mWebView.loadUrl(yinsiUrl02);	
			}else {
				mWebView.loadUrl(xieyiUrl02);	
			}
		}else {
			// rawId must name an HTML resource; loadWordsSingle reads it, and it is rendered with
			// no base URL.
			mWebView.loadDataWithBaseURL(null, loadWordsSingle(rawId), "text/html", "utf-8", null);
		}
	}

	/**
	 * Each line is trimmed and ends with "\n", so "  <p>a</p>  " becomes "<p>a</p>\n". An empty
	 * resource gives "". A read error keeps the lines read so far.
	 */
	public String loadWordsSingle(final int mResId) {
		String content = "";
		InputStreamReader isr = null;
		StringBuffer buffer=new StringBuffer();
		String line="";
		try {
			InputStream in = getResources().openRawResource(mResId);
			isr = new InputStreamReader(in, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		BufferedReader reader=new BufferedReader(isr);
	    try {
			while((line=reader.readLine())!=null){
			    buffer.append(line.trim());
			    buffer.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}  
	    // Closing the reader also closes isr and the resource stream, so the second close has no
	    // further effect.
	    try {
			reader.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    content = buffer.toString();
	    
		return content;
	}
	
}

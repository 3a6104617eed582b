/*
 * Static helpers for an Android app. They scale bitmaps, open the agreement and policy screens,
 * work out storage directories, convert units and times, copy or delete files, shift characters in
 * strings, hash with MD5 and keep small text records on disk. The Constant static fields are the
 * shared state. initDirAndPath picks Constant.WORDS_DIR_PATH and then calls setAllPath, which
 * fills in every derived path. The file readers and writers lower down read those paths, so they
 * only work after that setup has run. PrefUtil keeps the chosen root path and the unique string
 * between launches.
 */
package com.privetia.listenhigh.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privetia.listenhigh.R;
import com.privetia.listenhigh.more.ListSdkAndInfoActivity;
import com.privetia.listenhigh.more.YinsishengmingActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CommonUtil 
{
	
	
	/**
	 * Key bytes that jiemi hands to ThreeDes.decryptMode. getBytes() uses the platform default
	 * charset.
	 */
	public static final byte[] mainkey = "000000000000000000000000".getBytes();

	
	
	/**
	 * The target width is the screen width minus shaoxiao dip converted to pixels, and the height
	 * keeps the aspect ratio with rounding. Example: a 1080 px screen with shaoxiao 20 at density
	 * 3 gives newW 1020, so a 2040x1000 source has scale 0.5 and newH 500. The source comes back
	 * unchanged when its width already matches. newW must be positive, or createBitmap throws
	 * IllegalArgumentException.
	 */
	public static Bitmap scaleToScreenWidth( Context mContext,Bitmap bitmap ,int shaoxiao)
	{
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int newW = dm.widthPixels - dipToPx(mContext, shaoxiao);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if( w == newW ) return bitmap;
		float scale = (float) newW / w;
		int newH = Math.round(h * scale);
		Bitmap n = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888 );
		Canvas c = new Canvas(n);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setDither(true);
		// A null source rect draws the whole bitmap stretched into the destination rect, and
		// FILTER_BITMAP_FLAG smooths the resampling.
		c.drawBitmap(bitmap, null, new Rect(0, 0, newW, newH), paint );
			// n is always a new bitmap here, so the input is recycled. After scaling, callers may
			// only use the returned bitmap.
			if( bitmap != n ) bitmap.recycle();
		
		return n;
	}
	
	/**
	 * The Bundle carries the screen title under EXTRA_UNIT_NAME and the raw resource id under
	 * EXTRA_EXPLAIN_RAW_ID. gotoListSdkWebpage sends the same two keys with different values to
	 * the same ListSdkAndInfoActivity.
	 */
	public static void gotoListInfoWebpage(Activity mContext) 
	{
		Bundle arguments = new Bundle();
		arguments.putString(Constant.EXTRA_UNIT_NAME, "个人信息收集清单");
		arguments.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.list_info);
		Intent intent = new Intent();
		intent.setClass(mContext, ListSdkAndInfoActivity.class);
		intent.putExtras(arguments);
		mContext.startActivity(intent);
	}
	
	public static void gotoListSdkWebpage(Activity mContext) {
		Bundle arguments = new Bundle();
		arguments.putString(Constant.EXTRA_UNIT_NAME, "第三方信息共享清单");
		arguments.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.list_sdk);
		Intent intent = new Intent();
		intent.setClass(mContext, ListSdkAndInfoActivity.class);
		intent.putExtras(arguments);
		mContext.startActivity(intent);
	}
	/**
	 * The anonymous BuilderDialog subclass overrides positiveDo so that the positive button only
	 * cancels the dialog.
	 */
	public static void showTipDialog(Context mContext,String title,String content){
						new BuilderDialog(mContext){
							public void positiveDo(Dialog dialog){
								 dialog.cancel();
							}
							
						}.showTipDialog(title,content,true);	
	}
	
	/**
	 * Call this only after the content view holding R.id.yinsi_tv_ertong is set. There is no null
	 * check, so a missing view makes setText throw NullPointerException.
	 */
	public static void controlYinsiTv_ertong(final Activity mContext)
	{
		TextView yinsi_tv = (TextView) mContext.findViewById(R.id.yinsi_tv_ertong);
		// Html.fromHtml with a u tag renders the label underlined so it reads as a link.
		yinsi_tv.setText(Html.fromHtml("<u>《儿童隐私保护政策》</u>"));
		// mContext is final so the anonymous listener can capture it. Each click builds a new
		// Bundle and starts YinsishengmingActivity.
		yinsi_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle arguments = new Bundle();
				arguments.putString(Constant.EXTRA_UNIT_NAME, "儿童隐私保护政策");
				arguments.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.yinsi_shengming_ertong);
				Intent intent = new Intent();
				intent.setClass(mContext, YinsishengmingActivity.class);
				intent.putExtras(arguments);
				mContext.startActivity(intent);
					
			}
		});
	}
	
	public static void controlXieyiTv(final Activity mContext)
	{
		TextView yinsi_tv = (TextView) mContext.findViewById(R.id.xieyi_tv);
		// This null check makes the method a no-op on layouts without xieyi_tv, unlike the other
		// three label helpers.
		if(yinsi_tv!=null)
		{
			
			yinsi_tv.setText(Html.fromHtml("<u>《用户协议》</u>"));
			yinsi_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle arguments = new Bundle();
					arguments.putString(Constant.EXTRA_UNIT_NAME, "用户协议");
					arguments.putInt( Constant.EXTRA_EXPLAIN_RAW_ID , R.raw.yonghu_xieyi);
					Intent intent = new Intent();
					intent.setClass(mContext, YinsishengmingActivity.class);
					intent.putExtras(arguments);
					mContext.startActivity(intent);
						
				}
			});	
		}
		
	}
	/**
	 * Same pattern as controlYinsiTv_ertong, but bound to R.id.yinsi_tv and the yinsi_shengming
	 * raw resource. The view must exist.
	 */
	public static void controlYinsiTv(final Activity mContext)
	{
			TextView yinsi_tv = (TextView) mContext.findViewById(R.id.yinsi_tv);
			yinsi_tv.setText(Html.fromHtml("<u>《隐私政策》</u>"));
			yinsi_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle arguments = new Bundle();
					arguments.putString(Constant.EXTRA_UNIT_NAME, "隐私政策");
					arguments.putInt( Constant.EXTRA_EXPLAIN_RAW_ID , R.raw.yinsi_shengming);
					Intent intent = new Intent();
					intent.setClass(mContext, YinsishengmingActivity.class);
					intent.putExtras(arguments);
					mContext.startActivity(intent);
						
				}
			});	
	}
	/**
	 * Same pattern, bound to R.id.xieyi_tv_pay and yonghu_xieyi_pay. The view must exist in the
	 * current layout.
	 */
	public static void controlXieyiTv_pay(final Activity mContext)
	{
		TextView yinsi_tv = (TextView) mContext.findViewById(R.id.xieyi_tv_pay);
		yinsi_tv.setText(Html.fromHtml("<u>《服务协议》</u>"));
		yinsi_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle arguments = new Bundle();
				arguments.putString(Constant.EXTRA_UNIT_NAME, "服务协议");
				arguments.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.yonghu_xieyi_pay);
				Intent intent = new Intent();
				intent.setClass(mContext, YinsishengmingActivity.class);
				intent.putExtras(arguments);
				mContext.startActivity(intent);
					
			}
		});
	}
    /**
     * Returns true only when UiModeManager reports MODE_NIGHT_YES. MODE_NIGHT_AUTO, MODE_NIGHT_NO,
     * a null service or any exception all give false.
     */
    public static boolean isNightModeActive(Context mContext) {
    	try{
    		  
    		    UiModeManager uiModeManager = (UiModeManager) mContext.getSystemService(Context.UI_MODE_SERVICE);
    		    if (uiModeManager != null) {
    		        return uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    		    }
    		

    	}catch(Exception e){
    		
    	}
    	
    	return false;
    }
	
	/**
	 * A view whose only content is one 30sp space, so its height is one line of large blank text.
	 */
	public static View getFooterSpaceView( Context mContext ){
		TextView tv=new TextView(mContext);	
		tv.setText(" ");
		tv.setTextSize(30F);
		return tv;
	}
	
	/**
	 * A null path gives false. Any path containing Constant.FILE_ROOT_DIR gives true, which is the
	 * same test setAllPath and initDirAndPath use to pick a branch.
	 */
	public static boolean isOldStorageMody(String path)
	{
		if( path != null && path.contains(Constant.FILE_ROOT_DIR))
			return true;
		else
			return false;
	}
	
	public static  int dipToPx(Context mContext,int dip){
		// Rounds dip times density. Example: 10 dip at density 2.75 is 27.5, which rounds to 28
		// px.
		return  Math.round(dip * (mContext.getResources().getDisplayMetrics().density));
	}
	public static int pxToDip(Context mContext,int px){
		int result=0;
		try{
			result = Math.round(px / mContext.getResources().getDisplayMetrics().density);
		}catch(Exception e){
			// If the display metrics can't be read, the result falls back to half the pixel value,
			// for example 100 px gives 50.
			return px/2;
		}
		return result;
	}
	
	/**
	 * Splits the time into whole minutes and leftover seconds, dropping the milliseconds. Example:
	 * 125400 ms gives minutes 2 and seconds 5, so the result is "02:05". Minutes are never capped
	 * at 59, so 6000000 ms gives "100:00".
	 */
	public static String msecToTime( long millis ) {
		long minutes = millis / (1000 * 60);
		long seconds = (millis - minutes * 1000 * 60) / (1000);
		// The ternary yields either a String or a long, and appending ":" makes the result a
		// String either way.
		String result = (minutes < 10 ? "0" + minutes : minutes) + ":";
		result += (seconds < 10 ? ("0"+seconds) : (seconds+""));
		return result;
	}
	
	public static void gotoActivity(Activity mContext,Bundle arguments,Class cls,boolean isFinish){
		Intent intent=new Intent();
		intent.setClass(mContext, cls);
		if(arguments!=null) intent.putExtras(arguments);
		mContext.startActivity(intent);			
		// overridePendingTransition must come right after startActivity to replace the default
		// transition with the push-left slide. The finish call comes after it so the animation
		// still applies.
		mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		if(isFinish) mContext.finish();
	}
	/**
	 * Delegates with isFinish false, so the calling Activity stays on the back stack.
	 */
	public static void gotoActivity(Activity mContext,Bundle arguments,Class cls){
		gotoActivity(mContext,arguments,cls,false);
	}
	
	
	
	public static void showToast(Context mContext , String s ) {
		Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
	}
	

	public static String jiemi(String mangsegePath)
	{
		byte[] result = null ;
		byte _mainKey[] = mainkey;
		// The count passed is half the character length, so a 32-character input gives 16. An odd
		// trailing character is dropped by the integer division.
		byte[] in = CryptHelper.DSP_2_HEX(  mangsegePath.getBytes() , (mangsegePath.length()/2));
		result= ThreeDes.decryptMode( _mainKey , in);
		// Builds the text from the decrypted bytes using the platform default charset.
		return new String(result);
	}
	
	/**
	 * Same arithmetic as the long overload, but an int holds at most about 24 days of
	 * milliseconds.
	 */
	public static String msecToTime(int millis) {
		int minutes = millis / (1000 * 60);
		int seconds = (millis - minutes * 1000 * 60) / (1000);
		String result = (minutes < 10 ? "0" + minutes : minutes) + ":";
		result += (seconds < 10 ? ("0"+seconds) : (seconds+""));
		return result;
	}
	
	public static String getExceptionShowStr(String text)
	{
		// A null input gives an empty string, not null.
		if(text==null) return "";
		String rt="";
		try {
			  
			    // Replaces three fixed server host strings with short labels and removes a fixed
			    // token, so the shown text hides them.
			    rt=text.replace("203.0.113.1","ip1").replace("203.0.113.3","ip2").replace("203.0.113.2", "ip4").replace("example_listenhigh","");
				int start=rt.indexOf(":");
				// Keeps the text from the first colon onward, colon included. Example:
				// "java.net.ConnectException: failed" becomes ": failed". Text without a colon is
				// kept whole.
				if(start!=-1) rt=rt.substring(start);

		} catch (Exception e) {
			 
			e.printStackTrace();
			return "";
		}
		return rt;
	}
	
	
	public static void setAllPath( Context mContext )
	{
		try 
		{
			// With no root chosen the method returns at once and every derived path keeps its
			// earlier value.
			if (Constant.WORDS_DIR_PATH == null) return;
			File rootfile = new File(Constant.WORDS_DIR_PATH);
			if (!rootfile.exists()) 	rootfile.mkdirs();
			File dbfile = new File(Constant.WORDS_DIR_PATH + "/record/");
			if (!dbfile.exists()) dbfile.mkdirs();
			
			// Roots outside FILE_ROOT_DIR hold the database, count and destroy files under the
			// root itself. Roots inside it put them under the external storage root. The user info
			// file always goes to the app's private files directory.
			if (!Constant.WORDS_DIR_PATH.contains(Constant.FILE_ROOT_DIR))
			{
				Constant.DB_DIR_PATH = Constant.WORDS_DIR_PATH + "/.sys_li_lehigh_new";
				Constant.STORAGE_PATH_DOWNLOADCOUNT = Constant.WORDS_DIR_PATH + "/.qqlistencount/temp.txt";
				Constant.STORAGE_PATH_DESTORY = Constant.WORDS_DIR_PATH + "/des_li/temp.txt";
				Constant.STORAGE_PATH_USERINFO = mContext.getFilesDir().getAbsolutePath() + "/qqlouser/temp.txt";
			}
			else 
			{
				Constant.DB_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.sys_li_lehigh_new";
				Constant.STORAGE_PATH_DOWNLOADCOUNT =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/.qqlistencount/temp.txt";
				Constant.STORAGE_PATH_DESTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/des_li/temp.txt";
				Constant.STORAGE_PATH_USERINFO = mContext.getFilesDir().getAbsolutePath() + "/qqlouser/temp.txt";
			}
			
			 
			// The returned string already ends in "_". A unique part "a1b2" therefore gives
			// WORDS_DIR_PATH + "/.a1b2__listen_moni", with two underscores.
			String uniq_str = CommonUtil.setAndGetUniqStr(mContext);
			Constant.STORAGE_PATH_ROOT_PREFIX_XUNLIAN = Constant.WORDS_DIR_PATH   +   "/."+uniq_str+"_listen_xunlian";
			Constant.STORAGE_PATH_ROOT_PREFIX_MONI = Constant.WORDS_DIR_PATH   +   "/."+uniq_str+"_listen_moni";
			Constant.STORAGE_PATH_ROOT_PREFIX_ZHENTI = Constant.WORDS_DIR_PATH   +   "/."+uniq_str+"_listen_zhenti";
			Constant.STORAGE_PATH_ROOT_PREFIX_ESSAY = Constant.WORDS_DIR_PATH   +   "/."+uniq_str+"_essay";
			Constant.STORAGE_PATH_ROOT_PREFIX_WORD = Constant.WORDS_DIR_PATH   +   "/."+uniq_str+"_word";
			Constant.STORAGE_PATH_ROOT_MI_TEMP = Constant.WORDS_DIR_PATH   + "/test.txt";
			Constant.STORAGE_PATH_ROOT_PREFIX_ZHENTI_TIXING = Constant.WORDS_DIR_PATH   +   "/."+uniq_str+"_listen_zhenti_tixing";
			Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_VIDEO = Constant.WORDS_DIR_PATH   +   "/."+uniq_str+"_video_exam";
			Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_XUNLIAN = Constant.WORDS_DIR_PATH   +   "/."+uniq_str+"_video_xunlian";
			Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_LIAN_READ = Constant.WORDS_DIR_PATH   +   "/."+uniq_str+"_video_liandu";
		
			Constant.STORAGE_PATH_ROOT_PREFIX_XUNLIAN_NEW = Constant.WORDS_DIR_PATH   +   "/."+uniq_str+"_listen_xunlian_new";
			Constant.STORAGE_PATH_ROOT_PREFIX_MONI_NEW = Constant.WORDS_DIR_PATH   +   "/."+uniq_str+"_listen_moni_new";
			Constant.STORAGE_PATH_ROOT_PREFIX_MONI_TWICE= Constant.WORDS_DIR_PATH   +   "/."+uniq_str+"_listen_moni_twice";
			Constant.STORAGE_PATH_ROOT_PREFIX_MONI_TWICE_EASY= Constant.WORDS_DIR_PATH   +   "/."+uniq_str+"_listen_moni_twice_easy";
		 
		} catch (Exception e) {
			 
		}
		
	}
	
	/**
	 * Returns false for a null username, for three fixed test accounts, for zero or negative
	 * points, or when CREATE_INTO_TIMES is at most 1. Only a user who passes all four checks gets
	 * true.
	 */
	public static boolean isShowKetangbang( Context mContext ) {
 
		String username = PrefUtil.getUsername(mContext);
		if( username == null ) return false;
	
		if( username.equals("10000000001") || username.equals("10000000002") || username.equals("test01") ) return false;
		
		if( PrefUtil.getPoints(mContext) <= 0 ) return false;
		
		
			if( PrefUtil.get_CREATE_INTO_TIMES(mContext) <= 1 ) return false;
			return true;
		
		 
	}

	public static String getPackageStorePath( Context mContext )
	{
		// Uses the app-specific external directory with a "mounted" subfolder, and returns null
		// when that directory does not exist.
		File dir = mContext.getExternalFilesDir("mounted");
		if(dir.exists())
			return dir.getAbsolutePath();
		else
			return null;
	}

	public static void initDirAndPath(Context mContext,boolean check_not_default) 
	{	
		
		// When check_not_default is true, a missing saved path or one under FILE_ROOT_DIR is
		// replaced by the app-specific external directory, which may be null. Otherwise the saved
		// path is used.
		if( check_not_default )
		{
		
			String history_word_path =  PrefUtil.get_ROOT_PATH(mContext);			
			 
					if( history_word_path == null || history_word_path.contains(Constant.FILE_ROOT_DIR))
			 
						Constant.WORDS_DIR_PATH = CommonUtil.getPackageStorePath(mContext);
					 
					else 
						Constant.WORDS_DIR_PATH = history_word_path;		
		
			// Whatever was chosen is written back, so the next launch reads the same root.
			PrefUtil.save_ROOT_PATH(mContext, Constant.WORDS_DIR_PATH);
		}
		else
		{
				String history_word_path =  PrefUtil.get_ROOT_PATH(mContext);
				// The default branch falls back to Constant.ROOT_PATH and saves it only when
				// nothing was saved before. An existing saved value is used as it is.
				if( history_word_path == null )
				{
					Constant.WORDS_DIR_PATH = Constant.ROOT_PATH;
					PrefUtil.save_ROOT_PATH(mContext, Constant.WORDS_DIR_PATH);
				}
				else {
					
					Constant.WORDS_DIR_PATH = history_word_path;
				}
		}
		
		// setAllPath must follow the root choice, because every derived path is built from
		// WORDS_DIR_PATH.
		CommonUtil.setAllPath(mContext);
		
	}
	
	/**
	 * The first call takes the first four hex characters of the MD5 of the URL-encoded device
	 * model and saves them in PrefUtil. Later calls return the saved value even if the model
	 * changes. The suffix "_" is added on every return, never stored.
	 */
	public static String setAndGetUniqStr(Context mContext) {
		
		String uniq_str = null;
		
		String saveP = PrefUtil.get_UNIQUE_STR(mContext);
		if (saveP != null) {
			uniq_str = saveP;	
		}
		else
		{
			String ptag = CommonUtil.getOSModel();		
			// "0123" is kept when hashing fails or returns too little text.
			uniq_str = "0123";
			 
			try {
				
				String md5tag  = CommonUtil.getMD5Pwd(ptag);
				// An MD5 hex string is 32 characters. This check filters out the empty string
				// getMD5Pwd returns when MD5 is unavailable.
				if( md5tag != null && md5tag.length() >4 )
				{
					uniq_str = md5tag.substring(0, 4);
				}
				
			} catch (Exception e) {
				 
				
			}
			
			PrefUtil.save_UNIQUE_STR(mContext, uniq_str);	
			
		}
		
		return uniq_str+"_";
	
	}

	public static boolean isHavePermissonSd_single(Context mContext) 
	{
		// Checks WRITE_EXTERNAL_STORAGE through isHavePermission for this package.
		if (!isHavePermission(mContext,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return false;
		} else
			return true;
		
	}

	public static boolean isHavePermission(Context mContext,String p) 
	{
		 	PackageManager pm = mContext.getPackageManager();
			// Asks PackageManager for this package's own grant state. Only PERMISSION_GRANTED
			// gives true.
			boolean permission = (PackageManager.PERMISSION_GRANTED == pm
					.checkPermission(p, mContext.getPackageName()));
			if (permission)
				return true;
			else
				return false;
	}

	public static boolean isAble(Context mContext) 
	{
		try {
			   // True only when the installed build has FLAG_DEBUGGABLE set. Any exception gives
			   // false.
			   boolean debuggable = (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
			   if( debuggable )
			   {
				   	return  true;
			   }
			   else
			   {
				   	return false;
			   }
		} catch (Exception e) {
			 
			return false;
		} 
		
	}

	 
	
	public static boolean isPkgInstalled(Context mContext, String pkgName) 
	{
		return false;
	}

	public static boolean isWifi(Context mContext)
	{
		return true;
	}

	 
	/**
	 * Returns a new array in reverse order and leaves the input unchanged. The elements are
	 * shared, not copied. Example: {a, b, c} gives {c, b, a}. A null array throws.
	 */
	public static String[] changeOrderArray(String[] array) {

		String[] result = new String[array.length];

		for( int i=0;i<array.length;i++ )
		{
			result[array.length-i-1]=array[i];
		}

		return result;

	}
	
	public static long getSdStorge_full( ) 
	{
		StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The total size is block count times block size in bytes, then divided down to whole
		// megabytes with truncation. The math is in long, so large volumes don't overflow an int.
		long blockSize = statfs.getBlockSize();
		long blockCount = statfs.getBlockCount();	
		long totalsize=blockCount * blockSize/1024/1024 ;
		return totalsize;		
	}

	/**
	 * A null input gives a single space. Longer text is cut to maxlen - 3 characters plus "...",
	 * so the result is exactly maxlen long. Example: "abcdefgh" with maxlen 6 gives "abc...".
	 * maxlen must be at least 3 when clipping happens.
	 */
	public static String clipStr(String content, int maxlen) 
	{
		if (content == null)
			return " ";
		if (content.length() <= maxlen)
			return content;
		else
			return content.substring(0, maxlen - 3) + "...";
	}

	/**
	 * Rotates Constant.URL_IP through three fixed servers in a fixed cycle. Any value not in the
	 * cycle resets to the first one. The new value is saved through PrefUtil.
	 */
	public static void changeUriIp(Context mContext) {
 
		if( Constant.URL_IP.equals("http://203.0.113.1:8080") )
		{
			Constant.URL_IP = "http://203.0.113.2:8080";
		}
		else if( Constant.URL_IP.equals("http://203.0.113.2:8080") )
		{
			Constant.URL_IP = "http://203.0.113.3:8080";
		}
		else
		{
			Constant.URL_IP = "http://203.0.113.1:8080";
		}
		
		PrefUtil.save_URL_IP_USE(mContext, Constant.URL_IP);
	}
	/**
	 * Same three-way rotation for Constant.URL_IP_OTHER, but the value only lives in memory and is
	 * not saved.
	 */
	public static void changeOtherUriIp(Context mContext) {

		if( Constant.URL_IP_OTHER.equals("http://203.0.113.1:8080") )
		{
			Constant.URL_IP_OTHER = "http://203.0.113.2:8080";
		}
		else if( Constant.URL_IP_OTHER.equals("http://203.0.113.2:8080") )
		{
			Constant.URL_IP_OTHER = "http://203.0.113.3:8080";
		}
		else
		{
			Constant.URL_IP_OTHER = "http://203.0.113.1:8080";
		}

 
	}

	/**
	 * Only makes sure the parent directory exists. The file itself is created by the next
	 * FileOutputStream on the path. The path must contain "/", or substring(0, -1) throws.
	 */
	public static void createFile(String path) {

		File file = new File(path);
		if (file.exists()) {
			return;

		}
		int sep = path.lastIndexOf("/");
		String folder = path.substring(0, sep);
		File dir = new File(folder);
		if (!dir.exists()) {

			dir.mkdirs();
		}

	}
	/**
	 * Lowers every char by one, the inverse of addSecret(String). Example: "bcd" gives "abc".
	 */
	public static String removeSecret(String mfh)
	{
		StringBuffer sb=new StringBuffer();		
		char[] cc=mfh.toCharArray();
		int size=cc.length;
		String base="";
		for(int i=0;i<size;i++)
		{
			base=""+((char)(cc[i]-1));
			sb.append(base);
		}		
		return sb.toString();
	}
	public static String addSecret(String mfh)
	{
		StringBuffer sb=new StringBuffer();		
		char[] cc=mfh.toCharArray();
		int size=cc.length;
		String base="";
		for(int i=0;i<size;i++)
		{
			base=""+((char)(cc[i]+1));
			sb.append(base);
		}		
		return sb.toString();
	}
	/**
	 * Shifts every char by i1. The char cast wraps modulo 65536, so a large shift carries chars
	 * around the range.
	 */
	public static String addSecret(String mfh,int i1)
	{
		StringBuffer sb=new StringBuffer();		
		char[] cc=mfh.toCharArray();
		int size=cc.length;
		String base="";
		for(int i=0;i<size;i++)
		{
			base=""+((char)(cc[i]+i1));
			sb.append(base);
		}		
		return sb.toString();
	}
	
	public static String addSecretAndEncode(String key)
	{
		String result="";
		try {
			// Shifts by 4 and then URL-encodes as UTF-8, so the output is ASCII and safe for a
			// query string. An unsupported encoding leaves the result as "".
			result=URLEncoder.encode(CommonUtil.addSecret(key, 4), "utf-8");
		} catch (UnsupportedEncodingException e) {
			 
			e.printStackTrace();
		}
		return result;
		
	}
	
	public static String removeAndDecode(String key)
	{
		String s=key;
		try {
			// URL-decodes as UTF-8 before lowering each char by one. If decoding fails, the raw
			// key is used.
			s=URLDecoder.decode(key, "utf-8");
		} catch (UnsupportedEncodingException e) {
			 
			e.printStackTrace();
		}
		return CommonUtil.removeSecret(s);
	}

	/**
	 * Copies a folder tree. A missing source gives false, and copying stops at the first failed
	 * file, leaving a partial copy behind. Subfolder targets are built by joining newPath and the
	 * name directly, so newPath should end with a separator. Files get an extra separator added.
	 */
	public static boolean copyFileFolder(String oldPath, String newPath) {
 
		File rootfile = new File(oldPath);
		if (!rootfile.exists()) {
			return false;
		}
 
		File[] files = rootfile.listFiles();

		final File fileToDir = new File(newPath);
		if (!fileToDir.exists()) {

			fileToDir.mkdirs();
		}

		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {

				if (!copyFileFolder(files[i].getPath() + File.separator, newPath
						+ files[i].getName() + File.separator))
					return false;
			} else {
				boolean flag = copyFile(files[i].getPath(), newPath
						+ File.separator + files[i].getName());
				if (!flag)
					return false;

			}
		}
		return true;
	}

	public static boolean copyFile(String oldPath, String newPath) {
	 
		// Creates the parent directories first so opening the target stream cannot fail on a
		// missing folder. An existing target is overwritten.
		creatFile(newPath);
		// try-with-resources closes both streams even when copying throws. Any exception gives
		// false.
		try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = new FileOutputStream(newPath)) {
			int byteread = 0;
			byte[] buffer = new byte[1024];
			// read returns -1 at end of stream, which ends the loop. Each read can fill up to 1024
			// bytes.
			while ((byteread = inStream.read(buffer)) > 0) {
				fs.write(buffer, 0, byteread);
			}
		} catch (Exception e) {
	 
			return false;

		}
 
		return true;

	}

	public static boolean checkSdStorge(int i) {
		boolean isEnough = false;

		long sdlength = CommonUtil.getSdStorge();
 
		// Compares free megabytes with i, so i is in MB. Equal counts as enough.
		if (sdlength >= i) {
			isEnough = true;
		}
 
		return isEnough;
	}
	public static long getSdStorge( ) 
	{
		
		StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = statfs.getBlockSize();
		// getAvailableBlocks counts the blocks this app can use, so this gives free space in whole
		// MB, while getSdStorge_full gives the total.
		long blockCount = statfs.getAvailableBlocks();	
		long totalsize=blockCount * blockSize/1024/1024 ;
		return totalsize;		
	}
	
	public static String getSdStorge( String where ) 
	{
		try {
			StatFs statfs = new StatFs( where );
			long blockSize = statfs.getBlockSize();
			long blockCount = statfs.getAvailableBlocks();	
			long totalsize = blockCount * blockSize/1024/1024 ;
			String result = "";
			   
		  
			// Up to 1024 MB is shown as a whole number of MB. Above that it is shown in GB with
			// one decimal. Example: 2560 MB becomes 2.5 G, and 1025 MB becomes 1.0 G.
			if( totalsize <= 1024 ) {
				
				result = "[ 剩余"+totalsize+" M ]";
			} else {
							
		 		 DecimalFormat df = new DecimalFormat("#.0");  
		 		 String t_2 = df.format(totalsize/1024F);  	
				 
		 		result = "[ 剩余"+t_2+" G ]";
			}
			
			return result;
			 
			
		} catch (Exception e) {
			 
			// A bad path or a StatFs failure gives an empty label.
			return "";
		}
	}
	
	/**
	 * Deletes depth-first, children before their parent, because File.delete only removes empty
	 * directories. A path that doesn't exist does nothing. The delete results are not checked.
	 */
	public static void delete(String path)
	{
		File f = new File(path);
		if (f.isFile())
		{
			f.delete();
			return ;
		}else if (f.isDirectory()){
			File[] filelist = f.listFiles();
			// listFiles returns null when the directory can't be read. Both null and empty go
			// straight to deleting the directory itself.
			if ( filelist == null || filelist.length==0 ){
				 f.delete();
				return;
			}
			for (int i=0;i<filelist.length;i++){
					delete(filelist[i].getAbsolutePath());
			}
			f.delete();
		}
	}
	public static int getFileSize()
	{
		return 4;
	}
	public static int getTempValue()
	{
		// Adds 4 from getFileSize to SdcardUtil.getSdcardRootValue().
		int size=getFileSize();
		size+= SdcardUtil.getSdcardRootValue();
		return size;
	}

	public static boolean isEnglish(char c)
	{
		// Only ASCII letters count, not accented or full-width ones.
		if( (c>='a' && c<='z') || ( c>='A'&& c<='Z' )  )
		{
			return true;
		}
		else return false;
	}
	public static boolean isNumber(char c)
	{
		if( c>='0'  && c<='9' )
			return true;
		else
			return false;
	}

	public static boolean isHanzi(char c)
	{
		// Any char at or above '~' (0x7E) counts, which takes in '~' and every non-ASCII char, not
		// only Chinese ones.
		if( c>='~' )
				return true;
					
		return false;		
	}



	public static boolean isFu(char  bs)
	{
		// Matches four opening brackets: ASCII square, ASCII round, and two full-width forms.
		if( bs=='['|| bs=='【' || bs=='（' || bs=='(' )
				return true;
		
		return false;	
	}

	
	public static String getBaifen(int count,int ncount)
	{
		// Integer percent with truncation. Example: 2 of 3 gives 200/3 = 66, so "66%". An ncount
		// of 0 throws ArithmeticException.
		int a=count*100/ncount;
		 
		return a+"%";
	}
	public static boolean isHuaweiTryUse(int count,int splash_time,int banben)
	{
		int a = 2;
		// The threshold is 2, or 0 when banben is 200. Example: count 1 gives true normally and
		// false for banben 200.
		if( banben == 200 ) a = 0;
		if( count <  a )
		{
			return true;
		}
		else 
			return false;
		 
	}
	
	public static boolean night(Context mContext)
	{
	 
			return false;
		
	}
	


	/**
	 * Same behavior as createFile: it only makes sure the parent folder exists, and the path must
	 * contain "/".
	 */
	public static void creatFile(String path) {

		File file = new File(path);
		 
		if (file.exists()) {
			 
			return;
		}
		int sep = path.lastIndexOf("/");
		String folder = path.substring(0, sep);
		File dir = new File(folder);
		if (!dir.exists()) {
			 
			dir.mkdirs();
		}

	}
	
	
	/************* 移除空格相关开始**************/

	public static String removeSpace(String text)
	{
		// Changes each full-width ideographic space to two ASCII spaces so that trim, which only
		// strips chars up to U+0020, can remove leading and trailing ones. A null input throws.
		text = text.replace("　", "  ");
		text = text.trim();
		
		for(int i = 0; i<text.length(); i++)
		{
			char c = text.charAt(i);
			// Drops leading characters until the first letter, digit, isHanzi char or isFu
			// bracket. Example: "--abc" gives "abc". If none is found, the whole trimmed text is
			// returned.
			if( (isEnglish(c)==true || isNumber(c)==true || isHanzi(c)==true ) || isFu(c)==true)
			{
				return  text.substring(i);
			}
			  
		}
		 
		return  text.substring(0);
	}
	 
	

	/************* 移除空格相关结束 **************/


	
	/**
	  * @Title: getFolderExistFileCount
	  * @Description: 统计指定文件夹下存在的文件个数 
	  * @param folderPath 文件夹所在路径
	  * @return 该文件夹下文件个数
	 */
		public static int getFolderExistFileCount( String folderPath ) {
			int result = 0;
			try {
				File f = new File(folderPath);
				if( !f.exists() ) return 0;
				if( !f.isDirectory() ) return 0;
				 
				// Counts direct entries only, files and subfolders alike, without recursion. A
				// missing path, a non-directory, a null listing or an exception all give 0.
				result = (f.listFiles()==null) ? 0 : f.listFiles().length ;
			} catch (Exception e) {
				
			}		
			
			return result;
		}
		
		
	/**
	  * @Title: getPercentStr
	  * @Description: 获取百分比数字形式字符串 
	  * @param index	当前第几个
	  * @param allCount	总数
	  * @return		95%形式字符串
	 */
	public static String getPercentStr( long index , long allCount  ) {
		
		// Divides as floats and truncates to int. Exactly 100 becomes 99, so a finished count
		// shows 99%: 19/20 gives 95% and 20/20 gives 99%. Values above 100 are not clamped, and
		// 30/20 gives 150%. With allCount 0, 0/0 is NaN and casts to 0, while a positive index
		// gives Infinity, which casts to Integer.MAX_VALUE.
		int percent = (int)( (float)index / (float)allCount * 100 );
		if( percent == 100 ) percent = 99;
		
		return percent+"%";
	}
		/**
		  * @Title: getLocalMacInfo
		  * @Description: 返回一个唯一的字符串，如果取不到则使用默认字符 
		  * @param mContext
		  * @return
		 */
		public static String getLocalMacInfo(Context mContext ) {
			String result = "";
				result = PrefUtil.getUUID( mContext );
				// When nothing is stored, the current time in milliseconds becomes the ID and is
				// saved. Every later call returns that same value.
				if( TextUtils.isEmpty(result) ) {
					result = System.currentTimeMillis()+"";
					
					PrefUtil.saveUUID(mContext,result);
				}
			 
			return result;
		}
	
		public static String getVersionName(Context mContext){
			// "-1.0" comes back if the package info lookup fails.
			String versionName="-1.0";
			try{
			versionName= mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return versionName;
		}
		
		public static String getOSModel()
		{
			String model = Build.MODEL;
			try{
				// URL-encodes the model so spaces and symbols become a plain ASCII token. If
				// encoding fails, the raw model is returned. setAndGetUniqStr hashes this value.
				model= URLEncoder.encode(model, "utf-8");
			}catch(Exception e)
			{
				e.printStackTrace();
			}
 
			return model;
		}
		
		public static int getAndroidSDKVersion() {
			return Build.VERSION.SDK_INT;
		}

		public static int getVersionCode(Context mContext) {
			// -1 comes back if the package info lookup fails.
			int versionCode=-1;
			try{
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return versionCode;
		}
		/**
		 * Returns the lowercase 32-character hex MD5 of pwd's bytes in the platform default
		 * charset, or "" when MD5 is unavailable. A null pwd throws.
		 */
		public static String getMD5Pwd(String pwd) {
			MessageDigest digest;
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
 
				e.printStackTrace();
				return "";
			}
			digest.update(pwd.getBytes());
			byte[] hash = digest.digest();
			 
			StringBuffer hex = new StringBuffer("");
			for (int i = 0; i < hash.length; i++) {
				int b;
				b = hash[i];
				// Java bytes are signed, so adding 256 maps them to 0-255. Values below 16 get a
				// leading zero, for example 0x0A becomes "0a", which keeps every byte at two
				// characters.
				if (b < 0) {
					b += 256;
				}
				if (b < 16) {
					hex.append("0");
				}
				hex.append(Integer.toHexString(b));
				
			}
			 
			return hex.toString();

		}
	

	public static String getDrawableFilePath(Context mContext,int drawableID )
	{
		// Writes the decoded resource to WORDS_DIR_PATH/<id>.png and overwrites it on every call.
		// PNG is lossless, so the quality value 100 has no effect. A resource that doesn't decode
		// gives a null bitmap, and the exception that follows is caught, so the method returns
		// null.
		Bitmap bitmap= BitmapFactory.decodeResource(mContext.getResources(),drawableID);
		String path=Constant.WORDS_DIR_PATH+"/"+drawableID+".png";
		 FileOutputStream fos;
		try {
		fos = new FileOutputStream(path);
		 
		    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		    	fos.close();
				
		} catch (Exception e) {
			 
			path=null;
			e.printStackTrace();
		}
		return path;
	}
	
	private static String getSpeedStr(float speed)
	{
		String s="";

	 

		// Exact float equality against five Constant speeds. Any other value gives an empty
		// string.
		if( speed == Constant.PLAY_SPEED01 )
		{
			s ="0.5×";
		}
		else if( speed == Constant.PLAY_SPEED02 )
		{
			s ="0.8×";
		}
		else if( speed == Constant.PLAY_SPEED03 )
		{
			s ="1.0×";

		}
		else if( speed == Constant.PLAY_SPEED04 )
		{
			s ="1.2×";

		}		
		else if( speed == Constant.PLAY_SPEED05 )
		{
			s ="1.5×";

		}	


		return s;
	}

	
	public static String getSpeedStr_by_tag(Context mContext ,int flag)
	{
 
		// flag 0 reads the listen speed, 1 the word speed and 2 the book speed. Any other flag
		// leaves speed at 0 and is passed on as it is.
		float speed = 0;
		if( flag == 0 )
		{
			speed = PrefUtil.get_PLAY_SPEED_LISTEN(mContext); 
		}else if ( flag == 1 )
		{
			speed = PrefUtil.get_PLAY_SPEED_WORD(mContext); 
		}else if( flag == 2 )
		{
			speed = PrefUtil.get_PLAY_SPEED_BOOK(mContext); 
		}		
		

		return getSpeedStr(speed);
	}

	public static String getSpeedStr_word(Context mContext) {
		return getSpeedStr_by_tag(mContext, 1);
	}

	public static String getSpeedStr_listen(Context mContext) {
		return getSpeedStr_by_tag(mContext, 0);
	}
	
	 
	

	public static void inputDownloadCountToFile(int count ) 
	{
		try {
			// The path comes from setAllPath, so this must run after initDirAndPath. The file is
			// overwritten with the count as decimal text.
			String path = Constant.STORAGE_PATH_DOWNLOADCOUNT;
			
			CommonUtil.createFile(path);

	 
			OutputStreamWriter osw = null;
			 
			FileOutputStream fos = null;	 
			try {
				fos = new FileOutputStream(path);
			} catch (FileNotFoundException e) {
				 
				e.printStackTrace();
			}
			try {
				osw = new OutputStreamWriter(fos, "utf-8");
			} catch (UnsupportedEncodingException e) {
				 
				e.printStackTrace();
			}
			BufferedWriter bw = new BufferedWriter(osw);
	
			String sk = count+"";
			bw.write(sk);
			bw.flush();
			bw.close();
			 
		} catch (Exception e) {
			 
			e.printStackTrace();
		}
		
		
	}

	public static int loadDonwloadCountFromFile() 
	{
		int result = 0;
		try {
			
			String path = Constant.STORAGE_PATH_DOWNLOADCOUNT;
			File file = new File(path);
			// A missing file gives 0. Otherwise only the first line is read, trimmed and parsed,
			// so " 12 " gives 12.
			if( !file.exists() ) return 0; 
			
			 
			InputStreamReader isr = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				 
				e.printStackTrace();
			}
			 
			try {
				isr = new InputStreamReader(fis, "utf-8");
			} catch (UnsupportedEncodingException e) {
 			 
				e.printStackTrace();
			}
			BufferedReader bis = new BufferedReader(isr);
			 
			try {
				String s = "";
				 
					s = bis.readLine().trim();
					result = Integer.valueOf(s);
 
			} catch (Exception e) {
				 
				e.printStackTrace();
				// An empty file, a non-numeric line or any read error all give 0.
				result=0;
			}
			 
			bis.close();
			isr.close();
				 
		} catch (Exception e) {
			 
			e.printStackTrace();
			result=0;
		}
		return result;
	}

 

	/**
	 * Overwrites the file with exactly two lines, username then password, in the layout
	 * loadUserInfoFromFile reads back.
	 */
	public static void saveUserInfoToFile(String username, String password) {
		String path = Constant.STORAGE_PATH_USERINFO;
		try {
			
			CommonUtil.createFile(path);
			FileOutputStream fos = null;
			fos = new FileOutputStream(path);
			OutputStreamWriter out = new OutputStreamWriter(fos, "utf-8");
			BufferedWriter bw = new BufferedWriter(out);
			String s = username + "\n" + password;
	 
			bw.write( s);
			 
			bw.flush();
			bw.close();

		} catch (Exception e) {
			 
			e.printStackTrace();
		}
	}

	/**
	 * Returns {line1, line2}. A file with one line leaves the second entry null. A missing file or
	 * any error gives null.
	 */
	public static String[] loadUserInfoFromFile() {
		String path = Constant.STORAGE_PATH_USERINFO;
		try {

	 
			File file = new File(path);
			if (!file.exists()) {
				return null;
			}
			FileInputStream fis = null;
 


			fis = new FileInputStream(file);

			 
			InputStreamReader isr = null;
			isr = new InputStreamReader(fis, "utf-8");	
			 
	 

			BufferedReader alin = new BufferedReader(isr);
			String[] stringArr = new String[2];
			String line1 = alin.readLine();
			String line2 = alin.readLine();
			stringArr[0] = line1;
			stringArr[1] = line2;
			 
			alin.close();
			isr.close();

			return stringArr;
		} catch (Exception e) {
			 
			e.printStackTrace();
			return null;
		}

	}
	
	public static void saveDestoryToFile(String username )
	{
		String path = Constant.STORAGE_PATH_DESTORY;
		 
		try {
			
			CommonUtil.createFile(path);
			FileOutputStream fos = null;
			// The append flag true makes every username pile up as its own line, and duplicates
			// are kept.
			fos = new FileOutputStream(path, true);
			OutputStreamWriter out = new OutputStreamWriter(fos, "utf-8");
			BufferedWriter bw = new BufferedWriter(out);
			String s = username +"\n";	 
			bw.write( s );			 
			bw.flush();
			bw.close();
		
		} catch (Exception e) {
			 
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads every line and keeps only those longer than 4 characters, so blank and short lines are
	 * skipped. A missing file or an error gives the entries read so far, which may be an empty
	 * list.
	 */
	public static ArrayList<String> loadDestoryFromFile()
	{
		ArrayList<String> result=new ArrayList<String>();
		try {			
			String path = Constant.STORAGE_PATH_DESTORY;
			File file = new File(path);
			if (!file.exists()) {
				return result;
			}
			FileInputStream fis = null;			
			fis = new FileInputStream(file);
			InputStreamReader isr = null;
			isr = new InputStreamReader(fis, "utf-8");		 	 
			BufferedReader alin = new BufferedReader(isr);
			while(true)
			{
				String line1 = alin.readLine();
				if(line1==null)	break;
				if(line1.length()>4)
				{
					result.add(line1);
				}
			}
			alin.close();
			isr.close();
			return result;
		} catch (Exception e) {			 
			e.printStackTrace();	
		}
		return result;
	}

	/**
	 * Exact, case-sensitive match with a linear scan. A null list gives false, and a null username
	 * throws once the list has any entry.
	 */
	public static boolean isUserDesotry( ArrayList<String> list,String username )
	{
		if( list == null) return false;
		for( int i = 0; i < list.size(); i++)
		{
			String destroyed = list.get(i);
			if( username.equals(destroyed) )
				return true;
		}
		
		return false;		
	}



}

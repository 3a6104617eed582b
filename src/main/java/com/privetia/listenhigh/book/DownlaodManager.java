/*
 * Downloads one or more paper zip files into a local directory, charges the user's points for
 * newly fetched papers, and reports progress in a progress dialog. setValue must run first to
 * supply the context, the paper list, the URL path part, the store directory and the per-paper
 * cost. downloadClick confirms size and cost in a dialog, then starts one or two DownloadThread
 * workers. Workers fetch each incomplete zip with downloadFile, which resumes through
 * downResumeFile when a partial file exists, and post progress and completion messages to
 * myHandler. The handler shows progress, retries failed batches, deducts points through subPoints
 * and notifies the listener; counters such as mLoadCount, pointCount, succedCount and failedCount
 * are shared between workers and handler.
 */
package com.privetia.listenhigh.book;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.privetia.listenhigh.HomeGroupActivity;
import com.privetia.listenhigh.bean.ChangePointBean;
import com.privetia.listenhigh.book.UnitGuangdongActivity.GuangDongPaperBean;
import com.privetia.listenhigh.common.BuilderDialog;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.MyProgressDialog;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.net.LoadDataManager;
import com.privetia.listenhigh.wxapi.WXPayEntryActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * One instance holds the state of one download session; myHandler binds to the Looper of the
 * constructing thread, so the object must be created on a thread with a Looper, normally the UI
 * thread.
 */
public class DownlaodManager {

	private Context mContext;
	
	public interface IDownloadResultListener {
		/**
		 * Called after every completion message the handler receives, whether the batch succeeded,
		 * failed or is still waiting for its second half.
		 */
		void loadedRefreshView();
	}
	private IDownloadResultListener mIDownloadResultListener;
	
	/**
	 * A non-null beanList wins over paperBean; if both are null, the list keeps its previous
	 * value, which is null on a first call and makes later list reads fail.
	 */
	public void setValue(Context context, ArrayList<GuangDongPaperBean> beanList, GuangDongPaperBean paperBean, String urlPathTerm, String storeDir, String tongjiStr, int spend_single){
		mContext = context;
		if(beanList != null){
			this.beanList = beanList;
		}else if(paperBean != null){
			this.beanList = new ArrayList<GuangDongPaperBean>();
			this.beanList.add(paperBean);
		}
		this.tongjiStr = tongjiStr;
		this.urlPathTerm = urlPathTerm;
		this.storeDir = storeDir;
		this.spend_single = spend_single;
		// A fresh progress dialog is built on every call, so the context passed here is the one
		// the dialog and toasts attach to.
		progressDialog = new MyProgressDialog(mContext, false);
		loadManager = LoadDataManager.getInstance(mContext);
	}
	
	private LoadDataManager loadManager;
	
	private MyProgressDialog progressDialog;
	public void gotoActivity(Bundle bundle, Class c) {
		Intent intent = new Intent();
		intent.setClass(mContext, c);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		mContext.startActivity(intent);
	}
	
	/**
	 * Holds the text of the most recent exception from either download method; with two workers,
	 * the last failure overwrites the first.
	 */
	private String exceptionDownload;
	private String tongjiStr;
	private ArrayList<GuangDongPaperBean> beanList;
	
	/**
	 * The retry button restarts the whole beanList on one thread, non-reload and on the main host,
	 * so complete files are skipped and partial ones resume; mLoadCount is not reset, so progress
	 * continues from its current value.
	 */
	private void showDownloadFailedDialog() {
		BuilderDialog builderDialog = new BuilderDialog(mContext) {
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				download(false, beanList, false);
			}
		};

		builderDialog.show("提示", "已下载（" + CommonUtil.getPercentStr(
				mLoadCount, allShouldLoadFileSize) + "），部分文件下载中断，点击下方按钮，可以继续下载。\n" + CommonUtil.getExceptionShowStr(exceptionDownload), "继续下载", "取消", false);
	}

	public void cancelProgressDialog() {
		if (progressDialog != null) {
			// Progress is zeroed before cancelling so the next show does not flash the old value.
			progressDialog.setProgress(0);
			progressDialog.cancel();
		}
	}
	
	/**
	 * 一次下载多套卷子 ，先比较积分是否足够，不够就提示充值，够了就调用download(),传递所有要下载卷子的类型
	 */
	public void downloadClick(final boolean reload) {
		// Reload skips cost and confirmation; the total comes only from the first paper's size, so
		// reload suits single-paper lists.
		if (reload) {
			allShouldLoadFileSize = beanList.get(0).size;
			mLoadCount = 0;
			download(reload, beanList, false);
			return;
		}
		// Counts papers that are neither complete on disk nor free; e.g. three papers, one
		// complete, cost 5 each gives shouldPoints = 2 * 5 = 10.
		final int shouldLoadUnitCount = getShouldLoadUnitCount();//判断还有几个文件没下载
		int shouldPoints = spend_single * shouldLoadUnitCount;
		final int currentPoints = getPoints();
		// 判断积分是否足够
		BuilderDialog builderDialog = new BuilderDialog(mContext) {
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				// A single free-trial paper downloads without any points check.
				if (beanList.size() == 1 && isHuaweiTryUse(beanList.get(0).id)) {
					download(reload, beanList, false);
					return;
				}

				if (currentPoints >= shouldPoints) {//判断积分够不够下载所有要下载的文件
					if (beanList.size() == 1) {//只有一个文件时
						download(reload, beanList, false);
					} else {//分成两半分别下载
						ArrayList<GuangDongPaperBean> beanList1 = new ArrayList<GuangDongPaperBean>();
						ArrayList<GuangDongPaperBean> beanList2 = new ArrayList<GuangDongPaperBean>();
						// Example: five papers give middleIndex 2, so indices 0–1 go to the main
						// host and 2–4 go to the other host (isLoadOther true); the count is reset
						// so the handler waits for both finish messages.
						int middleIndex = beanList.size() / 2;
						for (int i = 0; i < middleIndex; i++) {
							beanList1.add(beanList.get(i));
						}
						for (int i = middleIndex; i < beanList.size(); i++) {
							beanList2.add(beanList.get(i));
						}
						downloadResultReceivedCount = 0;
						download(reload, beanList1, false);
						download(reload, beanList2, true);
					}

				} else {
					// With zero points the recharge screen opens directly via message 5; otherwise
					// a dialog first shows the needed and remaining amounts.
					if(currentPoints == 0){
						myHandler.sendEmptyMessage(5);
					}else{
						BuilderDialog builderDialog = new BuilderDialog(mContext) {
							public void positiveDo(Dialog dialog) {
								dialog.cancel();
								myHandler.sendEmptyMessage(5);
							}
						};
		
						builderDialog.show("提示", "全部下载共需要" + shouldPoints + "学币,当前仅剩余" + currentPoints
								+ "，学币不足，是否充值？", "去充值", "取消", false);
					}
				}
			}
		};

		// Both values are set before the dialog so progress starts at zero against the remaining
		// bytes; e.g. two 3,000,000-byte papers with 1,000,000 bytes already on disk give
		// 5,000,000.
		mLoadCount = 0;
		allShouldLoadFileSize = getAllUnloadFileSizeInt();
		// When not logged in (null username) or the cost is zero, only the size is shown; the
		// button reads plain download, free download, or the cost in points.
		builderDialog.show(
				"提示",
				(PrefUtil.getUsername(mContext) == null || shouldPoints == 0) ? "听说考试真题课件大小为：" + formatFileSize((int) allShouldLoadFileSize) + "。" :

				("听说考试真题课件大小为：" + formatFileSize((int) allShouldLoadFileSize) + "，下载共需要 " + shouldPoints + " 学币，当前帐号余额为 "
						+ currentPoints + " 学币。"), PrefUtil.getUsername(mContext) == null ? "下载" : (shouldPoints == 0 ? "下载（免费）"
						: ("下载（" + shouldPoints + "学币）")), "取消", false);
	}

	// 是否华为试用
	private boolean isHuaweiTryUse(String unitId) {
		// Only this one fixed id counts as a free trial; unitId must not be null.
		if (unitId.equals("2026_A")) {
			return true;
		}
		return false;
	}

	/**
	 * 下载线程，卷子列表分成两半时会同时运行两个
	 */
	class DownloadThread implements Runnable{
		/**
		 * The slice of papers this worker fetches; isLoadOther selects Constant.URL_IP_OTHER
		 * instead of Constant.URL_IP.
		 */
		private ArrayList<GuangDongPaperBean> listData;
		private boolean reload;
		private boolean isLoadOther;
		public DownloadThread(boolean reload, ArrayList<GuangDongPaperBean> listData, boolean isLoadOther){
			this.reload = reload;
			this.listData = listData;
			this.isLoadOther = isLoadOther;
		}
		@Override
		public void run() {
			// Message 1 sets the dialog maximum and shows the dialog only if it is hidden, so the
			// second worker's copy only resets the maximum.
			Message message = new Message();
			message.what = 1;
			message.obj = allShouldLoadFileSize;
			myHandler.sendMessage(message);
			// With several papers, complete files are skipped even on reload; only the
			// single-paper branch refetches an existing file when reload is true.
			if (listData.size() > 1) {
				for (int i = 0; i < listData.size(); i++) {
					if(!unitFileExist_check(listData.get(i))) downloadSingle(listData.get(i).id, reload, isLoadOther);
				}
			} else if (listData != null && listData.size() == 1) {//拿出单独的zip包下载
				if (reload || (!reload && !unitFileExist_check(listData.get(0)))) {
					downloadSingle(listData.get(0).id, reload, isLoadOther);
				}
			}
			// Adds the shared pointCount to the static counter and persists it through CommonUtil.
			HomeGroupActivity.countFromFile += pointCount;
			CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);
			message = new Message();
			message.what = 13;
			// arg1 carries the slice size so the handler can tell whether it must wait for a
			// second worker; arg2 carries the reload flag.
			message.arg1 = listData.size();
			message.arg2 = reload? 1 : 0;
			myHandler.sendMessage(message);
		}
	}
	
	private void download(boolean reload, ArrayList<GuangDongPaperBean> listBean, boolean isLoadOther) {
		
		// Each call starts an independent thread; nothing tracks or joins running workers.
		Thread thread = new Thread(new DownloadThread(reload, listBean, isLoadOther));
		thread.start();
	}

	public static String FILE_HOUZUI_ZIP = ".zip";
	private String storeDir;
	private String urlPathTerm;

	/**
	 * A file counts as complete only when it exists and its length equals bean.size exactly;
	 * storeDir must end with a separator because the id is appended directly.
	 */
	public boolean unitFileExist_check(GuangDongPaperBean bean) {
		String storePath = storeDir + bean.id + FILE_HOUZUI_ZIP;
		File file = new File(storePath);
		if (file.exists() && file.length() == bean.size)
			return true;
		return false;
	}


	public void downloadSingle(String unitFile, boolean reload, boolean isLoadOther) {
		String urlStr = Constant.URL_IP + "/" + urlPathTerm + unitFile
				+ FILE_HOUZUI_ZIP;
		int fileLoadSuccess = 1;
		String storePath = storeDir + unitFile
				+ FILE_HOUZUI_ZIP;
		// Failure increments failedCount under the manager lock and calls CommonUtil.changeUriIp
		// before any later attempt.
		if (!downloadFile(isLoadOther ? Constant.URL_IP_OTHER + "/" + urlPathTerm + unitFile
				+ FILE_HOUZUI_ZIP : urlStr, storePath, reload)) {
			synchronized (this) {
				failedCount++;
			}
			CommonUtil.changeUriIp(mContext);
			fileLoadSuccess = 0;
		}
		// Only non-reload successes become chargeable; free-trial ids also raise huaweiCount so
		// subPoints can exclude them.
		if(!reload && fileLoadSuccess == 1){
			synchronized (this) {
				pointCount++;
				if(this.isHuaweiTryUse(unitFile)){
					huaweiCount++;
				}
			}
		}
	}
	
	private long allShouldLoadFileSize;
	
	/**
	 * Message codes: 1 shows the dialog with its maximum, 2 updates progress, 5 opens the recharge
	 * screen, 13 reports a finished worker.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				if(message.obj != null){
					progressDialog.setMax(Integer.valueOf(message.obj.toString()));//传递给progressDialog的不能超过int的最大值
				}
				if ((progressDialog != null && !progressDialog.isShowing())) {
					// mLoadCount 0 means no bytes yet, so the connecting tip shows; otherwise, as
					// after a retry, the existing progress is restored.
					if(mLoadCount == 0){
						progressDialog.setProgress(0);
						progressDialog.setTip("服务器连接中，请稍候...");
					}else{
						progressDialog.setProgress((int)mLoadCount);
						progressDialog.setTip("文件下载中，请稍候...");
					}
					progressDialog.show();
				}
				break;
			case 2:
				if(message.obj != null){
					progressDialog.setProgress(Integer.valueOf(message.obj.toString()));
					progressDialog.setTip("文件下载中，请稍候...");
				}
				break;
			case 5:
				Bundle bundle = new Bundle();
				bundle.putString(Constant.EXTRA_POINTS_TIP, "下载一套听说试题");
				bundle.putString(Constant.EXTRA_POINTS_TIP_VALUE, "" + spend_single);
				gotoActivity(bundle, WXPayEntryActivity.class);
				break;
			case 13://下载结束
				boolean isMultiple = message.arg1 > 1? true : false;
				boolean reload = message.arg2 == 1? true : false;
				if(isMultiple) downloadResultReceivedCount++;
				// A slice of more than one paper waits until a second such message arrives before
				// the batch is judged.
				if(!isMultiple || downloadResultReceivedCount > 1){
					// With no failures the dialog closes; the toast and deduction happen only if
					// something was newly fetched, and reload batches are never charged.
					if (failedCount == 0) {
						cancelProgressDialog();
						if(succedCount > 0) {
							showToast("下载成功");
							if(!reload){
								subPoints(pointCount);
							}
							pointCount=0;
						}
						succedCount = 0;
						failedTimes = 0;
					} else {
						// Failures retry the full list automatically: failedTimes 1 and 2 restart
						// the download, and at 3 the dialog closes, completed papers are charged
						// and the manual retry dialog appears.
						failedCount = 0;
						failedTimes++;
						if (failedTimes > 2) {
							cancelProgressDialog();
							if(succedCount > 0) {
								if(!reload){
									subPoints(pointCount);
								}
								pointCount=0;
								succedCount = 0;
							}
							failedTimes = 0;
							showDownloadFailedDialog();
						} else {
							download(reload, beanList, false);
						}
					}
				}
				if(mIDownloadResultListener != null){
					mIDownloadResultListener.loadedRefreshView();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Free-trial papers fetched since the last deduction; subtracted from the charge and reset by
	 * subPoints.
	 */
	private int huaweiCount;
	/**
	 * Non-reload papers fetched successfully and not yet charged.
	 */
	private int pointCount;
	private int downloadResultReceivedCount;
	public void setmIDownloadResultListener(IDownloadResultListener mIDownloadResultListener) {
		this.mIDownloadResultListener = mIDownloadResultListener;
	}

	/**
	 * Reads the locally stored balance, reporting negatives as 0.
	 */
	public int getPoints() {
		int currentPoints = PrefUtil.getPoints(mContext);
		if (currentPoints < 0) {
			return 0;
		}
		return currentPoints;
	}

	private int  subAgoDownloadValue = 0;
	private void subPoints(int countUnits) {
		int currentPoints = PrefUtil.getPoints(mContext);
		// Example: countUnits 3 and huaweiCount 1 give 2 paid units; with spend_single 5 the local
		// balance drops by 10, clamped at 0.
		final int subValue = (countUnits - subAgoDownloadValue) - huaweiCount;//华为是免费的，减去
		subAgoDownloadValue = 0;
		huaweiCount = 0;
		// When the local balance is already 0 or below, nothing is deducted locally or sent to the
		// server.
		if (currentPoints > 0) {
			int newValue = currentPoints - subValue * spend_single;
			PrefUtil.savePoints(mContext, newValue > 0 ? newValue : 0);// 下载完成后减学币
			
			new Thread(new Runnable(){
				@Override
				public void run() {
					ChangePointBean changePointBean = loadManager
							.getSpendPointBean(subValue * spend_single);
					// A server reply with code 1 replaces the local balance with the server total;
					// otherwise the unsynced amount accumulates in POINT_SPEND_FAILED.
					if (changePointBean != null
							&& changePointBean.getCode() == 1) {
						PrefUtil.savePoints(mContext, changePointBean.getCountPoints());// 下载完成后同步服务器端减学币，成功后更新本地学币
						
					} else {
						int value = PrefUtil.getPOINT_SPEND_FAILED(mContext);
						PrefUtil.savePOINT_SPEND_FAILED(mContext, value + subValue
								* spend_single);
					}
					// 下载完成后同步服务器端 统计
					if(tongjiStr != null && tongjiStr.length() > 2) {
						// Statistics are sent whenever tongjiStr is longer than 2 characters,
						// whatever the spend result.
						loadManager.getTongjiBean(tongjiStr, subValue);
					}
				}}).start();
			
		}
	}


	// urlStr 下载路径 storePath:存储路径
	public boolean downloadFile(String urlStr, String storePath, boolean reload) {
		Log.v("info", "url:" + urlStr);
		Log.v("info", "storePath" + storePath);
		boolean res = true;
		File file = new File(storePath);
		// An existing file resumes from its current length unless reload is set, in which case it
		// is deleted and fetched in full.
		if (file.exists()) {
			if (!reload){
				return downResumeFile(urlStr, storePath);
			}
			file.delete();
		}
		InputStream inStream = null;
		OutputStream outStream = null;
		try {
			URL url = new URL(urlStr);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setConnectTimeout(Constant.CONN_TIME_OUT);
			urlConnection.setReadTimeout(Constant.READ_TIME_OUT);
			inStream = urlConnection.getInputStream();
			inStream = new BufferedInputStream(inStream);
			outStream = new BufferedOutputStream(new FileOutputStream(file,
					false));

			// Each 100 KB chunk adds to the shared mLoadCount under the lock and posts the new
			// total as message 2.
			byte[] buffer = new byte[102400];
			while (true) {
				int byteIn = inStream.read(buffer, 0, buffer.length);
				if (byteIn == -1)
					break;
				outStream.write(buffer, 0, byteIn);
				
				Message message = new Message();
				synchronized (this) {
					message.obj = mLoadCount += byteIn;
				}
				message.what = 2;
				myHandler.sendMessage(message);
			}
			outStream.flush();
			// A result under 10000 bytes counts as failed and is deleted, so it is fetched in full
			// next time.
			if(file.length() < 10000){
				res = false;
				file.delete();
			} else {
				synchronized (this) {
					succedCount++;
				}
			}
		} catch (Exception e) {
			// The exception text is kept for the failure dialog; streams close in finally and
			// close errors are ignored.
			exceptionDownload = e.toString();
			res = false;
			e.printStackTrace();
		} finally {
			if (inStream != null)
				try {
					inStream.close();
				} catch (IOException e) {
				}
			if (outStream != null)
				try {
					outStream.close();
				} catch (IOException e) {
				}
		}
		return res;

	}

	//断点续传
	public boolean downResumeFile(String path, String saveFile) {
		// The resume offset is the file's current length; e.g. 1,200,000 bytes on disk requests
		// bytes 1200000 onward and writes them at that offset.
		long startPos = 0;//开始位置
		HttpURLConnection httpConnection = null;
		RandomAccessFile threadFile = null;
		InputStream is = null;
		File file;
		try {
			/* 创建文件,如果文件已经存在则不创建 */
			file = new File(saveFile);
			if (!file.exists()) {
				file.createNewFile();
			}
			
			//把数据存入路径+文件名 
			threadFile = new RandomAccessFile(new File(saveFile), "rw");
			//上一次请求的字节位置
			startPos = threadFile.length();
			
			// 移动文件记录指针的当前位置
			threadFile.seek(startPos);
			URL url = new URL(path);

			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setConnectTimeout(Constant.CONN_TIME_OUT);
			httpConnection.setReadTimeout(Constant.READ_TIME_OUT);
			httpConnection.setRequestProperty("User-Agent", "NetFox");
			//下次请求的字节开始位置
			//需要跳过startPos个字节
			httpConnection.setRequestProperty("RANGE", "bytes=" + startPos + "-");
			
			// 一次读取1024个字节
			byte[] buffer = new byte[1024];
			is = httpConnection.getInputStream();
			// 服务器还有剩余数据（或未给出长度）时才读取
			if (httpConnection.getContentLength() != 0) {
				// A content length of 0 skips reading yet still returns true without counting a
				// success; an unknown length (-1) still reads.
				int len;
				while ((len = is.read(buffer)) != -1) {
					threadFile.write(buffer, 0, len);
					synchronized (this) {
						mLoadCount += len;
					}
					Message message = new Message();
					message.obj = mLoadCount;
					message.what = 2;
					myHandler.sendMessage(message);
				}
				is.close();
				threadFile.close();
				synchronized (this) {
					succedCount++;
				}
			}
			if (httpConnection != null)
				httpConnection.disconnect();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file on the server returns false without setting exceptionDownload.
			if (httpConnection != null)
				httpConnection.disconnect();
			return false;
		} catch (Exception e) {
			// The "onresume" suffix marks, in the failure dialog, errors raised while resuming.
			exceptionDownload = e.toString() +"onresume";
			e.printStackTrace();
			if (httpConnection != null)
				httpConnection.disconnect();
			return false;
		} finally {
			try {
				if (is != null)
					is.close();
				if (threadFile != null)
					threadFile.close();
			} catch (IOException e) {
			}
		}

	}

	public int getAllUnloadFileSizeInt() {
		int countedDownloadedSize = 0;//已下载的
		int countedFileSize = 0;	//总大小
		for (int i = 0; i < beanList.size(); i++) {
			countedDownloadedSize += getSingleUnitAlreadyDownloadSizeInt(beanList.get(i).id);
			countedFileSize += beanList.get(i).size;
		}
		// Sizes are summed as ints; the result is total size minus bytes already on disk.
		return countedFileSize - countedDownloadedSize;
	}
	
	private int getShouldLoadUnitCount() {
		int shouldLoadUnitCount = 0;
		for (int i = 0; i < beanList.size(); i++) {
			// Free-trial papers never count, so they add nothing to the cost.
			if (!unitFileExist_check(beanList.get(i)) && !isHuaweiTryUse(beanList.get(i).id))
				shouldLoadUnitCount++;
		}
		return shouldLoadUnitCount;
	}

	private int failedTimes;
	private int succedCount;
	private int failedCount;
	private int spend_single;
	
	private long mLoadCount;
	
	private long getSingleUnitAlreadyDownloadSizeInt(String unitId) {
		long downloadedSize;
		String storePath = storeDir + unitId + FILE_HOUZUI_ZIP;
		File file = new File(storePath);
		// A missing file counts as 0 bytes; an existing file counts at its full length, even
		// beyond the expected size.
		if (!file.exists()) {
			downloadedSize = 0;
		} else {
			downloadedSize = file.length();
		}
		return downloadedSize;
	}
	
	protected void showToast(String message){
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}
	
	// 传递进来的参数单位为b，小于1G时按MB显示，截取到小数点后一位
	public String formatFileSize(int fileS) {
		String fileSizeString = "";
		String wrongSize = "0";
		// Zero returns "0" and values under 1024 return bytes with a "b" suffix.
		if (fileS == 0) {
			return wrongSize;
		}
		if (fileS >= 1073741824) {// G
			float size = fileS / 1.0737418E09F;
			int pointIndex = String.valueOf(size).indexOf(".");
			fileSizeString = (size + "000").substring(0, pointIndex + 2) + "GB";
		} else {
			if (fileS < 1024) {
				return fileS + "b";
			}
			float size = fileS / 1.048576E06F;
			int pointIndex = String.valueOf(size).indexOf(".");
			// Truncates to one decimal without rounding: 1,572,864 bytes gives 1.5,
			// "1.5000".substring(0, 3) is "1.5", so "1.5MB".
			fileSizeString = (size + "000").substring(0, pointIndex + 2) + "MB";
		}
		return fileSizeString;
	}
}

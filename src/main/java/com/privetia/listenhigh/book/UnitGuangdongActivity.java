/*
 * Lists a fixed set of listening papers, downloads each paper's zip, unpacks it and opens it
 * through GuangdongEntry. initData builds one GuangDongPaperBean per entry of the parallel arrays,
 * and initView wires the list adapter and a DownlaodManager whose callback redraws the list. A
 * paper counts as downloaded only when its zip under STORAGE_PATH_GUANGDONG has exactly the
 * expected byte length. Tapping a downloaded row unpacks it on a worker thread and hands the
 * papers.json path back to exportHandler on the main thread. A long press deletes the local copy
 * and starts a new download.
 */
package com.privetia.listenhigh.book;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.common.AppThemeMain;
import com.privetia.listenhigh.common.BuilderDialog;
import com.privetia.listenhigh.common.MyListView;
import com.privetia.listenhigh.common.PrefUtil;
import com.gd.speaking.GuangdongEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnitGuangdongActivity extends BaseActivity {
	/**
	 * Appended to a paper id to name its zip, and the id without it names the unpacked folder
	 * beside it.
	 */
	public static String FILE_HOUZUI_ZIP = ".zip";
	private String urlPathTerm;
	private String STORAGE_PATH_GUANGDONG;
	public static String GUANGDONG_LIST_LAST_CLICK_ID = "click_last_id";

	private TextView doneStatCountTv;

	private GuangdongListViewAdapter paperListAdapter;
	private MyListView paperListView;
	private View downloadAllLayout;

	private DownlaodManager downloadManager;

	/**
	 * Parallel to idArray, timeArray and singleFileSizeArray: initData reads all four at the same
	 * index, so the other arrays need at least as many entries as this one.
	 */
	private String[] titles_show = new String[]{
			"2026_高考英语听说考试真题 A卷",
			"2026_高考英语听说考试真题 B卷",
			"2026_高考英语听说考试真题 C卷",
			"2026_高考英语听说考试真题 D卷",

			"2025_高考英语听说考试真题 A卷",
			"2025_高考英语听说考试真题 B卷",
			"2025_高考英语听说考试真题 C卷",
			"2025_高考英语听说考试真题 D卷",
			"2025_高考英语听说考试真题 E卷",

			"2024_高考英语听说考试真题 A卷",
			"2024_高考英语听说考试真题 B卷",
			"2024_高考英语听说考试真题 C卷",

			"2023_高考英语听说考试真题 A卷",
			"2023_高考英语听说考试真题 B卷",
			"2023_高考英语听说考试真题 C卷",
	};

	private String[] idArray = new String[]{
			"2026_A",
			"2026_B",
			"2026_C",
			"2026_D",

			"2025_A",
			"2025_B",
			"2025_C",
			"2025_D",
			"2025_E",

			"2024_A",
			"2024_B",
			"2024_C",

			"2023_A",
			"2023_B",
			"2023_C",
	};


	private String click_model_id;

	private String[] timeArray = new String[]{

			"21:43",
			"22:58",
			"23:05",
			"22:57",

			"22:31",
			"22:57",
			"21:57",
			"22:29",
			"22:41",

			"21:43",
			"21:19",
			"22:14",

			"21:22",
			"21:46",
			"22:05",
	};

	/**
	 * Expected byte length of each zip; unitFileExist_check compares the file's length against it,
	 * so a partial or different file counts as not downloaded.
	 */
	private int[] singleFileSizeArray = new int[]{
			13021639,
			13535561,
			15245382,
			15770283,

			17209744,
			14747008,
			18634277,
			12491190,
			18257995,

			16404581,
			14560094,
			15994873,

			14551905,
			14188818,
			14074925,
	};

	/**
	 * Compared with the value from GuangdongEntry.getPaperStatus; checkState turns each into a
	 * badge.
	 */
	private final int STATE_NOT = 1;
	private final int STATE_ING = 2;
	private final int STATE_DONE = 3;
	/**
	 * Passed to every DownlaodManager call and shown as the cost on each row except position 0.
	 */
	private int SPEND_SINGLE = 20;

	private ArrayList<GuangDongPaperBean> paperBeanList = new ArrayList<>();
	private String tongjiStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guangdong_papers);
		initData();
		initView();
	}

	/**
	 * Skips the adapter refresh on the resume right after onCreate, when the list has just been
	 * bound; later resumes redraw rows to pick up status changes.
	 */
	private boolean isCreate = true;

	@Override
	public void onResume() {
		super.onResume();

		if (!isCreate) {
			paperListAdapter.notifyDataSetChanged();
		}
		isCreate = false;

		// Both calls use views found in initView, so they rely on onCreate having run first.
		refreshTongjiEd();
		checkDownloadAllState();

	}

	/**
	 * Asks GuangdongEntry for each paper's status on every call and counts only STATE_DONE, then
	 * shows and returns that count.
	 */
	private int refreshTongjiEd() {
		int tempCount = 0;
		if (paperBeanList != null) {
			for (int i = 0; i < paperBeanList.size(); i++) {
				int state = GuangdongEntry.getPaperStatus(mContext, paperBeanList.get(i).id);
				if (state == STATE_DONE) {
					tempCount++;
				}
			}
		}
		doneStatCountTv.setText("已完成 " + tempCount + " 套");

		return tempCount;
	}

	private void initData() {
		// Every zip and unpacked folder path is built by appending a paper id to this folder.
		STORAGE_PATH_GUANGDONG = getPackageStorePath(this) + "/guangdong/";

		File fold = new File(STORAGE_PATH_GUANGDONG);
		if (!fold.exists()) {
			fold.mkdirs();
		}

		urlPathTerm = "a_guangdong_listen/";
		tongjiStr = "guandong_le_z";

		for (int i = 0; i < titles_show.length; i++) {
			GuangDongPaperBean paperBean = new GuangDongPaperBean();
			paperBean.id = idArray[i];
			paperBean.spendSingle = SPEND_SINGLE;

			String showTitle = titles_show[i];
			// The text before the first underscore becomes yearValue and the rest becomes title; a
			// title without an underscore gives -1 here and substring throws.
			int yearEnd = showTitle.indexOf("_");

			paperBean.yearValue = showTitle.substring(0, yearEnd);
			paperBean.title = showTitle.substring(yearEnd + 1);

			paperBean.size = singleFileSizeArray[i];
			paperBean.timeVlaue = timeArray[i];

			// Rows take their badge from GuangdongEntry on each bind, not from this field.
			paperBean.state = STATE_NOT;
			paperBeanList.add(paperBean);
		}
	}

	public void initView() {
		// Read before the adapter is set so the first bind can highlight the last opened paper.
		click_model_id = getLastClickId(this.mContext);

		paperListView = findViewById(R.id.guangdong_paperList);
		downloadAllLayout = findViewById(R.id.gd_download_all_layout);

		// Passes the whole list and no single paper, the reverse of the single-paper call in
		// clickItem.
		downloadAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadManager.setValue(mContext, paperBeanList, null, urlPathTerm, STORAGE_PATH_GUANGDONG, tongjiStr, SPEND_SINGLE);
				downloadManager.downloadClick(false);
			}
		});


		paperListAdapter = new GuangdongListViewAdapter();
		paperListView.setAdapter(paperListAdapter);
		paperListView.setSelector(new ColorDrawable(0));

		// The click listener above only reads downloadManager when tapped, so creating it after
		// registering the listener is fine.
		downloadManager = new DownlaodManager();
		downloadManager.setmIDownloadResultListener(new DownlaodManager.IDownloadResultListener() {
			@Override
			public void loadedRefreshView() {
				paperListAdapter.notifyDataSetChanged();
				checkDownloadAllState();
			}
		});

		doneStatCountTv = findViewById(R.id.doneStat_count_tv);

		setTopbarTitle("广东机考真题");
	}

	// 检测最近点击的id
	public static String getLastClickId(Context mContext) {
		// Stores one id in the "guandong_list" preferences; an empty string comes back when
		// nothing has been saved.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("guandong_list", Context.MODE_PRIVATE);
		return sharedPreferences.getString(GUANGDONG_LIST_LAST_CLICK_ID, "");
	}

	// 保存最新的点击的id
	public static void saveLastClickId(Context mContext, String click_last_id) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("guandong_list", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(GUANGDONG_LIST_LAST_CLICK_ID, click_last_id).apply();
	}

	public static String getPackageStorePath(Context context) {
		String storePath = null;
		File fileDir = context.getExternalFilesDir("mounted");// 这里是系统生成的文件夹
		if (fileDir.exists()) {
			storePath = fileDir.getAbsolutePath();
		}
		return storePath;
	}

	// 未登录或全部已下载时隐藏"全部下载"
	private void checkDownloadAllState() {
		// Users without a stored username never see the download-all row.
		if (PrefUtil.getUsername(this) == null) {
			downloadAllLayout.setVisibility(View.GONE);
			return;
		}
		// Shown as soon as one paper fails the size check, hidden only when every paper passes.
		for (int i = 0; i < paperBeanList.size(); i++) {
			if (!unitFileExist_check(paperBeanList.get(i))) {
				downloadAllLayout.setVisibility(View.VISIBLE);
				return;
			}
		}
		downloadAllLayout.setVisibility(View.GONE);
	}


	//为item每一项设置数据
	class GuangdongListViewAdapter extends BaseAdapter {
		private String[] titles_show;
		private String[] titles_data;

		public GuangdongListViewAdapter() {
		}


		@Override
		public int getCount() {
			if (paperBeanList == null) {
				return 0;
			}
			return paperBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}


		//为item的数据赋值
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// Inflates and caches child views once; recycled rows reuse the ViewHolder stored in
			// the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_guangdong_paper, parent, false);
				mViewHolder = new ViewHolder();

				mViewHolder.titleTv = convertView.findViewById(R.id.item_gd_paperTitle);
				mViewHolder.titleTv_year = convertView.findViewById(R.id.item_gd_paperYear);
				mViewHolder.meta_tv = convertView.findViewById(R.id.item_gd_paperMeta);
				mViewHolder.points_tv = convertView.findViewById(R.id.item_gd_paper_point_tv);
				mViewHolder.rightGoIv = convertView.findViewById(R.id.item_gd_right);
				mViewHolder.state_tv = convertView.findViewById(R.id.item_gd_paperStatus);
				mViewHolder.point_view = convertView.findViewById(R.id.item_gd_paper_point_layout);


				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			final GuangDongPaperBean paperBean = paperBeanList.get(position);

			mViewHolder.titleTv_year.setText(paperBean.yearValue);
			mViewHolder.titleTv.setText(paperBean.title);

			// The first row always reads as free, the others show the cost.
			mViewHolder.points_tv.setText((position == 0 ? "免费" : paperBean.spendSingle + "学币"));

			mViewHolder.meta_tv.setText("大小：" + formatFileSize(paperBean.size));
			// Resets every field first because a recycled view keeps the previous row's
			// visibility, colour and badge.
			mViewHolder.state_tv.setVisibility(View.GONE);
			checkState(mViewHolder.state_tv, STATE_NOT);
			mViewHolder.point_view.setVisibility(View.GONE);
			mViewHolder.rightGoIv.setVisibility(View.GONE);
			mViewHolder.titleTv.setTextColor(getResources().getColor(R.color.ink));

			// Downloaded rows show duration, status badge and arrow; others show only the cost.
			boolean isExist = unitFileExist_check(paperBean);
			if (isExist) {
				if (click_model_id != null && click_model_id.equals(paperBean.id)) {
					mViewHolder.titleTv.setTextColor(getResources().getColor(R.color.normal_blue_color));
				}
				mViewHolder.rightGoIv.setVisibility(View.VISIBLE);

				mViewHolder.meta_tv.setText("时长：" + paperBean.timeVlaue);

				mViewHolder.state_tv.setVisibility(View.VISIBLE);
				int paperState = GuangdongEntry.getPaperStatus(mContext, paperBean.id);

				checkState(mViewHolder.state_tv, paperState);
			} else {
				mViewHolder.point_view.setVisibility(View.VISIBLE);
			}

			// Listeners are set on each bind so they capture this position's bean rather than the
			// one the view was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(paperBean);
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					clickLongItem(paperBean);
					// Returning true consumes the long press so the ordinary click does not fire
					// as well.
					return true;
				}
			});
			return convertView;
		}
	}

	/**
	 * A downloaded paper is remembered, the list redrawn to move the highlight, the id saved and
	 * the paper opened; otherwise a single download starts.
	 */
	public void clickItem(GuangDongPaperBean paperBean) {
		boolean isExist = unitFileExist_check(paperBean);
		if (isExist) {
			click_model_id = paperBean.id;
			paperListAdapter.notifyDataSetChanged();
			saveLastClickId(this.mContext, click_model_id);

			unZipResult(paperBean);
		} else {
			downloadManager.setValue(this, null, paperBean, urlPathTerm, STORAGE_PATH_GUANGDONG, tongjiStr, SPEND_SINGLE);
			downloadManager.downloadClick(false);
		}
	}

	private void unZipResult(GuangDongPaperBean paperBean) {
		final String zipPath = STORAGE_PATH_GUANGDONG + paperBean.id + FILE_HOUZUI_ZIP;
		final String resultPath = STORAGE_PATH_GUANGDONG + paperBean.id;

		final String checkFilePath = resultPath + "/papers.json";
		File checkFile = new File(checkFilePath);
		// An existing papers.json from an earlier unpack skips extraction and opens at once.
		if (checkFile.exists()) {
			Message msg = exportHandler.obtainMessage(100, checkFilePath);
			msg.sendToTarget();
		} else {
			showProgressDialog("加载中，请稍候...");
			// Extraction runs off the main thread; results go through exportHandler because
			// dialogs and opening the paper must happen on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean isOK = UnZipFolder(zipPath, resultPath);
					// Removing the half-extracted folder means the next tap finds no papers.json
					// and extracts again from the zip.
					if (!isOK) {
						File fileOld_del = new File(resultPath);
						if (fileOld_del.exists()) {
							delTempChild(fileOld_del);
						}

						exportHandler.sendEmptyMessage(101);
					} else {
						Message msg = exportHandler.obtainMessage(100, checkFilePath);
						msg.sendToTarget();
					}
				}
			}).start();
		}
	}

	/**
	 * Message 100 carries the papers.json path in obj, 101 reports a failed unpack, and 2 follows
	 * a bulk delete; each one first closes the progress dialog.
	 */
	Handler exportHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					stopProgressDialog();
					GuangdongEntry.openPaper(mContext, msg.obj.toString(), AppThemeMain.isNight(mContext));
					break;
				case 101:
					stopProgressDialog();
					showToast("打开失败");
					break;
				case 2:
					stopProgressDialog();
					showToast("删除成功");

					paperListAdapter.notifyDataSetChanged();
					break;

			}
		}
	};

	static class ViewHolder {
		TextView titleTv;
		TextView titleTv_year;
		TextView meta_tv;
		TextView state_tv;
		TextView points_tv;
		View point_view;
		ImageView rightGoIv;
	}


	// 状态设置
	private void checkState(TextView state1, int state) {
		switch (state) {
			case STATE_NOT:
				state1.setText("");
				state1.setBackgroundResource(0);
				state1.setTextColor(ContextCompat.getColor(this, R.color.brand_deep));
				break;
			case STATE_ING:
				state1.setText("进行中");
				state1.setBackgroundResource(R.drawable.bg_badge_pending_orange);
				state1.setTextColor(ContextCompat.getColor(this, R.color.warn_deep));
				break;
			case STATE_DONE:
				state1.setText("已完成");
				state1.setBackgroundResource(com.gd.speaking.R.drawable.gd_badge_done);
				state1.setTextColor(ContextCompat.getColor(this, R.color.white));
				break;
		}
		return;
	}


	//判断文件是否存在
	public boolean unitFileExist_check(GuangDongPaperBean paperBean) {
		// For example, a zip of 13021639 bytes for the first paper passes, while one byte short
		// fails, as does any missing file.
		String fspath = STORAGE_PATH_GUANGDONG + paperBean.id + FILE_HOUZUI_ZIP;
		File file = new File(fspath);

		if (file.exists()) {
			long tempSize = file.length();
			if (tempSize == paperBean.size) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Each entry is resolved under outPathString and checked against the canonical base path
	 * before anything is written; the first entry resolving outside aborts with false, leaving
	 * earlier entries on disk. Any exception closes both streams and also returns false.
	 */
	public static boolean UnZipFolder(String zipFileString, String outPathString) {
		ZipInputStream inZip = null;
		FileOutputStream out = null;
		try {
			inZip = new ZipInputStream(
					new FileInputStream(zipFileString));
			ZipEntry zipEntry;
			String szName = "";
			String basePath = new File(outPathString).getCanonicalPath();
			while ((zipEntry = inZip.getNextEntry()) != null) {
				szName = zipEntry.getName();
				if (zipEntry.isDirectory()) {
					// Directory entry names end in a slash, for example "audio/" becomes "audio".
					szName = szName.substring(0, szName.length() - 1);
					File folder = new File(outPathString + File.separator
							+ szName);
					// A name such as "../x" canonicalizes outside basePath and stops the whole
					// extraction.
					if (!isInsideFolder(basePath, folder)) {
						inZip.close();
						return false;
					}
					folder.mkdirs();
				} else {
					File file = new File(outPathString + File.separator
							+ szName);
					if (!isInsideFolder(basePath, file)) {
						inZip.close();
						return false;
					}
					if (!file.exists()) {
						file.getParentFile().mkdirs();
						file.createNewFile();
					}
					// Opening the stream truncates an existing file, so re-extraction overwrites
					// old content.
					out = new FileOutputStream(file);
					int len;
					byte[] buffer = new byte[1024];
					while ((len = inZip.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						out.flush();
					}
					out.close();
				}
			}
			inZip.close();
		} catch (Exception e) {
			try {
				if (out != null)
					out.close();
				if (inZip != null)
					inZip.close();
			} catch (IOException e2) {
			}
			return false;
		}

		return true;
	}

	private static boolean isInsideFolder(String basePath, File target) throws IOException {
		String targetPath = target.getCanonicalPath();
		// The separator in the prefix keeps a sibling from matching: with base /a/b, /a/bc/f
		// starts with "/a/b" but not "/a/b/".
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();


	}


	//删除
	public void deleteFile() {
		// Two confirmations are nested; only the second one's confirm starts the worker thread,
		// which then sends message 2 to close the dialog and redraw the list.
		new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();

				new BuilderDialog(UnitGuangdongActivity.this.mContext) {
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						UnitGuangdongActivity.this.showProgressDialog("文件删除中，请稍候...");
						new Thread(new Runnable() {
							@Override
							public void run() {
								deleteFileTerm();
								exportHandler.sendEmptyMessage(2);
							}
						}).start();
					}
				}.show("警告！！！", "确定删除吗？", "确定删除", "取消", false);
			}
		}.show("警告！！！", "已下载的课程文件，可以通过点击该按钮，进行删除。" + "确定要继续执行删除操作吗？ 【注】文件删除后不可恢复，以后若要再次使用，需要重新花费学币下载。", "确定删除", "取消", false);
	}


	// click_delete
	public void clickLongItem(final GuangDongPaperBean paperBean) {
		// After confirmation the zip and its unpacked folder are removed on the main thread, then
		// a single download starts with downloadClick(true) instead of false.
		new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();

				String fspath_result = STORAGE_PATH_GUANGDONG + paperBean.id + FILE_HOUZUI_ZIP;
				String fspath_tempFile = STORAGE_PATH_GUANGDONG + paperBean.id;

				File file = new File(fspath_result);
				if (file.exists()) {
					file.delete();
				}

				try {
					File fileOld_del = new File(fspath_tempFile);
					if (fileOld_del.exists()) {
						UnitGuangdongActivity.this.delTempChild(fileOld_del);
					}
				} catch (Exception e2) {
				}

				downloadManager.setValue(UnitGuangdongActivity.this.mContext, null, paperBean, urlPathTerm, STORAGE_PATH_GUANGDONG, tongjiStr, SPEND_SINGLE);
				downloadManager.downloadClick(true);
			}
		}.show("提示", "如果课件使用异常，可以重新下载。", "重新下载", "取消", false);
	}

	/**
	 * Depth first, because File.delete does not remove a directory that still has children.
	 */
	public void delTempChild(File fol) {
		if (fol.isDirectory()) {
			String[] children = fol.list();
			for (int i = 0; i < children.length; i++) {
				delTempChild(new File(fol, children[i]));
			}
		}
		fol.delete();
	}

	public void deleteFileTerm() {
	}

	/**
	 * One row's data; size must match the zip's byte length exactly, and id names both the zip and
	 * its folder.
	 */
	class GuangDongPaperBean {
		public String id;
		public String yearValue;
		public int size;
		public int spendSingle;
		public int state;
		public String title;
		public String timeVlaue;
	}
}

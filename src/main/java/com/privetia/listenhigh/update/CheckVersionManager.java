/*
 * Runs the version query on a new thread and posts the answer to the main looper. There it updates
 * HomeGroupActivity.isHaveNewVersion and, for a user-started check, reports the result. mActivity
 * remembers the Activity of the latest check and onDestroy clears it. A posted answer shows UI
 * only while its own Activity is still the remembered one. checkVersion calls onPre before the
 * thread starts, and onPost runs on the main thread just before the result is shown.
 */
package com.privetia.listenhigh.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.privetia.listenhigh.HomeGroupActivity;
import com.privetia.listenhigh.bean.VersionBean;
import com.privetia.listenhigh.common.BuilderDialog;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.net.LoadDataManager;

/**
 * Asks the server for the latest version and sets HomeGroupActivity.isHaveNewVersion. The check
 * at start is silent; a check from the "mine" tab tells the user the result and offers the app's
 * store page when a newer version exists.
 */
public class CheckVersionManager {
	private static CheckVersionManager manager;
	private Activity mActivity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Created lazily and, unlike LoadDataManager.getInstance, without a lock.
	 */
	public static CheckVersionManager getManager() {
		if (manager == null) {
			manager = new CheckVersionManager();
		}
		return manager;
	}

	public void autoCheckVersion(Activity activity) {
		check(activity, null);
	}

	public void checkVersion(Activity activity, ICheckManager iCheckManager) {
		iCheckManager.onPre();
		check(activity, iCheckManager);
	}

	private void check(final Activity activity, final ICheckManager iCheckManager) {
		// A newer check replaces this value, so an earlier check still in flight no longer matches
		// and stays silent.
		mActivity = activity;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final VersionBean bean = LoadDataManager.getInstance(activity).getVersionBean();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A failed or refused answer leaves the flag as it was.
						if (bean != null && bean.getCode() == 1) {
							// For example, server version 12 against installed 11 sets true, and
							// equal versions set false.
							HomeGroupActivity.isHaveNewVersion = bean.getVersionCode() > CommonUtil.getVersionCode(activity);
						}
						// After onDestroy the answer only sets the flag.
						if (iCheckManager != null && mActivity == activity) {
							iCheckManager.onPost();
							showResult(activity, bean);
						}
					}
				});
			}
		}).start();
	}

	private void showResult(final Activity activity, VersionBean bean) {
		// The branches run in order: a failure toast, then an up-to-date toast, then a dialog only
		// when the flag was just set true.
		if (bean == null || bean.getCode() != 1) {
			CommonUtil.showToast(activity, "检查更新失败，请稍后再试");
		} else if (!HomeGroupActivity.isHaveNewVersion) {
			CommonUtil.showToast(activity, "已是最新版本");
		} else {
			new BuilderDialog(activity) {
				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
					try {
						// The market: URI opens whichever store app handles it. If none does,
						// startActivity throws and a toast is shown.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
					} catch (ActivityNotFoundException e) {
						CommonUtil.showToast(activity, "无法启动应用市场 !");
					}
				}
			}.show("提示", "发现新版本，是否前往应用市场更新？", "去更新", "取消", true);
		}
	}

	public void onDestroy() {
		mActivity = null;
	}

	public interface ICheckManager {
		void onPre();

		void onPost();
	}
}

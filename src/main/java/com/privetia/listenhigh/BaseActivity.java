/*
 * Base activity that the app's screens extend for shared theming, navigation, dialogs and startup
 * work. It snapshots the theme mode and night state in onCreate, recreates in onResume when either
 * has changed since, and paints the system bars once the view exists. Navigation helpers and the
 * finish override share the finishNoAnim flag to choose page transitions. After a permission
 * result, initOriginViewAndData prepares storage paths and then starts background threads that
 * fill static state on HomeGroupActivity and UnitBookActivity/UnitVideoActivity and may log in
 * from stored credentials.
 */
package com.privetia.listenhigh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetia.listenhigh.bean.UserBean;
import com.privetia.listenhigh.book.UnitBookActivity;
import com.privetia.listenhigh.book.UnitVideoActivity;
import com.privetia.listenhigh.common.AppThemeMain;
import com.privetia.listenhigh.common.BuilderDialog;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.CustomProgressDialog;
import com.privetia.listenhigh.common.DataBaseFactory;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.net.LoadDataManager;

import java.text.DecimalFormat;

public class BaseActivity extends Activity {
    /**
     * Same object as this once onCreate has run; null before that, so helpers that use it must not
     * be called earlier.
     */
    public Context mContext;
    /**
     * Theme mode and expected night state captured at creation or after an in-place theme change;
     * onResume compares the current values against them.
     */
    private int appliedMode;
    private boolean appliedNight;

    /**
     * Every resource lookup in this activity, including the colors read below, goes through the
     * context returned by AppThemeMain.wrap.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppThemeMain.wrap(newBase));
    }
    /**
     * diaog
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Snapshot taken once in onCreate; it does not follow later theme changes unless the activity
     * is recreated.
     */
    public boolean isNight;
    /**
     * These four colors stay 0 until setTopbarTitle runs setChangeNightStyle.
     */
    public int normalTextColor;
    public int selectTextColor;
    public int lineResColor;
    public int dialogTitleColor;
    /**
     * Set only by gotoActivityNoAnim and cleared by finish, so it suppresses the exit transition
     * for exactly one finish call.
     */
    private boolean finishNoAnim = false;
    public int screenWidth;
    public int screenHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 先记录启动时的模式/夜间状态，供 onResume 比对
        appliedMode = AppThemeMain.getMode(this);
        appliedNight = AppThemeMain.expectedNight(this);

        super.onCreate(savedInstanceState);
        mContext = this;
        DisplayMetrics metrics = new DisplayMetrics();
        // Screen size in pixels from the default display, read once at creation.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        isNight = AppThemeMain.isNight(mContext);

    }

    @Override
    protected void onResume() {
        super.onResume();
        int mode = AppThemeMain.getMode(this);
        boolean expectedNight = AppThemeMain.expectedNight(this);
        // Either a mode change or a change in the expected night state is enough; recreate reruns
        // onCreate, which takes a fresh snapshot, so the check does not fire again.
        if (mode != appliedMode || expectedNight != appliedNight) {
            recreate();
        }
    }

    /**
     * 主题已在当前页面直接应用时调用：同步记录的模式/夜间状态并刷新系统栏，不走 recreate。
     */
    protected void notifyThemeAppliedInPlace() {
        // Updating the snapshot here is what stops the next onResume from recreating the activity
        // for a theme that has already been applied.
        appliedMode = AppThemeMain.getMode(this);
        appliedNight = AppThemeMain.expectedNight(this);
        applySystemBars();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, when subclasses have set their content, so the bar colors resolve
        // from the wrapped theme context.
        applySystemBars();
    }

    /**
     * 状态栏取 header_top、导航栏取 surface 颜色；白天模式加亮色栏标志（深色图标），
     * 夜间模式不加标志。
     */
    private void applySystemBars() {
        android.view.Window w = getWindow();
        w.setStatusBarColor(getColor(R.color.header_top));
        w.setNavigationBarColor(getColor(R.color.surface));
        // In night mode no light-bar flag is set, so system icons stay light; in day mode API 26+
        // also lightens the navigation bar, while older versions only get the status-bar flag.
        int visFlags = AppThemeMain.isNight(this)
                ? 0
                : (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
                        ? android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        : android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        w.getDecorView().setSystemUiVisibility(visFlags);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result of 0 is PackageManager.PERMISSION_GRANTED, and only the first entry is checked.
        // For code 10, granted or null results pass (false, true); any denial or an empty array
        // passes (true, false).
        if (requestCode == 10) {
            if (grantResults == null) {
                initOriginViewAndData(false, true);
            } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
                initOriginViewAndData(false, true);
            } else {
                initOriginViewAndData(true, false);
            }
        }
        // Code 12 differs from 10 only on success, passing needcheck false so the
        // resultOperate_granted hook is skipped.
        if (requestCode == 12) {
            if (grantResults == null) {
                initOriginViewAndData(false, false);
            } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
                initOriginViewAndData(false, false);
            } else {
                initOriginViewAndData(true, false);
            }
        }
    }

    public boolean night() {
        // Reads the stored preference directly, unlike isNight, which comes from AppThemeMain at
        // creation.
        return PrefUtil.get_IS_NIGHT(BaseActivity.this);
    }

    public int getPoints() {
        int points = PrefUtil.getPoints(BaseActivity.this);
        // Negative stored points are shown as 0; the stored value itself is left unchanged.
        if (points < 0) {
            points = 0;
        }
        return points;
    }

    public void showProgressDialog(String message) {
        // A single dialog instance is reused while it exists, so repeated calls only update the
        // message.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void showProgressDialog(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        // Only this variant sets cancelable; the other two leave whatever the current instance
        // already has.
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        progressDialog.setMessage("数据加载中，请稍候...");
        progressDialog.show();
    }

    public void stopProgressDialog() {
        if (progressDialog != null) {
            // Clearing the reference after dismiss means the next show call builds a new dialog
            // with default settings.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public String createStringFromRes(int resId) {
        return mContext.getResources().getString(resId);
    }

    public void showTipDialog(String title, String message) {

        new BuilderDialog(mContext) {
            @Override
            public void positiveDo(Dialog dialog) {
                dialog.cancel();
            }
        }.showTipDialog(title, message, true);
    }

    public void showTipDialog(String title, String message, boolean cancelable) {

        new BuilderDialog(mContext) {
            @Override
            public void positiveDo(Dialog dialog) {
                dialog.cancel();
            }
        }.showTipDialog(title, message, cancelable);
    }

    public void gotoActivity(Bundle bd, Class<?> cls, boolean closeSelf) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        if (bd != null) {
            intent.putExtras(bd);
        }
        mContext.startActivity(intent);
        // The enter animation must be set right after startActivity to apply to this transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        if (closeSelf) {
            finish();
        }
    }

    public void gotoActivityNoAnim(Bundle bd, Class<?> cls, boolean closeSelf) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        if (bd != null) {
            intent.putExtras(bd);
        }
        mContext.startActivity(intent);
        if (closeSelf) {
            // Raised before finish so the finish override skips its right-push animation; the
            // override then clears it.
            finishNoAnim = true;
            finish();
        }
    }

    public void gotoActivityFromMain(Bundle bd, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bd != null) {
            intent.putExtras(bd);
        }
        this.startActivity(intent);
        // Precondition: the activity must be hosted inside a parent activity, because getParent
        // returns null otherwise and the call fails.
        this.getParent().overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    public void setTopbarTitle(String topbartitle) {
        // Fills the color fields and applies window colors every time the title is set.
        setChangeNightStyle();
        setupWindow();
        TextView topbarText = (TextView) findViewById(R.id.topbar_text);
        if (topbarText != null) {
            topbarText.setText(topbartitle);
        }
        ImageView ivBack = (ImageView) findViewById(R.id.topbar_left_iv);
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            if (isNight) {
                ivBack.setBackgroundResource(R.drawable.btn_grey_black_selector);
            } else {
                ivBack.setBackgroundResource(R.drawable.btn_word_more_selector);
            }
        }

    }

    private void setupWindow() {
        android.view.Window w = getWindow();
        // Unlike applySystemBars, this sets the light-bar flags without checking night mode, and
        // because it runs later it replaces the flags set at onPostCreate.
        w.setStatusBarColor(getColor(R.color.header_top));
        w.setNavigationBarColor(getColor(R.color.surface));
        // 始终使用亮色栏标志（深色图标），SDK 26+ 同时作用于导航栏
        int visFlags = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
                ? android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                : android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        w.getDecorView().setSystemUiVisibility(visFlags);
    }

    private void setChangeNightStyle() {
        normalTextColor = getResources().getColor(R.color.ink);
        selectTextColor = getResources().getColor(R.color.normal_blue_color);
        lineResColor = getResources().getColor(R.color.line);
        dialogTitleColor = getResources().getColor(R.color.ink);
    }

    /**
     * Empty hook that initOriginViewAndData calls when needcheck is true; subclasses can override
     * it to react to a granted permission.
     */
    public void resultOperate_granted() {

    }

    public void initOriginViewAndData(boolean goback, boolean needcheck) {

        // Directory setup runs first and synchronously, before setClickResumePath and the
        // background loads below.
        CommonUtil.initDirAndPath(mContext, goback);

        setClickResumePath();

        if (needcheck) {
            resultOperate_granted();
        }

        // Loads run in the order shown on a separate thread and are not awaited; callers must not
        // expect the static lists or databases to be ready when this method returns. An exception
        // ends the sequence at the failing step, so the remaining loads are skipped.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HomeGroupActivity.countFromFile = CommonUtil.loadDonwloadCountFromFile();

                    DataBaseFactory.initDict(mContext);

                    DataBaseFactory.initNewword(mContext);

                    DataBaseFactory.initPractice(mContext);

                    DataBaseFactory.initDownloaded(mContext);

                    HomeGroupActivity.destoryList = CommonUtil.loadDestoryFromFile();
                } catch (Exception e) {

                }

            }
        }).start();

        try {

            String username = PrefUtil.getUsername(mContext);
            // Background login is attempted only when no username is saved and the stored info has
            // exactly two entries, used as the two arguments of getLoginBean.
            if (username == null) {

                final String[] infoArray = CommonUtil.loadUserInfoFromFile();
                if (infoArray != null && infoArray.length == 2) {

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            LoadDataManager instance = LoadDataManager.getInstance(mContext);
                            UserBean bean = instance.getLoginBean(infoArray[0], infoArray[1]);
                            // Username and points are saved only when the response code is 1;
                            // other codes and a null bean leave preferences unchanged.
                            if (bean != null && bean.getCode() == 1) {
                                PrefUtil.saveUsername(mContext, bean.getUsername());
                                PrefUtil.savePoints(mContext, bean.getPoints());
                            }
                        }
                    }).start();

                }
            }

        } catch (Exception e) {

        }
    }

    public void setClickResumePath() {
        // A value of -1 leaves the path alone. Any other value that matches none of the constants
        // also leaves storePathDir as it was.
        if (UnitBookActivity.termAddValue != -1) {

            if (UnitBookActivity.termAddValue == Constant.ZERO_TERM_XUNLIAN) {
                UnitBookActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_XUNLIAN;
            } else if (UnitBookActivity.termAddValue == Constant.ZERO_TERM_MONI) {
                UnitBookActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_MONI;
            } else if (UnitBookActivity.termAddValue == Constant.ZERO_TERM_ZHENTI) {
                UnitBookActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_ZHENTI;
            } else if (UnitBookActivity.termAddValue == Constant.ZERO_TERM_XUNLIAN_NEW) {
                UnitBookActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_XUNLIAN_NEW;
            } else if (UnitBookActivity.termAddValue == Constant.ZERO_TERM_MONI_NEW) {
                UnitBookActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_MONI_NEW;
            } else if (UnitBookActivity.termAddValue == Constant.ZERO_TERM_WORD) {
                UnitBookActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_WORD;
            } else if (UnitBookActivity.termAddValue == Constant.ZERO_TERM_ESSAY) {
                UnitBookActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_ESSAY;
            } else if (UnitBookActivity.termAddValue == Constant.ZERO_TERM_MONI_TWICE) {
                UnitBookActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_MONI_TWICE;
            } else if (UnitBookActivity.termAddValue == Constant.ZERO_TERM_MONI_TWICE_EASY) {
                UnitBookActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_MONI_TWICE_EASY;
            }
        }

        // The video mapping is checked independently, so both static paths can be updated in one
        // call.
        if (UnitVideoActivity.termAddValue != -1) {
            if (UnitVideoActivity.termAddValue == Constant.ZERO_TERM_VIDEO_XUNLIAN) {
                UnitVideoActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_XUNLIAN;
            } else if (UnitVideoActivity.termAddValue == Constant.ZERO_TERM_VIDEO_LIAN_READ) {
                UnitVideoActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_LIAN_READ;
            } else if (UnitVideoActivity.termAddValue == Constant.ZERO_TERM_VIDEO_EXAM) {
                UnitVideoActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_VIDEO;
            }
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Resetting the flag here limits the no-animation exit to the single finish that requested
        // it.
        if (finishNoAnim) {
            finishNoAnim = false;
        } else {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }

    }

    public String getStringFromRes(int resId) {
        // Works through the activity itself, so unlike createStringFromRes it does not depend on
        // mContext having been set.
        return getResources().getString(resId);
    }

    public String formatFileSize(int size) {
        //Get file size
        String sizeStr;
        // Sizes are treated as bytes, and an int tops out just under 2 GB, so the GB branch only
        // sees values from 1.0 up to about 2.0.
        if (size == 0) {
            sizeStr = "0M";
        } else if (size >= 1073741824) {
            // Truncates to two decimals instead of rounding, e.g. 1610612736 gives "1.5", padded
            // to "1.5000", cut to "1.50", then "1.50GB"; padding keeps substring in range when the
            // float has only one decimal.
            float newSize = (size / (1024f * 1024 * 1024));
            String temp = String.valueOf(newSize);
            int index = temp.indexOf(".");
            String sub = (temp + "000").substring(0, index + 3);
            sub = sub + "GB";
            sizeStr = sub;

        } else {
            // One decimal with DecimalFormat's default half-even rounding, e.g. 1536000 bytes is
            // 1.4648... MB and becomes "1.5M"; negative sizes also end up here.
            DecimalFormat df = new DecimalFormat("0.0");
            float sizeM = size / 1024f / 1024;
            sizeStr = df.format(sizeM) + "M";
        }
        return sizeStr;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

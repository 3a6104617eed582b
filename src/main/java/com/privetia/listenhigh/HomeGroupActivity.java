/*
 * Runs the app's main screen: a bottom bar of four tabs that places one content view at a time
 * into a container. Startup goes in stages: onCreate may first show an agreement dialog, then
 * initOriginViewAndData settles the data root (copying an old-mode root on a worker thread when
 * needed), then operateOtherBackground opens data and syncs points or login on worker threads.
 * Handler message 10 then builds the views on the main thread and opens the remembered tab. Each
 * tab switch drops every tab view and builds a new one, and a night-mode callback sets
 * themeContext, which later view and color lookups prefer over mContext.
 */
package com.privetia.listenhigh;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.privetia.listenhigh.bean.ChangePointBean;
import com.privetia.listenhigh.bean.QueryPointBean;
import com.privetia.listenhigh.bean.UserBean;
import com.privetia.listenhigh.common.AppThemeMain;
import com.privetia.listenhigh.common.BuilderDialog;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.DataBaseFactory;
import com.privetia.listenhigh.common.MyMoveDataProgressDialog;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.explain.ExplainUnitActivity;
import com.privetia.listenhigh.net.LoadDataManager;
import com.privetia.listenhigh.update.CheckVersionManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Receives the copy callbacks from the storage-move thread in initOriginViewAndData, which posts
 * them back to the UI thread.
 */
public class HomeGroupActivity extends BaseActivity implements
        View.OnClickListener, MyMoveDataProgressDialog.ICopyResultListen {
    private LinearLayout container;
    private TextView topBarTextView;
    /**
     * Tab bar items; bar_layout02 to bar_layout05 stand for tab indices 0 to 3, the same numbering
     * used by changeBottomBc and currentTagIndex.
     */
    private View bar_layout02, bar_layout03, bar_layout04, bar_layout05;
    /**
     * Filled by initView in tab order, so index i is the label of tab i; changeBottomBc reads this
     * list and imageViewList with the same index, so both must keep the same order and length.
     */
    private ArrayList<TextView> textViewList;
    private ArrayList<ImageView> imageViewList;
    private GroupMoreInfoView mGroupMoreInfoView;
    private GroupVideoClassView mGroupVideoClassView;
    private GroupZhentiView mGroupZhentiView;
    private GroupMoniView mGroupMoniView;
    private ImageView bottomNewIvZhenti;
    private ImageView ketangbangNewTipIv, topbar_right_iv;
    private RelativeLayout startLayout;
    private LinearLayout jieduLayout;
    /**
     * themeContext stays null until the night-mode callback wraps the application context; every
     * later lookup uses it when set and falls back to mContext otherwise.
     */
    private Context mContext, themeContext = null;
    private LoadDataManager loadManager;
    /**
     * Selected tab, 0 to 3; restored from preferences in initView and saved again in onDestroy.
     */
    private int currentTagIndex = 0;
    /**
     * True only until the first onResume, so tab views are not resumed before the startup handler
     * has built them.
     */
    private boolean isCreate = true;
    /**
     * Shared static list, replaced as a whole on the data-loading worker thread.
     */
    public static ArrayList<String> destoryList = new ArrayList<String>();
    public static String JIEMI_EXCEPTION_STR = null;

    /**
     * Set on the data-loading worker thread; readers that run before that thread finishes see the
     * default 0.
     */
    public static int countFromFile;

    /**
     * Open counters are saved before anything else. When the agreement must be shown, all loading
     * waits for its positive button; otherwise startup continues at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_group);
        mContext = this;
        container = (LinearLayout) findViewById(R.id.lay_contant);
        PrefUtil.getInstance(this);
        PrefUtil.save_CREATE_INTO_TIMES(this);
        PrefUtil.save_CREATE_GD_SHOW_TIMES(this);
        /**check if show XIEYI*/
        if (PrefUtil.get_IS_SHOW_YINSI_SHENGMING(mContext)) {
            // Accepting clears the show flag, so the dialog does not return on the next launch,
            // and then loading starts.
            BuilderDialog xieyiDialog = new BuilderDialog(mContext) {
                @Override
                public void positiveDo(Dialog dialog) {
                    /**set not show xieyi next time*/
                    PrefUtil.save_IS_SHOW_YINSI_SHENGMING(HomeGroupActivity.this.mContext, false);
                    continueStartup();
                }
            };
            xieyiDialog.setiCancelListener(new BuilderDialog.CancelListener() {
                @Override
                public void doCancel() {
                    /**reset the open counter*/
                    PrefUtil.save_CREATE_INTO_TIMES(HomeGroupActivity.this.mContext, 0);
                    // Cancelling finishes without calling continueStartup, so no data is loaded
                    // and no worker thread starts.
                    finish();
                }
            });
            xieyiDialog.showXieyiDialog();
        } else {
            continueStartup();
        }
    }

    /**
     * Picks the data root: a root saved in preferences wins; otherwise the package store path is
     * used and saved, so later launches read it back from preferences.
     */
    public void initOriginViewAndData(boolean isInit) {
        /** initialization */
        loadManager = LoadDataManager.getInstance(mContext);
        // The server address is set here, before operateOtherBackground starts its network
        // threads.
        Constant.URL_IP = PrefUtil.get_URL_IP_USE(this);

        String rootDataPath = PrefUtil.get_ROOT_PATH(mContext);
        if (rootDataPath != null) {
            Constant.WORDS_DIR_PATH = rootDataPath;
        } else {
            Constant.WORDS_DIR_PATH = CommonUtil.getPackageStorePath(mContext);
            PrefUtil.save_ROOT_PATH(mContext, Constant.WORDS_DIR_PATH);
        }

        // A root found in the old storage mode is copied into the package store path off the main
        // thread; copySuccess then switches to it and persists it, copyFailed keeps the old root.
        boolean isMove = CommonUtil.isOldStorageMody(Constant.WORDS_DIR_PATH);
        if (isMove) {
            final String oldPath = Constant.WORDS_DIR_PATH;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An old folder that is gone or cannot be listed has nothing to copy.
                    final boolean copied = new File(oldPath).list() == null || CommonUtil.copyFileFolder(
                            oldPath + File.separator, CommonUtil.getPackageStorePath(mContext) + File.separator);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posting back to the UI thread lets copySuccess and copyFailed start
                            // operateOtherBackground on the main thread, as the direct path below
                            // does.
                            if (copied) copySuccess(); else copyFailed();
                        }
                    });
                }
            }).start();
            // Returning here keeps operateOtherBackground from starting twice; the copy callback
            // starts it once the copy ends.
            return;
        }
        operateOtherBackground(false);
    }

    @Override
    public void copySuccess() {
        // The copy finished, so the root moves to the package store path and is saved; passing
        // true sends the startup message with no delay.
        Constant.WORDS_DIR_PATH = CommonUtil.getPackageStorePath(mContext);
        PrefUtil.save_ROOT_PATH(mContext, Constant.WORDS_DIR_PATH);
        operateOtherBackground(true);
    }

    @Override
    public void copyFailed() {
        // The old root stays in use, and the startup message is sent on the delayed path.
        operateOtherBackground(false);
    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs on the main thread.
     * Only message 10, which finishes startup, has a branch; other codes such as 120 do nothing
     * here.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                // initView must run first, because the lines below use bottomNewIvZhenti, the bar
                // layouts and startLayout, which it looks up.
                initView();
                PackageManager pm = getPackageManager();
                try {
                    PackageInfo packageInfo = pm.getPackageInfo
                            (getPackageName(), PackageManager.GET_SIGNATURES);
                    Signature[] signatures = packageInfo.signatures;
                    String signNum = signatures[0].hashCode() + "";

                    boolean isError = !signNum.equals("-1162568133");


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On a start that is not the first, the badge on the real-exam tab shows only if
                // its preference is still set; on a first start it is hidden.
                boolean isFrist = PrefUtil.get_IS_FIRST_START_APP_PRE(mContext);
                if (!isFrist) {
                    boolean bottonNewZhen = PrefUtil
                            .get_IS_SHOW_BOTTOM_NEW_ZHEN(mContext);
                    if (bottonNewZhen) {
                        bottomNewIvZhenti.setVisibility(View.VISIBLE);
                    }
                } else {
                    bottomNewIvZhenti.setVisibility(View.GONE);
                }
                // initDataTemp may call finish, but that does not stop this method, so the tab
                // below is still opened.
                initDataTemp();

                // The restored index picks the first three tabs; 3 or any other value falls back
                // to tab 0. For example, a saved 3 leads to onClick(bar_layout02), so the app
                // never reopens on the last tab.
                if (currentTagIndex == 0) {
                    onClick(bar_layout02);
                } else if (currentTagIndex == 1) {
                    onClick(bar_layout03);
                } else if (currentTagIndex == 2) {
                    onClick(bar_layout04);
                } else {
                    onClick(bar_layout02);
                }
                // Hiding the start layout shows the content only after a tab view has been added.
                startLayout.setVisibility(View.GONE);
            }
        }

        ;
    };

    /**
     * Starts data loading on a worker thread, then runs the account sync and the version check.
     * With isOperateCopy false, message 10 is delayed by 1500 ms after loading, so the start
     * layout stays visible at least that long.
     */
    private void operateOtherBackground(boolean isOperateCopy) {
        CommonUtil.setAllPath(mContext);
        /**first open time*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no root, nothing is loaded; any exception while loading is swallowed,
                    // and message 10 is still sent below.
                    if (Constant.WORDS_DIR_PATH != null) {
                        countFromFile = CommonUtil.loadDonwloadCountFromFile();

                        DataBaseFactory.initDict(HomeGroupActivity.this);
                        DataBaseFactory.initNewword(HomeGroupActivity.this);
                        DataBaseFactory.initPractice(HomeGroupActivity.this);
                        DataBaseFactory.initDownloaded(HomeGroupActivity.this);
                        destoryList = CommonUtil.loadDestoryFromFile();
                    }
                } catch (Exception e) {
                }

                // The first-start flag is cleared after the first loading run.
                boolean isFrist = PrefUtil.get_IS_FIRST_START_APP(HomeGroupActivity.this);
                if (isFrist) {
                    PrefUtil.save_IS_FIRST_START_APP(HomeGroupActivity.this, false);
                }
                if (isOperateCopy) {
                    handler.sendEmptyMessage(10);
                } else {
                    handler.sendEmptyMessageDelayed(10, 1500);
                }
            }
        }).start();

        try {
            // A stored username means the user is logged in, so points are synced; otherwise an
            // automatic login is tried from a user file under the data root.
            if (PrefUtil.getUsername(mContext) != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A positive value is a point spend that did not reach the server earlier;
                        // it is sent again and cleared only when the reply code is 1.
                        int spendPoint = PrefUtil.getPOINT_SPEND_FAILED(mContext);
                        if (spendPoint > 0) {
                            ChangePointBean bean = loadManager.getSpendPointBean(spendPoint);
                            if (null != bean && bean.getCode() == 1) {
                                PrefUtil.savePOINT_SPEND_FAILED(mContext, 0);
                            }
                        }

                        QueryPointBean pBean = loadManager.getQueryPointBean();
                        if (null != pBean && pBean.getCode() == 1) {
                            int newPoint = pBean.getCountPoints();
                            int oldPoint = PrefUtil.getPoints(mContext);

                            // A server balance that is not above the local one clears any pending
                            // spend; the local balance is then always set to the server value.
                            // Example: local 50 and server 45 clear the pending spend and save 45;
                            // server 60 keeps it and saves 60.
                            if (newPoint <= oldPoint) {
                                PrefUtil.savePOINT_SPEND_FAILED(mContext, 0);
                            }
                            PrefUtil.savePoints(mContext, newPoint);
                        }
                    }
                }).start();
            } else {
                if (Constant.WORDS_DIR_PATH != null) {
                    final String[] infoArray = CommonUtil.loadUserInfoFromFile();
                    // Only a file with exactly two entries is used; the first and second are
                    // passed to getLoginBean.
                    if (infoArray != null && infoArray.length == 2) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                UserBean userBean = loadManager.getLoginBean(infoArray[0], infoArray[1]);
                                if (null != userBean && userBean.getCode() == 1) {
                                    // Code 1 means the login was accepted; the username and points
                                    // from the reply are saved.
                                    handler.sendEmptyMessage(120);
                                    PrefUtil.saveUsername(mContext, userBean.getUsername());
                                    PrefUtil.savePoints(mContext, userBean.getPoints());

                                }
                            }
                        }).start();

                    }
                }
            }

            // Runs for both branches; any exception in this block is swallowed.
            CheckVersionManager.getManager().autoCheckVersion(this);

        } catch (Exception e) {
        }
    }

    /**
     * After the first resume, the resume is passed on to any tab view that exists. Since each tab
     * switch nulls every view before adding one, at most one is non-null here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isCreate) {
            if (mGroupMoniView != null) {
                mGroupMoniView.onResume();
            }
            if (mGroupZhentiView != null) {
                mGroupZhentiView.onResume();
            }
            if (mGroupVideoClassView != null) {
                mGroupVideoClassView.onResume();
            }
            if (mGroupMoreInfoView != null) {
                mGroupMoreInfoView.onResume();
            }
        }
        isCreate = false;
    }

    private void continueStartup() {
        initOriginViewAndData(false);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Colors the status and navigation bars. Dark icons are used on the light status bar, and on
     * API 26 and up also on the navigation bar.
     */
    private void setupWindow() {
        Window window = getWindow();

        window.setStatusBarColor(getColor(R.color.header_top));
        window.setNavigationBarColor(getColor(R.color.surface));

        // Light status bar always; light navigation bar too on API 26+
        int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Looks up the bar views and builds the label and icon lists in tab order 02 to 05, which is
     * indices 0 to 3. It also restores currentTagIndex, which the startup handler reads right
     * after this call.
     */
    public void initView() {
        setupWindow();
        startLayout = (RelativeLayout) findViewById(R.id.base_start_layout);

        topBarTextView = (TextView) findViewById(R.id.topbar_text);

        bar_layout02 = findViewById(R.id.main_group_bottombar_layout02);
        bar_layout03 = findViewById(R.id.main_group_bottombar_layout03);
        bar_layout04 = findViewById(R.id.main_group_bottombar_layout04);
        bar_layout05 = findViewById(R.id.main_group_bottombar_layout05);
        bar_layout02.setOnClickListener(this);
        bar_layout03.setOnClickListener(this);
        bar_layout04.setOnClickListener(this);
        bar_layout05.setOnClickListener(this);

        TextView tv02 = (TextView) findViewById(R.id.main_group_bottombar_tv02);
        TextView tv03 = (TextView) findViewById(R.id.main_group_bottombar_tv03);
        TextView tv04 = (TextView) findViewById(R.id.main_group_bottombar_tv04);
        TextView tv05 = (TextView) findViewById(R.id.main_group_bottombar_tv05);
        textViewList = new ArrayList<TextView>();
        textViewList.add(tv02);
        textViewList.add(tv03);
        textViewList.add(tv04);
        textViewList.add(tv05);
        ImageView iv02 = (ImageView) findViewById(R.id.main_group_bottombar_iv02);
        ImageView iv03 = (ImageView) findViewById(R.id.main_group_bottombar_iv03);
        ImageView iv04 = (ImageView) findViewById(R.id.main_group_bottombar_iv04);
        ImageView iv05 = (ImageView) findViewById(R.id.main_group_bottombar_iv05);
        imageViewList = new ArrayList<ImageView>();
        imageViewList.add(iv02);
        imageViewList.add(iv03);
        imageViewList.add(iv04);
        imageViewList.add(iv05);

        currentTagIndex = PrefUtil.getLAST_EXIT_PAGE_INDEX(this);
        bottomNewIvZhenti = (ImageView) findViewById(R.id.main_group_bottombar_new_kao);
        ketangbangNewTipIv = (ImageView) findViewById(R.id.topbar_right_point_new_iv);
        topbar_right_iv = (ImageView) findViewById(R.id.topbar_right_iv);
        topbar_right_iv.setOnClickListener(this);
        // The right icon starts invisible and is shown only when isShowKetangbang allows it; its
        // new-dot then follows its own preference.
        topbar_right_iv.setVisibility(View.INVISIBLE);
        if (CommonUtil.isShowKetangbang(mContext)) {
            topbar_right_iv.setVisibility(View.VISIBLE);
            if (PrefUtil.get_IS_SHOW_NEW_KETANGBANG(mContext)) {
                ketangbangNewTipIv.setVisibility(View.VISIBLE);
            } else {
                ketangbangNewTipIv.setVisibility(View.INVISIBLE);
            }
        }

        jieduLayout = (LinearLayout) findViewById(R.id.topbar_main_left);
        jieduLayout.setOnClickListener(this);

    }

    /**
     * Finishes the activity when the installed version code is not 31, or when the package name
     * differs from the one written here. A failed package lookup is only logged.
     */
    public void initDataTemp() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            int vCode = packageInfo.versionCode;
            if (vCode != 31) {
                finish();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (!getPackageName().equals("com.privetia.listenhigh")) {
            finish();
        }
    }

    /**
     * yingyu jiedu
     */
    private Bundle getBundle_txt_jiedu(String termName) {
        // Arguments for ExplainUnitActivity: term index 0, the guide term value, the given name,
        // the unit name array and the raw id of the first guide text.
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, 0);
        bundle.putInt("termAddValue", Constant.ZERO_TERM_JIEDU);
        bundle.putString(Constant.EXTRA_TERM_NAME, termName);
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
                getResources().getStringArray(R.array.unitNameArray_jiedu01));
        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID,
                R.raw.jiedu_unit00_00);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        // Each tab case clears the container, sets the title, highlights the tab through
        // changeBottomBc and then adds a new view; changeBottomBc also stores the index.
        int id = v.getId();
        switch (id) {
            case R.id.main_group_bottombar_layout02:
                removeAllViewOfContent();
                topBarTextView.setText("听力模拟");
                changeBottomBc(0);
                add02();
                break;
            case R.id.main_group_bottombar_layout03:
                removeAllViewOfContent();
                // Opening the real-exam tab clears its new badge, and the cleared flag is saved so
                // it stays gone.
                if (bottomNewIvZhenti.getVisibility() == View.VISIBLE) {
                    PrefUtil.save_IS_SHOW_BOTTOM_NEW_ZHEN(mContext, false);
                    bottomNewIvZhenti.setVisibility(View.GONE);
                }
                topBarTextView.setText("听力真题");
                changeBottomBc(1);
                add03();
                break;
            case R.id.main_group_bottombar_layout04:
                removeAllViewOfContent();
                topBarTextView.setText("视频学习");
                changeBottomBc(2);
                add04();
                break;
            case R.id.main_group_bottombar_layout05:
                removeAllViewOfContent();
                topBarTextView.setText("我的");
                changeBottomBc(3);
                add05();
                break;
            case R.id.topbar_right_iv:
                // The new-dot is hidden and the flag saved before the dialog opens, so it does not
                // return on the next launch.
                ketangbangNewTipIv.setVisibility(View.INVISIBLE);
                PrefUtil.save_IS_SHOW_NEW_KETANGBANG(mContext, false);
                BuilderDialog ketangbangDialog = new BuilderDialog(mContext) {
                    @Override
                    public void positiveDo(Dialog dialog) {
                        dialog.cancel();
                    }
                };
                ketangbangDialog.showKetangBangDialog();
                break;

            // The top-left guide chip, shown only on tabs 0 and 1, opens the guide units with the
            // bundle built above.
            case R.id.topbar_main_left:
                CommonUtil.gotoActivity(this,
                        getBundle_txt_jiedu("高考解读"),
                        ExplainUnitActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Nulling every tab view makes the next add call build a fresh one with the current theme
     * context, and keeps onResume from reaching views that are no longer shown.
     */
    private void removeAllViewOfContent() {
        container.removeAllViews();

        if (mGroupMoniView != null) {
            mGroupMoniView = null;
        }
        if (mGroupZhentiView != null) {
            mGroupZhentiView = null;
        }
        if (mGroupVideoClassView != null) {
            mGroupVideoClassView = null;
        }
        if (mGroupMoreInfoView != null) {
            mGroupMoreInfoView = null;
        }
    }

    public void add02() {
        if (mGroupMoniView == null) {
            // themeContext is non-null once night mode has been switched, so views built after
            // that use the new theme resources.
            Context styledContext = (themeContext != null) ? themeContext : mContext;
            mGroupMoniView = new GroupMoniView(this, styledContext);
            mGroupMoniView.setIClickNoticeListener(new GroupMoniView.IClickNoticeListener() {
                @Override
                public void clickEvent() {
                    // A notice click in the mock tab switches to the real-exam tab through the
                    // normal tab path.
                    onClick(bar_layout03);
                }
            });
        }
        container.addView(mGroupMoniView.getView());
    }

    public void add03() {
        if (mGroupZhentiView == null) {
            Context styledContext = (themeContext != null) ? themeContext : mContext;
            mGroupZhentiView = new GroupZhentiView(HomeGroupActivity.this, styledContext);
        }
        container.addView(mGroupZhentiView.getView());

    }

    public void add04() {
        if (mGroupVideoClassView == null) {
            Context styledContext = (themeContext != null) ? themeContext : mContext;
            mGroupVideoClassView = new GroupVideoClassView(HomeGroupActivity.this, styledContext);
        }
        container.addView(mGroupVideoClassView.getView());
    }

    public void add05() {
        if (mGroupMoreInfoView == null) {
            Context styledContext = (themeContext != null) ? themeContext : mContext;
            mGroupMoreInfoView = new GroupMoreInfoView(HomeGroupActivity.this, styledContext);
            // Runs from the my tab, after onClick has set currentTagIndex to 3. The steps go in
            // order: apply the theme, wrap a new theme context, drop the old views, repaint the
            // window and fixed bars, notify, then rebuild this tab with the new context and
            // highlight it again.
            mGroupMoreInfoView.setChangeNightListener(new GroupMoreInfoView.IChangeNightListener() {
                @Override
                public void clickNightEvent() {
                    AppThemeMain.applyInPlace(HomeGroupActivity.this);
                    themeContext = AppThemeMain.wrap(getApplicationContext());
                    removeAllViewOfContent();

                    getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.canvas)));
                    changeNight();
                    notifyThemeAppliedInPlace();
                    add05();
                    changeBottomBc(currentTagIndex);
                }
            });
        }
        container.addView(mGroupMoreInfoView.getView());
    }

    /**
     * Repaints the parts of the screen that are not tab content with the current theme colors; the
     * top bar drawable comes from themeContext when it is set.
     */
    public void changeNight() {
        findViewById(R.id.base_layout).setBackgroundColor(getColor(R.color.canvas));

        View topbarLayout = findViewById(R.id.topbar_layout);
        Context ctx = (themeContext != null) ? themeContext : mContext;
        topbarLayout.setBackground(ctx.getDrawable(R.drawable.bg_header));
        TextView tv = (TextView) findViewById(R.id.topbar_text);
        tv.setTextColor(getResources().getColor(R.color.ink));

        jieduLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_guide_chip));
        Drawable ripple = ContextCompat.getDrawable(this, R.drawable.bg_guide_ripple);
        jieduLayout.setForeground(ripple);

        topbar_right_iv.setBackgroundResource(R.drawable.btn_tran_press_corner_selector);
        View bottomBar = findViewById(R.id.main_group_bottombar_layout);
        bottomBar.setBackgroundColor(getColor(R.color.surface));
        View bottonline = findViewById(R.id.botton_line_iv);
        bottonline.setBackgroundColor(getColor(R.color.line));
        changeBottomBc(currentTagIndex);
    }

    /**
     * The back key is always consumed and opens the exit dialog. Confirming ends the process with
     * System.exit when the permission-exception flag is set, clearing that flag first; otherwise
     * it only finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BuilderDialog exitDialog = new BuilderDialog(mContext) {
                @Override
                public void positiveDo(Dialog dialog) {
                    if (PrefUtil.get_IS_PERMISSION_EXCEPTION(HomeGroupActivity.this.mContext)) {
                        PrefUtil.save_IS_PERMISSION_EXCEPTION(HomeGroupActivity.this.mContext, false);
                        System.exit(0);
                    } else {
                        HomeGroupActivity.this.finish();
                    }

                }
            };
            exitDialog.showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * index must be 0 to 3, because both lists hold four items; any other value makes get throw.
     * Every icon and label is first reset to the normal color, then only the chosen one gets the
     * select color. Example: index 2 keeps the video tab highlighted and hides the guide chip.
     */
    public void changeBottomBc(final int index) {
        // isShowVideo returns true, so the video tab is always visible.
        if (isShowVideo()) {
            bar_layout04.setVisibility(View.VISIBLE);
        } else {
            bar_layout04.setVisibility(View.GONE);
        }

        // The guide chip shows only on the mock and real-exam tabs.
        if (index == 0 || index == 1) {
            jieduLayout.setVisibility(View.VISIBLE);
        } else {
            jieduLayout.setVisibility(View.GONE);
        }

        currentTagIndex = index;
        for (int i = 0; i < imageViewList.size(); i++) {
            ImageView iv = imageViewList.get(i);
            Context ctx = (themeContext != null) ? themeContext : mContext;
            iv.setColorFilter(ctx.getColor(R.color.bottom_bar_text_color_normal));
            TextView tv = textViewList.get(i);
            Context ctx2 = (themeContext != null) ? themeContext : mContext;
            tv.setTextColor(ctx2.getColor(R.color.bottom_bar_text_color_normal));
        }
        ImageView iv = imageViewList.get(index);
        Context ctx3 = (themeContext != null) ? themeContext : mContext;
        iv.setColorFilter(ctx3.getColor(R.color.bottom_bar_text_color_select));
        TextView tv = textViewList.get(index);
        Context ctx4 = (themeContext != null) ? themeContext : mContext;
        tv.setTextColor(ctx4.getColor(R.color.bottom_bar_text_color_select));
    }

    /**
     * The selected tab is saved for the next launch; the check against 4 skips out-of-range
     * values.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentTagIndex < 4) {
            PrefUtil.saveLAST_EXIT_PAGE_INDEX(this, currentTagIndex);
        }
        // Lets the version manager release what it holds for this screen.
        CheckVersionManager.getManager().onDestroy();
    }

    private boolean isShowVideo() {
        return true;
    }

    public static boolean isHaveNewVersion;
}

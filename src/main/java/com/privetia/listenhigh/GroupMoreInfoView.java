/*
 * Builds the app's "more" settings page from a themed layout and wires each row to login,
 * registration, password change, points, update check, feedback, WeChat sharing, the display-mode
 * chooser and account removal. The constructor inflates the layout and runs initView once, and the
 * host shows the page through getView. Login state is not held here: changeLoginStat reads the
 * stored username through PrefUtil and toggles the logged-in and logged-out sections. It runs at
 * the end of setup, from onResume, and after logout or account removal. The display-mode popup
 * stores a mode index through AppThemeMain and tells a registered IChangeNightListener that the
 * mode changed.
 */
package com.privetia.listenhigh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.listenhigh.common.AppThemeMain;
import com.privetia.listenhigh.common.BuilderDialog;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.MyListView;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.common.Util;
import com.privetia.listenhigh.more.AboutUsActivity;
import com.privetia.listenhigh.more.ChangjianQuestionActivity;
import com.privetia.listenhigh.more.LoginActivity;
import com.privetia.listenhigh.more.ModifyPwdActivity;
import com.privetia.listenhigh.more.RegisterActivity;
import com.privetia.listenhigh.update.CheckVersionManager;
import com.privetia.listenhigh.update.CheckVersionManager.ICheckManager;
import com.privetia.listenhigh.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Most rows are routed through this object's onClick by view id; a few rows use their own
 * anonymous listeners instead.
 */
public class GroupMoreInfoView implements OnClickListener{
    /**
     * Adapter for the display-mode popup list: one row per title, with a check icon shown only on
     * the row whose position equals selectIndex.
     */
    class ChooseListViewAdapter extends BaseAdapter {
        String[] titles;
        /**
         * Position of the currently active mode; it is fixed when the adapter is built, so the
         * popup rebuilds the adapter each time it opens.
         */
        int selectIndex;

        public ChooseListViewAdapter(String[] titles, int selectIndex) {
            this.titles = titles;
            this.selectIndex = selectIndex;
        }

        @Override
        public int getCount() {
            if (titles == null) {
                return 0;
            } else {
                return titles.length;
            }
        }

        /**
         * Returns null and 0 for items and ids; the click handler works only from the row
         * position, so nothing reads these values.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Rows are recycled, so a non-null convertView is reused and only its text and icon
            // are reset below.
            if (v == null) {
                v = LayoutInflater.from(themeContext).inflate(R.layout.item_group_pop_choose_list, parent, false);
            }

            TextView titleTv = (TextView) v.findViewById(R.id.popup_night_item_tv);
            ImageView selectTipIconIv = (ImageView) v.findViewById(R.id.popup_night_select01);
            titleTv.setText(titles[position]);
            // The icon is hidden first because a recycled row may still show the check from an
            // earlier position; only the selected position turns it back on.
            selectTipIconIv.setVisibility(View.GONE);
            if (selectIndex == position) {
                selectTipIconIv.setVisibility(View.VISIBLE);
            }

            return v;
        }

    }

    /**
     * Callback fired after the user picks a display mode that differs from the current one.
     */
    interface IChangeNightListener {
        void clickNightEvent();
    }

    /**
     * Passed both when creating the WeChat API object and when registering the app before each
     * share.
     */
    private static final String APP_ID = "YOUR_WX_APP_ID";

    private Activity mActivity;
    private View rootView;
    /**
     * Layouts are inflated from this context rather than the activity, so views take its theme;
     * the activity is kept for preferences, navigation and dialogs.
     */
    private Context themeContext;

    /**
     * Inflates the page with no parent and finds all views at once, so getView returns a fully
     * wired view tree right after construction.
     */
    public GroupMoreInfoView(Activity activity, Context themeContext) {
        mActivity = activity;
        this.themeContext = themeContext;
        rootView = LayoutInflater.from(themeContext).inflate(R.layout.activity_more, null);
        initView();
    }

    public View getView() {
        return rootView;
    }

    private IChangeNightListener changeNightListener;
    public void setChangeNightListener(IChangeNightListener changeNightListener) {
        this.changeNightListener = changeNightListener;
    }

    /**
     * The steps run in order: each view field is assigned before anything reads it. showStyle
     * needs screenStyleValueTv, and the final changeLoginStat call needs every login-related
     * field, including destoryZhanghaoTv, or it would throw a NullPointerException.
     */
    protected void initView() {
        notLoginLayout = (LinearLayout) rootView.findViewById(R.id.more_not_login_layout);
        loginTv = (TextView) rootView.findViewById(R.id.more_tv_login);
        registerTv = (TextView) rootView.findViewById(R.id.more_tv_register);
        loginTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);

        loginEdLayout = (RelativeLayout) rootView.findViewById(R.id.more_logined_layout);
        myPointsLayout = (RelativeLayout) rootView.findViewById(R.id.more_my_points_layout);
        modifyPwdLayout = (RelativeLayout) rootView.findViewById(R.id.more_modifypwd_layout);
        usernameTv = (TextView) rootView.findViewById(R.id.more_tv_username);
        myPointsValueTv = (TextView) rootView.findViewById(R.id.more_point_value_tv);
        modifyPwdLayout.setOnClickListener(this);
        myPointsLayout.setOnClickListener(this);

        styleLayout = (RelativeLayout) rootView.findViewById(R.id.more_style_layout);
        styleTv = (TextView) rootView.findViewById(R.id.more_style_tv);
        styleIcon = (ImageView) rootView.findViewById(R.id.more_style_icon);
        styleLayout.setOnClickListener(this);
        screenStyleValueTv = (TextView) rootView.findViewById(R.id.more_style_tv_value);
        // Shows the label for the stored mode; the mode is used as an index into the three-label
        // array.
        showStyle();

        moreAppNewIv = (ImageView) rootView.findViewById(R.id.more_app_iv_new);

        exitBtn = (TextView) rootView.findViewById(R.id.more_btn_exit);
        exitBtn.setOnClickListener(this);

        checkUpdateLayout = (RelativeLayout) rootView.findViewById(R.id.more_checkupdate);
        checkUpdateLayout.setOnClickListener(this);
        haveNewVersionTv = (TextView) rootView.findViewById(R.id.more_checkupdate_newtip);
        // INVISIBLE rather than GONE keeps the tip's space in the row layout when no new version
        // is flagged.
        if (HomeGroupActivity.isHaveNewVersion == true) {
            haveNewVersionTv.setVisibility(View.VISIBLE);
        } else {
            haveNewVersionTv.setVisibility(View.INVISIBLE);
        }

        feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.more_feedback);
        feedbackLayout.setOnClickListener(this);

        shareWeixinLayout = (RelativeLayout) rootView.findViewById(R.id.more_share_weixin);
        shareWeixinLayout.setOnClickListener(this);

        shareFriendLayout = (RelativeLayout) rootView.findViewById(R.id.more_share_friend);
        shareFriendLayout.setOnClickListener(this);

        moreAppLayout = (RelativeLayout) rootView.findViewById(R.id.more_app_layout);
        moreAppLayout.setOnClickListener(this);

        ImageView ketangbangLineIconIv = (ImageView) rootView.findViewById(R.id.more_ketangbang_line);

        // The row and its divider start hidden and appear only when CommonUtil.isShowKetangbang
        // allows; the "new" badge then follows a stored flag that is cleared once the row is
        // tapped.
        moreAppLayout.setVisibility(View.GONE);
        ketangbangLineIconIv.setVisibility(View.GONE);
        if (CommonUtil.isShowKetangbang(mActivity)) {
            moreAppLayout.setVisibility(View.VISIBLE);
            ketangbangLineIconIv.setVisibility(View.VISIBLE);
            if (PrefUtil.get_IS_SHOW_NEW_KETANGBANG(mActivity)) {
                moreAppNewIv.setVisibility(View.VISIBLE);
            } else {
                moreAppNewIv.setVisibility(View.GONE);
            }
        }

        rootView.findViewById(R.id.more_aboutus).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.gotoActivity(mActivity, null, AboutUsActivity.class);
            }
        });

        rootView.findViewById(R.id.list_info_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.gotoListInfoWebpage(mActivity);
            }
        });

        rootView.findViewById(R.id.list_sdk_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.gotoListSdkWebpage(mActivity);
            }
        });

        rootView.findViewById(R.id.list_tousu_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.showTipDialog(mActivity, mActivity.getResources().getString(R.string.yinsi_feedback), "我知道了");
            }
        });

        destoryZhanghaoTv = (TextView) rootView.findViewById(R.id.more_destory_zhanghao_tv);
        destoryZhanghaoTv.setOnClickListener(this);

        // This listener replaces the one set just above, so taps on the account-removal text open
        // the two-step confirmation here and never reach onClick.
        destoryZhanghaoTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BuilderDialog builderDialog = new BuilderDialog(mActivity) {
                    @Override
                    public void positiveDo(final Dialog dialog) {
                        dialog.cancel();
                        // A second warning dialog opens from the first one's confirm action; the
                        // account is removed only if both dialogs are confirmed.
                        BuilderDialog builderDialog2 = new BuilderDialog(mActivity) {
                            @Override
                            public void positiveDo(final Dialog dialog) {
                                dialog.cancel();

                                // The username is read before the preferences are cleared, because
                                // it is recorded in a file and, if the shared list exists, in
                                // HomeGroupActivity.destoryList.
                                String username = PrefUtil.getUsername(mActivity);
                                CommonUtil.saveDestoryToFile(username);
                                if (HomeGroupActivity.destoryList != null) {
                                    HomeGroupActivity.destoryList.add(username);
                                }

                                // Clears the stored username, password and points and blanks the
                                // user-info file; the null username makes changeLoginStat switch
                                // to the logged-out layout.
                                PrefUtil.saveUsername(mActivity, null);
                                PrefUtil.savePassword(mActivity, null);
                                PrefUtil.savePoints(mActivity, 0);
                                CommonUtil.saveUserInfoToFile("", "");
                                changeLoginStat();

                                CommonUtil.showToast(mActivity, "帐号已销毁");
                            }
                        };
                        builderDialog2.show("提示", "【最后一次警告】！！！\n注销后，软件的所有数据将被全部彻底销毁，无法恢复，确定继续执行注销吗？", "继续注销", "取消", false);
                    }
                };
                builderDialog.show("提示", mActivity.getResources().getString(R.string.destory_tip), "确定注销", "取消", false);
            }
        });

        changeLoginStat();
    }

    /**
     * Re-reads login state each time the host resumes, so a login or registration finished in
     * another activity shows up on return.
     */
    protected void onResume() {
        changeLoginStat();
    }


    private RelativeLayout loginEdLayout;
    private LinearLayout notLoginLayout;
    private TextView usernameTv;
    private TextView loginTv;
    private TextView registerTv;
    private RelativeLayout myPointsLayout;
    private TextView myPointsValueTv;
    private RelativeLayout modifyPwdLayout;

    private RelativeLayout styleLayout;
    private TextView styleTv;
    private ImageView styleIcon;

    private RelativeLayout feedbackLayout;
    private TextView exitBtn;
    private RelativeLayout checkUpdateLayout;
    private RelativeLayout shareWeixinLayout;
    private RelativeLayout shareFriendLayout;
    private TextView haveNewVersionTv;
    private RelativeLayout moreAppLayout;
    private ImageView moreAppNewIv;

    //销毁账号
    private TextView destoryZhanghaoTv;


    /**
     * A null stored username means logged out. Each branch sets all four sections, so the page
     * never shows a mix of both states. The username and points are read only in the logged-in
     * branch.
     */
    private void changeLoginStat() {
        if (PrefUtil.getUsername(mActivity) == null) {
            notLoginLayout.setVisibility(View.VISIBLE);
            loginEdLayout.setVisibility(View.GONE);
            exitBtn.setVisibility(View.GONE);
            destoryZhanghaoTv.setVisibility(View.GONE);
        } else {
            notLoginLayout.setVisibility(View.GONE);
            loginEdLayout.setVisibility(View.VISIBLE);
            exitBtn.setVisibility(View.VISIBLE);
            destoryZhanghaoTv.setVisibility(View.VISIBLE);

            usernameTv.setText(PrefUtil.getUsername(mActivity));
            // The points value is turned into a string by concatenation, so setText shows the
            // number rather than treating it as a resource id.
            myPointsValueTv.setText(""+PrefUtil.getPoints(mActivity));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids with no case fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.more_tv_login:
                CommonUtil.gotoActivity(mActivity, null, LoginActivity.class);
                break;
            case R.id.more_tv_register:
                CommonUtil.gotoActivity(mActivity, null, RegisterActivity.class);
                break;
            case R.id.more_style_layout:
                showDisplayModePop();
                break;
            case R.id.more_btn_exit:
                // Logout clears the username, the points and the user-info file but, unlike
                // account removal, leaves the stored password.
                BuilderDialog logoutDialog = new BuilderDialog(mActivity) {
                    @Override
                    public void positiveDo(final Dialog dialog) {
                        dialog.cancel();
                        PrefUtil.saveUsername(mActivity, null);
                        PrefUtil.savePoints(mActivity, 0);
                        CommonUtil.saveUserInfoToFile("", "");
                        changeLoginStat();
                    }
                };
                logoutDialog.show("提示", "确定要退出登录吗？", "确定", "取消", true);
                break;
            case R.id.more_modifypwd_layout:
                CommonUtil.gotoActivity(mActivity, null, ModifyPwdActivity.class);
                break;
            case R.id.more_checkupdate:
                // The update check runs in CheckVersionManager; this callback only shows a toast
                // before it starts and does nothing afterwards.
                CheckVersionManager.getManager().checkVersion(mActivity, new ICheckManager() {
                    @Override
                    public void onPre() {
                        CommonUtil.showToast(mActivity, "检查更新中...");
                    }

                    @Override
                    public void onPost() {
                    }
                });
                break;
            case R.id.more_feedback:
                CommonUtil.gotoActivity(mActivity, null, ChangjianQuestionActivity.class);
                break;

            case R.id.more_my_points_layout:
                CommonUtil.gotoActivity(mActivity, null, WXPayEntryActivity.class);
                break;

            // The argument picks the WeChat scene: 1 from this row sends to a chat session and 0
            // from the next row sends to the timeline, as mapped in shareToWeixin.
            case R.id.more_share_weixin:
                shareToWeixin(1);
                break;
            case R.id.more_share_friend:
                shareToWeixin(0);
                break;
            case R.id.more_app_layout:
                // The stored flag is cleared before the dialog opens, so the "new" badge stays
                // hidden on later setups.
                PrefUtil.save_IS_SHOW_NEW_KETANGBANG(mActivity, false);
                moreAppNewIv.setVisibility(View.GONE);
                BuilderDialog builderDialog = new BuilderDialog(mActivity) {
                    @Override
                    public void positiveDo(final Dialog dialog) {
                        dialog.cancel();
                    }
                };
                builderDialog.showKetangBangDialog();
                break;
            default:
                break;
        }
    }

    private TextView screenStyleValueTv;
    private PopupWindow screenStylePw;
    /**
     * Index order must match the mode values stored by AppThemeMain: 0, 1 and 2 map to these three
     * labels, and any other value would throw ArrayIndexOutOfBoundsException when indexed.
     */
    private String[] screenStyleTopMiddle = {
            "关闭", "开启", "跟随系统"
    };
    private void showStyle() {
        screenStyleValueTv.setText(screenStyleTopMiddle[AppThemeMain.getMode(mActivity)]);
    }


    /**
     * 分享到微信
     *
     * @param flag(0:分享到微信朋友圈，1：分享到微信好友)
     */
    private void shareToWeixin(int flag) {
        // A new API object is created and registered on every share and is not kept between calls.
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, APP_ID);
        api.registerApp(APP_ID);

        String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.privetia.listenhigh";
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "高考英语听力";
        msg.description = "专门针对高考英语听力的训练、模拟和真题。";
        Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_icon);
        // The bitmap is decoded from a drawable and handed to Util.bmpToByteArray with true as its
        // second argument; the bytes become the link card's thumbnail.
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");

        req.message = msg;
        // Only 0 selects the timeline; every other value, 1 included, selects a chat session.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Makes a transaction id from the type and the current time in milliseconds; for example,
     * "webpage" at time 1234 gives "webpage1234", and a null type gives "1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Builds a new popup and adapter on each call, so the check mark always reflects the mode
     * stored when the chooser opens.
     */
    public void showDisplayModePop() {
        screenStylePw = null;
        View contentView = LayoutInflater.from(themeContext).inflate(R.layout.popup_screen_choose_view, null);
        screenStylePw = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // A background drawable together with focusable and outside-touchable lets a tap outside
        // the popup or the back key dismiss it.
        screenStylePw.setBackgroundDrawable(new BitmapDrawable());
        screenStylePw.setFocusable(true);
        screenStylePw.setOutsideTouchable(true);

        // The popup is anchored below the current-mode label with no offset.
        screenStylePw.showAsDropDown(screenStyleValueTv, 0, 0);


        MyListView listViewall = (MyListView) contentView.findViewById(R.id.popup_night_choose_lv);
        ChooseListViewAdapter lvAdapter = new ChooseListViewAdapter(screenStyleTopMiddle, AppThemeMain.getMode(mActivity));
        listViewall.setAdapter(lvAdapter);
        listViewall.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the mode that is already active only closes the popup. A different mode
                // is saved, shown in the label, and then reported to the listener, which receives
                // no mode value and must read it back from AppThemeMain.
                if (AppThemeMain.getMode(mActivity) == position) {
                    screenStylePw.dismiss();
                    return;
                } else {
                    AppThemeMain.setMode(mActivity, position);
                    screenStyleValueTv.setText(screenStyleTopMiddle[position]);
                    screenStylePw.dismiss();

                    if (changeNightListener != null) {
                        changeNightListener.clickNightEvent();
                    }
                }
            }
        });
    }

    private void reloadContentInPlace() {

    }

    protected void onDestroy() {

    }
}

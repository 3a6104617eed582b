/*
 * Drives the 我的 tab through HomeGroupActivity against the stub server: register, login, logout,
 * password change, account destruction, re-login after a restart, the points store and WeChat
 * sharing. All helpers share one ActivityController in the home field. mine starts it lazily and
 * selects the tab. open clicks a view, builds the activity from the intent that click started, and
 * pauses home when home was the source. register and login resume home afterwards so the tab shows
 * the new state. submit fills the EditTexts, clicks the button and waits up to five seconds for
 * the toast, which is how each form answers.
 */
package com.privetia.listenhigh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privetia.listenhigh.AppRun;
import com.privetia.listenhigh.HomeGroupActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.more.LoginActivity;
import com.privetia.listenhigh.net.LoadDataManager;
import com.privetia.listenhigh.wxapi.WXEntryActivity;
import com.privetia.listenhigh.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.StubServer;

/** The 我的 tab's account rows, the points store and sharing, from the launcher against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until mine starts the app, and null again after restart, which makes the next mine call
     * launch a fresh activity.
     */
    private ActivityController<HomeGroupActivity> home;

    /** Starts the app if needed and opens the 我的 tab. */
    private View mine() throws Exception {
        if (home == null) home = AppRun.startHome();
        home.get().findViewById(R.id.main_group_bottombar_layout05).performClick();
        return home.get().findViewById(R.id.lay_contant);
    }

    private void restart() throws Exception {
        // Walks the lifecycle all the way down so the next launch starts from a new activity.
        home.pause().stop().destroy();
        home = null;
    }

    /** Clicks a view and opens the screen the app starts with its own intent; leaving home pauses it. */
    @SuppressWarnings("unchecked")
    private Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // once. The next activity is then built from the intent's component class name, with the
        // same extras.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Only home is paused; a screen opened from another activity leaves home's lifecycle
        // untouched.
        if (from == home.get()) home.pause();
        return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    /** Types into the form's fields, clicks its button and returns the answer's toast. */
    private static String submit(Activity form, int button, int[] fields, String... values) throws Exception {
        for (int i = 0; i < fields.length; i++) ((EditText) form.findViewById(fields[i])).setText(values[i]);
        // Resetting first keeps an earlier toast from satisfying the wait below.
        ShadowToast.reset();
        form.findViewById(button).performClick();
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    private String register(String user, String pwd) throws Exception {
        String toast = submit(open(home.get(), R.id.more_tv_register), R.id.register_commit,
                new int[] {R.id.register_username_et, R.id.register_pwd_et, R.id.register_pwd_again_et}, user, pwd, pwd);
        // Resuming home lets the tab refresh to the new login state before the test reads it.
        home.resume();
        return toast;
    }

    private static final int[] LOGIN = {R.id.login_username_et, R.id.login_pwd_et};

    private String login(String user, String pwd) throws Exception {
        String toast = submit(open(home.get(), R.id.more_tv_login), R.id.login_commit, LOGIN, user, pwd);
        home.resume();
        return toast;
    }

    /** Clicks the view, then OK in the confirm dialog it opens. */
    private void confirm(View v) {
        v.performClick();
        // Takes the most recent dialog, so the click must open a new one for this to hit the right
        // OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static boolean loggedOut(View tab) {
        // All four visibilities must match; a tab that is only partly updated does not count as
        // logged out.
        return tab.findViewById(R.id.more_not_login_layout).getVisibility() == View.VISIBLE
                && tab.findViewById(R.id.more_logined_layout).getVisibility() == View.GONE
                && tab.findViewById(R.id.more_btn_exit).getVisibility() == View.GONE
                && tab.findViewById(R.id.more_destory_zhanghao_tv).getVisibility() == View.GONE;
    }

    @Test
    public void registerThenLoginShowsAccountAndZeroPoints() throws Exception {
        View tab = mine();
        assertEquals("注册成功", register("reader01", "pw1"));
        assertEquals("reader01", text(tab, R.id.more_tv_username));
        confirm(tab.findViewById(R.id.more_btn_exit));
        assertTrue(loggedOut(tab));
        assertEquals("登录成功", login("reader01", "pw1"));
        assertEquals("reader01", text(tab, R.id.more_tv_username));
        assertEquals("0", text(tab, R.id.more_point_value_tv));
    }

    @Test
    public void wrongPasswordEmptyFieldAndNoServerAreRefused() throws Exception {
        View tab = mine();
        // Creates the account directly through LoadDataManager, so no form or toast is involved in
        // setting up the user.
        LoadDataManager.getInstance(app).getRegisterBean("reader02", "pw2");
        Activity form = open(home.get(), R.id.more_tv_login);
        assertEquals("用户名和密码不能为空", submit(form, R.id.login_commit, LOGIN, "reader02", ""));
        assertEquals("帐号或密码错误", submit(form, R.id.login_commit, LOGIN, "reader02", "bad"));
        // Port 1 on loopback has no listener, so the next request cannot connect and the form
        // answers with its error toast.
        Constant.URL_IP = "http://127.0.0.1:1";
        assertEquals("连接超时", submit(form, R.id.login_commit, LOGIN, "reader02", "pw2"));
        home.resume();
        // After all three refusals the form stays open and the tab stays logged out.
        assertTrue(!form.isFinishing() && loggedOut(tab));
    }

    @Test
    public void afterRestartTheAccountLogsInByItself() throws Exception {
        mine();
        register("reader03", "pw3");
        assertTrue(new File(app.getFilesDir(), "qqlouser/temp.txt").exists()); // private to the app
        restart();
        // The prefs alone are lost; the user-info file is kept.
        app.getSharedPreferences("pref", 0).edit().clear().commit();
        mine();
        AppRun.waitFor(() -> "reader03".equals(PrefUtil.getUsername(app)), 5000);
        // mine is called again so the tab is clicked after the restore and its text shows the
        // restored user.
        assertEquals("reader03", text(mine(), R.id.more_tv_username));
    }

    @Test
    public void changedPasswordWorksForTheNextLogin() throws Exception {
        View tab = mine();
        register("reader04", "old4");
        Activity form = open(home.get(), R.id.more_modifypwd_layout);
        assertEquals("密码修改成功", submit(form, R.id.modify_commit,
                new int[] {R.id.modify_old_pwd_et, R.id.modify_new_pwd_et, R.id.modify_new_pwd_again_et}, "old4", "new4", "new4"));
        home.resume();
        confirm(tab.findViewById(R.id.more_btn_exit));
        assertEquals("登录成功", login("reader04", "new4"));
        assertEquals("reader04", text(tab, R.id.more_tv_username));
    }

    @Test
    public void destroyTakesTwoConfirmsAndLogsOutForGood() throws Exception {
        View tab = mine();
        register("reader05", "pw5");
        tab.findViewById(R.id.more_destory_zhanghao_tv).performClick();
        // The first click opens one dialog. confirm clicks that dialog's OK, which opens a second
        // dialog, and then accepts that one as well.
        confirm(ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok));
        assertEquals("帐号已销毁", ShadowToast.getTextOfLatestToast());
        // The destroyed name is recorded in HomeGroupActivity's static destoryList, and the next
        // line checks that logging in with it is refused.
        assertTrue(loggedOut(tab) && HomeGroupActivity.destoryList.contains("reader05"));
        assertEquals("该帐号已注销", login("reader05", "pw5"));
    }

    @Test
    public void aFailedSpendIsRetriedAtStart() throws Exception {
        mine();
        register("reader06", "pw6");
        // The server balance is 50 and the app remembers a failed spend of 10. After the restart
        // the spend is retried, the failure count drops to 0, and the tab shows 50 - 10 = 40.
        StubServer.addPoints("reader06", 50);
        PrefUtil.savePoints(app, 50);
        PrefUtil.savePOINT_SPEND_FAILED(app, 10);
        restart();
        mine();
        AppRun.waitFor(() -> PrefUtil.getPOINT_SPEND_FAILED(app) == 0, 5000);
        assertEquals("40", text(mine(), R.id.more_point_value_tv));
    }

    /** Registers, then opens 我的学币 and waits for the price list. */
    private Activity pointsStore(String user) throws Exception {
        mine();
        register(user, "pw");
        Activity store = open(home.get(), R.id.more_my_points_layout);
        // The price list's scroll view becomes visible only once the store's data has been shown,
        // so the wait keys on its visibility.
        AppRun.waitFor(() -> store.findViewById(R.id.points_scroll).getVisibility() == View.VISIBLE, 5000);
        return store;
    }

    /** Clicks 充值 and returns the refusal's tip dialog text, else the answer's toast. */
    private static String pay(Activity store) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        store.findViewById(R.id.pay_commit).performClick();
        // getLatestDialog may still return the earlier dialog; the identity check against before
        // separates a new refusal dialog from an old one. When there is no new dialog, the answer
        // is a toast.
        View tip = ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_tipmsg);
        if (ShadowDialog.getLatestDialog() != before && tip != null) return ((TextView) tip).getText().toString();
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void pointsStoreListsTiersAndPayIsRefusedUnpaid() throws Exception {
        Activity store = pointsStore("reader07");
        String grid = AppRun.texts(store.findViewById(R.id.points_sale_listview));
        // Each cell's texts are joined by newlines. The figures match the sales string restored
        // below at 50 points per yuan, for example 12 × 50 × 1.1 = 660 and 50 × 50 × 1.5 = 3750.
        for (String tier : new String[] {"300\n¥6", "660\n¥12\n13", "1875\n¥30\n37", "3750\n¥50\n75"}) {
            assertTrue(grid, grid.contains(tier));
        }
        assertEquals("30 元", text(store, R.id.points_sale_tip));
        // Each call changes one condition: first nothing is ticked, then the agreement box is
        // ticked, then the other payment method is chosen.
        assertEquals("请勾选同意《服务协议》", pay(store));
        store.findViewById(R.id.pay_agree_xieyi_checkbox).performClick();
        assertEquals("请先安装微信", pay(store));
        store.findViewById(R.id.points_layout_zhifubao).performClick();
        assertEquals("支付未开通", pay(store));
    }

    @Test
    public void eachTierCreditsTheFigureItsCellShows() throws Exception {
        WXPayEntryActivity store = (WXPayEntryActivity) pointsStore("reader10");
        String grid = AppRun.texts(store.findViewById(R.id.points_sale_listview));
        for (int price : new int[] {6, 12, 30, 50}) {
            // shouldAddPoints is the activity's own computation, so this checks that each price
            // credits the number shown just before ¥price in its cell.
            assertTrue(grid, grid.contains(store.shouldAddPoints(price) + "\n¥" + price));
        }
    }

    @Test
    public void payNeedsATier() throws Exception {
        // With an empty sales string the store is expected to list a ¥1 tier. The finally block
        // restores the static string that the other tests rely on.
        StubServer.sales = "";
        try {
            Activity store = pointsStore("reader08");
            assertTrue(AppRun.texts(store.findViewById(R.id.points_sale_listview)).contains("¥1"));
            store.findViewById(R.id.pay_agree_xieyi_checkbox).performClick();
            assertEquals("请点击选择充值金额", pay(store));
        } finally {
            StubServer.sales = "6:1.0,12:1.1,30:1.25,50:1.5";
        }
    }

    @Test
    public void refreshShowsTheBalanceTheTestSet() throws Exception {
        Activity store = pointsStore("reader09");
        // A new account starts at 0. addPoints changes only the server, so the shown figure
        // changes only after the refresh click.
        assertEquals("0", text(store, R.id.coin_value01));
        StubServer.addPoints("reader09", 120);
        ShadowToast.reset();
        store.findViewById(R.id.coin_refresh).performClick();
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("学币刷新成功", ShadowToast.getTextOfLatestToast());
        assertEquals("120", text(store, R.id.coin_value01));
    }

    @Test
    public void loggedOutStoreOffersLoginOnly() throws Exception {
        mine();
        Bundle tip = new Bundle();
        tip.putString(Constant.EXTRA_POINTS_TIP, "听力");
        tip.putString(Constant.EXTRA_POINTS_TIP_VALUE, "10");
        // Built directly with tip extras and no logged-in account, so the pay controls are hidden
        // and only the login link leads on.
        Activity store = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(app, WXPayEntryActivity.class).putExtras(tip)).setup().get();
        assertEquals(View.GONE, store.findViewById(R.id.points_layout_pay_control).getVisibility());
        assertEquals("10", text(store, R.id.coin_tip_value01));
        store.findViewById(R.id.points_to_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharingSendsTheWebPageToChatAndTimeline() throws Exception {
        // The host's part: a stand-in WeChat app carrying the certificate the SDK checks for.
        String sdk = new String(WXAPIFactory.class.getResourceAsStream("WXApiImplComm.class").readAllBytes(), StandardCharsets.ISO_8859_1);
        Matcher cert = Pattern.compile("3082[0-9a-f]{1000,}").matcher(sdk);
        // The result of find is not checked; if there were no match, group would throw.
        cert.find();
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[] {new Signature(cert.group())};
        // Installing the package with that signature lets the SDK see a WeChat app that passes its
        // check.
        shadowOf(app.getPackageManager()).installPackage(wx);
        View tab = mine();
        int[] rows = {R.id.more_share_weixin, R.id.more_share_friend};
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int i = 0; i < 2; i++) {
            tab.findViewById(rows[i]).performClick();
            // Each row click starts an activity in com.tencent.mm; the intent's extras carry the
            // request.
            Intent sent = shadowOf(home.get()).getNextStartedActivity();
            assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
            // The request is rebuilt from the intent's extras so its scene, title and page URL can
            // be checked.
            SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
            assertEquals(scenes[i], req.scene);
            assertEquals("高考英语听力", req.message.title);
            assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("pkgname=com.privetia.listenhigh"));
        }
        // WeChat answers through the app's wxapi.WXEntryActivity, which takes the answer and closes.
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.getPackageName();
        answer.bundle = new Bundle();
        new SendMessageToWX.Resp().toBundle(answer.bundle);
        // send delivers the response as an intent aimed at the app's own package.
        MMessageActV2.send(app, answer);
        // The token extra is added to the started intent before the entry activity is built from
        // it.
        Intent back = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        assertEquals(WXEntryActivity.class.getName(), back.getComponent().getClassName());
        // The entry activity finishes during setup once it has handled the response.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, back).setup().get().isFinishing());
    }
}

/*
 * Drives the app's document, about, FAQ, update-check, display-mode, grid and article screens
 * through Robolectric by clicking the same views a user would, then inspecting the activity the
 * app started. next() turns the intent the app queued into a running activity, and shown() reads
 * the HTML last handed to that activity's WebView, so most tests follow a click, next(), inspect
 * order. AppRun starts the home screen and points networking at StubServer. Static state
 * (StubServer.latestVersion, HomeGroupActivity.isHaveNewVersion, the default ProxySelector) is
 * changed by some tests and put back in finally blocks.
 */
package com.privetia.listenhigh.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.listenhigh.AppRun;
import com.privetia.listenhigh.HomeGroupActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.bean.UserBean;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.net.LoadDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

/** Issue 11: documents, about, FAQ, update check, display mode, 课堂帮, 高考解读. */
@RunWith(RobolectricTestRunner.class)
public class DocsJobsTest {
    /**
     * Robolectric's application for the test; its shadow records the activities and popup windows
     * the app's code starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Follows the screen change the app's own code just made. */
    @SuppressWarnings("unchecked")
    private Activity next() throws Exception {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call
        // consumes exactly one screen change and tests must call next() once per click that opens
        // a screen.
        Intent i = shadowOf(app).getNextStartedActivity();
        // The target class is loaded by name from the intent's component and built with setup(),
        // which runs create, start and resume, so its views exist before the test looks them up.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    private static String shown(Activity doc) {
        // Only the data of the last loadDataWithBaseURL call is read, so this sees the bundled
        // HTML copy and not a page loaded by URL.
        return shadowOf((WebView) doc.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * A fixed error for a failed host lookup, fed to the request-based onReceivedError overload.
     */
    private static final WebResourceError NOT_RESOLVED = new WebResourceError() {
        public int getErrorCode() { return -2; }
        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    };

    /** The request of a failed load, for the main frame or a part of the page. */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        // A dynamic proxy answers only isForMainFrame and getUrl; every other method of the
        // request returns null.
        return (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("isForMainFrame") ? mainFrame
                        : m.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    /**
     * Opens home and taps the fifth bottom-bar tab, where the rows clicked by several tests live.
     */
    private HomeGroupActivity mine() throws Exception {
        HomeGroupActivity home = AppRun.startHome().get();
        home.findViewById(R.id.main_group_bottombar_layout05).performClick();
        return home;
    }

    @Test
    public void privacyDialogLinksShowTheirDocumentsAndOnlyLoopbackIsContacted() throws Exception {
        // Sends the app's own requests to the local stub server, so any other host seen below
        // counts as outside traffic.
        AppRun.pointAtStub();
        List<URI> outside = new ArrayList<>();
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI u) {
                if (!"127.0.0.1".equals(u.getHost())) outside.add(u);
                return direct.select(u);
            }

            public void connectFailed(URI u, SocketAddress a, IOException e) {
            }
        });
        try {
            // Built directly rather than through AppRun.startHome, so the privacy dialog shown at
            // first start is still open to inspect.
            HomeGroupActivity home = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
            Dialog privacy = ShadowDialog.getLatestDialog();
            TextView msg = privacy.findViewById(R.id.commondialog_tipmsg);
            String[] titles = {"隐私政策", "用户协议", "儿童隐私保护政策"};
            int n = 0;
            // no bare href is left as a link that a tap could open
            assertEquals(0, ((Spanned) msg.getText()).getSpans(0, msg.length(), URLSpan.class).length);
            // Spans are visited in text order and n indexes titles, so the links must appear in
            // the same order as the titles array.
            for (ClickableSpan link : ((Spanned) msg.getText()).getSpans(0, msg.length(), ClickableSpan.class)) {
                link.onClick(msg);
                Activity doc = next();
                assertEquals(titles[n], ((TextView) doc.findViewById(R.id.topbar_text)).getText().toString());
                WebView web = doc.findViewById(R.id.web_view);
                ShadowWebView sw = shadowOf(web);
                if (n < 2) { // a web page on a placeholder host, then its backup, then the bundled copy
                    String page = sw.getLastLoadedUrl();
                    assertTrue(page, page.startsWith("http://docs-primary.example/"));
                    // A failed image keeps the page; the page's own failure, as API 23+ reports it, tries the backup.
                    WebViewClient client = sw.getWebViewClient();
                    // A 404 for an image and a lookup failure for an icon are both sub-resource
                    // errors; the assertion after them proves the page URL is left unchanged.
                    client.onReceivedHttpError(web, request(page + "/logo.png", false),
                            new WebResourceResponse("image/png", null, 404, "Not Found", null, null));
                    client.onReceivedError(web, request(page + "/icon.png", false), NOT_RESOLVED);
                    assertEquals(page, sw.getLastLoadedUrl());
                    // Only the main-frame failure switches the load to the backup host.
                    client.onReceivedError(web, request(page, true), NOT_RESOLVED);
                    assertTrue(sw.getLastLoadedUrl().contains("docs-backup.example/"));
                    // The older overload with an int code and the failing URL; after it the
                    // bundled copy is expected, which the shown() check below verifies through
                    // loadDataWithBaseURL.
                    sw.getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", sw.getLastLoadedUrl());
                }
                // n is advanced after use, so it also counts the links handled.
                assertTrue(shown(doc).contains("<h3>" + titles[n++] + "</h3>"));
            }
            assertEquals(3, n);
            privacy.findViewById(R.id.commondialog_ok).performClick(); // then the start's own calls
            // Waits up to 10000 ms for the start layout to hide after consent, so start-up
            // requests have run before the outside list is checked.
            AppRun.waitFor(() -> home.findViewById(R.id.base_start_layout).getVisibility() == View.GONE, 10000);
            // The list itself is the failure message, naming each off-loopback URI.
            assertTrue(outside.toString(), outside.isEmpty());
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void mineRowsAndStoreLinkShowTheirDocumentsAndComplaintTip() throws Exception {
        HomeGroupActivity home = mine();
        home.findViewById(R.id.list_info_layout).performClick();
        assertTrue(shown(next()).contains("<h3>个人信息收集清单</h3>"));
        home.findViewById(R.id.list_sdk_layout).performClick();
        assertTrue(shown(next()).contains("<h3>第三方信息共享清单</h3>"));
        home.findViewById(R.id.list_tousu_layout).performClick();
        // The complaint row opens a dialog rather than a screen, so its text is read from the
        // latest dialog's decor view.
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(home.getString(R.string.yinsi_feedback)));
        home.findViewById(R.id.more_my_points_layout).performClick();
        // The points row opens a screen whose pay-agreement link then opens the service agreement
        // document.
        next().findViewById(R.id.xieyi_tv_pay).performClick();
        assertTrue(shown(next()).contains("<h3>服务协议</h3>"));
    }

    @Test
    public void aboutAndFaqShowTheirTexts() throws Exception {
        HomeGroupActivity home = mine();
        home.findViewById(R.id.more_aboutus).performClick();
        String about = AppRun.texts(next().getWindow().getDecorView());
        // The about text must hold the app name, " V" and the version name, e.g. "name V1.0" for
        // version name 1.0.
        assertTrue(about, about.contains(home.getString(R.string.app_name) + " V" + CommonUtil.getVersionName(home)));
        assertTrue(about.contains(home.getString(R.string.more_about_intro)) && about.contains("版权所有"));
        home.findViewById(R.id.more_feedback).performClick();
        String faq = AppRun.texts(next().getWindow().getDecorView());
        assertTrue(faq, faq.contains("常见问题") && faq.contains(home.getString(R.string.question_tip01)));
        assertTrue(faq.contains(home.getString(R.string.question_answer03)));
    }

    @Test
    public void updateCheckAtStartMarksTheTabAndManualCheckOffersOrSaysUpToDate() throws Exception {
        // The test treats 32 as a newer version and 31, restored in finally, as current; clearing
        // the static flag first makes the wait below depend on this start's check.
        StubServer.latestVersion = 32;
        HomeGroupActivity.isHaveNewVersion = false;
        try {
            HomeGroupActivity home = AppRun.startHome().get();
            AppRun.waitFor(() -> HomeGroupActivity.isHaveNewVersion, 10000);
            home.findViewById(R.id.main_group_bottombar_layout05).performClick();
            assertEquals(View.VISIBLE, home.findViewById(R.id.more_checkupdate_newtip).getVisibility());
            home.findViewById(R.id.more_checkupdate).performClick();
            // The toast appears at click time, before the stub's answer arrives.
            assertEquals("检查更新中...", ShadowToast.getTextOfLatestToast());
            AppRun.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                    && AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本"), 10000);
            // With the stub back at 31, a manual check must report up to date and clear the static
            // flag, as the final assertion requires.
            StubServer.latestVersion = 31;
            home.findViewById(R.id.more_checkupdate).performClick();
            AppRun.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000);
            assertFalse(HomeGroupActivity.isHaveNewVersion);
        } finally {
            StubServer.latestVersion = 31;
        }
    }

    @Test
    public void darkModeRecoloursHomeInPlaceAndLaterScreensAndBackStillAsksToExit() throws Exception {
        HomeGroupActivity home = mine();
        View base = home.findViewById(R.id.base_layout);
        home.findViewById(R.id.more_style_layout).performClick();
        ListView modes = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_night_choose_lv);
        // Position 1 of the popup's list turns dark mode on, shown by the value text "开启".
        modes.performItemClick(null, 1, 1);
        // The base layout is recoloured without recreating home, since base was fetched before the
        // click.
        assertEquals(0xFF121418, ((android.graphics.drawable.ColorDrawable) base.getBackground()).getColor());
        assertEquals("开启", ((TextView) home.findViewById(R.id.more_style_tv_value)).getText().toString());
        home.findViewById(R.id.more_aboutus).performClick();
        // A screen opened afterwards resolves the canvas colour to the same dark value.
        assertEquals(0xFF121418, next().getColor(R.color.canvas));
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // getBaseContext unwraps the dialog's themed context, showing the exit dialog was built on
        // the activity itself.
        assertSame(home, ((ContextWrapper) exit.getContext()).getBaseContext());
        // The first child of the content frame is the dialog's own layout root, whose background
        // carries the dark dialog colour.
        View root = ((android.view.ViewGroup) exit.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0xFF1E2126, ((android.graphics.drawable.ColorDrawable) root.getBackground()).getColor());
        home.findViewById(R.id.topbar_right_iv).performClick(); // the 课堂帮 icon builds its dialog on the activity too
        assertSame(home, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void ketangbangGridListsItsAppsFromTopBarAndMineRow() throws Exception {
        AppRun.pointAtStub();
        // nanoTime makes the username unique, so accounts from other tests or runs do not clash on
        // the stub server.
        String user = "ktb" + System.nanoTime();
        LoadDataManager net = LoadDataManager.getInstance(app);
        net.getRegisterBean(user, "pw");
        StubServer.addPoints(user, 30);
        UserBean u = net.getLoginBean(user, "pw");
        PrefUtil.saveUsername(app, u.getUsername());
        PrefUtil.savePoints(app, u.getPoints());
        // With a positive balance and a saved launch count, both grid entries are expected visible
        // once home starts.
        PrefUtil.save_CREATE_INTO_TIMES(app, 1); // launched once before
        HomeGroupActivity home = AppRun.startHome().get();
        String[] apps = home.getResources().getStringArray(R.array.ketangbang_single_word_array);
        for (int entry : new int[] {R.id.topbar_right_iv, R.id.more_app_layout}) {
            // The mine row lives on the fifth tab, so that tab is opened before the second entry
            // is looked up.
            if (entry == R.id.more_app_layout) home.findViewById(R.id.main_group_bottombar_layout05).performClick();
            View icon = home.findViewById(entry);
            assertEquals(View.VISIBLE, icon.getVisibility());
            icon.performClick();
            AdapterView<?> grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ketangbang_gridview);
            assertEquals(apps.length, grid.getAdapter().getCount());
            // Builds the view for position 3 straight from the adapter and checks it shows the
            // array's fourth entry.
            assertTrue(AppRun.texts(grid.getAdapter().getView(3, null, grid)).contains(apps[3]));
        }
    }

    @Test
    public void ketangbangHiddenForTestAccountsNoPointsAndFirstLaunch() {
        // Baseline u1, 5 points and launch count 2 shows the grid; each later step changes one
        // input and expects it hidden.
        PrefUtil.saveUsername(app, "u1");
        PrefUtil.savePoints(app, 5);
        PrefUtil.save_CREATE_INTO_TIMES(app, 2);
        assertTrue(CommonUtil.isShowKetangbang(app));
        // A launch count of 1 alone hides it.
        PrefUtil.save_CREATE_INTO_TIMES(app, 1);
        assertFalse(CommonUtil.isShowKetangbang(app));
        PrefUtil.save_CREATE_INTO_TIMES(app, 2);
        // A zero balance alone hides it.
        PrefUtil.savePoints(app, 0);
        assertFalse(CommonUtil.isShowKetangbang(app));
        PrefUtil.savePoints(app, 5);
        // The username test01 alone hides it.
        PrefUtil.saveUsername(app, "test01");
        assertFalse(CommonUtil.isShowKetangbang(app));
    }

    @Test
    public void jieduChipOnFirstTabsOpensEachArticlesOwnText() throws Exception {
        HomeGroupActivity home = AppRun.startHome().get();
        // The left chip on the top bar opens the article list.
        home.findViewById(R.id.topbar_main_left).performClick();
        ListView list = next().findViewById(R.id.explain_unit_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item opens its own screen, consumed by next() so the next click's intent is
            // read.
            list.performItemClick(null, i, i);
            String text = AppRun.texts(next().getWindow().getDecorView());
            // Articles are numbered from 1, e.g. position 0 must show "高考解读 第1篇：".
            assertTrue(text, text.contains("高考解读 第" + (i + 1) + "篇："));
        }
        assertEquals(6, list.getAdapter().getCount());
        // The chip stays visible on the third tab and is hidden on the fifth.
        home.findViewById(R.id.main_group_bottombar_layout03).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.topbar_main_left).getVisibility());
        home.findViewById(R.id.main_group_bottombar_layout05).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.topbar_main_left).getVisibility());
    }
}

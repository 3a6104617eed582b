/*
 * Robolectric tests of the listening units: opening a group from the home tabs, the unit list's
 * prices and download marks, single, resumed, failed and download-all fetches with their point
 * charges, the quiz in practice and exam mode, and the past-paper years. serve puts a unit with a
 * known first and last byte where the app downloads from, while local writes a unit straight to
 * the device path, so assertions can tell fetched bytes from kept ones. row and question build a
 * new view from the adapter on each call, so every read shows current data. Each test starts from
 * a fresh home screen made in start.
 */
package com.privetia.listenhigh.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privetia.listenhigh.AppRun;
import com.privetia.listenhigh.HomeGroupActivity;
import com.privetia.listenhigh.HostPlayer;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.more.LoginActivity;
import com.privetia.listenhigh.net.LoadDataManager;
import com.privetia.listenhigh.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import stubs.StubServer;

/** Listening units: the mock-test and past-paper tabs, the unit list, its downloads and the quiz. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostPlayer.class)
public class ListenJobsTest {
    /** Standard group 6 (term 5 of /a_moni_twice/): the sizes GroupMoniView expects of its units. */
    static final int[] SIZES = {8907927, 17478888, 7970947, 7853871, 7013487, 9281846};
    /**
     * Made before each test; openGroup, login and the balance checks all use it.
     */
    HomeGroupActivity home;

    @Before
    public void start() throws Exception {
        home = AppRun.startHome().get();
    }

    /** Serves a unit of the size the list expects, first byte 'S', last byte 7. */
    static File serve(String dir, int term, int unit, int size) throws Exception {
        // With ("/a_moni_twice/term", 5, 0) the path is
        // privetia_listenhigh/a_moni_twice/term5/unit0.mp3.
        File f = new File(AppRun.content, "privetia_listenhigh/" + dir + term + "/unit" + unit + ".mp3");
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            // The length is set first and the pointer is still at 0, so 'S' lands on byte 0 and 7
            // on the last byte; size must be at least 1 for the seek.
            r.setLength(size);
            r.write('S');
            r.seek(size - 1);
            r.write(7);
        }
        return f;
    }

    /** A unit of standard group 6 already on the device, size bytes long. */
    static File local(int unit, int size) throws Exception {
        // Term 5 is group 6, so unit 3 becomes the file 5_3.
        File f = new File(Constant.STORAGE_PATH_ROOT_PREFIX_MONI_TWICE + "5_" + unit);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            // Only the length is set, so byte 0 is not the 'S' a served unit starts with; the
            // long-press and resume tests tell the two apart by it.
            r.setLength(size);
        }
        return f;
    }

    /** Registers on the stand-in, gives the account points, logs in as LoginActivity does. */
    String login(int points) {
        // A name from nanoTime gives each call a new account, so registration never meets an
        // existing user.
        String user = "u" + System.nanoTime();
        LoadDataManager m = LoadDataManager.getInstance(home);
        m.getRegisterBean(user, "pw");
        StubServer.addPoints(user, points);
        // Points are given before the login is saved, so the saved login carries the balance.
        LoginActivity.saveLogin(home, m.getLoginBean(user, "pw"), user, "pw");
        return user;
    }

    /** Follows the screen change the program made from the given activity. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // If nothing was started, next is null and the assert fails with an exception.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** 听力模拟 tab, the standard or simple level, then group row i. */
    UnitBookActivity openGroup(boolean simple, int i) {
        home.findViewById(R.id.main_group_bottombar_layout02).performClick();
        // The tab picks which groups fill groupList; row i is group i + 1, so openGroup(false, 5)
        // opens 标准 · 第 6 组.
        home.findViewById(simple ? R.id.tabSimple : R.id.tabStandard).performClick();
        ((ViewGroup) home.findViewById(R.id.groupList)).getChildAt(i).performClick();
        return follow(home, UnitBookActivity.class);
    }

    static View header(Activity ub) {
        // Position -1 plus the header count lands on the list's one header at position 0.
        return row(ub, -1);
    }

    static View row(Activity ub, int i) {
        ListView lv = ub.findViewById(R.id.unit_listview);
        // Given no view to reuse, the adapter builds a new row on each call from current data, so
        // a row read after a download shows its new state.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    static String text(View v, int id) {
        TextView t = v.findViewById(id);
        // A hidden text reads as "", so an expected "" means hidden.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static void ok() {
        dialog().findViewById(R.id.commondialog_ok).performClick();
    }

    /** Taps row i, accepts the download dialog and waits for the download to end. */
    static void download(Activity ub, int i) throws Exception {
        // Clears older toasts so an earlier success toast cannot end the wait.
        ShadowToast.reset();
        row(ub, i).performClick();
        ok();
        AppRun.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 30000);
    }

    static boolean downloaded(Activity ub, int i) {
        // The right arrow shows only on units that are on the device.
        return row(ub, i).findViewById(R.id.item_right_arrow).getVisibility() == View.VISIBLE;
    }

    @Test
    public void groupsListTheirUnitsAndUnits0And1DownloadFreeAndOpenTheQuiz() throws Exception {
        serve("/a_moni_twice/term", 5, 0, SIZES[0]);
        // Unit 1 of simple group 1 is served at the size that list expects of it.
        serve("/a_moni_twice_easy/term", 0, 1, 7738063);
        UnitBookActivity ub = openGroup(false, 5);
        assertEquals("标准 · 第 6 组", ((TextView) ub.findViewById(R.id.topbar_text)).getText().toString());
        assertEquals("6", ((TextView) ub.findViewById(R.id.list_header_num_tv)).getText().toString());
        assertEquals("模拟训练试题", text(row(ub, 5), R.id.item_unit_textview));
        assertEquals("免费", text(row(ub, 0), R.id.item_unit_textview_price));
        download(ub, 0);
        assertTrue(downloaded(ub, 0));
        row(ub, 0).performClick();
        // A downloaded row opens the quiz player.
        follow(ub, ListenPlayerActivity_new.class);

        UnitBookActivity easy = openGroup(true, 0);
        assertEquals("13", ((TextView) easy.findViewById(R.id.list_header_num_tv)).getText().toString());
        assertEquals("免费", text(row(easy, 1), R.id.item_unit_textview_price));
        download(easy, 1);
        assertTrue(downloaded(easy, 1));
        // Two free downloads with no login leave the balance at 0.
        assertEquals(0, PrefUtil.getPoints(home));
    }

    /** Standard group 6, unit 0 on the device, its row tapped: the quiz with its list loaded. */
    ListenPlayerActivity_new openQuiz() throws Exception {
        UnitBookActivity ub = openGroup(false, 5);
        // A full-size unit 0 on the device, so its row opens the quiz instead of a download.
        String path = local(0, SIZES[0]).getPath();
        // The unit reports 30000 ms, which the player shows as 00:30.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(30000, 0));
        row(ub, 0).performClick();
        ListenPlayerActivity_new lp = follow(ub, ListenPlayerActivity_new.class);
        AppRun.waitFor(() -> ((ListView) lp.findViewById(R.id.listen_listview)).getAdapter().getCount() > 1, 5000);
        // The tip must be closed before the test taps the quiz.
        ok(); // the first-open tip
        return lp;
    }

    static View question(Activity lp, int i) {
        ListView lv = lp.findViewById(R.id.listen_listview);
        return lv.getAdapter().getView(i, null, lv);
    }

    static void answer(Activity lp, int i, int radioId) {
        question(lp, i).findViewById(radioId).performClick();
    }

    @Test
    public void quizPlaysTheUnitAndMarksAnswersInPracticeModeAndShowsTheText() throws Exception {
        ListenPlayerActivity_new lp = openQuiz();
        assertEquals("1. Where is he going?", text(question(lp, 0), R.id.item_practice_question));
        assertEquals("00:30", ((TextView) lp.findViewById(R.id.play_seekbar_time_end_tv)).getText().toString());
        lp.findViewById(R.id.play_playorpause).performClick();
        ProgressBar bar = lp.findViewById(R.id.play_seekbar);
        // Playback has moved the bar to at least 1000.
        AppRun.waitFor(() -> bar.getProgress() >= 1000, 5000);

        // Practice mode marks at once: option 3 is right for question 1, option 2 is wrong for
        // question 2 whose answer is A.
        answer(lp, 0, R.id.item_practice_rb03);
        answer(lp, 1, R.id.item_practice_rb02);
        assertEquals("回答正确", text(question(lp, 0), R.id.item_practice_answer_result_tv));
        assertEquals("回答错误 · 正确答案 A", text(question(lp, 1), R.id.item_practice_answer_result_tv));
        question(lp, 0).findViewById(R.id.item_practice_yuanwen).performClick();
        assertTrue(dialogText(R.id.listen_dialog_content).contains("W: Near the bank."));
        // Showing an answered row selects nothing anew, so the list does not redraw without end.
        int[] redraws = {0};
        ((ListView) lp.findViewById(R.id.listen_listview)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        // Rows 0 and 1 are built again after the observer is registered; a rebuild that selected
        // an answer anew would notify it and lift the count above 0.
        question(lp, 0);
        question(lp, 1);
        assertEquals(0, redraws[0]);
    }

    @Test
    public void leavingTheQuizBeforeItsQuestionsLoadIsHarmless() throws Exception {
        UnitBookActivity ub = openGroup(false, 5);
        // Made after the list opens; the tap below reads it.
        local(0, SIZES[0]);
        row(ub, 0).performClick();
        // The quiz is created and destroyed at once, before its questions can load.
        Robolectric.buildActivity(ListenPlayerActivity_new.class, shadowOf(ub).getNextStartedActivity()).create().destroy();
        // The next second lets work begun in create run after the destroy; the test passes if
        // nothing throws meanwhile.
        long left = System.currentTimeMillis();
        AppRun.waitFor(() -> System.currentTimeMillis() > left + 1000, 5000);
    }

    @Test
    public void examModeSubmitShowsTheCountsAndRetryClearsTheAnswers() throws Exception {
        ListenPlayerActivity_new lp = openQuiz();
        // In exam mode answers stay unmarked until submitted.
        lp.findViewById(R.id.modeButton).performClick();
        answer(lp, 0, R.id.item_practice_rb03);
        assertEquals("", text(question(lp, 0), R.id.item_practice_answer_result_tv));
        lp.findViewById(R.id.topbar_right_tv).performClick();
        assertEquals("共 2 题", dialogText(R.id.resultSubtitle));
        // Two questions, one right, none wrong, one skipped: 1 of 2 gives 50%.
        assertEquals("1 0 1 50%", dialogText(R.id.resultCorrect) + " " + dialogText(R.id.resultWrong) + " "
                + dialogText(R.id.resultUnanswered) + " " + dialogText(R.id.resultAccuracy));
        // Retry clears the answers, so a second submit counts 0 right and both unanswered.
        dialog().findViewById(R.id.resultRetryButton).performClick();
        lp.findViewById(R.id.topbar_right_tv).performClick();
        assertEquals("0", dialogText(R.id.resultCorrect));
        assertEquals("2", dialogText(R.id.resultUnanswered));
    }

    @Test
    public void paidUnitWithNoPointsLeadsToThePointsStoreWithTipAndPrice() throws Exception {
        login(0);
        UnitBookActivity ub = openGroup(false, 5);
        assertEquals("10学币", text(row(ub, 2), R.id.item_unit_textview_price));
        row(ub, 2).performClick();
        assertEquals("下载（10学币）", dialogText(R.id.commondialog_ok));
        ok();
        AppRun.waitFor(() -> true, 0);
        WXPayEntryActivity pay = follow(ub, WXPayEntryActivity.class);
        // The store shows the tip for one unit and its 10-point price.
        assertEquals("下载一个听力单元 10", text(pay.getWindow().getDecorView(), R.id.coin_tip01) + " "
                + text(pay.getWindow().getDecorView(), R.id.coin_tip_value01));
    }

    @Test
    public void withPointsAPaidUnitDownloadsAndTheBalanceDropsHereAndOnTheServer() throws Exception {
        // 15 points less the 10-point unit leave 5.
        login(15);
        serve("/a_moni_twice/term", 5, 2, SIZES[2]);
        UnitBookActivity ub = openGroup(false, 5);
        download(ub, 2);
        assertTrue(downloaded(ub, 2));
        LoadDataManager m = LoadDataManager.getInstance(home);
        // The server's balance is polled because it may update after the local one.
        AppRun.waitFor(() -> m.getQueryPointBean().getCountPoints() == 5, 5000);
        assertEquals(5, PrefUtil.getPoints(home));
    }

    @Test
    public void aUnitServedShortFailsAndSpendsNoPoints() throws Exception {
        login(15);
        // Only 5000 of the 7970947 bytes unit 2 needs are served.
        serve("/a_moni_twice/term", 5, 2, 5000);
        UnitBookActivity ub = openGroup(false, 5);
        row(ub, 2).performClick();
        ok();
        // Success never comes, so the wait ends on the retry dialog.
        AppRun.waitFor(() -> dialog().findViewById(R.id.commondialog_ok) != null && "继续下载".equals(dialogText(R.id.commondialog_ok)), 30000);
        assertTrue(!downloaded(ub, 2));
        assertEquals(15, PrefUtil.getPoints(home));
        // Nothing is charged on the device or on the server.
        assertEquals(15, LoadDataManager.getInstance(home).getQueryPointBean().getCountPoints());
    }

    @Test
    public void downloadAllFetchesEveryMissingUnitWhenLoggedIn() throws Exception {
        login(10);
        serve("/a_moni_twice/term", 5, 0, SIZES[0]);
        serve("/a_moni_twice/term", 5, 4, SIZES[4]);
        UnitBookActivity ub = openGroup(false, 5);
        // Units 1, 2, 3 and 5 are on the device at full size, so download-all fetches only units 0
        // and 4.
        for (int i : new int[] {1, 2, 3, 5}) local(i, SIZES[i]);
        // The header comes back as the list's own view rather than a new copy, so all's visibility
        // reflects later changes.
        View all = header(ub).findViewById(R.id.download_all_layout);
        all.performClick();
        // Unit 0 is free, so the 10 points are unit 4's and leave 10 - 10 = 0.
        assertTrue(dialogText(R.id.commondialog_tipmsg).contains("下载共需花费 10 学币"));
        ShadowToast.reset();
        ok();
        AppRun.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 30000);
        for (int i = 0; i < SIZES.length; i++) assertTrue(downloaded(ub, i));
        // With no unit missing, the button hides.
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(0, PrefUtil.getPoints(home));
    }

    @Test
    public void longPressDownloadsADownloadedPaidUnitAgainForFree() throws Exception {
        login(0);
        serve("/a_moni_twice/term", 5, 3, SIZES[3]);
        UnitBookActivity ub = openGroup(false, 5);
        // A full-length copy whose byte 0 is not 'S'.
        File f = local(3, SIZES[3]);
        ShadowToast.reset();
        // Long-press on a downloaded unit offers to download it again.
        row(ub, 3).performLongClick();
        assertEquals("如果下载的课件使用有问题，可以重新下载(免费)。", dialogText(R.id.commondialog_tipmsg));
        ok();
        AppRun.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 30000);
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            // 'S' at byte 0 shows the whole file was replaced by the served copy.
            assertEquals('S', r.read());
        }
        // With 0 points the paid unit opened no store, so the second download cost nothing.
        assertEquals(null, shadowOf(ub).getNextStartedActivity());
    }

    @Test
    public void aPartlyDownloadedUnitResumesWithARangeRequest() throws Exception {
        serve("/a_moni_twice/term", 5, 1, SIZES[1]);
        UnitBookActivity ub = openGroup(false, 5);
        // 4000000 of the 17478888 bytes unit 1 needs, short enough that the row is not marked
        // downloaded.
        File f = local(1, 4000000);
        assertTrue(!downloaded(ub, 1));
        download(ub, 1);
        assertEquals(SIZES[1], f.length());
        // Byte 0 reads 0 rather than 'S' and the last byte reads 7, so only the range from byte
        // 4000000 on came from the server.
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            assertEquals(0, r.read()); // the part kept, not fetched again
            r.seek(SIZES[1] - 1);
            assertEquals(7, r.read());
        }
        assertTrue(downloaded(ub, 1));
    }

    @Test
    public void pastPaperYearListsItsUnitsAt20PointsWithNoFreeUnits() throws Exception {
        login(0);
        // The past-paper tab, whose grid lists the years.
        home.findViewById(R.id.main_group_bottombar_layout03).performClick();
        GridView years = home.findViewById(R.id.group_exam_gridview_zhenti);
        // Grid position 13 holds 2013.
        View y2013 = years.getAdapter().getView(13, null, years);
        assertEquals("2013年", text(y2013, R.id.item_textview));
        y2013.performClick();
        UnitBookActivity ub = follow(home, UnitBookActivity.class);
        assertEquals("5", text(header(ub), R.id.list_header_num_tv));
        // No unit is free; each of the five costs 20.
        for (int i = 0; i < 5; i++) assertEquals("20学币", text(row(ub, i), R.id.item_unit_textview_price));
        row(ub, 0).performClick();
        assertEquals("下载（20学币）", dialogText(R.id.commondialog_ok));
    }
}

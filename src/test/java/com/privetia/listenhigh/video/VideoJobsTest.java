/*
 * Exercises the video tab: each of six grid cells opens UnitVideoActivity listing that set's
 * units, rows download and play videos, and the top-bar icon deletes a set's files. setUp starts
 * home, registers and logs in a fixed account through the stub server, and switches to the fourth
 * tab before every test. open() maps a cell index onto two three-cell grids. file() lays down
 * source files under AppRun.content or files at the Constant storage prefixes, after which ok()
 * confirms dialogs and AppRun.waitFor polls toasts and dialogs.
 */
package com.privetia.listenhigh.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

import com.privetia.listenhigh.AppRun;
import com.privetia.listenhigh.HomeGroupActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.book.UnitVideoActivity;
import com.privetia.listenhigh.book.VideoPlayerActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.RandomAccessFile;

import stubs.StubServer;

/** Issue 8: the video tab, its unit lists, downloads, the player and delete all. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    // Per grid cell: unit count and the last unit's name.
    private static final String[][] SETS = {{"20", "初级篇 第20课"}, {"20", "中级篇 第20课"}, {"9", "英语连读 第9课"},
            {"8", "第8讲"}, {"3", "第3讲"}, {"31", "第31讲"}};
    /**
     * Recreated by setUp for each test.
     */
    private HomeGroupActivity home;

    @Before
    public void setUp() throws Exception {
        home = AppRun.startHome().get();
        LoadDataManager m = LoadDataManager.getInstance(home);
        // No points are added for this account, which the paid-unit test relies on to reach the
        // store.
        m.getRegisterBean("13900000008", "pw");
        LoginActivity.saveLogin(home, m.getLoginBean("13900000008", "pw"), "13900000008", "pw");
        home.findViewById(R.id.main_group_bottombar_layout04).performClick();
    }

    private UnitVideoActivity open(int cell) throws Exception {
        // Cells 0 to 2 sit in the first grid and 3 to 5 in the second; cell % 3 is the child
        // index, e.g. cell 5 is child 2 of the second grid.
        ViewGroup grid = home.findViewById(cell < 3 ? R.id.main_grid_view : R.id.main_grid_view02);
        // Waits up to 5000 ms for the grid to hold its three cells before clicking.
        AppRun.waitFor(() -> grid.getChildCount() == 3, 5000);
        grid.getChildAt(cell % 3).performClick();
        return Robolectric.buildActivity(UnitVideoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static View row(UnitVideoActivity uv, int unit) {
        ListView lv = uv.findViewById(R.id.unit_listview);
        // Position 0 is the header and the adapter holds one more extra item (count minus 2
        // below), so unit u is at position u + 1.
        return lv.getAdapter().getView(unit + 1, null, lv);
    }

    private static void ok() {
        // Confirms whichever dialog is latest; a missing OK button throws.
        ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
    }

    private static File file(String path, long length, int firstByte) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        // setLength sizes the file and write puts firstByte at offset 0, so the file has the
        // requested length and a known first byte.
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(length);
            r.write(firstByte);
        }
        return f;
    }

    @Test
    public void eachCellListsItsUnits() throws Exception {
        for (int cell = 0; cell < 6; cell++) {
            UnitVideoActivity uv = open(cell);
            ListView lv = uv.findViewById(R.id.unit_listview);
            int count = Integer.parseInt(SETS[cell][0]);
            // The adapter count minus the two extra rows must equal the set's unit count.
            assertEquals(count, lv.getAdapter().getCount() - 2);
            assertTrue(AppRun.texts(lv.getChildAt(0)).contains(count + " 小节"));
            assertTrue(AppRun.texts(row(uv, count - 1)).contains(SETS[cell][1]));
        }
    }

    @Test
    public void firstUnitDownloadsFreeAndPlays() throws Exception {
        // A source of 21499794 bytes for cell 5, term 2, unit 0, which the row downloads to the
        // prefix path ending "2_0" checked below.
        file(AppRun.content + "/privetia_listenhigh/a_video_exam/term2/unit0.mp4", 21499794, 7);
        UnitVideoActivity uv = open(5);
        row(uv, 0).performClick();
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("下载（免费）"));
        ok();
        // Waits up to 60000 ms for the download to finish.
        AppRun.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 60000);
        row(uv, 0).performClick();
        Intent play = shadowOf(uv).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
        ShadowVideoView video = shadowOf((VideoView) c.get().findViewById(R.id.video_view));
        AppRun.waitFor(() -> video.getVideoPath() != null, 5000);
        // 20 MiB or more: played from the downloaded file itself.
        assertEquals(Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_VIDEO + "2_0", video.getVideoPath());
        // Player state follows the lifecycle: started on setup, paused on pause, stopped on stop
        // and destroy.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        c.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        c.stop().destroy();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    @Test
    public void smallVideoPlaysFromRestoredCopy() throws Exception {
        // A file under 20 MiB placed already at the storage path, so clicking the row starts the
        // player at once.
        String path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_VIDEO + "2_3";
        file(path, 8482451, 7);
        UnitVideoActivity uv = open(5);
        row(uv, 3).performClick();
        Intent play = shadowOf(uv).getNextStartedActivity();
        // A screen left before its copy is ready builds no player.
        VideoPlayerActivity left = Robolectric.buildActivity(VideoPlayerActivity.class, play).create().destroy().get();
        AppRun.waitFor(() -> new File(path + "_.mp4").length() == 8482451, 10000);
        // The sleep and main-looper idle let any late posted callback run before checking the
        // destroyed screen got no video path.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf((VideoView) left.findViewById(R.id.video_view)).getVideoPath());
        VideoPlayerActivity vp = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        ShadowVideoView video = shadowOf((VideoView) vp.findViewById(R.id.video_view));
        AppRun.waitFor(() -> video.getVideoPath() != null, 10000);
        // The copy's length matches the source, but its first byte reads 6 where the source held
        // 7, and offset 102399 reads 0xff.
        assertEquals(path + "_.mp4", video.getVideoPath());
        try (RandomAccessFile r = new RandomAccessFile(video.getVideoPath(), "r")) {
            assertEquals(8482451, r.length());
            assertEquals(6, r.read());
            r.seek(102399);
            assertEquals(0xff, r.read());
        }
        // A file that is gone is not read, and the player still opens.
        new File(path).delete();
        ShadowVideoView none = shadowOf((VideoView) Robolectric.buildActivity(VideoPlayerActivity.class, play)
                .setup().get().findViewById(R.id.video_view));
        AppRun.waitFor(() -> none.getVideoPath() != null, 10000);
    }

    @Test
    public void aVideoServedShortFailsAndSpendsNoPoints() throws Exception {
        // A fresh user with 20 points, so the balance can be checked after a failed download.
        String user = "v" + System.nanoTime();
        LoadDataManager m = LoadDataManager.getInstance(home);
        m.getRegisterBean(user, "pw");
        StubServer.addPoints(user, 20);
        LoginActivity.saveLogin(home, m.getLoginBean(user, "pw"), user, "pw");
        // Only 5000 bytes are given for cell 0, term 0, unit 1.
        file(AppRun.content + "/privetia_listenhigh/a_video_exam_xunlian/term0/unit1.mp4", 5000, 7);
        UnitVideoActivity uv = open(0);
        row(uv, 1).performClick();
        ok();
        // Waits for the retry dialog whose OK text reads "继续下载" followed by a newline.
        AppRun.waitFor(() -> {
            View again = ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok);
            return again != null && AppRun.texts(again).equals("继续下载\n");
        }, 60000);
        // Neither the saved balance nor the stub's balance dropped.
        assertEquals(20, PrefUtil.getPoints(home));
        assertEquals(20, m.getQueryPointBean().getCountPoints());
    }

    @Test
    public void paidUnitWithNoPointsOpensStore() throws Exception {
        UnitVideoActivity uv = open(0);
        row(uv, 1).performClick();
        ok();
        // peek leaves the intent queued so the next line can still consume it.
        AppRun.waitFor(() -> shadowOf(uv).peekNextStartedActivity() != null, 5000);
        Intent store = shadowOf(uv).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), store.getComponent().getClassName());
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, store).setup().get();
        View shown = pay.getWindow().getDecorView();
        // The store shows its content once the stand-in's price list is in.
        AppRun.waitFor(() -> AppRun.texts(shown).contains(uv.getString(R.string.points_top_tip_video_xunlian)), 5000);
        assertTrue(AppRun.texts(shown).contains("20"));
        // No unit file is written when the store is opened instead.
        assertFalse(new File(Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_XUNLIAN + "0_1").exists());
    }

    @Test
    public void deleteAllRemovesEverySetsFiles() throws Exception {
        // Prefix and term per cell mirror the storage layout: cells 0 and 1 share one prefix with
        // terms 0 and 1, cell 2 uses its own, and cells 3 to 5 share the exam prefix with terms 0
        // to 2.
        String[] prefixes = {Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_XUNLIAN, Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_XUNLIAN,
                Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_LIAN_READ, Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_VIDEO,
                Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_VIDEO, Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_VIDEO};
        int[] terms = {0, 1, 0, 0, 1, 2};
        for (int cell = 0; cell < 6; cell++) {
            for (int i = 0; i < Integer.parseInt(SETS[cell][0]); i++) {
                // One-byte files named prefix, term, "_" and unit index, e.g. term 2 unit 0 gives
                // "2_0".
                file(prefixes[cell] + terms[cell] + "_" + i, 1, 1);
            }
        }
        for (int cell = 0; cell < 6; cell++) {
            UnitVideoActivity uv = open(cell);
            // Clears earlier toasts so the wait only sees this cell's deletion result.
            ShadowToast.reset();
            uv.findViewById(R.id.topbar_right_iv).performClick();
            // Delete all needs two confirmations.
            ok();
            ok();
            AppRun.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
            for (int i = 0; i < Integer.parseInt(SETS[cell][0]); i++) {
                assertFalse(new File(prefixes[cell] + terms[cell] + "_" + i).exists());
            }
        }
    }
}

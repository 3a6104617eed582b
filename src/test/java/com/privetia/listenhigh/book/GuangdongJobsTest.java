/*
 * Robolectric tests that walk from the home screen to the Guangdong paper list and check its
 * downloads, prices, point charges, the exam it opens and its count of finished papers. serve and
 * zip put a paper zip of an exact byte size where the app fetches from, and login gives a fresh
 * account points before logging in. openList opens the list and keeps its controller in list, so a
 * test can pause and resume it to make it read the device again. Dialogs are answered through
 * okDialog, and background downloads are awaited with AppRun.waitFor and a timeout.
 */
package com.privetia.listenhigh.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.speaking.GdPaper;
import com.gd.speaking.GuangdongExamActivity;
import com.gd.speaking.GuangdongStartActivity;
import com.privetia.listenhigh.AppRun;
import com.privetia.listenhigh.HomeGroupActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.more.LoginActivity;
import com.privetia.listenhigh.net.LoadDataManager;
import com.privetia.listenhigh.wxapi.WXPayEntryActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GuangdongJobsTest {
    /**
     * Robolectric's application, used as the context for the points manager and for granting
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by openList, so a test must open the list before it calls pause or resume on it.
     */
    private ActivityController<UnitGuangdongActivity> list;

    /** A paper zip at the exact size the list expects (zeros after the zip's end). */
    private static void zip(File f, int size, String... names) throws Exception {
        // The archive is built in memory first because it is complete only once the stream closes
        // and writes its directory at the end.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            for (String name : names) {
                z.putNextEntry(new ZipEntry(name));
                // An entry ending in papers.json holds GdPaper.JSON so the paper can be read after
                // unzipping; every other entry holds the single byte "x".
                z.write((name.endsWith("papers.json") ? GdPaper.JSON : "x").getBytes(StandardCharsets.UTF_8));
            }
        }
        f.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.write(bytes.toByteArray());
            // setLength grows the file past the archive's end to the size the list expects; a size
            // below the archive's own length would cut the archive short.
            out.setLength(size);
        }
    }

    private static void serve(String id, int size) throws Exception {
        AppRun.pointAtStub();
        // papers.json comes first, then every name in GdPaper.MEDIA, so the archive has
        // MEDIA.length + 1 entries.
        String[] names = new String[GdPaper.MEDIA.length + 1];
        names[0] = "papers.json";
        System.arraycopy(GdPaper.MEDIA, 0, names, 1, GdPaper.MEDIA.length);
        zip(new File(AppRun.content, "a_guangdong_listen/" + id + ".zip"), size, names);
    }

    /** Registers on the stand-in, gives the account points and logs in as LoginActivity does. */
    private LoadDataManager login(String user, int points) {
        // Returned so a test can later ask the server for the account's balance.
        LoadDataManager net = LoadDataManager.getInstance(app);
        net.getRegisterBean(user, "pw");
        // Points are added before the login is saved, so the download dialog already shows the
        // balance (30 in the paid-paper test).
        StubServer.addPoints(user, points);
        LoginActivity.saveLogin(app, net.getLoginBean(user, "pw"), user, "pw");
        return net;
    }

    /** Home → mock-test tab's notice → past-papers tab → 广东机考 entry → the paper list. */
    private UnitGuangdongActivity openList() throws Exception {
        HomeGroupActivity home = AppRun.startHome().get();
        home.findViewById(R.id.main_group_bottombar_layout02).performClick();
        home.findViewById(R.id.mainGdNotice).performClick();
        // Checks that the notice led to the past-papers tab before its Guangdong entry is tapped.
        assertEquals("听力真题", ((TextView) home.findViewById(R.id.topbar_text)).getText().toString());
        home.findViewById(R.id.guangdongEntry).performClick();
        // The list is built from the intent the home screen started, and setup runs it through
        // create, start and resume.
        list = Robolectric.buildActivity(UnitGuangdongActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        return list.get();
    }

    private static View row(Activity a, int i) {
        // getChildAt counts only the children on screen, so index i is list position i only while
        // the list sits at its top.
        return ((ListView) a.findViewById(R.id.guangdong_paperList)).getChildAt(i);
    }

    private static String header(Activity a) {
        return ((TextView) a.findViewById(R.id.doneStat_count_tv)).getText().toString();
    }

    private static String okDialog() {
        // The message is read before OK is tapped, since the tap may close the dialog.
        String msg = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_tipmsg)).getText().toString();
        ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
        return msg;
    }

    private static Intent next(Activity a) throws Exception {
        // A one-slot array lets the lambda keep the intent it found; getNextStartedActivity takes
        // the intent off the queue, so it must be kept when the condition turns true.
        Intent[] next = {null};
        AppRun.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    private static void downloaded() throws Exception {
        // Success is read from the latest toast, so an older 下载成功 toast would end the wait at
        // once; the download-all test resets toasts before each run for that reason.
        AppRun.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    @Test
    public void freePaperDownloadsOpensAndCountsWhenFinished() throws Exception {
        // 13021639 bytes is about 12.4 MiB (13021639 / 1048576 ≈ 12.42), the size row 0 and its
        // download dialog show.
        serve("2026_A", 13021639);
        UnitGuangdongActivity a = openList();
        assertEquals(15, ((ListView) a.findViewById(R.id.guangdong_paperList)).getAdapter().getCount());
        assertEquals("2026\n高考英语听说考试真题 A卷\n大小：12.4M\n免费\n", AppRun.texts(row(a, 0)));
        assertEquals("已完成 0 套", header(a));
        row(a, 0).performClick();
        assertTrue(okDialog().startsWith("听说考试真题课件大小为：12.4MB"));
        downloaded();
        // Once downloaded, the row's size and price give way to the paper's duration.
        assertEquals("2026\n高考英语听说考试真题 A卷\n时长：21:43\n", AppRun.texts(row(a, 0)));

        row(a, 0).performClick();
        GuangdongStartActivity start = Robolectric.buildActivity(GuangdongStartActivity.class, next(a)).setup().get();
        assertEquals(GdPaper.TITLE, ((TextView) start.findViewById(com.gd.speaking.R.id.startPaperTitle)).getText().toString());
        // Every media file reports 1000 ms, so each audio step of the exam ends soon under the
        // advanced looper.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Granted in advance because practice mode records answers.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        start.findViewById(com.gd.speaking.R.id.modePractice).performClick();
        GuangdongExamActivity exam = Robolectric.buildActivity(GuangdongExamActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        // Five minutes of simulated time on the main looper let the exam run through its timed
        // steps until it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(exam.isFinishing());

        // Pausing and resuming makes the list read the finished paper, turning row 0 to 已完成 and
        // the header count from 0 to 1.
        list.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已完成", ((TextView) row(a, 0).findViewById(R.id.item_gd_paperStatus)).getText().toString());
        assertEquals("已完成 1 套", header(a));
    }

    @Test
    public void paidPaperWithNoPointsLeadsToPointsStore() throws Exception {
        UnitGuangdongActivity a = openList();
        // With no login the download-all button stays hidden; the next test shows it once logged
        // in.
        assertEquals(View.GONE, a.findViewById(R.id.gd_download_all_layout).getVisibility());
        assertTrue(AppRun.texts(row(a, 1)).endsWith("20学币\n"));
        row(a, 1).performClick();
        // With no points, accepting the dialog opens the points store instead of downloading.
        okDialog();
        Intent store = next(a);
        assertEquals(WXPayEntryActivity.class.getName(), store.getComponent().getClassName());
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class, store).setup().get();
        assertEquals("下载一套听说试题", ((TextView) pay.findViewById(R.id.coin_tip01)).getText().toString());
        assertEquals("20", ((TextView) pay.findViewById(R.id.coin_tip_value01)).getText().toString());
    }

    @Test
    public void paidPaperWithPointsDownloadsAndSpends20() throws Exception {
        serve("2026_B", 13535561);
        LoadDataManager net = login("gd1", 30);
        UnitGuangdongActivity a = openList();
        assertEquals(View.VISIBLE, a.findViewById(R.id.gd_download_all_layout).getVisibility());
        row(a, 1).performClick();
        // A balance of 30 and a price of 20 leave 30 - 20 = 10, checked next on the device and on
        // StubServer.
        assertTrue(okDialog().endsWith("下载共需要 20 学币，当前帐号余额为 30 学币。"));
        downloaded();
        assertEquals(10, PrefUtil.getPoints(a));
        // The server's balance is polled because it may update after the local one.
        AppRun.waitFor(() -> net.getQueryPointBean().getCountPoints() == 10, 10000);
        assertTrue(AppRun.texts(row(a, 1)).contains("时长：22:58"));
    }

    @Test
    public void resumingAPaperTheServerNoLongerHasFailsAndSpendsNoPoints() throws Exception {
        // No zip is served for 2026_C, so fetching it can only fail.
        AppRun.pointAtStub();
        LoadDataManager net = login("gd3", 30);
        UnitGuangdongActivity a = openList();
        // A 1000000-byte part file where the list keeps 2026_C's zip, so tapping the row resumes
        // from it.
        File part = new File(a.getExternalFilesDir("mounted"), "guangdong/2026_C.zip");
        try (RandomAccessFile r = new RandomAccessFile(part, "rw")) {
            r.setLength(1000000);
        }
        row(a, 2).performClick();
        okDialog();
        // The wait ends when the latest dialog offers 继续下载; the null check covers a latest dialog
        // without that button.
        AppRun.waitFor(() -> {
            TextView again = ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok);
            return again != null && "继续下载".equals(again.getText().toString());
        }, 20000);
        // The failed resume leaves the part unchanged and charges nothing on the device or on the
        // server.
        assertEquals(1000000, part.length());
        assertEquals(30, PrefUtil.getPoints(a));
        assertEquals(30, net.getQueryPointBean().getCountPoints());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void downloadAllFetchesTheMissingPapersInTwoHalvesAndChargesOnceEachTime() throws Exception {
        // Missing: one paper of the list's first half, three of its second half; the rest are on the device.
        java.util.List<String> missing = java.util.Arrays.asList("2026_B", "2025_E", "2024_A", "2024_B");
        // Each paper's expected size is read from the list, so the list must be open before the
        // files are made.
        AppRun.pointAtStub();
        login("gd2", 160);
        UnitGuangdongActivity a = openList();
        // Reflection reads the list's private paperBeanList to learn each paper's id and expected
        // size.
        java.lang.reflect.Field papers = UnitGuangdongActivity.class.getDeclaredField("paperBeanList");
        papers.setAccessible(true);
        java.util.Map<File, Integer> fetched = new java.util.HashMap<>();
        for (UnitGuangdongActivity.GuangDongPaperBean p : (java.util.List<UnitGuangdongActivity.GuangDongPaperBean>) papers.get(a)) {
            File zip = new File(a.getExternalFilesDir("mounted"), "guangdong/" + p.id + ".zip");
            if (missing.contains(p.id)) {
                // Missing papers are served at their expected size and remembered with it; every
                // other paper is made full size on the device so the list counts it as downloaded.
                serve(p.id, p.size);
                fetched.put(zip, p.size);
            } else {
                try (RandomAccessFile r = new RandomAccessFile(zip, "rw")) {
                    r.setLength(p.size);
                }
            }
        }
        for (int run = 0; run < 2; run++) {
            // Each run deletes the fetched zips so the same four papers are missing again.
            for (File zip : fetched.keySet()) zip.delete();
            // Pausing and resuming makes the list see the deletions.
            list.pause().resume();
            // Clears toasts so run 0's success toast cannot end run 1's wait.
            ShadowToast.reset();
            a.findViewById(R.id.gd_download_all_layout).performClick();
            // Four missing papers at 20 points each cost 4 × 20 = 80.
            assertTrue(okDialog().contains("80 学币"));
            downloaded();
            // Every fetched zip must be at full size by the time success shows, so the toast may
            // not come before the last paper ends.
            fetched.forEach((zip, size) -> assertEquals(zip + " when 下载成功 shows", (long) size, zip.length()));
            // The 160 points drop by 80 per run: 80 after run 0 and 0 after run 1.
            assertEquals(80 - 80 * run, PrefUtil.getPoints(a));
        }
    }

    @Test
    public void zipThatFailsToUnzipShowsOpenFailedAndLongPressDownloadsAgain() throws Exception {
        // Served so that the long-press download at the end fetches a good copy.
        serve("2026_A", 13021639);
        UnitGuangdongActivity a = openList();
        File store = new File(a.getExternalFilesDir("mounted"), "guangdong");
        // An entry that would land outside the paper's folder stops the unzip.
        zip(new File(store, "2026_A.zip"), 13021639, "../papers.json");
        // The broken zip has the full expected size, so once the list reads the device again it
        // counts 2026_A as downloaded and a tap tries to unzip it.
        list.pause().resume();
        row(a, 0).performClick();
        AppRun.waitFor(() -> "打开失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Neither the entry aimed outside the folder nor a half-filled paper folder is left
        // behind.
        assertFalse(new File(store, "papers.json").exists());
        assertFalse(new File(store, "2026_A").exists());

        // Long-press offers a fresh download of the broken paper.
        row(a, 0).performLongClick();
        assertEquals("如果课件使用异常，可以重新下载。", okDialog());
        downloaded();
        row(a, 0).performClick();
        // After the good copy arrives, tapping the row opens the start screen.
        assertEquals(GuangdongStartActivity.class.getName(), next(a).getComponent().getClassName());
    }
}

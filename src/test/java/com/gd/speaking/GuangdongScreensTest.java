/*
 * Robolectric tests that drive the paper screens end to end. GuangdongEntry.openPaper starts
 * GuangdongStartActivity, and each later screen is built from the intent the previous screen
 * started. Time moves only when the main looper is idled, so 1 s media and short countdowns finish
 * within the idle time given. Outcomes are read back through GuangdongState, toasts and view text.
 */
package com.gd.speaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuangdongScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * openPaper must return true, and the Activity it started is then built and run through
     * create, start and resume by setup.
     */
    private GuangdongStartActivity open(String json) throws Exception {
        assertTrue(GuangdongEntry.openPaper(app, GdPaper.make(app, json), false));
        return Robolectric.buildActivity(GuangdongStartActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view on the newest dialog Robolectric has seen, so that dialog must already be
     * showing.
     */
    private static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Starts the exam screen the start screen asked for and lets it run to its end. */
    private GuangdongExamActivity run(Activity start) {
        GuangdongExamActivity exam = Robolectric.buildActivity(GuangdongExamActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        // Five minutes of idle time is far more than the sample paper's 1 s media and few-second
        // countdowns add up to, so the exam reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        return exam;
    }

    @Test
    public void openPaperShowsTitleAndIntroCards() throws Exception {
        GuangdongStartActivity a = open(GdPaper.JSON);
        assertEquals(GdPaper.TITLE, text(a, R.id.startPaperTitle));
        // The minutes come from JSON, and the meta line always names three parts.
        assertEquals("约 20 分钟 · 三个部分", text(a, R.id.startPaperMeta));
        // Card A's title comes from the paper's content, B keeps the built-in one.
        assertEquals("朗读要点", text(a, R.id.introTitleA));
        assertEquals(a.getString(R.string.gd_intro_b_title), text(a, R.id.introTitleB));
        // C's body is the built-in body and the tips link text joined by two spaces.
        assertEquals(a.getString(R.string.gd_intro_c_body) + "  " + a.getString(R.string.gd_tips_entry), text(a, R.id.introBodyC));
    }

    @Test
    public void tipsShowPartsAToC() throws Exception {
        GuangdongStartActivity a = open(GdPaper.JSON);
        int[] bodies = { R.id.introBodyA, R.id.introBodyB, R.id.introBodyC };
        // A and B have null tips in JSON, so their built-in titles and headings show; C's come
        // from the paper.
        String[] titles = { "Part A 提分技巧", "Part B 提分技巧", "复述技巧" };
        String[] headings = { "完整度优先于完美度", "语法模板＋速记符号", "先抓框架" };
        for (int p = 0; p < 3; p++) {
            // Tapping a part's intro body starts the tips screen for that part.
            a.findViewById(bodies[p]).performClick();
            GuangdongTipsActivity t = Robolectric.buildActivity(GuangdongTipsActivity.class,
                    shadowOf(a).getNextStartedActivity()).setup().get();
            assertEquals(titles[p], text(t, R.id.tipsTitle));
            LinearLayout content = t.findViewById(R.id.tipsContent);
            // The heading is the first child of the tips content.
            assertEquals(headings[p], ((TextView) content.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void practiceRunsThroughStepsAndRecords() throws Exception {
        // Granted so practice records. Without it the exam runs with no recordings, as the
        // view-only test shows.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        GuangdongStartActivity a = open(GdPaper.JSON);
        a.findViewById(R.id.modePractice).performClick();
        GuangdongExamActivity exam = Robolectric.buildActivity(GuangdongExamActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // After Part A's intro (1 s) the watch step plays the paper's video under its title, hint, passage and countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // At 1.5 s Part A's 1 s intro has ended and the watch step is on screen. The video time
        // reads against the 1 s duration that GdPaper registered.
        assertEquals("Part A · Reading Aloud|观看视频|先完整看一遍，抓大意，留意语音语调|Tom likes reading.|00:04|00:00 / 00:01",
                String.join("|", text(exam, R.id.stepTitle), text(exam, R.id.stepTag), text(exam, R.id.stepHint),
                        text(exam, R.id.stepBody), text(exam, R.id.stepTimer), text(exam, R.id.videoTime)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(exam.isFinishing());
        // Finishing the run stores COMPLETED and one history entry.
        assertEquals(GuangdongState.COMPLETED, GuangdongEntry.getPaperStatus(app, GdPaper.ID));
        GuangdongState.History h = GuangdongState.history(app, GdPaper.ID).get(0);
        // Mode 0 is practice; the exam-mode run below stores 1.
        assertEquals(0, h.mode);
        // Part A reading, one ask, one answer, Part C retelling, each with its recording.
        assertEquals(4, h.entries.size());
        // Entry 1 is the ask, and its ref is the one given in JSON.
        assertEquals("When will you leave?", h.entries.get(1).ref);
        // Every recording is saved as an .m4a file.
        for (GuangdongState.Entry e : h.entries) assertTrue(e.audio.endsWith(".m4a"));
    }

    @Test
    public void partBTracksGivenToOpenPaperArePlayed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // make runs first so the renames below act on files that exist.
        String json = GdPaper.make(app, GdPaper.JSON);
        // The paper's own ask and answer tracks are gone; the caller's stand in their place.
        File dir = new File(json).getParentFile(), ask = new File(dir, "my_ask.mp3"), ans = new File(dir, "my_ans.mp3");
        // Both renames must succeed. The new paths need their own media info, because GdPaper
        // registered each path separately.
        assertTrue(new File(dir, "b_ask1.mp3").renameTo(ask) && new File(dir, "b_ans1.wav").renameTo(ans));
        GdPaper.media(ask.getAbsolutePath());
        GdPaper.media(ans.getAbsolutePath());
        // The two arrays give the ask and answer track names without their extensions.
        assertTrue(GuangdongEntry.openPaper(app, json, null, null, null, null,
                new String[] { "my_ask" }, new String[] { "my_ans" }, false));
        GuangdongStartActivity a = Robolectric.buildActivity(GuangdongStartActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.modePractice).performClick();
        assertTrue(run(a).isFinishing());
    }

    @Test
    public void examWithMicRefusedRunsViewOnly() throws Exception {
        GuangdongStartActivity a = open(GdPaper.JSON);
        // Exam mode shows a dialog first. Its positive button asks for the microphone, the test
        // answers with a denial, and then it takes the negative button on the dialog that follows.
        a.findViewById(R.id.modeExam).performClick();
        clickDialog(R.id.gdDialogPositive);
        // The request code is read back so the result matches the request that was made.
        int code = shadowOf(a).getLastRequestedPermission().requestCode;
        a.onRequestPermissionsResult(code, new String[] { Manifest.permission.RECORD_AUDIO },
                new int[] { PackageManager.PERMISSION_DENIED });
        clickDialog(R.id.gdDialogNegative);
        assertTrue(run(a).isFinishing());
        GuangdongState.History h = GuangdongState.history(app, GdPaper.ID).get(0);
        assertEquals(1, h.mode);
        assertEquals(4, h.entries.size());
        // All four entries are still stored, each with an empty audio path.
        for (GuangdongState.Entry e : h.entries) assertEquals("", e.audio);
    }

    @Test
    public void leavingMidwayOffersContinueAndRestart() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        GuangdongStartActivity a = open(GdPaper.JSON);
        a.findViewById(R.id.modePractice).performClick();
        ActivityController<GuangdongExamActivity> c = Robolectric.buildActivity(GuangdongExamActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        // After 4 s the back button and its confirmation leave the exam midway. The step saved by
        // then must be above 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        c.get().findViewById(R.id.backButton).performClick();
        clickDialog(R.id.gdDialogPositive);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        int step = GuangdongState.step(app, GdPaper.ID);
        assertTrue(step > 0);

        // A second practice tap now asks whether to continue. Positive passes the saved step as
        // gd_start_step.
        a.findViewById(R.id.modePractice).performClick();
        clickDialog(R.id.gdDialogPositive);
        assertEquals(step, shadowOf(a).getNextStartedActivity().getIntExtra("gd_start_step", -1));
        a.findViewById(R.id.modePractice).performClick();
        // Negative passes 0 and resets the paper to not started.
        clickDialog(R.id.gdDialogNegative);
        assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("gd_start_step", -1));
        assertEquals(GuangdongState.NOT_STARTED, GuangdongEntry.getPaperStatus(app, GdPaper.ID));
    }

    @Test
    public void finishedAttemptOpensInHistory() throws Exception {
        // This recording path has no file behind it. Registering media info for the path is enough
        // for the history screen's player.
        String recording = new File(app.getFilesDir(), "r.m4a").getAbsolutePath();
        GdPaper.media(recording);
        // The older attempt is in exam mode with one ask entry; the newer practice attempt has no
        // entries.
        GuangdongState.markCompleted(app, GdPaper.ID, 1, Collections.singletonList(new GuangdongState.Entry(
                1, "三问 1/1", "问他什么时候出发", "", "When will you leave?", "At nine.", recording)));
        // Keeps the two completions apart, as in the rules test.
        Thread.sleep(5);
        GuangdongState.markCompleted(app, GdPaper.ID, 0, Collections.emptyList());
        GuangdongStartActivity a = open(GdPaper.JSON);
        LinearLayout list = a.findViewById(R.id.historyList);
        // Rows are newest first with a divider after each: the older attempt is child 2.
        list.getChildAt(2).performClick();
        GuangdongHistoryActivity h = Robolectric.buildActivity(GuangdongHistoryActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        LinearLayout content = h.findViewById(R.id.historyContent);
        String all = "";
        TextView mine = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            TextView tv = (TextView) content.getChildAt(i);
            all += tv.getText() + "\n";
            // Finds the user's recording row by its label prefix.
            if (tv.getText().toString().startsWith(h.getString(R.string.gd_history_my_record))) mine = tv;
        }
        assertTrue(all, all.contains("问他什么时候出发") && all.contains("When will you leave?"));
        mine.performClick();
        // Tapping the row starts playback, and its label then ends with the pause text.
        assertTrue(mine.getText().toString().endsWith(h.getString(R.string.gd_pause)));
    }

    @Test
    public void invalidPaperShowsJsonInvalid() throws Exception {
        // openPaper still succeeds on truncated JSON. The start screen then finishes itself and
        // toasts the invalid-JSON message.
        GuangdongStartActivity a = open("{\"papers\":[{\"id\":");
        assertTrue(a.isFinishing());
        assertEquals(app.getString(R.string.gd_json_invalid), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests of the word and essay units: opening their groups from the 听力模拟 tab,
 * downloading a unit, and the word player's highlighting, seeking, looping, dictation, settings
 * sheet, new-word book, dictionary popup and recording. Helpers share state through fields:
 * openUnits fills home and units, openWordPlayer and startPlayer fill player and rows, so a test
 * calls openWordPlayer before click, tapRow, rowText or playing. Playback time moves forward with
 * idle, which runs the main looper through a set number of simulated milliseconds, so each wait
 * reads as a position in the audio.
 */
package com.privetia.listenhigh.essay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privetia.listenhigh.AppRun;
import com.privetia.listenhigh.HomeGroupActivity;
import com.privetia.listenhigh.HostPlayer;
import com.privetia.listenhigh.MainSpeakActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.book.UnitBookActivity;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

/** Issue 7: word and essay units, from the 听力模拟 tab to the player and the new-word book. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostPlayer.class)
public class EssayJobsTest {
    /**
     * Null at the start of every test, since JUnit makes a new instance per test; the first
     * openUnits starts it and later calls reuse it.
     */
    private HomeGroupActivity home;
    private UnitBookActivity units;
    private PlayerWordsActivity_new player;
    /**
     * The first page of the player's flipper, the list of sentence rows.
     */
    private ListView rows;

    private static Intent next(Activity a) {
        // Null when nothing was started; a returned intent is taken off the queue.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void idle(long ms) {
        // Runs every task due within that span of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Home → 听力模拟 → the tool (高频词汇 or 美文听读) → the group at row → its units. */
    private ListView openUnits(int tool, int row) throws Exception {
        if (home == null) home = AppRun.startHome().get();
        home.findViewById(R.id.main_group_bottombar_layout02).performClick();
        // The tool picks word or essay groups and opens their group screen.
        home.findViewById(tool).performClick();
        MainSpeakActivity groups = Robolectric.buildActivity(MainSpeakActivity.class, next(home)).setup().get();
        ((ListView) groups.findViewById(R.id.group_exam_gridview01)).getChildAt(row).performClick();
        units = Robolectric.buildActivity(UnitBookActivity.class, next(groups)).setup().get();
        // Gives the unit list time to fill.
        idle(100);
        return units.findViewById(R.id.unit_listview);
    }

    /** Word group 0 (group 4 of the data), unit 2, whose audio is already on the device; taps it and opens the player. */
    private void openWordPlayer() throws Exception {
        ListView list = openUnits(R.id.toolVocab, 0);
        // Made after the list opens and at full length, so tapping the row opens the player
        // instead of a download.
        try (RandomAccessFile f = new RandomAccessFile(UnitBookActivity.storePathDir + "4_1", "rw")) {
            f.setLength(2904862);
        }
        list.getChildAt(2).performClick();
        startPlayer(next(units));
    }

    private void startPlayer(Intent intent) throws Exception {
        // The audio reports 20000 ms, so playback ends at 20 s and the timers below line up with
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("wordPath")),
                new ShadowMediaPlayer.MediaInfo(20000, 0));
        player = Robolectric.buildActivity(PlayerWordsActivity_new.class, intent).setup().get();
        rows = (ListView) ((android.widget.ViewFlipper) player.findViewById(R.id.play_flipper)).getChildAt(0);
        // Waits until rows are on screen, since the row helpers read visible children.
        AppRun.waitFor(() -> rows.getChildCount() > 0, 5000);
    }

    private TextView rowText(int row, int id) {
        // The index counts only rows on screen.
        return rows.getChildAt(row).findViewById(id);
    }

    @Test
    public void wordAndEssayGroupsOpenTheirUnits() throws Exception {
        ListView list = openUnits(R.id.toolVocab, 0);
        String shown = AppRun.texts(list);
        assertTrue(shown, shown.contains("词汇目录") && shown.contains("核心词汇5 第1单元"));
        list = openUnits(R.id.toolEssay, 0);
        shown = AppRun.texts(list);
        assertTrue(shown, shown.contains("美文目录") && shown.contains("第1组 第1篇"));
    }

    @Test
    public void freeUnitDownloadsAndOpensPlayerWithRows() throws Exception {
        File served = new File(AppRun.content, "privetia_listenhigh/essay_term0/unit1.mp3");
        served.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(served, "rw")) {
            f.setLength(913916); // the size essay group 1, unit 2 must reach
        }
        ListView list = openUnits(R.id.toolEssay, 0);
        // Deletes the device copy so the tap fetches it.
        new File(UnitBookActivity.storePathDir + "0_1").delete();
        list.getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
        AppRun.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // The fetched file reached the size the unit needs.
        assertEquals(913916, new File(UnitBookActivity.storePathDir + "0_1").length());
        // A second tap on the now downloaded row opens the player.
        list.getChildAt(2).performClick();
        startPlayer(next(units));
        String shown = AppRun.texts(rows);
        assertTrue(shown, shown.contains("A Letter to a Friend") && shown.contains("Dear Tom, thank you for your letter."));
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        idle(100);
    }

    private void tapRow(int row) {
        // Goes through the list's item-click path with position row, as a finger tap would.
        rows.performItemClick(rows.getChildAt(row), row, 0);
    }

    private boolean playing() {
        // The button's tag reads play_ing while playing; any other tag counts as stopped.
        return "play_ing".equals(player.findViewById(R.id.play_playorpause).getTag());
    }

    @Test
    public void playHighlightsTheCurrentRowAndTapSeeks() throws Exception {
        openWordPlayer();
        // The colour that marks the current row.
        int brand = player.getColor(R.color.brand);
        click(R.id.play_playorpause_layout);
        idle(3500); // row 1 starts at 00:03.00
        assertTrue(playing());
        assertEquals(brand, rowText(1, R.id.item_textview_english).getCurrentTextColor());
        tapRow(2); // 00:06.00, played from 800 ms before
        idle(300);
        // 6000 - 800 = 5200 ms, plus 300 ms idled gives 5500 ms, shown as 00:05.
        assertEquals("00:05", ((TextView) player.findViewById(R.id.play_seekbar_time_start_tv)).getText().toString());
        assertEquals(brand, rowText(2, R.id.item_textview_english).getCurrentTextColor());
        // The previous row loses its highlight.
        assertFalse(brand == rowText(1, R.id.item_textview_english).getCurrentTextColor());
    }

    @Test
    public void singleSentenceLoopReplaysTheRow() throws Exception {
        openWordPlayer();
        click(R.id.play_danju_xunhuan_layout);
        assertEquals("单句循环播放", ShadowToast.getTextOfLatestToast());
        tapRow(1); // 00:03.00 from 00:02.20; row 2 begins at 00:05.00 and sends it back
        idle(6000);
        int at = ((android.widget.ProgressBar) player.findViewById(R.id.play_words_seekbar)).getProgress();
        // Six seconds later the position is still in row 1's span from 2200 up to 5000, so the
        // loop kept sending it back.
        assertTrue("" + at, at >= 2200 && at < 5000);
    }

    @Test
    public void dictationHidesEnglishAndPausesEachRowForTheGap() throws Exception {
        openWordPlayer();
        click(R.id.play_listen_write_layout);
        Dialog set = ShadowDialog.getLatestDialog();
        ((RadioButton) set.findViewById(R.id.listen_write_dialog_jiange02)).setChecked(true); // 3 s
        ((RadioButton) set.findViewById(R.id.listen_write_dialog_hidden01)).setChecked(true);
        set.findViewById(R.id.playdialog_ok).performClick();
        idle(500);
        // The chosen gap is stored as 3.
        assertEquals(3, PrefUtil.get_PREF_LISTEN_WRITE_JIANGE(player));
        assertEquals(View.GONE, rowText(1, R.id.item_textview_english).getVisibility());
        assertEquals(View.VISIBLE, rowText(1, R.id.item_textview_chinese).getVisibility());
        assertFalse(playing()); // paused on entering row 0
        // After the 3 s gap playback resumes.
        idle(3000);
        assertTrue(playing());
    }

    @Test
    public void chineseOnAndOff() throws Exception {
        openWordPlayer();
        click(R.id.play_control_explain_layout);
        // The first tap hides the Chinese, the second shows it again.
        assertEquals(View.GONE, rowText(1, R.id.item_textview_chinese).getVisibility());
        click(R.id.play_control_explain_layout);
        assertEquals(View.VISIBLE, rowText(1, R.id.item_textview_chinese).getVisibility());
    }

    @Test
    public void settingsSheetSetsSizeSpeedAndStopTimerButLeavesQuizSpeed() throws Exception {
        openWordPlayer();
        // Started first so the timer and the loop can be seen running.
        click(R.id.play_playorpause_layout);
        click(R.id.play_set_layout);
        Dialog set = ShadowDialog.getLatestDialog();
        ((RadioButton) set.findViewById(R.id.playdialog_size04)).setChecked(true);
        ((RadioButton) set.findViewById(R.id.playdialog_speed05)).setChecked(true);
        ((RadioButton) set.findViewById(R.id.playdialog_time02)).setChecked(true); // 10 min
        ((RadioButton) set.findViewById(R.id.playdialog_playstyle02)).setChecked(true); // loop
        // Size 4, speed 5, a 10-minute stop timer and loop play are chosen.
        set.findViewById(R.id.playdialog_ok).performClick();
        idle(1000);
        assertEquals("1.5×", ((TextView) player.findViewById(R.id.play_seekbar_speed_tv)).getText().toString());
        // The player shows 1.5× while the stored quiz speed stays 1.0.
        assertEquals(1.0f, PrefUtil.get_PLAY_SPEED_LISTEN(player), 0);
        // Text size in pixels divided by scaledDensity gives 21 sp.
        assertEquals(21f, rowText(1, R.id.item_textview_english).getTextSize() / player.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertTrue(playing());
        // One second after the 10-minute timer starts it reads 09:59.
        assertEquals("09:59", ((TextView) player.findViewById(R.id.play_time_counter_tv)).getText().toString());
        idle(25000); // past the 20 s end: the chosen loop starts over and plays on
        assertTrue(playing());
        // A position below 10000 shows the audio started over.
        assertTrue(((android.widget.ProgressBar) player.findViewById(R.id.play_words_seekbar)).getProgress() < 10000);
        // Ten more minutes of simulated time pass the stop timer.
        idle(10 * 60 * 1000);
        assertEquals("定时停止", ShadowToast.getTextOfLatestToast());
        assertFalse(playing());
        // The timer is cleared to -1 once it fires.
        assertEquals(-1, PrefUtil.get_PLAY_STOP_TIME(player));
    }

    @Test
    public void longPressAddsToNewWordBookOnceAndRemovingEmptiesIt() throws Exception {
        openWordPlayer();
        AdapterView.OnItemLongClickListener longPress = rows.getOnItemLongClickListener();
        // The listener is called directly with row 1's view and position.
        longPress.onItemLongClick(rows, rows.getChildAt(1), 1, 0);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        longPress.onItemLongClick(rows, rows.getChildAt(1), 1, 0);
        // The second long-press finds the word already in the book and adds nothing.
        assertEquals("生词本内已存在该单词", ShadowToast.getTextOfLatestToast());
        click(R.id.topbar_shengci_layout);
        NewWordsActivity book = Robolectric.buildActivity(NewWordsActivity.class, next(player)).setup().get();
        ListView words = book.findViewById(R.id.newword_listview);
        // Waits for the book's one word to show.
        AppRun.waitFor(() -> words.getChildCount() == 1, 5000);
        assertTrue(AppRun.texts(words).contains("doctor"));
        ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick(); // the one-time tip
        // Removal asks for confirmation, accepted next.
        words.getOnItemLongClickListener().onItemLongClick(words, words.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
        idle(100);
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, words.getChildCount());
        // An empty book shows its tip.
        assertEquals(View.VISIBLE, book.findViewById(R.id.newword_tip).getVisibility());
    }

    @Test
    public void dictionaryPopupShowsTheEntry() throws Exception {
        openWordPlayer();
        // Row 0 has no dictionary button; row 1 does.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.item_play_layout_more).getVisibility());
        rows.getChildAt(1).findViewById(R.id.item_play_layout_more).performClick();
        Dialog dict = ShadowDialog.getLatestDialog();
        assertEquals("doctor", ((TextView) dict.findViewById(R.id.dialog_english)).getText().toString());
        assertEquals("医生", ((TextView) dict.findViewById(R.id.dialog_chinese)).getText().toString());
        // An entry with no usage shows 无.
        assertEquals("无", ((TextView) dict.findViewById(R.id.dialog_use_method)).getText().toString());
    }

    /** Record mode, row 1 selected, its record button tapped and the first-use explanation accepted. */
    private View askToRecord() throws Exception {
        click(R.id.play_record_layout);
        tapRow(1);
        idle(100);
        View row = rows.getChildAt(1);
        row.findViewById(R.id.item_play_record).performClick();
        // Playing a take before any recording gives 请先录音.
        assertEquals("请先录音", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.item_record_single_word).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
        return row;
    }

    @Test
    public void recordingRunsWithTheMicrophoneGrantedAndPlaysForCompare() throws Exception {
        openWordPlayer();
        click(R.id.play_record_layout); // no row chosen yet: play runs row 0 and stops where row 1 begins
        click(R.id.play_playorpause_layout);
        idle(1000);
        assertTrue(playing());
        idle(1500);
        assertFalse(playing());
        click(R.id.play_record_layout);
        askToRecord();
        Dialog recording = ShadowDialog.getLatestDialog();
        assertTrue(recording.isShowing());
        String take = Constant.WORDS_DIR_PATH + "/record/doctor_record.amr"; // what the microphone gives
        // An empty take with a reported length of 1500 ms, so the player can open it.
        new File(take).createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take), new ShadowMediaPlayer.MediaInfo(1500, 0));
        View stop = recording.findViewById(R.id.dialog_recording_stop_btn);
        for (int tap = 0; tap < 2; tap++) { // two taps within the first second stop the recording once
            // A down then up at (1, 1) makes one tap; each tap is followed by 100 ms, so both fall
            // within the first second.
            stop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            stop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            idle(100);
        }
        // The rest of the time lets the recording end and its dialog close.
        idle(1200);
        assertFalse(recording.isShowing());
        rows.getChildAt(1).findViewById(R.id.item_play_single_word).performClick(); // the original
        // The original plays through the main player, which shows as playing.
        assertTrue(playing());
        int toasts = ShadowToast.shownToastCount();
        rows.getChildAt(1).findViewById(R.id.item_play_record).performClick(); // the take
        assertFalse(playing());
        // The take plays without touching the main play button and without a new toast, so it was
        // found and no 请先录音 prompt came.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void refusedMicrophoneOpensNoRecorder() throws Exception {
        openWordPlayer();
        // The app's package info, changed in place so the microphone is not granted.
        PackageInfo app = shadowOf(player.getPackageManager()).getInternalMutablePackageInfo(player.getPackageName());
        app.requestedPermissions = new String[0]; // the stand-in grants whatever the app lists: refused = unlisted
        askToRecord();
        // Tapping record asked for RECORD_AUDIO.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(player).getLastRequestedPermission().requestedPermissions[0]);
        Dialog before = ShadowDialog.getLatestDialog();
        // The denial is delivered by hand with request code 11.
        player.onRequestPermissionsResult(11, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        // No new dialog opened after the denial, and the last one shown is closed.
        assertTrue(before == ShadowDialog.getLatestDialog());
        assertFalse(before.isShowing());
    }
}

/*
 * Runs one attempt through the steps from ExamScript.build, one step at a time on the main thread.
 * show(i) stops the old ticker and player, saves the step in GuangdongState, redraws the panels
 * for the step's type, starts its media and, on speak steps, a recording, then calls tick, which
 * reposts itself every second. A step ends through next, called from a button, from the countdown
 * reaching zero or from media completion. next stores a speak step's answer and calls show(index +
 * 1), and going past the last step saves the attempt and closes the screen. player, recorder,
 * index and secondsLeft are shared by all these methods.
 */
package com.gd.speaking;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Runs one attempt: the paper's ExamScript steps in turn, each with its countdown, media and
 * recording. Practice mode adds replay, record-again and the reference answers; exam mode also
 * plays the whole-test intro. Progress is saved at every step so the start screen can resume.
 */
public class GuangdongExamActivity extends GdThemedActivity {

    private GuangdongData.Paper paper;
    private File paperDir;
    private List<ExamScript.Step> steps;
    /**
     * Answers from speak steps, in the order they were finished. Only finishAttempt saves them, so
     * leaving early stores none.
     */
    private final List<GuangdongState.Entry> entries = new ArrayList<>();
    /**
     * exam hides replay, record-again and references; readOnly turns off recording and skip.
     */
    private boolean exam, readOnly;
    /**
     * index is the step on screen; secondsLeft is the value tick shows next on a timed step.
     */
    private int index, secondsLeft;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks in stopMedia cancels exactly the callback
     * that postDelayed queued.
     */
    private final Runnable ticker = this::tick;
    private MediaPlayer player;
    private MediaRecorder recorder;
    /**
     * File the recorder is writing. stopRecording deletes it unless the take is kept.
     */
    private String recordPath;
    private TextureView texture;

    @Override protected void attachBaseContext(Context newBase) {
        // The base context passes through GuangdongTheme.wrap before this activity resolves any
        // resources.
        super.attachBaseContext(GuangdongTheme.wrap(newBase));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String jsonPath = getIntent().getStringExtra(GuangdongStartActivity.EXTRA_JSON_PATH);
        // A missing extra gives fromFile null, and a null paper ends the screen with a toast
        // before anything else is set up.
        paper = GuangdongData.Repository.fromFile(jsonPath == null ? null : new File(jsonPath));
        if (paper == null) { Toast.makeText(this, R.string.gd_json_invalid, Toast.LENGTH_LONG).show(); finish(); return; }
        // The unzipped paper keeps its media beside papers.json.
        paperDir = new File(jsonPath).getParentFile();
        exam = getIntent().getBooleanExtra(GuangdongStartActivity.EXTRA_MODE, false);
        readOnly = getIntent().getBooleanExtra("gd_read_only", false);
        // Both string arrays come straight from the intent and may be null when the caller sent
        // none.
        steps = ExamScript.build(paper, exam, getIntent().getStringArrayExtra("gd_av_selections"),
                getIntent().getStringArrayExtra("gd_av_answers"));
        setContentView(R.layout.gd_activity_exam);

        ((TextView) findViewById(R.id.examTitle)).setText(paper.getTitle());
        ((TextView) findViewById(R.id.examSubtitle)).setText(exam ? R.string.gd_mode_exam : R.string.gd_mode_practice);
        ((TextView) findViewById(R.id.examHint)).setText(readOnly ? R.string.gd_mode_practice_only : R.string.gd_exam_running);
        findViewById(R.id.backButton).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.nextButton).setOnClickListener(v -> next(true));
        // Next and record both end the step and keep the recording; skip ends it and discards the
        // recording.
        findViewById(R.id.recordButton).setOnClickListener(v -> next(true));
        findViewById(R.id.skipButton).setOnClickListener(v -> next(false));
        // Replay redraws the same step, restarting its media and countdown from the beginning.
        findViewById(R.id.replayButton).setOnClickListener(v -> show(index));
        // The current take is discarded before show restarts the step with a fresh recording.
        findViewById(R.id.recordAgainButton).setOnClickListener(v -> { stopRecording(false); show(index); });
        findViewById(R.id.playButton).setOnClickListener(v -> togglePause());
        findViewById(R.id.videoTap).setOnClickListener(v -> togglePause());
        texture = findViewById(R.id.videoTexture);
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                // The surface can become ready after play has already run; attaching it here lets
                // a video that is already playing start rendering.
                if (player != null && steps.get(index).hasVideo()) player.setSurface(new Surface(st));
            }
            @Override public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {}
            // Returning true lets the TextureView release the SurfaceTexture itself.
            @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture st) { return true; }
            @Override public void onSurfaceTextureUpdated(SurfaceTexture st) {}
        });

        // Clamps the requested step into 0..size-1. With 5 steps, a stored 7 becomes 4 and -2
        // becomes 0. An empty script gives 0, which show treats as past the end, so the attempt
        // finishes at once.
        int start = Math.max(0, Math.min(steps.size() - 1, getIntent().getIntExtra(GuangdongStartActivity.EXTRA_START_STEP, 0)));
        GuangdongState.markInProgress(this, paper.getId(), start);
        show(start);
    }

    private void show(int i) {
        // The previous step's ticker and player are stopped before anything else, so no old tick
        // can run against the new step.
        stopMedia();
        // Reached from next on the last step: the attempt is saved instead of a step being drawn.
        if (i >= steps.size()) { finishAttempt(); return; }
        index = i;
        // Saved on every step so that a resume lands on this step.
        GuangdongState.markStep(this, paper.getId(), i);
        ExamScript.Step st = steps.get(i);
        // Highlights the chip at the step's part index. A part index outside 0..2 leaves all three
        // chips plain.
        int[] chips = { R.id.partChip0, R.id.partChip1, R.id.partChip2 };
        for (int p = 0; p < 3; p++) {
            findViewById(chips[p]).setBackgroundResource(p == st.getPartIndex() ? R.drawable.gd_part_chip_active : R.drawable.gd_part_chip);
        }
        ((TextView) findViewById(R.id.stepTag)).setText(st.getTag());
        ((TextView) findViewById(R.id.stepTitle)).setText(st.getPartTitle());
        ((TextView) findViewById(R.id.stepHint)).setText(st.getHint());
        ((TextView) findViewById(R.id.stepNote)).setText(getString(R.string.gd_step_of, i + 1, steps.size()));
        ((TextView) findViewById(R.id.stepTimer)).setText("");
        ((TextView) findViewById(R.id.stepBody)).setText(!st.showsBody() ? (st.showsNarrationText() ? st.getNarrationText() : "")
                : st.isListen() ? st.getDemoBody() : st.getBody());
        boolean speak = st.getType() == ExamScript.Step.TYPE_SPEAK;
        // References appear only on speak steps in practice mode and only when non-empty. The text
        // is set even while it is hidden.
        boolean showRef = speak && !exam && !st.getReference().isEmpty();
        TextView ref = findViewById(R.id.referenceText);
        ref.setText(getString(R.string.gd_reference) + "\n" + st.getReference());
        ref.setVisibility(showRef ? View.VISIBLE : View.GONE);
        findViewById(R.id.videoFrame).setVisibility(st.hasVideo() ? View.VISIBLE : View.GONE);
        findViewById(R.id.listenPanel).setVisibility(st.isListen() || st.isNarration() ? View.VISIBLE : View.GONE);
        findViewById(R.id.replayButton).setVisibility(exam ? View.GONE : View.VISIBLE);
        findViewById(R.id.speakPanel).setVisibility(speak ? View.VISIBLE : View.GONE);
        findViewById(R.id.recordAgainButton).setVisibility(exam || readOnly ? View.GONE : View.VISIBLE);
        findViewById(R.id.skipButton).setVisibility(speak && !readOnly ? View.VISIBLE : View.GONE);

        // tick shows the value and then decrements it, so a 60-second step shows 01:00 first,
        // 00:01 at 59 s, and ends on the tick at 60 s.
        secondsLeft = st.getSeconds();
        // The checks run in this order: listen audio, then narration audio, then video. Only one
        // branch plays. Audio always ends the step when it finishes.
        if (st.isListen()) play(GuangdongData.Media.findAudio(this, paperDir, st.getAudioStem()), false, true);
        else if (st.isNarration()) play(GuangdongData.Media.findAudio(this, paperDir, st.getNarrationAudio()), false, true);
        // Watching ends with the video; while speaking, the video replays silently.
        else if (st.hasVideo()) play(GuangdongData.Media.findVideo(this, paperDir, st.getVideoStem()), true, st.isWatch());
        if (speak) startRecording();
        // Called directly so the timer and progress are drawn at once instead of a second later.
        tick();
    }

    /** Timed steps count down and move on at zero; media steps move on when their media ends. */
    private void tick() {
        ExamScript.Step st = steps.get(index);
        if (st.isTimed()) {
            // At zero the step ends with its recording kept. The method returns without posting,
            // because next leads to show, whose own tick posts the next one.
            if (secondsLeft <= 0) { next(true); return; }
            ((TextView) findViewById(R.id.stepTimer)).setText(clock(secondsLeft));
            // Elapsed time is the full duration minus the time left: a 60 s step with 45 s left
            // shows 00:15.
            if (recorder != null) ((TextView) findViewById(R.id.recordTime)).setText(clock(st.getSeconds() - secondsLeft));
            secondsLeft--;
        }
        if (player != null) {
            // Flooring the duration at 1 keeps an unknown (-1) or zero duration from causing a
            // division by zero.
            int pos = player.getCurrentPosition(), dur = Math.max(1, player.getDuration());
            ((ProgressBar) findViewById(R.id.audioProgress)).setProgress((int) (pos * 1000L / dur));
            String time = clock(pos / 1000) + " / " + clock(dur / 1000);
            ((TextView) findViewById(R.id.audioTime)).setText(time);
            ((TextView) findViewById(R.id.videoTime)).setText(time);
        }
        // Posts even on untimed steps without media, so the ticker keeps running until stopMedia
        // removes it.
        handler.postDelayed(ticker, 1000);
    }

    /**
     * Plays one file for the current step. Video is drawn on the texture when the texture is
     * ready; media that does not end the step plays muted.
     */
    private void play(File file, boolean video, boolean advanceOnEnd) {
        ((TextView) findViewById(R.id.listenLabel)).setText(file == null ? R.string.gd_audio_missing : R.string.gd_playing);
        if (video && file == null) ((TextView) findViewById(R.id.videoTime)).setText(R.string.gd_video_missing);
        // Without its media the step waits for the next button.
        if (file == null) return;
        try {
            player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            // If the texture is not ready yet, the surface listener attaches it later.
            if (video && texture.isAvailable()) player.setSurface(new Surface(texture.getSurfaceTexture()));
            // prepare is synchronous, so the main thread waits while the file is opened.
            player.prepare();
            if (!advanceOnEnd) player.setVolume(0f, 0f);
            // The step number is captured so that a completion arriving after the user has moved
            // on is ignored.
            final int at = index;
            if (advanceOnEnd) player.setOnCompletionListener(mp -> { if (at == index) next(true); });
            player.start();
            setPlaying(true);
        } catch (Exception e) {
            player.release();
            // After a failure the step stays on screen with the missing label and waits for a
            // button, just as when the file is missing.
            player = null;
            ((TextView) findViewById(R.id.listenLabel)).setText(R.string.gd_audio_missing);
        }
    }

    private void togglePause() {
        if (player == null) return;
        // Does nothing without a player. The icon follows the player's actual state after the
        // call.
        if (player.isPlaying()) player.pause(); else player.start();
        setPlaying(player.isPlaying());
    }

    private void setPlaying(boolean playing) {
        ((ImageView) findViewById(R.id.playIcon)).setImageResource(playing ? R.drawable.gd_ic_pause : R.drawable.gd_ic_play);
        findViewById(R.id.videoPlayBadge).setVisibility(playing ? View.GONE : View.VISIBLE);
        ((VoiceWaveIcon) findViewById(R.id.waveSlot)).setPlaying(playing);
    }

    private void startRecording() {
        ((TextView) findViewById(R.id.recordLabel)).setText(readOnly ? R.string.gd_mode_practice_only : R.string.gd_recording);
        findViewById(R.id.recordButton).setVisibility(readOnly ? View.GONE : View.VISIBLE);
        // Read-only mode stops here after setting the labels, so there is no recorder or file and
        // stopRecording returns "".
        if (readOnly) return;
        File dir = new File(getFilesDir(), "gd_records/" + paper.getId());
        dir.mkdirs();
        // Files go to files/gd_records/<paper id>/ and are named from the current millis and the
        // step index, e.g. <millis>_3.m4a for step 3.
        recordPath = new File(dir, System.currentTimeMillis() + "_" + index + ".m4a").getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs source, format, encoder and output file set, in this order,
            // before prepare and start; a different order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            ((SoundWaveView) findViewById(R.id.statusWave)).start();
        } catch (Exception e) {
            recorder.release();
            // With recorder null the step still runs, and its answer is saved with an empty audio
            // path.
            recorder = null;
            ((TextView) findViewById(R.id.recordLabel)).setText(R.string.gd_record_failed);
        }
    }

    /** Returns the kept recording's path, or "" when nothing was recorded or it is discarded. */
    private String stopRecording(boolean keep) {
        ((SoundWaveView) findViewById(R.id.statusWave)).stop();
        // Nothing to stop in read-only mode or after a failed start; the wave has still been
        // stopped above.
        if (recorder == null) return "";
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio was captured.
            keep = false;
        }
        // release runs whether or not stop succeeded.
        recorder.release();
        recorder = null;
        // A discarded take, or one where stop failed, is deleted from disk.
        if (!keep) new File(recordPath).delete();
        return keep ? recordPath : "";
    }

    /** Ends the current step; a speak step's answer is kept in the attempt, its recording only if keep. */
    private void next(boolean keep) {
        ExamScript.Step st = steps.get(index);
        // Every speak step adds an entry, even when skipped; a skipped or failed take has audio
        // "".
        if (st.getType() == ExamScript.Step.TYPE_SPEAK) {
            entries.add(new GuangdongState.Entry(st.getPartIndex(), st.getTag(), st.getHistoryQuestion(),
                    st.getHistoryAnswer(), st.getHistoryRef(), st.getHistoryMachine(), stopRecording(keep)));
        }
        // Going past the last step reaches finishAttempt through show.
        show(index + 1);
    }

    private void finishAttempt() {
        // Mode is stored as 1 for exam and 0 for practice, the same mapping the history screen
        // reads back.
        GuangdongState.markCompleted(this, paper.getId(), exam ? 1 : 0, entries);
        Toast.makeText(this, R.string.gd_exam_finish_message, Toast.LENGTH_LONG).show();
        finish();
    }

    private void stopMedia() {
        // The ticker is removed first so that no tick reads a released player.
        handler.removeCallbacks(ticker);
        if (player != null) { player.release(); player = null; setPlaying(false); }
    }

    @Override public void onBackPressed() {
        // Leaving keeps the paper in progress at this step, so the start screen offers to continue.
        GdDialog.show(this, getString(R.string.gd_exam_exit_title), getString(R.string.gd_exam_exit_message),
                getString(R.string.gd_exit_ok), getString(R.string.gd_exit_cancel), this::finish, null);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // If onCreate bailed out on a bad paper, there are no views or media to clean up.
        if (paper == null) return;
        stopMedia();
        // A recording still in progress when the screen closes is deleted.
        stopRecording(false);
    }

    private static String clock(int seconds) {
        // Minutes are not capped: 3725 seconds formats as "62:05".
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

/*
 * Shows one finished attempt as a vertical list of TextViews built in code. onCreate loads the
 * paper, picks the History record whose time equals the "gd_history_time" extra, and adds a title
 * and a date and mode line. For each entry it then adds the tag, question, answer, machine answer,
 * reference and a tappable recording row. play and stop share player and playingRow, so only one
 * recording plays at a time and its row shows a pause label until playback stops.
 */
package com.gd.speaking;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** One finished attempt: each answered question with its reference and the user's recording. */
public class GuangdongHistoryActivity extends GdThemedActivity {

    private LinearLayout content;
    private MediaPlayer player;
    private TextView playingRow;

    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(GuangdongTheme.wrap(newBase));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String jsonPath = getIntent().getStringExtra("gd_json_path");
        GuangdongData.Paper paper = GuangdongData.Repository.fromFile(jsonPath == null ? null : new File(jsonPath));
        if (paper == null) { Toast.makeText(this, R.string.gd_json_invalid, Toast.LENGTH_LONG).show(); finish(); return; }
        setContentView(R.layout.gd_activity_history);
        findViewById(R.id.historyBack).setOnClickListener(v -> finish());
        content = findViewById(R.id.historyContent);

        // Time defaults to 0 when the extra is missing. Matching below uses exact equality, and if
        // several records share the time, the last one wins.
        long time = getIntent().getLongExtra("gd_history_time", 0);
        int mode = getIntent().getIntExtra("gd_history_mode", 0);
        add(paper.getTitle(), 17, true);
        // SimpleDateFormat uses the device's default time zone.
        add(getString(R.string.gd_history_meta, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time)),
                getString(mode == 1 ? R.string.gd_mode_exam : R.string.gd_mode_practice)), 12, false);
        GuangdongState.History record = null;
        for (GuangdongState.History h : GuangdongState.history(this, paper.getId())) if (h.time == time) record = h;
        // A missing record and a record with no entries show the same notice.
        if (record == null || record.entries.isEmpty()) { add(getString(R.string.gd_history_no_entries), 14, false); return; }
        for (GuangdongState.Entry e : record.entries) {
            add(e.tag, 15, true);
            add(e.question, 14, false);
            if (!e.answer.isEmpty()) add(e.answer, 14, false);
            if (!e.machine.isEmpty()) add(getString(R.string.gd_history_answer_label) + e.machine, 14, false);
            // The reference line uses a full-width colon after its label, like the recording row.
            add(getString(R.string.gd_reference) + "：" + (e.ref.isEmpty() ? getString(R.string.gd_history_no_reference) : e.ref), 14, false);
            TextView mine = add(getString(R.string.gd_history_my_record) + "：" + getString(e.audio.isEmpty()
                    ? R.string.gd_history_no_record : R.string.gd_history_play), 14, true);
            // Only rows with a recording get the accent colour and a tap listener.
            if (!e.audio.isEmpty()) {
                mine.setTextColor(GuangdongData.color(this, R.color.gd_brand_deep));
                // e and mine are fresh in each iteration, so each row plays its own file.
                mine.setOnClickListener(v -> play(mine, e.audio));
            }
        }
    }

    /**
     * Appends a row with its size in sp. Bold rows use gd_ink and others gd_ink_soft. The 6 dp top
     * gap becomes pixels, e.g. 18 px at density 3.
     */
    private TextView add(String text, int sp, boolean bold) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(GuangdongData.color(this, bold ? R.color.gd_ink : R.color.gd_ink_soft));
        if (bold) tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setPadding(0, Math.round(6 * getResources().getDisplayMetrics().density), 0, 0);
        content.addView(tv);
        return tv;
    }

    /** Plays a recording; tapping the one that is playing stops it. */
    private void play(TextView row, String path) {
        // Checked before stop, because stop clears playingRow.
        boolean same = row == playingRow;
        stop();
        if (same) return;
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            // When playback ends, the row goes back to its play label.
            player.setOnCompletionListener(mp -> stop());
            player.start();
            playingRow = row;
            row.setText(getString(R.string.gd_history_my_record) + "：" + getString(R.string.gd_pause));
        } catch (Exception e) {
            // On failure any player is released and the row label is reset before the toast.
            stop();
            Toast.makeText(this, R.string.gd_audio_missing, Toast.LENGTH_SHORT).show();
        }
    }

    private void stop() {
        if (player != null) { player.release(); player = null; }
        if (playingRow != null) playingRow.setText(getString(R.string.gd_history_my_record) + "：" + getString(R.string.gd_history_play));
        playingRow = null;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Releases any player still playing when the screen closes.
        stop();
    }
}

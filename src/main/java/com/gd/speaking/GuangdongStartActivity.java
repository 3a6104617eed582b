/*
 * Builds the start screen for one paper loaded from the JSON path in the launching intent, then
 * sends the user to the exam, tips or history-detail screen, forwarding that path and the night
 * flag each time. Choosing practice or exam first checks the microphone permission. chooseMode,
 * requestMic, onRequestPermissionsResult and onResume share pendingMode and pendingPermission so
 * that the chosen mode survives the permission prompt or a trip to system Settings. proceedMode
 * then asks GuangdongState whether to offer resuming an in-progress attempt or to reset and start
 * at step 0. renderHistory rebuilds the attempt list from GuangdongState on create and on every
 * resume.
 */
package com.gd.speaking;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Start screen showing intro, practice history, and test-mode state. */
public class GuangdongStartActivity extends GdThemedActivity {

    /**
     * Intent extra keys: openExam sends all three to the exam screen, while onCreate here reads
     * only EXTRA_JSON_PATH.
     */
    public static final String EXTRA_MODE = "gd_exam_mode";
    public static final String EXTRA_JSON_PATH = "gd_json_path";
    public static final String EXTRA_START_STEP = "gd_start_step";

    private static final String PREFS_UI = "gd_ui";
    /**
     * Set once the user denies the microphone, so that requestMic can tell a permanent denial
     * (flag set, no rationale offered) from a first request, where the system also offers no
     * rationale.
     */
    private static final String KEY_MIC_DENIED = "mic_denied";
    /**
     * Matched in onRequestPermissionsResult so that results for other request codes are ignored.
     */
    private static final int REQUEST_MIC = 4101;

    private GuangdongData.Paper paper;
    private String jsonPath;
    /**
     * Mode picked before the permission flow began (true means exam), replayed once the permission
     * is resolved.
     */
    private boolean pendingMode;
    /**
     * True while a permission prompt or Settings trip is outstanding; onResume uses it to pick up
     * a grant or denial made outside the in-app callback.
     */
    private boolean pendingPermission;

    /**
     * Runs before onCreate, so the night setting applied here is the one GuangdongTheme already
     * holds, not the one carried in this activity's intent.
     */
    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(GuangdongTheme.wrap(newBase));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the current global value when the extra is absent, and stores the result
        // globally so screens started from here inherit it.
        GuangdongTheme.setNight(getIntent().getBooleanExtra(GuangdongTheme.EXTRA_NIGHT, GuangdongTheme.isNight()));
        jsonPath = getIntent().getStringExtra(EXTRA_JSON_PATH);
        paper = GuangdongData.Repository.fromFile(jsonPath == null ? null : new File(jsonPath));
        // A null paper closes the screen before any layout is set, so the later methods may use
        // paper without checking it.
        if (paper == null) { Toast.makeText(this, R.string.gd_json_invalid, Toast.LENGTH_LONG).show(); finish(); return; }
        setContentView(R.layout.gd_activity_start);
        getWindow().setStatusBarColor(GuangdongData.color(this, R.color.gd_header_top));
        // May be null; every use below checks for that and keeps the built-in strings.
        GuangdongContent content = GuangdongContent.load(this, jsonPath);

        findViewById(R.id.startBack).setOnClickListener(v -> finish());
        TextView heroTitle = findViewById(R.id.startPaperTitle);
        TextView heroMeta = findViewById(R.id.startPaperMeta);
        String title = paper.getTitle();
        ((TextView) findViewById(R.id.startHeaderTitle)).setText(title);
        heroTitle.setText(title);
        heroMeta.setText(getString(R.string.gd_start_meta, paper.getMinutes()));

        // false selects practice and true selects exam; both go through the microphone check
        // first.
        findViewById(R.id.modePractice).setOnClickListener(v -> chooseMode(false));
        findViewById(R.id.modeExam).setOnClickListener(v -> chooseMode(true));

        // Built-in intro defaults, overridden by the paper's content where it provides non-empty text.
        String[] introTitles = { getString(R.string.gd_intro_a_title), getString(R.string.gd_intro_b_title), getString(R.string.gd_intro_c_title) };
        String[] introBodies = { getString(R.string.gd_intro_a_body), getString(R.string.gd_intro_b_body), getString(R.string.gd_intro_c_body) };
        if (content != null) {
            // Three intro slots; a missing slot or empty text keeps the default, e.g. a slot with
            // a title but an empty body changes only the title.
            for (int i = 0; i < 3; i++) {
                if (content.intro[i] == null) continue;
                if (!content.intro[i].title.isEmpty()) introTitles[i] = content.intro[i].title;
                if (!content.intro[i].body.isEmpty()) introBodies[i] = content.intro[i].body;
            }
        }
        ((TextView) findViewById(R.id.introTitleA)).setText(introTitles[0]);
        ((TextView) findViewById(R.id.introTitleB)).setText(introTitles[1]);
        ((TextView) findViewById(R.id.introTitleC)).setText(introTitles[2]);
        // The last argument is the part index, 0 to 2, that the tips screen opens.
        bindTips((TextView) findViewById(R.id.introBodyA), introBodies[0], 0);
        bindTips((TextView) findViewById(R.id.introBodyB), introBodies[1], 1);
        bindTips((TextView) findViewById(R.id.introBodyC), introBodies[2], 2);
        // The hint is replaced only when the paper supplies non-empty text.
        if (content != null && !content.historyHint.isEmpty()) ((TextView) findViewById(R.id.historyHint)).setText(content.historyHint);

        // onResume renders it again, which also refreshes the list after returning from the exam
        // or history screens.
        renderHistory();
    }

    /** Appends a tips link to the intro body, bound to its matching tips part. */
    private void bindTips(TextView tv, String body, final int part) {
        String link = getString(R.string.gd_tips_entry);
        SpannableStringBuilder sb = new SpannableStringBuilder(body).append("  ").append(link);
        // The link fills the last link.length() characters, e.g. a 10-character body plus two
        // spaces plus a 4-character link gives start 12 and end 16.
        int start = sb.length() - link.length(), end = sb.length();
        sb.setSpan(new ClickableSpan() {
            @Override public void onClick(View v) { openTips(part); }
            // Colors and underlines the link text in the brand color each time the span is drawn.
            @Override public void updateDrawState(TextPaint ds) {
                ds.setColor(GuangdongData.color(GuangdongStartActivity.this, R.color.gd_brand_deep));
                ds.setUnderlineText(true);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(GuangdongData.color(this, R.color.gd_brand_deep)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(sb);
        tv.setClickable(true);
        // Tapping anywhere on the body opens the same tips part as the link.
        tv.setOnClickListener(v -> openTips(part));
    }

    private void openTips(int part) {
        Intent i = new Intent(this, GuangdongTipsActivity.class);
        // Literal key for the tips part index, read by the tips screen.
        i.putExtra("gd_tips_part", part);
        i.putExtra(EXTRA_JSON_PATH, jsonPath);
        i.putExtra(GuangdongTheme.EXTRA_NIGHT, GuangdongTheme.isNight());
        startActivity(i);
    }

    private boolean hasMic() {
        return checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With the permission granted, it goes straight to proceedMode without read-only; otherwise it
     * saves the mode and shows an intro dialog whose authorize button calls requestMic.
     */
    private void chooseMode(boolean exam) {
        if (hasMic()) { proceedMode(exam, false); return; }
        pendingMode = exam;
        GdDialog.show(this, getString(R.string.gd_mic_intro_title), getString(R.string.gd_mic_intro_message),
                getString(R.string.gd_mic_authorize), null, this::requestMic, null);
    }

    private void requestMic() {
        // Set before either branch, so onResume also checks the outcome on return from Settings.
        pendingPermission = true;
        boolean denied = getSharedPreferences(PREFS_UI, MODE_PRIVATE).getBoolean(KEY_MIC_DENIED, false);
        // The flag is set and no rationale is offered, so the system will not prompt again; the
        // app-details Settings page is opened instead.
        if (denied && !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
            Toast.makeText(this, R.string.gd_mic_settings_hint, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            return;
        }
        // The answer arrives in onRequestPermissionsResult under REQUEST_MIC.
        requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, REQUEST_MIC);
    }

    @Override protected void onResume() {
        super.onResume();
        // The paper check guards rendering in case onCreate finished early without a paper.
        if (paper != null) renderHistory();
        if (pendingPermission) {
            // Covers a grant made in Settings, clearing the denied flag as the permission callback
            // does.
            if (hasMic()) {
                pendingPermission = false;
                getSharedPreferences(PREFS_UI, MODE_PRIVATE).edit().putBoolean(KEY_MIC_DENIED, false).apply();
                proceedMode(pendingMode, false);
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                // Still not granted and no rationale to show (e.g. returned from Settings).
                pendingPermission = false;
                showMicDenied();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored.
        if (requestCode != REQUEST_MIC) return;
        // An empty result array, as when the request is interrupted, counts as a denial and sets
        // the denied flag.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pendingPermission = false;
            getSharedPreferences(PREFS_UI, MODE_PRIVATE).edit().putBoolean(KEY_MIC_DENIED, false).apply();
            proceedMode(pendingMode, false);
        } else {
            pendingPermission = false;
            getSharedPreferences(PREFS_UI, MODE_PRIVATE).edit().putBoolean(KEY_MIC_DENIED, true).apply();
            showMicDenied();
        }
    }

    /**
     * Retry calls requestMic again; the second button continues with the saved mode in read-only
     * mode.
     */
    private void showMicDenied() {
        GdDialog.show(this, getString(R.string.gd_mic_denied_title), getString(R.string.gd_mic_denied_message),
                getString(R.string.gd_mic_retry), getString(R.string.gd_mic_view_only),
                this::requestMic, () -> { pendingPermission = false; proceedMode(pendingMode, true); });
    }

    private void proceedMode(boolean exam, boolean readOnly) {
        int status = GuangdongState.status(this, paper.getId());
        // Only an in-progress attempt offers to continue from its saved step; any other status
        // resets and starts at step 0.
        if (status == GuangdongState.IN_PROGRESS) {
            GdDialog.show(this, getString(R.string.gd_continue_title), getString(R.string.gd_continue_message),
                    getString(R.string.gd_continue_ok), getString(R.string.gd_restart),
                    () -> openExam(exam, GuangdongState.step(this, paper.getId()), readOnly),
                    () -> { GuangdongState.reset(this, paper.getId()); openExam(exam, 0, readOnly); });
        } else {
            GuangdongState.reset(this, paper.getId()); openExam(exam, 0, readOnly);
        }
    }

    private void openExam(boolean exam, int step, boolean readOnly) {
        Intent i = new Intent(this, GuangdongExamActivity.class);
        i.putExtra(EXTRA_JSON_PATH, jsonPath);
        i.putExtra(EXTRA_MODE, exam);
        i.putExtra(GuangdongTheme.EXTRA_NIGHT, GuangdongTheme.isNight());
        i.putExtra(EXTRA_START_STEP, step);
        // Literal keys, read by the exam screen; the Part B tracks are handed on as GuangdongEntry gave them.
        i.putExtra("gd_read_only", readOnly);
        // The arrays are copied from this screen's own intent and are null when it was started
        // without them.
        i.putExtra("gd_av_selections", getIntent().getStringArrayExtra("gd_av_selections"));
        i.putExtra("gd_av_answers", getIntent().getStringArrayExtra("gd_av_answers"));
        startActivity(i);
    }

    private void renderHistory() {
        LinearLayout list = findViewById(R.id.historyList);
        TextView empty = findViewById(R.id.historyEmpty);
        List<GuangdongState.History> items = GuangdongState.history(this, paper.getId());
        // Cleared first because this runs on every resume and would otherwise append duplicate
        // rows.
        list.removeAllViews();

        // Title, hint and list are shown only when there are records; the empty view stays hidden.
        boolean hasRecords = !items.isEmpty();
        findViewById(R.id.historyTitle).setVisibility(hasRecords ? View.VISIBLE : View.GONE);
        findViewById(R.id.historyHint).setVisibility(hasRecords ? View.VISIBLE : View.GONE);
        empty.setVisibility(View.GONE);
        list.setVisibility(hasRecords ? View.VISIBLE : View.GONE);

        // Fixed date and time patterns with a fixed locale, so the format does not follow the
        // device language.
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat timeFmt = new SimpleDateFormat("HH:mm", Locale.CHINA);

        // GuangdongState.history returns records newest first, so index 0 is the most recent
        // attempt.
        for (int i = 0; i < items.size(); i++) {
            GuangdongState.History h = items.get(i);

            // Row: timeline dot | date + mode label | chevron
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundResource(R.drawable.gd_entry_ripple);
            row.setPadding(dp(12), dp(12), dp(12), dp(12));

            View dot = new View(this);
            dot.setBackgroundResource(R.drawable.gd_dot);
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dp(8), dp(8));
            dotLp.rightMargin = dp(12);
            dot.setLayoutParams(dotLp);
            // Only the most recent attempt gets the highlighted timeline node.
            dot.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
            row.addView(dot);

            LinearLayout labels = new LinearLayout(this);
            labels.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 takes the leftover space and pushes the chevron to the
            // right edge.
            labels.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView dateText = new TextView(this);
            dateText.setText(dateFmt.format(new Date(h.time)) + "  " + timeFmt.format(new Date(h.time)));
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
            dateText.setTextColor(GuangdongData.color(this, R.color.gd_ink));
            dateText.setIncludeFontPadding(false);
            labels.addView(dateText);
            TextView typeText = new TextView(this);
            // Mode 1 shows the exam label; any other value shows the practice label.
            typeText.setText(h.mode == 1 ? R.string.gd_mode_exam : R.string.gd_mode_practice);
            typeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.5f);
            typeText.setTextColor(GuangdongData.color(this, R.color.gd_muted));
            typeText.setIncludeFontPadding(false);
            typeText.setPadding(0, dp(3), 0, 0);
            labels.addView(typeText);
            row.addView(labels);

            ImageView chevron = new ImageView(this);
            chevron.setImageResource(R.drawable.gd_ic_chevron);
            chevron.setColorFilter(GuangdongData.color(this, R.color.gd_muted));
            chevron.setLayoutParams(new LinearLayout.LayoutParams(dp(16), dp(16)));
            row.addView(chevron);

            // Each row captures its own record, so a tap opens that attempt's details.
            row.setOnClickListener(v -> showHistoryDetail(h));
            list.addView(row);

            View line = new View(this); line.setBackgroundColor(GuangdongData.color(this, R.color.gd_line));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1));
            // 32dp equals 12 padding plus the 8 dot plus its 12 margin, so the divider starts
            // under the labels.
            lp.leftMargin = dp(32);
            line.setLayoutParams(lp);
            list.addView(line);
        }
    }

    private void showHistoryDetail(GuangdongState.History item) {
        Intent i = new Intent(this, GuangdongHistoryActivity.class);
        i.putExtra("gd_json_path", jsonPath);
        // Only the time, mode and score are sent; the detail screen gets the paper path to find
        // the rest.
        i.putExtra("gd_history_time", item.time);
        i.putExtra("gd_history_mode", item.mode);
        i.putExtra("gd_history_score", item.score);
        i.putExtra(GuangdongTheme.EXTRA_NIGHT, GuangdongTheme.isNight());
        startActivity(i);
    }

    /**
     * Converts dp to pixels and rounds, e.g. at density 2.75, dp(12) is 33.
     */
    private int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }
}

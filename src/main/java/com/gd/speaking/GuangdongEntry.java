/*
 * Opens a speaking paper screen from any Context and reports a paper's status. Each openPaper
 * overload fills its missing arguments with null and passes them to the nine-argument one. That
 * overload checks its input, sets the night flag, packs the JSON path, night flag and track arrays
 * into an Intent and starts GuangdongStartActivity.
 */
package com.gd.speaking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class GuangdongEntry {

    public static final int STATUS_NOT_STARTED = 1;
    public static final int STATUS_IN_PROGRESS = 2;
    public static final int STATUS_COMPLETED = 3;

    private GuangdongEntry() {}

    /**
     * Passes the paper id to GuangdongState.status and returns its int unchanged.
     */
    public static int getPaperStatus(final Context context,
                                     final String paperId) {
        return GuangdongState.status(context, paperId);
    }

    /**
     * Shortest form: every sound path and both track arrays are null.
     */
    public static boolean openPaper(final Context context,
                                    final String jsonPath,
                                    final boolean nightMode) {
        return openPaper(
                context,
                jsonPath,
                null,
                null,
                null,
                null,
                null,
                null,
                nightMode
        );
    }

    /**
     * Forwards the four sound paths; both track arrays stay null.
     */
    public static boolean openPaper(final Context context,
                                    final String jsonPath,
                                    final String recordSoundPath,
                                    final String rewindSoundPath,
                                    final String nextSoundPath,
                                    final String prepCountdownPath,
                                    final boolean nightMode) {
        return openPaper(
                context,
                jsonPath,
                recordSoundPath,
                rewindSoundPath,
                nextSoundPath,
                prepCountdownPath,
                null,
                null,
                nightMode
        );
    }

    public static boolean openPaper(final Context context,
                                    final String jsonPath,
                                    final String recordSoundPath,
                                    final String rewindSoundPath,
                                    final String nextSoundPath,
                                    final String prepCountdownPath,
                                    final String[] askTracks,
                                    final String[] answerTracks,
                                    final boolean nightMode) {
        // A null context, or a null or empty path, returns false and starts nothing.
        if (context == null || TextUtils.isEmpty(jsonPath)) {
            return false;
        }
        // The night flag is set before the activity starts and is also sent as an extra.
        GuangdongTheme.setNight(nightMode);
        final Intent intent = new Intent(context,
                GuangdongStartActivity.class);
        intent.putExtra("gd_json_path", jsonPath);
        intent.putExtra("gd_night_mode",
                nightMode);
        // Part B's own tracks for the asks and the answers, handed on to the exam screen's script.
        intent.putExtra("gd_av_selections", askTracks);
        intent.putExtra("gd_av_answers", answerTracks);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws an exception.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // True only means the intent was sent; the JSON is neither opened nor checked here.
        return true;
    }
}

/*
 * Keeps each paper's status, resume step and completed-attempt history in one private
 * SharedPreferences file, keyed by a prefix plus the paper id. markInProgress and markStep save
 * the step; markCompleted appends a History record to the JSON array under the history key and
 * resets status to completed and step to 0. reset clears status and step but leaves history.
 * history parses that array back, skipping items that are not objects, and returns the newest
 * first.
 */
package com.gd.speaking;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Persists local practice progress and result history per paper. */
public final class GuangdongState {
    /**
     * Status codes; NOT_STARTED is also returned when no status is stored.
     */
    public static final int NOT_STARTED = 1;
    public static final int IN_PROGRESS = 2;
    public static final int COMPLETED = 3;

    private static final String PREF = "gd_paper_state";
    /**
     * Prefixes joined with the paper id, e.g. id "p1" gives status_p1, step_p1 and history_p1.
     */
    private static final String KEY_STATUS = "status_";
    private static final String KEY_STEP = "step_";
    private static final String KEY_HISTORY = "history_";

    private GuangdongState() {}

    /**
     * One recorded item of an attempt; each field is written to and read from JSON under its own
     * name.
     */
    public static final class Entry {
        public final int part;
        public final String tag, question, answer, ref, machine, audio;
        public Entry(int part, String tag, String question, String answer, String ref, String machine, String audio) {
            this.part = part; this.tag = tag; this.question = question; this.answer = answer;
            this.ref = ref; this.machine = machine; this.audio = audio;
        }
    }

    public static final class History {
        public final long time;
        public final int mode, score;
        public final List<Entry> entries;
        public History(long time, int mode, int score, List<Entry> entries) {
            this.time = time; this.mode = mode; this.score = score; this.entries = entries;
        }
    }

    /**
     * Goes through the application context, so any Context reaches the same file.
     */
    private static SharedPreferences prefs(Context context) { return context.getApplicationContext().getSharedPreferences(PREF, Context.MODE_PRIVATE); }
    /**
     * A null id returns NOT_STARTED without reading the preferences.
     */
    public static int status(Context c, String paperId) { return paperId == null ? NOT_STARTED : prefs(c).getInt(KEY_STATUS + paperId, NOT_STARTED); }
    public static int step(Context c, String paperId) { return prefs(c).getInt(KEY_STEP + paperId, 0); }

    public static void markInProgress(Context c, String paperId, int step) {
        // Negative steps are stored as 0, e.g. -1 becomes 0.
        prefs(c).edit().putInt(KEY_STATUS + paperId, IN_PROGRESS).putInt(KEY_STEP + paperId, Math.max(0, step)).apply();
    }

    public static void markStep(Context c, String paperId, int step) {
        prefs(c).edit().putInt(KEY_STEP + paperId, Math.max(0, step)).apply();
    }

    public static void markCompleted(Context c, String paperId, int mode, List<Entry> entries) {
        SharedPreferences p = prefs(c);
        // Reads the whole stored history, appends the new record and writes the full list back.
        List<History> history = history(c, paperId);
        // New records are stamped with the current time and a score of 0; null entries become an
        // empty list.
        history.add(new History(System.currentTimeMillis(), mode, 0, entries != null ? entries : new ArrayList<>()));
        // One apply writes status, step and history together.
        p.edit().putInt(KEY_STATUS + paperId, COMPLETED).putInt(KEY_STEP + paperId, 0).putString(KEY_HISTORY + paperId, toJson(history)).apply();
    }

    /**
     * History is kept; only status and step are removed.
     */
    public static void reset(Context c, String paperId) { prefs(c).edit().remove(KEY_STATUS + paperId).remove(KEY_STEP + paperId).apply(); }

    public static List<History> history(Context c, String paperId) {
        String raw = prefs(c).getString(KEY_HISTORY + paperId, "");
        List<History> list = new ArrayList<>();
        // The empty default means no stored history, which yields an empty list.
        if (raw != null && !raw.isEmpty()) try {
            JSONArray arr = new JSONArray(raw);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i); if (o == null) continue;
                List<Entry> entries = new ArrayList<>(); JSONArray ea = o.optJSONArray("entries");
                if (ea != null) for (int j = 0; j < ea.length(); j++) { JSONObject e = ea.optJSONObject(j); if (e != null) entries.add(new Entry(e.optInt("part", 0), e.optString("tag", ""), e.optString("question", ""), e.optString("answer", ""), e.optString("ref", ""), e.optString("machine", ""), e.optString("audio", ""))); }
                list.add(new History(o.optLong("time", 0), o.optInt("mode", 0), o.optInt("score", 0), entries));
            }
        } catch (Exception ignored) {}
        // Sorts by time, newest first, e.g. times 100 and 200 come back as 200, 100.
        Collections.sort(list, (a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    private static String toJson(List<History> list) {
        JSONArray arr = new JSONArray();
        for (History h : list) {
            JSONObject o = new JSONObject(); try {
                o.put("time", h.time); o.put("mode", h.mode); o.put("score", h.score);
                JSONArray ea = new JSONArray();
                for (Entry e : h.entries) { JSONObject x = new JSONObject(); x.put("part", e.part); x.put("tag", e.tag); x.put("question", e.question); x.put("answer", e.answer); x.put("ref", e.ref); x.put("machine", e.machine); x.put("audio", e.audio); ea.put(x); }
                o.put("entries", ea); arr.put(o);
            } catch (Exception ignored) {}
        }
        return arr.toString();
    }
}

/*
 * Models one Guangdong speaking exam paper with three parts, loads it from JSON, finds its media
 * files on device storage and records per-paper progress. Repository reads a file or string, takes
 * the first paper of an array or of a "papers" list, or else the object itself, and builds
 * immutable Paper, PartA/B/C and Question objects whose constructors trim text and replace blank
 * or non-positive values with defaults. A part whose required content is missing parses to null,
 * which makes Paper.isPlayable false. Media derives file stems from the paper id and searches an
 * ordered list of app folders several levels deep. Progress keeps a done flag, score and time per
 * paper id in one preferences file.
 */
package com.gd.speaking;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广东口语数据模块：试卷模型、JSON 解析、进度存储和媒体路径查找。
 */
public final class GuangdongData {

    /**
     * Resolves a colour resource through Context.getColor, which applies the context's theme; that
     * method needs API level 23 or newer.
     */
    public static int color(final Context context, final int colorRes) {
        return context.getColor(colorRes);
    }

    /**
     * Holds only static helpers and nested types, so it is never instantiated.
     */
    private GuangdongData() {}

    /**
     * Returns the trimmed value, or the fallback when the value is null, empty or whitespace only;
     * e.g. "  a.mp3 " gives "a.mp3" and "   " gives the fallback. The fallback itself is returned
     * as given.
     */
    static String def(final String value, final String fallback) {
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    /**
     * One spoken item of part B: a prompt, a reference answer, and an audio file name with its
     * text; every field is trimmed and null becomes "", so no getter returns null.
     */
    public static final class Question {
        private final String prompt;
        private final String reference;
        private final String audioFile;
        private final String speechText;

        public Question(final String prompt, final String reference,
                        final String audioFile, final String speechText) {
            this.prompt = prompt == null ? "" : prompt.trim();
            this.reference = reference == null ? "" : reference.trim();
            this.audioFile = audioFile == null ? "" : audioFile.trim();
            this.speechText = speechText == null ? "" : speechText.trim();
        }

        public String getAudioFile() {
            return audioFile;
        }

        public String getSpeechText() {
            return speechText;
        }

        public String getPrompt() {
            return prompt;
        }

        public String getReference() {
            return reference;
        }
    }

    /**
     * Part A: a passage to read, its prep and record times, and four pairs of instruction audio
     * and text. Audio names fall back to fixed intro_a_* file names, while texts fall back to
     * empty.
     */
    public static final class PartA {
        private final String passage;
        private final int prepSeconds;
        private final int recordSeconds;
        private final String introAudio;
        private final String introText;
        private final String introHalfAudio;
        private final String introHalfText;
        private final String introTopAudio;
        private final String introTopText;
        private final String introRecordAudio;
        private final String introRecordText;

        public PartA(final String passage, final int prepSeconds,
                     final int recordSeconds,
                     final String introAudio,
                     final String introText,
                     final String introHalfAudio,
                     final String introHalfText,
                     final String introTopAudio,
                     final String introTopText,
                     final String introRecordAudio,
                     final String introRecordText) {
            this.passage = passage == null ? "" : passage.trim();
            // Zero or negative times mean the default: prep 60 s, record 90 s, so -5 becomes 60.
            // The parser passes the same defaults, so a missing JSON key and an explicit 0 both
            // end up as 60 and 90.
            this.prepSeconds = prepSeconds <= 0 ? 60 : prepSeconds;
            this.recordSeconds = recordSeconds <= 0 ? 90 : recordSeconds;
            // Blank audio names become the default file name, which Media.find looks up as given
            // for the .mp3 extension because the name already ends with it.
            this.introAudio = def(introAudio, "intro_a_start.mp3");
            this.introText = introText == null ? "" : introText.trim();
            this.introHalfAudio = def(introHalfAudio, "intro_a_listen_again.mp3");
            this.introHalfText = introHalfText == null ? "" : introHalfText.trim();
            this.introTopAudio = def(introTopAudio, "intro_a_prep_minute.mp3");
            this.introTopText = introTopText == null ? "" : introTopText.trim();
            this.introRecordAudio = def(introRecordAudio, "intro_a_record.mp3");
            this.introRecordText = introRecordText == null ? "" : introRecordText.trim();
        }

        public String getIntroRecordAudio() {
            return introRecordAudio;
        }

        public String getIntroRecordText() {
            return introRecordText;
        }

        public String getIntroTopAudio() {
            return introTopAudio;
        }

        public String getIntroTopText() {
            return introTopText;
        }

        public String getIntroAudio() {
            return introAudio;
        }

        public String getIntroText() {
            return introText;
        }

        public String getIntroHalfAudio() {
            return introHalfAudio;
        }

        public String getIntroHalfText() {
            return introHalfText;
        }

        public String getPassage() {
            return passage;
        }

        public int getPrepSeconds() {
            return prepSeconds;
        }

        public int getRecordSeconds() {
            return recordSeconds;
        }
    }

    /**
     * Part B: a scene and dialogue, the ask and answer question lists, per-phase prep and record
     * times and three intro audio/text pairs, plus a role, tasks and vocabulary.
     */
    public static final class PartB {
        private final String scene;
        private final String dialogue;
        private final List<Question> asks;
        private final List<Question> answers;
        private final int askPrepSeconds;
        private final int askRecordSeconds;
        private final int answerPrepSeconds;
        private final int answerRecordSeconds;
        private final String introAudio;
        private final String introText;
        private final String role;
        private final List<String> tasks;
        private final List<String> vocab;
        private final int prepSeconds;
        private final String introHalfAudio;
        private final String introHalfText;
        private final String introTopAudio;
        private final String introTopText;

        public PartB(final String scene, final String dialogue,
                     final List<Question> asks,
                     final List<Question> answers,
                     final int askPrepSeconds,
                     final int askRecordSeconds,
                     final int answerPrepSeconds,
                     final int answerRecordSeconds,
                     final String introAudio,
                     final String introText,
                     final String role,
                     final List<String> tasks,
                     final List<String> vocab,
                     final int prepSeconds,
                     final String introHalfAudio,
                     final String introHalfText,
                     final String introTopAudio,
                     final String introTopText) {
            this.scene = scene == null ? "" : scene.trim();
            this.dialogue = dialogue == null ? "" : dialogue.trim();
            // Lists are kept as passed, not copied, so a caller that changes its list afterwards
            // changes this part; null becomes an immutable empty list.
            this.asks = asks == null ? Collections.<Question>emptyList() : asks;
            this.answers = answers == null ? Collections.<Question>emptyList() : answers;
            // Non-positive times fall back to 20 s prep and 15 s record for asks and 10 s prep and
            // 15 s record for answers; the > 0 test here is the same rule as the <= 0 test in
            // PartA and PartC.
            this.askPrepSeconds = askPrepSeconds > 0 ? askPrepSeconds : 20;
            this.askRecordSeconds = askRecordSeconds > 0 ? askRecordSeconds : 15;
            this.answerPrepSeconds = answerPrepSeconds > 0 ? answerPrepSeconds : 10;
            this.answerRecordSeconds = answerRecordSeconds > 0 ? answerRecordSeconds : 15;
            this.introAudio = def(introAudio, "intro_b_start.mp3");
            this.introText = introText == null ? "" : introText.trim();
            this.role = role == null ? "" : role.trim();
            this.tasks = tasks == null ? Collections.<String>emptyList() : tasks;
            this.vocab = vocab == null ? Collections.<String>emptyList() : vocab;
            // Overall prep time, separate from the per-question times, defaults to 30 s.
            this.prepSeconds = prepSeconds > 0 ? prepSeconds : 30;
            this.introHalfAudio = def(introHalfAudio, "intro_b_five_answer.mp3");
            this.introHalfText = introHalfText == null ? "" : introHalfText.trim();
            this.introTopAudio = def(introTopAudio, "intro_b_three_ask.mp3");
            this.introTopText = introTopText == null ? "" : introTopText.trim();
        }

        public String getIntroTopAudio() {
            return introTopAudio;
        }

        public String getIntroTopText() {
            return introTopText;
        }

        public String getIntroAudio() {
            return introAudio;
        }

        public String getIntroText() {
            return introText;
        }

        public String getRole() {
            return role;
        }

        public List<String> getTasks() {
            return tasks;
        }

        public List<String> getVocab() {
            return vocab;
        }

        public int getPrepSeconds() {
            return prepSeconds;
        }

        public String getIntroHalfAudio() {
            return introHalfAudio;
        }

        public String getIntroHalfText() {
            return introHalfText;
        }

        public String getScene() {
            return scene;
        }

        public String getDialogue() {
            return dialogue;
        }

        public List<Question> getAsks() {
            return asks;
        }

        public List<Question> getAnswers() {
            return answers;
        }

        public int getAskPrepSeconds() {
            return askPrepSeconds;
        }

        public int getAskRecordSeconds() {
            return askRecordSeconds;
        }

        public int getAnswerPrepSeconds() {
            return answerPrepSeconds;
        }

        public int getAnswerRecordSeconds() {
            return answerRecordSeconds;
        }
    }

    /**
     * Part C: a summary with keywords, a story with its model answer, prep and record times, and
     * two intro audio/text pairs.
     */
    public static final class PartC {
        private final String summary;
        private final List<String> keywords;
        private final String story;
        private final String storyAnswer;
        private final int prepSeconds;
        private final int recordSeconds;
        private final String introAudio;
        private final String introText;
        private final String introRecordAudio;
        private final String introRecordText;

        public PartC(final String summary, final List<String> keywords,
                     final String story, final String storyAnswer, final int prepSeconds,
                     final int recordSeconds,
                     final String introAudio,
                     final String introText,
                     final String introRecordAudio,
                     final String introRecordText) {
            this.summary = summary == null ? "" : summary.trim();
            this.keywords = keywords == null ? Collections.<String>emptyList() : keywords;
            this.story = story == null ? "" : story.trim();
            this.storyAnswer = storyAnswer == null ? "" : storyAnswer.trim();
            // Defaults are 60 s prep and 120 s record; a zero or negative value from JSON is
            // replaced the same way.
            this.prepSeconds = prepSeconds <= 0 ? 60 : prepSeconds;
            this.recordSeconds = recordSeconds <= 0 ? 120 : recordSeconds;
            this.introAudio = def(introAudio, "intro_c_start.mp3");
            this.introText = introText == null ? "" : introText.trim();
            this.introRecordAudio = def(introRecordAudio, "intro_c_record.mp3");
            this.introRecordText = introRecordText == null ? "" : introRecordText.trim();
        }

        public String getIntroRecordAudio() {
            return introRecordAudio;
        }

        public String getIntroRecordText() {
            return introRecordText;
        }

        public String getIntroAudio() {
            return introAudio;
        }

        public String getIntroText() {
            return introText;
        }

        public String getSummary() {
            return summary;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public String getStoryAnswer() {
            return storyAnswer;
        }

        public String getStory() {
            return story;
        }

        public int getPrepSeconds() {
            return prepSeconds;
        }

        public int getRecordSeconds() {
            return recordSeconds;
        }
    }

    /**
     * A whole paper: identity, metadata, the three parts and the opening instruction audio and
     * text. Any part may be null when its JSON was missing or incomplete.
     */
    public static final class Paper {
        private final String id;
        private final int year;
        private final String title;
        private final int difficulty;
        private final int minutes;
        private final String introAllAudio;
        private final String introAllText;
        private final PartA partA;
        private final PartB partB;
        private final PartC partC;

        public Paper(final String id, final int year,
                     final String title, final int difficulty, final int minutes,
                     final PartA partA,
                     final PartB partB,
                     final PartC partC,
                     final String introAllAudio,
                     final String introAllText) {
            // The id is stored untrimmed and can be null when the constructor is called directly;
            // Repository always supplies a non-empty one, and audioStem, videoStem and the
            // Progress keys are built from it.
            this.id = id;
            this.year = year;
            this.title = title == null ? "" : title.trim();
            // Difficulty is clamped into 1..5: 0 becomes 1, 7 becomes 5, 3 stays 3.
            this.difficulty = Math.max(1, Math.min(5, difficulty));
            // A non-positive duration falls back to 25 minutes.
            this.minutes = minutes <= 0 ? 25 : minutes;
            this.introAllAudio = def(introAllAudio, "intro_all.mp3");
            this.introAllText = introAllText == null ? "" : introAllText.trim();
            this.partA = partA;
            this.partB = partB;
            this.partC = partC;
        }

        public String getId() {
            return id;
        }

        public int getYear() {
            return year;
        }

        public String getTitle() {
            return title;
        }

        public int getDifficulty() {
            return difficulty;
        }

        public int getMinutes() {
            return minutes;
        }

        public String getIntroAllAudio() {
            return introAllAudio;
        }

        public String getIntroAllText() {
            return introAllText;
        }

        public PartA getPartA() {
            return partA;
        }

        public PartB getPartB() {
            return partB;
        }

        public PartC getPartC() {
            return partC;
        }

        /**
         * Playable only when all three parts parsed; the parser returns null for part A without a
         * passage, for part B without at least one ask and one answer, and for part C without a
         * summary.
         */
        public boolean isPlayable() {
            return partA != null && partB != null && partC != null;
        }

        /**
         * Builds a media file name without extension, e.g. id "gz2020" and suffix "b" give
         * "gz2020_b"; Media appends the extension.
         */
        public String audioStem(final String suffix) {
            return id + "_" + suffix;
        }

        /**
         * The video stem uses the same "_a" suffix as the part A audio, so "gz2020_a" names both,
         * and the two are told apart by the extension list that is searched.
         */
        public String videoStem() {
            return id + "_a";
        }

        /**
         * Maps a 0-based part index to its letter; any index outside 0..2 gives "?".
         */
        public String partName(final int index) {
            switch (index) {
                case 0:
                    return "A";
                case 1:
                    return "B";
                case 2:
                    return "C";
                default:
                    return "?";
            }
        }
    }

    /**
     * Locates media files: builds a priority list of app folders, then searches each one to a
     * bounded depth for a stem with each known extension, ignoring case.
     */
    public static final class Media {
        /**
         * Subfolder levels searched below each root; depth 0 is the root itself, so up to four
         * levels are scanned.
         */
        private static final int MAX_DEPTH = 3;
        /**
         * Extension order is search priority within a directory; index 0 also names the file in
         * expectedAudioPath.
         */
        private static final String[] AUDIO_EXTENSIONS = {
                ".mp3", ".m4a", ".wav", ".aac", ".ogg"
        };
        private static final String[] VIDEO_EXTENSIONS = {
                ".mp4", ".mov", ".m4v", ".mkv"
        };

        private Media() {}

        /**
         * Uses app-specific external storage when available; getExternalFilesDir returns null when
         * that storage is not mounted, and then the internal files folder is used.
         */
        public static File preferredRoot(final Context context) {
            final File external = context.getExternalFilesDir(null);
            return external != null ? external : context.getFilesDir();
        }

        public static File preferredAudioDir(final Context context) {
            return new File(preferredRoot(context), "guangdong/audio");
        }

        public static File preferredVideoDir(final Context context) {
            return new File(preferredRoot(context), "guangdong/video");
        }

        public static List<File> audioDirs(final Context context) {
            return candidateDirs(context, "audio");
        }

        public static List<File> videoDirs(final Context context) {
            return candidateDirs(context, "video");
        }

        /**
         * Returns a new mutable list on each call, so callers may insert into it. The order is the
         * priority: external guangdong/<type>, external <type>, external guangdong, then internal
         * guangdong/<type> and internal <type>; the external entries are left out when external
         * storage is unavailable.
         */
        private static List<File> candidateDirs(final Context context,
                                                final String mediaType) {
            final List<File> result = new ArrayList<File>();
            final File external = context.getExternalFilesDir(null);
            if (external != null) {
                result.add(new File(external, "guangdong/" + mediaType));
                result.add(new File(external, mediaType));
                result.add(new File(external, "guangdong"));
            }
            final File internal = context.getFilesDir();
            if (internal != null) {
                result.add(new File(internal, "guangdong/" + mediaType));
                result.add(new File(internal, mediaType));
            }
            return result;
        }

        /**
         * Searches the default folders only; the stem is a name without extension such as
         * "gz2020_a", or a full name ending in an audio extension.
         */
        public static File findAudio(final Context context, final String stem) {
            return find(audioDirs(context), stem, AUDIO_EXTENSIONS);
        }

        public static File findVideo(final Context context, final String stem) {
            return find(videoDirs(context), stem, VIDEO_EXTENSIONS);
        }

        /**
         * Same as above, but the paper's own folder (where papers.json was unzipped) is searched
         * first.
         */
        public static File findAudio(final Context context, final File paperDir, final String stem) {
            // Putting paperDir at index 0 gives it priority over every default folder; a null
            // paperDir is skipped by find.
            final List<File> dirs = audioDirs(context);
            dirs.add(0, paperDir);
            return find(dirs, stem, AUDIO_EXTENSIONS);
        }

        public static File findVideo(final Context context, final File paperDir, final String stem) {
            // Same ordering for video: paperDir first, then the default video folders.
            final List<File> dirs = videoDirs(context);
            dirs.add(0, paperDir);
            return find(dirs, stem, VIDEO_EXTENSIONS);
        }

        /**
         * True only when the stems <id>_a, <id>_b and <id>_c each resolve to an audio file in the
         * default folders; the paper's own folder is not searched, and the first missing stem
         * returns false.
         */
        public static boolean hasAllAudio(final Context context,
                                          final Paper paper) {
            final String[] suffixes = {"a", "b", "c"};
            for (String suffix : suffixes) {
                if (findAudio(context, paper.audioStem(suffix)) == null) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Directory order outranks extension order: every extension is tried in the first existing
         * directory, across its whole subtree, before the next directory is searched. A null or
         * empty stem returns null at once, as does a list with no existing directory.
         */
        private static File find(final List<File> directories,
                                 final String stem,
                                 final String[] extensions) {
            if (stem == null || stem.isEmpty()) {
                return null;
            }
            for (File directory : directories) {
                if (directory == null || !directory.isDirectory()) {
                    continue;
                }
                // With the stem "gz2020_a" the names tried are gz2020_a.mp3, .m4a, .wav, .aac and
                // .ogg in turn. A name such as "x.mp3" is taken as given only for .mp3; for the
                // other extensions the suffix is still appended, giving "x.mp3.m4a" and so on.
                for (String extension : extensions) {
                    // A name that already ends with the extension (the intro files, e.g.
                    // "intro_a_start.mp3") is looked up as given.
                    final File found = search(directory, stem.toLowerCase(Locale.ROOT)
                            .endsWith(extension) ? stem : stem + extension, 0);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /**
         * Depth-first search that checks every file of a level before descending, so a match near
         * the root beats a deeper one; among siblings the order is whatever listFiles returns,
         * which it does not specify.
         */
        private static File search(final File directory,
                                   final String filename,
                                   final int depth) {
            // listFiles returns null when the path is not a readable directory, which ends this
            // branch without a match.
            final File[] children = directory.listFiles();
            if (children == null) {
                return null;
            }
            for (File child : children) {
                if (child.isFile()
                        && child.getName().equalsIgnoreCase(filename)) {
                    return child;
                }
            }
            // At depth 3 only the files of that folder are checked, not its subfolders.
            if (depth >= MAX_DEPTH) {
                return null;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    final File found = search(child, filename, depth + 1);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /**
         * Gives where the file is expected, not where it is: the preferred audio folder plus stem
         * and .mp3, e.g. <root>/guangdong/audio/gz2020_a.mp3; it does not check that the file
         * exists.
         */
        public static String expectedAudioPath(final Context context,
                                               final String stem) {
            return new File(preferredAudioDir(context),
                    stem + AUDIO_EXTENSIONS[0]).getAbsolutePath();
        }

        public static String expectedVideoPath(final Context context,
                                               final String stem) {
            return new File(preferredVideoDir(context),
                    stem + VIDEO_EXTENSIONS[0]).getAbsolutePath();
        }
    }

    /**
     * Per-paper progress in one private SharedPreferences file; each paper uses three keys made of
     * a prefix and its id, e.g. done_gz2020, score_gz2020 and time_gz2020.
     */
    public static final class Progress {
        private static final String PREF = "gd_progress";
        private static final String KEY_DONE = "done_";
        private static final String KEY_SCORE = "score_";
        private static final String KEY_TIME = "time_";

        private Progress() {}

        /**
         * Always resolves through the application context, so any Context passed in reaches the
         * same file.
         */
        private static SharedPreferences prefs(final Context context) {
            return context.getApplicationContext()
                    .getSharedPreferences(PREF, Context.MODE_PRIVATE);
        }

        public static boolean isDone(final Context context,
                                     final String paperId) {
            return prefs(context).getBoolean(KEY_DONE + paperId, false);
        }

        /**
         * Returns 0 both for a paper never saved and for a saved score of 0; isDone tells the two
         * apart.
         */
        public static int score(final Context context,
                                final String paperId) {
            return prefs(context).getInt(KEY_SCORE + paperId, 0);
        }

        /**
         * Epoch milliseconds of the last save, or 0 if the paper was never saved or has been
         * reset.
         */
        public static long finishedAt(final Context context,
                                      final String paperId) {
            return prefs(context).getLong(KEY_TIME + paperId, 0L);
        }

        public static void save(final Context context,
                                final String paperId,
                                final int score) {
            // The score is clamped into 0..20 before it is stored (25 becomes 20, -3 becomes 0),
            // and saving again overwrites score and time. apply writes in the background, so the
            // values can be read back from these preferences at once but reach disk later.
            prefs(context).edit()
                    .putBoolean(KEY_DONE + paperId, true)
                    .putInt(KEY_SCORE + paperId, Math.max(0, Math.min(20, score)))
                    .putLong(KEY_TIME + paperId, System.currentTimeMillis())
                    .apply();
        }

        public static void reset(final Context context,
                                 final String paperId) {
            // Removes all three keys, so isDone, score and finishedAt return their defaults of
            // false, 0 and 0 again.
            prefs(context).edit()
                    .remove(KEY_DONE + paperId)
                    .remove(KEY_SCORE + paperId)
                    .remove(KEY_TIME + paperId)
                    .apply();
        }

        /**
         * Counts the papers whose done flag is set; each paper causes a separate preferences read,
         * and a null list throws NullPointerException.
         */
        public static int doneCount(final Context context,
                                    final List<Paper> papers) {
            int count = 0;
            for (Paper paper : papers) {
                if (isDone(context, paper.getId())) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Turns JSON text into one Paper; a read or parse failure is logged and gives null rather than
     * reaching the caller.
     */
    public static final class Repository {
        private static final String TAG = "Repository";

        private Repository() {}

        public static Paper fromFile(final File file) {
            // A missing or zero-length file is rejected before it is opened; file may be null, and
            // the log message then shows "null".
            if (file == null || !file.exists() || file.length() == 0) {
                Log.e(TAG, "JSON 文件不存在或为空: " + file);
                return null;
            }
            // Read as UTF-8, line by line; the lines are rejoined with '\n', so CRLF endings
            // become LF, which the JSON parser accepts either way.
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file),
                            StandardCharsets.UTF_8))) {
                final StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append('\n');
                }
                return fromJson(builder.toString());
            } catch (Exception ex) {
                Log.e(TAG, "读取 JSON 失败", ex);
            }
            return null;
        }

        /**
         * Accepts three shapes: a top-level array, an object with a "papers" array, or a single
         * paper object. Only the first paper of an array is parsed, and an empty array gives null.
         */
        public static Paper fromJson(final String raw) {
            if (raw == null || raw.trim().isEmpty()) {
                return null;
            }
            final String trimmed = raw.trim();
            try {
                if (trimmed.startsWith("[")) {
                    final JSONArray papers = new JSONArray(trimmed);
                    return papers.length() == 0
                            ? null
                            : parsePaper(papers.getJSONObject(0));
                }
                final JSONObject root = new JSONObject(trimmed);
                final JSONArray papers = root.optJSONArray("papers");
                if (papers != null) {
                    return papers.length() == 0
                            ? null
                            : parsePaper(papers.getJSONObject(0));
                }
                // With no "papers" array (the key is absent or not an array), the root object is
                // itself the paper.
                return parsePaper(root);
            } catch (Exception ex) {
                Log.e(TAG, "JSON 解析失败", ex);
            }
            return null;
        }

        /**
         * A blank or missing id becomes "paper_" plus the year, e.g. year 2021 gives "paper_2021"
         * and no year gives "paper_0".
         */
        private static Paper parsePaper(final JSONObject object) {
            final String declaredId = object.optString("id", "").trim();
            final String id = declaredId.isEmpty()
                    ? "paper_" + object.optInt("year", 0)
                    : declaredId;
            // The default difficulty here is 4 and the default length 25 minutes; the Paper
            // constructor then clamps difficulty and replaces non-positive minutes.
            return new Paper(
                    id,
                    object.optInt("year", 0),
                    object.optString("title", ""),
                    object.optInt("difficulty", 4),
                    object.optInt("minutes", 25),
                    parsePartA(object.optJSONObject("a")),
                    parsePartB(object.optJSONObject("b")),
                    parsePartC(object.optJSONObject("c")),
                    stringField(object, "intro_all_audio", "introAllAudio"),
                    stringField(object, "intro_all_text", "introAllText"));
        }

        /**
         * Reads the snake_case key and falls back to the camelCase one when the first is missing
         * or empty; both absent gives "".
         */
        private static String stringField(final JSONObject object,
                                          final String primary,
                                          final String fallback) {
            final String value = object.optString(primary, "");
            return value.isEmpty() && fallback != null
                    ? object.optString(fallback, "")
                    : value;
        }

        private static PartA parsePartA(final JSONObject object) {
            if (object == null) {
                return null;
            }
            // A part A without passage text parses to null, which leaves the paper unplayable.
            final String passage = object.optString("passage", "").trim();
            if (passage.isEmpty()) {
                return null;
            }
            return new PartA(
                    passage,
                    object.optInt("prep", 60),
                    object.optInt("record", 90),
                    stringField(object,
                            "intro_a_start_audio",
                            "introAudio"),
                    stringField(object,
                            "intro_a_start_text",
                            "introText"),
                    stringField(object,
                            "intro_a_listen_again_audio",
                            "introHalfAudio"),
                    stringField(object,
                            "intro_a_listen_again_text",
                            "introHalfText"),
                    stringField(object,
                            "intro_a_prep_minute_audio",
                            "introTopAudio"),
                    stringField(object,
                            "intro_a_prep_minute_text",
                            "introTopText"),
                    stringField(object,
                            "intro_a_record_audio",
                            "introRecordAudio"),
                    stringField(object,
                            "intro_a_record_text",
                            "introRecordText"));
        }

        private static PartB parsePartB(final JSONObject object) {
            if (object == null) {
                return null;
            }
            // Ask items read their audio and text from answerAudio and answerText, answer items
            // from questionAudio and questionText; both kinds share the prompt and ref keys.
            final List<Question> asks = parseQuestions(
                    object.optJSONArray("asks"),
                    "answerAudio",
                    "answerText");
            final List<Question> answers = parseQuestions(
                    object.optJSONArray("answers"),
                    "questionAudio",
                    "questionText");
            // Part B needs at least one ask and one answer with a non-blank prompt; otherwise it
            // parses to null.
            if (asks.isEmpty() || answers.isEmpty()) {
                return null;
            }
            return new PartB(
                    object.optString("scene", ""),
                    object.optString("dialogue", ""),
                    asks,
                    answers,
                    object.optInt("askPrep", 20),
                    object.optInt("askRecord", 15),
                    object.optInt("answerPrep", 10),
                    object.optInt("answerRecord", 15),
                    stringField(object,
                            "intro_b_start_audio",
                            "introAudio"),
                    stringField(object,
                            "intro_b_start_text",
                            "introText"),
                    object.optString("role", ""),
                    parseStrings(object.optJSONArray("tasks")),
                    parseStrings(object.optJSONArray("vocab")),
                    object.optInt("prep", 30),
                    stringField(object,
                            "intro_b_five_answer_audio",
                            "introHalfAudio"),
                    stringField(object,
                            "intro_b_five_answer_text",
                            "introHalfText"),
                    stringField(object,
                            "intro_b_three_ask_audio",
                            "introTopAudio"),
                    stringField(object,
                            "intro_b_three_ask_text",
                            "introTopText"));
        }

        private static PartC parsePartC(final JSONObject object) {
            if (object == null) {
                return null;
            }
            // Part C requires a summary; every other field is optional.
            final String summary = object.optString("summary", "").trim();
            if (summary.isEmpty()) {
                return null;
            }
            // Keywords are trimmed and blanks dropped, as in parseStrings, except that an absent
            // array gives an empty mutable list.
            final List<String> keywords = new ArrayList<String>();
            final JSONArray values = object.optJSONArray("keywords");
            if (values != null) {
                for (int index = 0; index < values.length(); index++) {
                    final String value = values.optString(index, "").trim();
                    if (!value.isEmpty()) {
                        keywords.add(value);
                    }
                }
            }
            return new PartC(
                    summary,
                    keywords,
                    object.optString("story", ""),
                    object.optString("story_answer", ""),
                    object.optInt("prep", 60),
                    object.optInt("record", 120),
                    stringField(object,
                            "intro_c_start_audio",
                            "introAudio"),
                    stringField(object,
                            "intro_c_start_text",
                            "introText"),
                    stringField(object,
                            "intro_c_record_audio",
                            "introRecordAudio"),
                    stringField(object,
                            "intro_c_record_text",
                            "introRecordText"));
        }

        /**
         * Trims each entry and drops blanks, so ["a", " ", "b "] becomes [a, b]; optString turns
         * non-string entries into their string form.
         */
        private static List<String> parseStrings(final JSONArray values) {
            if (values == null) {
                return Collections.emptyList();
            }
            final List<String> result = new ArrayList<String>();
            for (int index = 0; index < values.length(); index++) {
                final String value = values.optString(index, "").trim();
                if (!value.isEmpty()) {
                    result.add(value);
                }
            }
            return result;
        }

        /**
         * Skips entries that are not objects or that have a blank prompt, so the result can be
         * shorter than the array: three items, one without a prompt, give two Questions in their
         * original order.
         */
        private static List<Question> parseQuestions(final JSONArray values,
                                                     final String audioKey,
                                                     final String textKey) {
            if (values == null) {
                return Collections.emptyList();
            }
            final List<Question> result = new ArrayList<Question>();
            for (int index = 0; index < values.length(); index++) {
                final JSONObject object = values.optJSONObject(index);
                if (object == null) {
                    continue;
                }
                final String prompt = object.optString("prompt", "").trim();
                if (prompt.isEmpty()) {
                    continue;
                }
                result.add(new Question(
                        prompt,
                        object.optString("ref", ""),
                        object.optString(audioKey, ""),
                        object.optString(textKey, "")));
            }
            return result;
        }
    }
}

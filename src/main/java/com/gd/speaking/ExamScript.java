/*
 * Turns one GuangdongData.Paper into the ordered list of Step objects that a player walks through.
 * build adds an optional whole-test intro and then calls appendPartA, appendPartB and appendPartC
 * in that order, and each of them returns early when its part is null. The Part B question loops
 * take optional per-question audio overrides through pick. Every step is built by a Step factory,
 * which fixes its type, flags and nulls. After that only the history slots can be changed, and
 * only for the speaking steps.
 */
package com.gd.speaking;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一张试卷拆成按时序播放的考试脚本。
 */
public final class ExamScript {

    // 各段标题
    private static final String TITLE_A = "Part A · Reading Aloud";
    /**
     * Each title holds "· ", and the Step constructor uses it to derive the part name; this one
     * becomes "Role Play".
     */
    private static final String TITLE_B = "Part B · Role Play";
    private static final String TITLE_C = "Part C · Retelling";

    /**
     * Only static methods are used, so no instance is ever created.
     */
    private ExamScript() {
    }

    /**
     * Returns a new mutable list. A null paper yields an empty list, and a paper with null parts
     * yields only the steps of the parts that exist. bAskTrack and bAnsTrack are indexed by
     * question position from 0 and may be null or shorter than the question lists.
     */
    public static List<Step> build(GuangdongData.Paper paper, boolean withIntro,
                                   String[] bAskTrack, String[] bAnsTrack) {
        List<Step> list = new ArrayList<Step>();
        if (paper == null) {
            return list;
        }
        // withIntro=false 时跳过考前说明
        if (withIntro) {
            // The getters are called with isEmpty directly, so this path expects non-null strings;
            // the intro is added when either audio or text is present.
            boolean hasIntro = !paper.getIntroAllAudio().isEmpty()
                    || !paper.getIntroAllText().isEmpty();
            if (hasIntro) {
                // Part index -1 places this intro outside the three parts, which use 0, 1 and 2.
                list.add(Step.intro(-1, "Listening and Speaking Test", "考试说明", "先听考试说明",
                        paper.getIntroAllAudio(), paper.getIntroAllText()));
            }
        }

        appendPartA(list, paper);
        appendPartB(list, paper, bAskTrack, bAnsTrack);
        appendPartC(list, paper);
        return list;
    }

    /* ========================================================================
     * Part A : 朗读 / 模仿朗读
     * ======================================================================== */

    private static void appendPartA(List<Step> list, GuangdongData.Paper paper) {
        // With no Part A, nothing is added, not even the part intro.
        GuangdongData.PartA p = paper.getPartA();
        if (p == null) {
            return;
        }
        String passage = p.getPassage();

        // ① A 段总览说明
        addIntro(list, 0, TITLE_A, p.getIntroAudio(), p.getIntroText());
        // ② 观看视频
        list.add(Step.watch(0, TITLE_A, "观看视频",
                "先完整看一遍，抓大意，留意语音语调",
                paper.videoStem(), passage, p.getRecordSeconds()));
        // ③ 准备时间
        if (!p.getIntroTopAudio().isEmpty() || !p.getIntroTopText().isEmpty()) {
            // This optional "top" intro sits between the video and the timed preparation.
            list.add(Step.intro(0, TITLE_A, "本节说明", "先听本段说明",
                    p.getIntroTopAudio(), p.getIntroTopText()));
        }
        // The preparation length comes from the paper; the Step constructor clamps negative values
        // to 0.
        list.add(Step.prepare(0, TITLE_A, "准备时间", "快速默读，圈出拿不准读音的词和数字",
                passage, p.getPrepSeconds()));
        // ④ 听示范
        if (!p.getIntroHalfAudio().isEmpty() || !p.getIntroHalfText().isEmpty()) {
            list.add(Step.intro(0, TITLE_A, "本节说明", "先听本段说明",
                    p.getIntroHalfAudio(), p.getIntroHalfText()));
        }
        // This fixed 5-second gap is added even when there is no "half" intro. Its body shows the
        // half-intro text when present, otherwise the passage.
        list.add(Step.prepare(0, TITLE_A, "准备时间", "5 秒后开始播放示范",
                p.getIntroHalfText().isEmpty() ? passage : p.getIntroHalfText(), 5));
        // A listen step keeps the passage in demoBody, not body, so the text reaches the page
        // through getDemoBody.
        list.add(Step.listen(0, TITLE_A, "听示范",
                "注意重音、连读、失去爆破和意群停顿",
                paper.audioStem("a"), passage, true));
        // ⑤ 模仿朗读
        if (!p.getIntroRecordAudio().isEmpty() || !p.getIntroRecordText().isEmpty()) {
            // The record intro and its 5-second countdown are added together or not at all.
            list.add(Step.intro(0, TITLE_A, "本节说明", "先听本段说明",
                    p.getIntroRecordAudio(), p.getIntroRecordText()));
            list.add(Step.prepare(0, TITLE_A, "准备时间", "5 秒后开始录音",
                    p.getIntroRecordText().isEmpty() ? passage : p.getIntroRecordText(), 5));
        }
        // Passing the video stem makes hasVideo true on this speak step. It records for the same
        // getRecordSeconds value used as the watch step's length.
        Step speak = Step.speak(0, TITLE_A, "朗读",
                "对着麦克风朗读，画面会跟着录音一起播放",
                passage, p.getRecordSeconds(), "", paper.videoStem(), true);
        // The history keeps a fixed label as the question and the passage in the answer slot;
        // reference and machine slots stay empty.
        speak.setHistory("Part A · 模仿朗读", passage);
        list.add(speak);
    }

    /* ========================================================================
     * Part B : 角色扮演
     * ======================================================================== */

    private static void appendPartB(List<Step> list, GuangdongData.Paper paper,
                                    String[] bAskTrack, String[] bAnsTrack) {
        // A missing Part B adds no steps.
        GuangdongData.PartB b = paper.getPartB();
        if (b == null) {
            return;
        }

        // ① B 段总览
        addIntro(list, 1, TITLE_B, b.getIntroAudio(), b.getIntroText());
        // ② 准备时间
        String brTask = formatBrTask(b);
        // The formatted role/task/vocab text is the body of both this step and the dialogue listen
        // step that follows.
        list.add(Step.prepare(1, TITLE_B, "准备时间", "看清角色、任务和参考词汇，再听对话",
                brTask, b.getPrepSeconds()));
        // ③ 听对话
        list.add(Step.listen(1, TITLE_B, "听对话",
                "记人物、时间、地点、数字；三问的机答就是五答第 3—5 题的答案",
                paper.audioStem("b"), brTask, true));
        // ④ 三问：准备 → 提问录音 → 听机答×2
        if (!b.getIntroTopAudio().isEmpty() || !b.getIntroTopText().isEmpty()) {
            // The top intro comes before the ask loop; it is skipped when both its audio and its
            // text are empty.
            list.add(Step.intro(1, TITLE_B, "本节说明", "先听本段说明",
                    b.getIntroTopAudio(), b.getIntroTopText()));
        }
        // Each ask adds five steps in order: preparation, recorded question, machine answer, a
        // 2-second gap, and the machine answer again.
        List<GuangdongData.Question> asks = b.getAsks();
        for (int i = 0; i < asks.size(); i++) {
            GuangdongData.Question q = asks.get(i);
            // With three asks, i = 1 gives the tag "三问 2/3".
            String tag = "三问 " + (i + 1) + "/" + asks.size();
            // The override track for this index, when non-blank, replaces the question's own audio
            // file for both answer replays.
            String askEff = pick(bAskTrack, i, q.getAudioFile());
            // 先出准备页，再提问录音
            list.add(Step.prepare(1, TITLE_B, tag + " · 准备时间",
                    "把中文提示译成英文问句，先定疑问词，再定语序",
                    q.getPrompt(), b.getAskPrepSeconds()));
            // The prompt is the body and the question's reference is stored as the reference
            // answer; the three-argument-plus-reference speak shows the body.
            Step ask = Step.speak(1, TITLE_B, tag,
                    "大声提问并录音；一般疑问句用升调",
                    q.getPrompt(), b.getAskRecordSeconds(), q.getReference());
            // The answer slot is left empty, and the machine slot holds the speech text that the
            // next two steps play.
            ask.setHistory(q.getPrompt(), "", q.getReference(), q.getSpeechText());
            list.add(ask);
            // The machine answer plays askEff while showing the prompt as body; the speech text
            // goes to narrationText.
            list.add(Step.machineAnswer(1, TITLE_B, tag + " · 机答（第1遍）",
                    "听清机器的回答，五答会用到",
                    askEff, q.getSpeechText(), q.getPrompt()));
            // Same tag as the first playback, so the gap reads as part of "第1遍".
            list.add(Step.prepare(1, TITLE_B, tag + " · 机答（第1遍）", "2 秒后再听一遍",
                    q.getPrompt(), 2));
            list.add(Step.machineAnswer(1, TITLE_B, tag + " · 机答（第2遍）",
                    "再听一遍，确认关键信息",
                    askEff, q.getSpeechText(), q.getPrompt()));
        }
        // ⑤ 五答：听机问×2 → 准备 → 作答录音
        if (!b.getIntroHalfAudio().isEmpty() || !b.getIntroHalfText().isEmpty()) {
            // Shown before the answer loop only when the half intro has audio or text.
            list.add(Step.intro(1, TITLE_B, "本节说明", "先听五答部分的说明",
                    b.getIntroHalfAudio(), b.getIntroHalfText()));
        }
        // Each answer adds five steps: machine question, a 2-second gap, the question again,
        // preparation, then the recorded answer.
        List<GuangdongData.Question> ans = b.getAnswers();
        for (int i = 0; i < ans.size(); i++) {
            GuangdongData.Question q = ans.get(i);
            String tag = "五答 " + (i + 1) + "/" + ans.size();
            String ansEff = pick(bAnsTrack, i, q.getAudioFile());
            // The ordinals count from 1. i = 0 gives "第一" and "first"; i = 5 gives "第6" and "6th".
            String askText = "现在请准备回答" + chineseOrdinal(i + 1) + "个问题\n"
                    + "Please get ready to answer the " + ordinal(i + 1) + " question.";
            // 先播机问
            list.add(Step.narration(1, TITLE_B, tag + " · 机问（第1遍）",
                    "听清疑问词，再作答",
                    ansEff, q.getSpeechText(), askText));
            // A fixed 2-second gap between the two playbacks, showing the same bilingual prompt.
            list.add(Step.prepare(1, TITLE_B, tag + " · 机问（第1遍）", "2 秒后再听一遍",
                    askText, 2));
            list.add(Step.narration(1, TITLE_B, tag + " · 机问（第2遍）",
                    "再听一遍，确认疑问词",
                    ansEff, q.getSpeechText(), askText));
            // 再出准备页回看对话
            list.add(Step.prepare(1, TITLE_B, tag + " · 准备时间",
                    "先看问题，再回想对话和机答里的对应信息",
                    askText, b.getAnswerPrepSeconds()));
            // The body is the generic askText rather than the question prompt. The prompt goes
            // only into the history.
            Step answer = Step.speak(1, TITLE_B, tag,
                    "问什么答什么，答到要点即可，不必背整句原文",
                    askText, b.getAnswerRecordSeconds(), q.getReference());
            // Unlike the asks, the machine slot stays empty here.
            answer.setHistory(q.getPrompt(), "", q.getReference(), "");
            list.add(answer);
        }
    }

    /** 取音轨覆盖（下标从0），为空就回退原字段。 */
    private static String pick(String[] override, int i, String field) {
        // Falls back to field when the array is null, the index is out of range, or the entry is
        // null or blank. With {" t1 ", " "}, index 0 gives "t1", and indexes 1 and 2 give field.
        if (override != null && i >= 0 && i < override.length) {
            String track = override[i];
            if (track != null && !track.trim().isEmpty()) {
                return track.trim();
            }
        }
        return field;
    }

    /**
     * Words only for 1 to 5; 7 becomes "第7".
     */
    private static String chineseOrdinal(int n) {
        switch (n) {
            case 1: return "第一";
            case 2: return "第二";
            case 3: return "第三";
            case 4: return "第四";
            case 5: return "第五";
            default: return "第" + n;
        }
    }

    /**
     * Words only for 1 to 5; any other n is its digits followed by "th", so 6 becomes "6th".
     */
    private static String ordinal(int n) {
        switch (n) {
            case 1: return "first";
            case 2: return "second";
            case 3: return "third";
            case 4: return "fourth";
            case 5: return "fifth";
            default: return n + "th";
        }
    }

    /* ========================================================================
     * Part C : 故事复述
     * ======================================================================== */

    private static void appendPartC(List<Step> list, GuangdongData.Paper paper) {
        // A missing Part C adds no steps.
        GuangdongData.PartC c = paper.getPartC();
        if (c == null) {
            return;
        }
        // The outline is built once and reused as the body of every Part C step except the
        // record-intro countdown.
        String outline = buildOutline(c);

        // ① C 段总览
        addIntro(list, 2, TITLE_C, c.getIntroAudio(), c.getIntroText());
        // ② 读梗概 15 秒
        list.add(Step.prepare(2, TITLE_C, "读梗概", "用关键词预测故事走向，先想好时态和人称",
                outline, 15));
        // ④ 听录音第一遍
        list.add(Step.listen(2, TITLE_C, "第 1 遍",
                "抓人物、时间、地点、起因、经过、结果",
                paper.audioStem("c"), outline, true));
        // ⑤ 准备 5 秒
        list.add(Step.prepare(2, TITLE_C, "准备时间", "5 秒后开始第二遍",
                outline, 5));
        // ⑥ 听录音第二遍
        list.add(Step.listen(2, TITLE_C, "第 2 遍",
                "补细节：数字、转折、人物关系",
                paper.audioStem("c"), outline, true));
        // ⑦ 准备复述
        list.add(Step.prepare(2, TITLE_C, "准备复述", "把关键词串成时间线：at first → then → finally",
                outline, c.getPrepSeconds()));
        // ⑧ 复述录音
        if (!c.getIntroRecordAudio().isEmpty() || !c.getIntroRecordText().isEmpty()) {
            // The record intro and its 5-second countdown come as a pair; that countdown has an
            // empty body.
            list.add(Step.intro(2, TITLE_C, "本节说明", "先听本段说明",
                    c.getIntroRecordAudio(), c.getIntroRecordText()));
            list.add(Step.prepare(2, TITLE_C, "准备时间", "5 秒后开始复述", "", 5));
        }
        // The story is stored as the reference, but showBody false keeps the outline off the
        // recording page.
        Step retell = Step.speak(2, TITLE_C, "复述",
                "用自己的话复述，尽量覆盖更多信息点",
                outline, c.getRecordSeconds(), c.getStory(), false);
        // The answer slot prefers the story answer and falls back to the full story when that is
        // empty.
        retell.setHistory("Part C · 故事复述",
                c.getStoryAnswer().isEmpty() ? c.getStory() : c.getStoryAnswer());
        list.add(retell);
    }

    /* ---------- 工具 ---------- */

    private static void addIntro(List<Step> list, int partIndex, String partTitle,
                                 String introAudio, String introText) {
        // Unlike the inline checks in the append methods, this check also treats null as absent,
        // so null audio and null text both count as missing.
        if ((introAudio == null || introAudio.isEmpty())
                && (introText == null || introText.isEmpty())) {
            return;
        }
        // The same tag and hint are used for all three part intros; only the index and title
        // differ.
        list.add(Step.intro(partIndex, partTitle, "本节说明", "先听本节的考试说明", introAudio, introText));
    }

    /** B 段任务区拼成好读的多行展示。 */
    private static String formatBrTask(GuangdongData.PartB b) {
        // Role, tasks and vocabulary each start on a new line when something comes before them.
        // Role "R", tasks [t1, t2] and vocab [v1, v2] give "角色：R\n任务：\n(1) t1\n(2)
        // t2\n参考词汇：v1；v2".
        StringBuilder sb = new StringBuilder();
        if (!b.getRole().isEmpty()) {
            sb.append("角色：").append(b.getRole());
        }
        if (!b.getTasks().isEmpty()) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append("任务：");
            for (int i = 0; i < b.getTasks().size(); i++) {
                sb.append("\n(").append(i + 1).append(") ").append(b.getTasks().get(i));
            }
        }
        if (!b.getVocab().isEmpty()) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append("参考词汇：");
            for (int i = 0; i < b.getVocab().size(); i++) {
                if (i > 0) {
                    sb.append("；");
                }
                sb.append(b.getVocab().get(i));
            }
        }
        // Only when role, tasks and vocab are all empty does the scene become the whole text.
        if (sb.length() == 0) {
            sb.append(b.getScene());
        }
        return sb.toString();
    }

    /** C 段梗概：情景句 + 关键词，方便读梗概时预测走向。 */
    private static String buildOutline(GuangdongData.PartC c) {
        // The summary comes first; keywords follow a blank line, joined by " · ". An empty summary
        // with keywords [k1, k2] gives "\n\n关键词：k1 · k2".
        StringBuilder sb = new StringBuilder(c.getSummary());
        if (!c.getKeywords().isEmpty()) {
            sb.append("\n\n关键词：");
            for (int i = 0; i < c.getKeywords().size(); i++) {
                if (i > 0) {
                    sb.append(" · ");
                }
                sb.append(c.getKeywords().get(i));
            }
        }
        return sb.toString();
    }

    /* ========================================================================
     * Step：一个考试动作
     * ======================================================================== */

    public static final class Step {
        /**
         * Only build's own factories assign these types; isListen, isWatch, isNarration and
         * isTimed test them.
         */
        public static final int TYPE_PREPARE = 0;
        public static final int TYPE_LISTEN = 1;
        public static final int TYPE_SPEAK = 2;
        /** 只看视频。 */
        public static final int TYPE_WATCH = 3;
        /** 纯机读（前言/机答/机问），不录音。 */
        public static final int TYPE_NARRATION = 4;

        private final int type;
        private final int partIndex;
        private final String partTitle;
        private final String partName;
        private final String tag;
        private final String hint;
        private final String body;
        private final int seconds;
        private final String audioStem;
        private final String videoStem;
        private final String reference;
        private final String demoBody;
        /** 纯机读音轨。 */
        private final String narrationAudio;
        /** 纯机读文本。 */
        private final String narrationText;
        /** 纯机读步页面是否显示文本。 */
        private final boolean showNarrationText;
        /**
         * Set to false by the plain narration, the intro and the body-less speak factories; every
         * other factory sets it to true.
         */
        private final boolean showBody;

        /**
         * body, reference, demoBody, narrationAudio and narrationText are turned from null into
         * "". tag, hint, partTitle and both stems are kept as given and may be null.
         */
        private Step(int type, int partIndex, String partTitle, String tag, String hint,
                     String body, int seconds, String audioStem, String videoStem,
                     String reference, String demoBody, String narrationAudio, String narrationText,
                     boolean showNarrationText, boolean showBody) {
            this.type = type;
            this.partIndex = partIndex;
            this.partTitle = partTitle;
            // partName is the text after the first "· ". "Part C · Retelling" becomes "Retelling";
            // a title without the separator is kept whole, and a null title stays null.
            int sep = partTitle == null ? -1 : partTitle.indexOf("· ");
            this.partName = sep >= 0 ? partTitle.substring(sep + 2) : partTitle;
            this.tag = tag;
            this.hint = hint;
            this.body = body == null ? "" : body;
            // Negative durations are clamped to 0, so seconds is never below zero.
            this.seconds = Math.max(0, seconds);
            this.audioStem = audioStem;
            this.videoStem = videoStem;
            this.reference = reference == null ? "" : reference;
            this.demoBody = demoBody == null ? "" : demoBody;
            this.narrationAudio = narrationAudio == null ? "" : narrationAudio;
            this.narrationText = narrationText == null ? "" : narrationText;
            this.showNarrationText = showNarrationText;
            this.showBody = showBody;
        }

        /**
         * Without a length the watch step has 0 seconds, so isTimed reports it as untimed.
         */
        public static Step watch(int partIndex, String partTitle, String tag, String hint,
                                 String videoStem, String body) {
            return watch(partIndex, partTitle, tag, hint, videoStem, body, 0);
        }

        public static Step watch(int partIndex, String partTitle, String tag, String hint,
                                 String videoStem, String body, int seconds) {
            return new Step(TYPE_WATCH, partIndex, partTitle, tag, hint, body, seconds,
                    null, videoStem, "", "", null, null, false, true);
        }

        /** 纯机读步，不显示正文。 */
        public static Step narration(int partIndex, String partTitle, String tag, String hint,
                                     String audio, String audioText) {
            // Both the body and showBody are off, so only the narration audio and text carry
            // content.
            return new Step(TYPE_NARRATION, partIndex, partTitle, tag, hint, "", 0,
                    null, null, "", "", audio, audioText, false, false);
        }

        /** 同 narration，但显示正文。 */
        public static Step narration(int partIndex, String partTitle, String tag, String hint,
                                     String audio, String audioText, String body) {
            return new Step(TYPE_NARRATION, partIndex, partTitle, tag, hint, body, 0,
                    null, null, "", "", audio, audioText, false, true);
        }

        /**
         * The only factory that sets showNarrationText, so intro pages show their script text.
         */
        public static Step intro(int partIndex, String partTitle, String tag, String hint,
                                 String audio, String audioText) {
            return new Step(TYPE_NARRATION, partIndex, partTitle, tag, hint, "", 0,
                    null, null, "", "", audio, audioText, true, false);
        }

        /**
         * Builds the same kind of step as the narration overload that takes a body; only the name
         * differs.
         */
        public static Step machineAnswer(int partIndex, String partTitle, String tag, String hint,
                                         String audio, String audioText, String body) {
            return new Step(TYPE_NARRATION, partIndex, partTitle, tag, hint, body, 0,
                    null, null, "", "", audio, audioText, false, true);
        }

        /**
         * A countdown page: the seconds come from the caller and the body is shown.
         */
        public static Step prepare(int partIndex, String partTitle, String tag, String hint,
                                   String body, int seconds) {
            return new Step(TYPE_PREPARE, partIndex, partTitle, tag, hint, body, seconds,
                    null, null, "", "", null, null, false, true);
        }

        /**
         * @param audioStem   音频素材名
         * @param demoBody    示范文本
         * @param showBody    是否显示正文
         */
        public static Step listen(int partIndex, String partTitle, String tag, String hint,
                                  String audioStem, String demoBody, boolean showBody) {
            // Seconds stay 0 and body stays empty. The displayed text travels in demoBody.
            return new Step(TYPE_LISTEN, partIndex, partTitle, tag, hint, "", 0,
                    audioStem, null, "", demoBody, null, null, false, showBody);
        }

        /**
         * @param body      题目/提示
         * @param seconds   录音秒数
         * @param reference 参考答案
         */
        public static Step speak(int partIndex, String partTitle, String tag, String hint,
                                 String body, int seconds, String reference) {
            // Defaults to showing the body and has no video.
            return speak(partIndex, partTitle, tag, hint, body, seconds, reference, true);
        }

        public static Step speak(int partIndex, String partTitle, String tag, String hint,
                                 String body, int seconds, String reference, boolean showBody) {
            return new Step(TYPE_SPEAK, partIndex, partTitle, tag, hint, body, seconds,
                    null, null, reference, "", null, null, false, showBody);
        }

        public static Step speak(int partIndex, String partTitle, String tag, String hint,
                                 String body, int seconds, String reference, String videoStem,
                                 boolean showBody) {
            // Sets both a video stem and a reference. build uses it only for Part A's imitation
            // reading.
            return new Step(TYPE_SPEAK, partIndex, partTitle, tag, hint, body, seconds,
                    null, videoStem, reference, "", null, null, false, showBody);
        }

        public int getType() {
            return type;
        }

        public int getPartIndex() {
            return partIndex;
        }

        public String getPartTitle() {
            return partTitle;
        }

        public String getPartName() {
            return partName;
        }

        public String getTag() {
            return tag;
        }

        public String getHint() {
            return hint;
        }

        public String getBody() {
            return body;
        }

        public int getSeconds() {
            return seconds;
        }

        public String getAudioStem() {
            return audioStem;
        }

        public String getVideoStem() {
            return videoStem;
        }

        /** 历史记录用：问题/回答/参考答案/机器语音分槽。 */
        private String historyQuestion = "";
        /**
         * These slots start as "" and are the only mutable state of a Step; build sets them right
         * after creating each speak step.
         */
        private String historyAnswer = "";
        private String historyRef = "";
        private String historyMachine = "";

        /**
         * Sets the question and answer slots only; the reference and machine slots keep their
         * earlier values.
         */
        public void setHistory(String q, String a) {
            this.historyQuestion = q == null ? "" : q;
            this.historyAnswer = a == null ? "" : a;
        }

        /**
         * Calls the two-argument form first, then sets the reference and machine slots, turning
         * null into "" for all four.
         */
        public void setHistory(String q, String a, String ref, String machine) {
            setHistory(q, a);
            this.historyRef = ref == null ? "" : ref;
            this.historyMachine = machine == null ? "" : machine;
        }

        public String getHistoryRef() {
            return historyRef;
        }

        public String getHistoryMachine() {
            return historyMachine;
        }

        public String getHistoryQuestion() {
            return historyQuestion;
        }

        public String getHistoryAnswer() {
            return historyAnswer;
        }

        public String getReference() {
            return reference;
        }

        public String getDemoBody() {
            return demoBody;
        }

        /** 是否只放音频（不录音）。 */
        public boolean isListen() {
            return type == TYPE_LISTEN;
        }

        /** 只看视频的步骤。 */
        public boolean isWatch() {
            return type == TYPE_WATCH;
        }

        /** 纯机读（前言/机答/机问），不录音。 */
        public boolean isNarration() {
            return type == TYPE_NARRATION;
        }

        public String getNarrationAudio() {
            return narrationAudio;
        }

        public String getNarrationText() {
            return narrationText;
        }

        public boolean showsNarrationText() {
            return showNarrationText;
        }

        public boolean showsBody() {
            return showBody;
        }

        /**
         * Only the watch factory and the speak factory that takes a video stem ever set videoStem.
         * An empty stem counts as no video.
         */
        public boolean hasVideo() {
            return videoStem != null && !videoStem.isEmpty();
        }

        /**
         * Prepare and speak steps always count as timed, even at 0 seconds. A watch step counts
         * only with a positive length, and listen and narration steps never do.
         */
        public boolean isTimed() {
            return type == TYPE_PREPARE
                    || type == TYPE_SPEAK
                    || (type == TYPE_WATCH && seconds > 0);
        }
    }
}

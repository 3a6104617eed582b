/*
 * Robolectric tests for the non-screen parts: GuangdongData.Repository reading a paper,
 * ExamScript.build turning it into steps, and GuangdongState keeping per-paper status, resume step
 * and attempt history. Inputs come from GdPaper or inline JSON, and the expected numbers follow
 * that JSON, so changing GdPaper.JSON means updating them here.
 */
package com.gd.speaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class GuangdongRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void repositoryReadsPapersJson() throws Exception {
        // Reads the file that make wrote. Minutes, Part A's record time and Part C's record time
        // match the 20, 4 and 3 in JSON.
        GuangdongData.Paper p = GuangdongData.Repository.fromFile(new File(GdPaper.make(app, GdPaper.JSON)));
        assertEquals(GdPaper.ID, p.getId());
        assertEquals(20, p.getMinutes());
        assertEquals(4, p.getDifficulty());
        assertEquals(4, p.getPartA().getRecordSeconds());
        assertEquals("intro_a_start.mp3", p.getPartA().getIntroAudio());
        assertEquals("b_ask1.mp3", p.getPartB().getAsks().get(0).getAudioFile());
        assertEquals("Where did he go?", p.getPartB().getAnswers().get(0).getSpeechText());
        assertEquals(3, p.getPartC().getRecordSeconds());
        assertTrue(p.isPlayable());
        // A bare paper object (here without an id) is read too.
        assertEquals("paper_2024", GuangdongData.Repository.fromJson("{\"year\":2024}").getId());
    }

    @Test
    public void repositoryRefusesInvalidJson() throws Exception {
        // Three inputs must give null: truncated JSON, a file that does not exist, and an empty
        // papers array.
        File f = new File(app.getFilesDir(), "bad.json");
        try (FileOutputStream out = new FileOutputStream(f)) { out.write("{\"papers\":[".getBytes()); }
        assertNull(GuangdongData.Repository.fromFile(f));
        assertNull(GuangdongData.Repository.fromFile(new File(app.getFilesDir(), "none.json")));
        // The next input is a top-level array rather than a papers object, and it is still read.
        // Its Part A passage is only a space.
        assertNull(GuangdongData.Repository.fromJson("{\"papers\":[]}"));
        // A part without its required text is dropped, so the paper can't be played.
        GuangdongData.Paper p = GuangdongData.Repository.fromJson("[{\"id\":\"x\",\"a\":{\"passage\":\" \"},\"c\":{\"summary\":\"s\"}}]");
        assertNull(p.getPartA());
        assertFalse(p.isPlayable());
    }

    @Test
    public void examScriptStepsForAPaper() throws Exception {
        GuangdongData.Paper p = GuangdongData.Repository.fromJson(GdPaper.JSON);
        // Exam mode with one ask track, and practice mode with none. The exam has exactly one step
        // more than practice, and that step comes first with part index -1, before any part.
        List<ExamScript.Step> exam = ExamScript.build(p, true, new String[] { "track.mp3" }, null);
        List<ExamScript.Step> practice = ExamScript.build(p, false, null, null);
        assertEquals(-1, exam.get(0).getPartIndex());
        assertEquals(exam.size() - 1, practice.size());
        // Type codes of the first ten practice steps. Step 1 is bound to the paper's video stem
        // and lasts 4 s.
        int[] partA = { 4, 3, 4, 0, 4, 0, 1, 4, 0, 2 };
        for (int i = 0; i < partA.length; i++) assertEquals(partA[i], practice.get(i).getType());
        assertEquals("2026_A_a", practice.get(1).getVideoStem());
        assertEquals(4, practice.get(1).getSeconds());
        int speaks = 0;
        String machine = null;
        for (ExamScript.Step s : exam) {
            if (s.getType() == ExamScript.Step.TYPE_SPEAK) speaks++;
            if (s.getTag().startsWith("三问 1/1 · 机答") && s.isNarration()) machine = s.getNarrationAudio();
        }
        // Four speaking steps: Part A's reading, one ask, one answer and Part C's retelling.
        assertEquals(4, speaks);
        // The ask track overrides the paper's answerAudio.
        assertEquals("track.mp3", machine);
        assertEquals("C", p.partName(2));
    }

    @Test
    public void stateKeepsStatusStepAndHistory() throws Exception {
        // Uses the key "p", apart from the sample paper's id, so the sample paper's stored state
        // is untouched.
        assertEquals(GuangdongState.NOT_STARTED, GuangdongState.status(app, "p"));
        GuangdongState.markInProgress(app, "p", 5);
        GuangdongState.markStep(app, "p", 7);
        assertEquals(GuangdongState.IN_PROGRESS, GuangdongState.status(app, "p"));
        // markStep replaces the step given to markInProgress, 5, with 7.
        assertEquals(7, GuangdongState.step(app, "p"));
        List<GuangdongState.Entry> entries = new ArrayList<>();
        entries.add(new GuangdongState.Entry(2, "复述", "q", "a", "r", "", "/x.m4a"));
        GuangdongState.markCompleted(app, "p", 0, entries);
        // Lets posted main-thread work run before the second completion. The short sleep keeps the
        // two completions from sharing a time, so their order is decided.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(5);
        GuangdongState.markCompleted(app, "p", 1, null);
        assertEquals(GuangdongState.COMPLETED, GuangdongState.status(app, "p"));
        // Completing clears the resume step to 0.
        assertEquals(0, GuangdongState.step(app, "p"));
        GuangdongState.reset(app, "p");
        assertEquals(GuangdongState.NOT_STARTED, GuangdongState.status(app, "p"));
        List<GuangdongState.History> h = GuangdongState.history(app, "p");
        // Newest first, and reset keeps the history.
        assertEquals(1, h.get(0).mode);
        // h.get(1) is the first attempt, in mode 0, with its one entry's recording path.
        assertEquals("/x.m4a", h.get(1).entries.get(0).audio);
    }
}

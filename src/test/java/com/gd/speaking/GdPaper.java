/*
 * Writes one complete sample paper for the tests: its papers.json and one small file per media
 * name, under the app's external files dir. Each media path is registered with Robolectric's
 * ShadowMediaPlayer, so players report a 1000 ms duration without real audio. Tests call make
 * before opening the paper, and call media for any extra file they add later.
 */
package com.gd.speaking;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A tiny unzipped paper laid out as UnitGuangdongActivity leaves it: <store>/guangdong/<id>/papers.json + media. */
public final class GdPaper {
    /**
     * Must match the id inside JSON and the directory name, because tests look up status and
     * history by this value.
     */
    public static final String ID = "2026_A";
    public static final String TITLE = "2026 广东中考 A 卷";
    /**
     * Part A records 4 s, Part C 3 s and the paper lasts 20 minutes, and the rules test asserts
     * these values back. tips starts with two nulls, so only Part C's tip comes from the paper.
     */
    public static final String JSON = "{\"papers\":[{\"id\":\"2026_A\",\"year\":2026,\"title\":\"" + TITLE + "\",\"minutes\":20,"
            + "\"a\":{\"passage\":\"Tom likes reading.\",\"prep\":3,\"record\":4},"
            + "\"b\":{\"role\":\"你是 Tom\",\"tasks\":[\"问出发时间\"],\"prep\":2,\"askPrep\":1,\"askRecord\":2,\"answerPrep\":1,\"answerRecord\":2,"
            + "\"asks\":[{\"prompt\":\"问他什么时候出发\",\"ref\":\"When will you leave?\",\"answerAudio\":\"b_ask1.mp3\",\"answerText\":\"At nine.\"}],"
            + "\"answers\":[{\"prompt\":\"Where did he go?\",\"ref\":\"To the park.\",\"questionAudio\":\"b_ans1\",\"questionText\":\"Where did he go?\"}]},"
            + "\"c\":{\"summary\":\"A boy found a dog.\",\"keywords\":[\"dog\",\"park\"],\"story\":\"Tom found a dog in the park.\",\"prep\":2,\"record\":3},"
            + "\"content\":{\"intro\":[{\"title\":\"朗读要点\",\"body\":\"\"}],"
            + "\"tips\":[null,null,{\"title\":\"复述技巧\",\"heading\":\"先抓框架\",\"blocks\":[{\"type\":\"n\",\"text\":\"**时态**统一\"}]}]}}]}";
    /**
     * Names follow the paper id or the b_ audio names in JSON. One file sits under video/, whose
     * directory write creates.
     */
    public static final String[] MEDIA = { "2026_A_a.mp3", "video/2026_A_a.mp4", "2026_A_b.mp3", "2026_A_c.m4a",
            "b_ask1.mp3", "b_ans1.wav", "intro_all.mp3", "intro_a_start.mp3", "intro_a_prep_minute.mp3",
            "intro_a_listen_again.mp3", "intro_a_record.mp3", "intro_b_start.mp3", "intro_b_three_ask.mp3",
            "intro_b_five_answer.mp3", "intro_c_start.mp3", "intro_c_record.mp3" };

    private GdPaper() {}

    /** Writes the paper with the given papers.json text and its media (each 1 s long for the host's MediaPlayer); returns the json path. */
    static String make(Context context, String json) throws IOException {
        // Every call writes to the same directory, so a later make overwrites files from an
        // earlier one.
        File dir = new File(context.getExternalFilesDir("mounted"), "guangdong/" + ID);
        write(new File(dir, "papers.json"), json);
        for (String name : MEDIA) {
            File f = new File(dir, name);
            // The byte only makes the file exist; the duration the player reports comes from the
            // info registered next.
            write(f, "x");
            media(f.getAbsolutePath());
        }
        return new File(dir, "papers.json").getAbsolutePath();
    }

    static void media(String path) {
        // MediaInfo(1000, 0) means a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static void write(File f, String text) throws IOException {
        // Creates missing parent directories, such as guangdong/<id>/ and its video/ subdirectory.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}

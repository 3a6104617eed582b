/*
 * Parses a paper's optional "content" block into fixed slots: three intro cards, three tip pages
 * and a history hint. load reads the whole file as UTF-8, unwraps a top-level array or a papers
 * list to reach the first paper, and passes its content object to the private constructor. The
 * constructor fills whichever slots are present and leaves the rest null. A read or parse failure
 * gives null rather than an exception, so callers treat null as "no overrides".
 */
package com.gd.speaking;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Per-paper text overrides, read from the paper object's "content" block in papers.json:
 * {"intro":[{title, body}×3], "history_hint", "tips":[{title, heading, blocks:[{type, text}]}×3]}.
 * Block types are "p" (paragraph), "b" (bullet) and "n" (numbered).
 */
public final class GuangdongContent {
    /**
     * Slots 0 to 2. A slot stays null when the JSON has fewer entries or holds a non-object at
     * that position.
     */
    public final Intro[] intro = new Intro[3];
    public final Tip[] tips = new Tip[3];
    /**
     * An empty string, never null, when the key is absent.
     */
    public final String historyHint;

    public static final class Intro {
        public final String title, body;
        Intro(String title, String body) { this.title = title; this.body = body; }
    }

    /** A null heading means the built-in tips are shown. */
    public static final class Tip {
        public final String title, heading;
        public final List<Block> blocks = new ArrayList<>();
        Tip(JSONObject o) {
            title = o.optString("title", "").trim();
            // isNull is also true when the name is absent, so a missing heading counts as null. An
            // empty string heading is kept as "".
            heading = o.isNull("heading") ? null : o.optString("heading").trim();
            JSONArray a = o.optJSONArray("blocks");
            // A missing or non-array "blocks" leaves the list empty. Non-object items are skipped,
            // so the list keeps JSON order without those gaps.
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject item = a.optJSONObject(i);
                if (item == null) continue;
                Block block = new Block();
                // The type defaults to "p". Block text is not trimmed, unlike titles.
                block.type = item.optString("type", "p");
                block.text = item.optString("text", "");
                blocks.add(block);
            }
        }
    }

    public static final class Block {
        public String type, text;
    }

    private GuangdongContent(JSONObject c) {
        JSONArray a = c.optJSONArray("intro"), t = c.optJSONArray("tips");
        // Only the first three entries of each array are read; any further entries are ignored.
        for (int i = 0; i < 3; i++) {
            JSONObject o = a == null ? null : a.optJSONObject(i);
            if (o != null) intro[i] = new Intro(o.optString("title", "").trim(), o.optString("body", "").trim());
            o = t == null ? null : t.optJSONObject(i);
            if (o != null) tips[i] = new Tip(o);
        }
        historyHint = c.optString("history_hint", "").trim();
    }

    /** Null when the file can't be read or its paper has no "content" block. */
    public static GuangdongContent load(Context context, String jsonPath) {
        if (jsonPath == null) return null;
        try (FileInputStream in = new FileInputStream(jsonPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies the file in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            String raw = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
            // Same three shapes as GuangdongData.Repository: [paper], {"papers":[paper]} or paper.
            JSONObject paper = raw.startsWith("[") ? new JSONArray(raw).getJSONObject(0) : new JSONObject(raw);
            if (paper.optJSONArray("papers") != null) paper = paper.getJSONArray("papers").getJSONObject(0);
            JSONObject c = paper.optJSONObject("content");
            return c == null ? null : new GuangdongContent(c);
        } catch (Exception e) {
            // A missing file, malformed JSON and an empty array (getJSONObject(0) throws) all end
            // here as null.
            return null;
        }
    }
}

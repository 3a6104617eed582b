/*
 * Shows the score-raising tips for one of three exam parts, picked by a clamped index from the
 * intent. Text comes from the JSON content loaded from the given path when it has a heading for
 * that part, and otherwise from the built-in TIPS table, which is converted into the same block
 * list. The page then adds one heading view and one styled TextView per block to the tipsContent
 * container, turning **markers** into bold and numbering "n" blocks in order.
 */
package com.gd.speaking;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** 口语考试各部分的提分技巧页面。 */
public class GuangdongTipsActivity extends GdThemedActivity {
    public static final String EXTRA_PART = "gd_tips_part";
    public static final String EXTRA_JSON_PATH = "gd_json_path";

    /**
     * Type codes for the TIPS table; only PARAGRAPH, BULLET and NUMBER are read as block types,
     * since HEADING always sits at index 0 and is skipped.
     */
    private static final int HEADING = 0, PARAGRAPH = 1, BULLET = 2, NUMBER = 3;
    /**
     * One row per part, indexed by the clamped part number; each row is a flat list of type/text
     * pairs with the heading pair first, so the fallback loop depends on every row having an even
     * length.
     */
    private static final Object[][] TIPS = {
            {HEADING, "完整度优先于完美度",
            PARAGRAPH, "这是最容易“冤枉丢分”的部分。评分看两栏：**语音语调（12 分）、语速与内容（8 分）**。很多人发音不错，却因为漏词、漏句、卡在生词上掉到 B 档。",
            BULLET, "**遇到生词不要停**：按拼读规则大胆读出来，继续往下走。漏一个句子或 10 个词以上，内容项直接掉到最低档。",
            BULLET, "**读错了不要回头重读**，更不要从句子开头重来，否则流利度分也会一起去。",
            BULLET, "**意群停顿**：按“主语 / 谓语＋宾语 / 状语”切分，不要一个词一个词蹦，也不要一口气憋到底。",
            BULLET, "**语调有套路**：陈述句降调、特殊疑问句降调、一般疑问句升调、列举用升调＋最后一项降调。",
            BULLET, "准备的那 1 分钟，不要从头到尾默读一遍就完事：**先挑出最长、生词最多、语速最快的那两三句反复练，再通读。**"},
            {HEADING, "语法模板＋速记符号",
            PARAGRAPH, "**提问（3 题）** 是纯语法分，必须拿满。中文提示基本就那几类，提前把句式练成条件反射：",
            BULLET, "**一般疑问句**：Do/Does/Did/Is/Are/Was/Were/Will/Have/Can/Could/Would + 主语 + …（疑问词后面跟陈述语序）",
            BULLET, "**特殊疑问句**：What/When/Where/Who/Why/How + 助动词 + 主语 + 动词",
            BULLET, "**最高频错误**：语序错（× What you did）、时态错（中文有“了/过”就用过去时）、人称错（问对方用 you，不要用 I）",
            PARAGRAPH, "**策略：宁可简单正确，不要复杂错误。** 评分只看是否问到了那个信息点，用最朴素的句式最稳。如果第一次说错了，立刻用正确版本快速再说一遍，别沉默。",
            PARAGRAPH, "**回答（5 题）** 每题 10 秒准备、10 秒作答，答案要短、准、完整：",
            BULLET, "一般疑问句：Yes/No + 简短补充（\"Yes, he did. He went there by train.\"）",
            BULLET, "特殊疑问句：直接给信息点，用完整短句（\"In 2019.\" 可以，但 \"He moved there in 2019.\" 更保险）",
            BULLET, "**笔记符号系统**：听之前先扫一遍 5 个问题，明确要抓什么（时间？地点？原因？数字？），听的时候只记关键词，用 → 表因果、↑↓ 表升降、CH 表 China、数字直接写阿拉伯数字。"},
            {HEADING, "24 分的大头，考的是“框架感”",
            PARAGRAPH, "两遍听力的分工必须固定：",
            BULLET, "**第一遍只听框架**：谁、什么时候、在哪、发生了什么、为什么、结局如何（5W1H）。用竖排笔记，一行一个情节。",
            BULLET, "**第二遍补细节**：数字、形容词、转折词（but/however/instead）、人物动机。",
            PARAGRAPH, "复述时的三个决定分数的细节：",
            NUMBER, "**时态统一在过去时**，人称统一第三人称，不要中途乱跳。",
            NUMBER, "**用衔接词把句子串起来**：First / Then / After that / However / As a result / Finally。评分里“逻辑连贯”就靠这些。",
            NUMBER, "**不会表达就换简单说法**（paraphrase），绝对不要卡住或沉默；卡顿比用词简单扣分多得多。",
            PARAGRAPH, "开头结尾一定要有（\"Last week, a boy named Tom...\" / \"In the end, he learned that...\"），中间按时间顺序走，宁可少一个细节，也不要顺序颠倒。",
            }};

    @Override
    protected void attachBaseContext(Context newBase) { super.attachBaseContext(GuangdongTheme.wrap(newBase)); }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_tips);
        getWindow().setStatusBarColor(GuangdongData.color(this, R.color.gd_header_top));
        findViewById(R.id.tipsBack).setOnClickListener(v -> finish());

        // Clamps the extra to 0..2 so it can index both the title array and TIPS; for example 5
        // becomes 2, -1 becomes 0, and a missing extra gives 0.
        int part = Math.max(0, Math.min(2, getIntent().getIntExtra(EXTRA_PART, 0)));
        String[] fallbackTitles = {"Part A 提分技巧", "Part B 提分技巧", "Part C 提分技巧"};
        String pageTitle = fallbackTitles[part];
        String articleTitle = null;
        List<GuangdongContent.Block> blocks = null;
        GuangdongContent content = GuangdongContent.load(this, getIntent().getStringExtra(EXTRA_JSON_PATH));
        if (content != null && content.tips[part] != null) {
            // An empty JSON title keeps the built-in "Part X" title instead of blanking the
            // header.
            if (!content.tips[part].title.isEmpty()) pageTitle = content.tips[part].title;
            articleTitle = content.tips[part].heading;
            blocks = content.tips[part].blocks;
        }
        // A null heading decides the fallback, so the built-in blocks replace whatever came from
        // JSON whenever content, the part entry or its heading is absent.
        if (articleTitle == null) {
            // JSON 缺失时降级到内置内容
            Object[] tip = TIPS[part];
            articleTitle = (String) tip[1];
            blocks = new ArrayList<>();
            for (int i = 2; i < tip.length; i += 2) {
                GuangdongContent.Block block = new GuangdongContent.Block();
                int type = (Integer) tip[i];
                // Codes other than PARAGRAPH and BULLET map to "n", so NUMBER rows become numbered
                // blocks.
                block.type = type == PARAGRAPH ? "p" : type == BULLET ? "b" : "n";
                block.text = (String) tip[i + 1];
                blocks.add(block);
            }
        }

        ((TextView) findViewById(R.id.tipsTitle)).setText(pageTitle);
        LinearLayout container = findViewById(R.id.tipsContent);
        container.setPadding(dp(16), 0, dp(16), dp(24));
        // The heading view is added only for a non-empty heading, so an empty JSON heading
        // suppresses it without triggering the fallback.
        if (articleTitle != null && !articleTitle.isEmpty()) {
            TextView headingView = new TextView(this);
            headingView.setText(articleTitle);
            headingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            headingView.setTypeface(Typeface.DEFAULT_BOLD);
            headingView.setTextColor(GuangdongData.color(this, R.color.gd_ink));
            headingView.setIncludeFontPadding(false);
            LinearLayout.LayoutParams headingLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headingLp.bottomMargin = dp(12);
            headingView.setLayoutParams(headingLp);
            container.addView(headingView);
        }
        // Counts only "n" blocks and is never reset, so numbering runs on across paragraphs and
        // bullets; part C's three NUMBER rows show 1., 2., 3.
        int number = 0;
        for (GuangdongContent.Block b : blocks) {
            TextView tv = new TextView(this);
            tv.setTextColor(GuangdongData.color(this, R.color.gd_ink));
            tv.setIncludeFontPadding(false);
            tv.setLineSpacing(dp(5), 1f);
            tv.setGravity(Gravity.START);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if ("b".equals(b.type)) {
                tv.setText(rich("• " + b.text));
                tv.setPadding(dp(6), 0, 0, 0);
                lp.bottomMargin = dp(8);
            } else if ("n".equals(b.type)) {
                tv.setText(rich((++number) + ". " + b.text));
                tv.setPadding(dp(6), 0, 0, 0);
                lp.bottomMargin = dp(8);
            } else {
                tv.setText(rich(b.text));
                lp.bottomMargin = dp(10);
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
            tv.setLayoutParams(lp);
            container.addView(tv);
        }
    }

    /** 文本里 **重点** 渲染为加粗。 */
    private CharSequence rich(String raw) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        boolean bold = false;
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            if (i + 1 < raw.length() && raw.charAt(i) == '*' && raw.charAt(i + 1) == '*') {
                int start = sb.length();
                sb.append(buf);
                buf.setLength(0);
                if (bold) sb.setSpan(new StyleSpan(Typeface.BOLD), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                bold = !bold;
                // Skips the second '*' of the marker so it is not read as the start of another
                // pair.
                i++;
            } else buf.append(raw.charAt(i));
        }
        // Flushes the text left after the last marker; an unmatched "**" leaves bold on, so
        // everything after it is bolded.
        int start = sb.length();
        sb.append(buf);
        if (bold) sb.setSpan(new StyleSpan(Typeface.BOLD), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * Converts dp to pixels using the display density, rounded to the nearest integer; for example
     * 16 at density 2.75 gives 44.
     */
    private int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }
}

/*
 * Fills one practice-group row from a TrainingGroup. It looks up the six child views by id, writes
 * the title, the meta line and a two-digit badge number, then picks the badge background, badge
 * content and state text by the group's state, and finally sets a spoken description. Every branch
 * sets the visibility of the badge number, the check mark and the state text, so a row view bound
 * earlier for another group keeps no leftover state.
 */
package com.privetia.listenhigh.deepseekdata;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetia.listenhigh.R;

import java.util.Locale;

/** 按练习组状态绑定列表行的徽章、标题、状态文字与无障碍描述 */
public final class GroupRowBinder {

    private GroupRowBinder() {
    }

    public static void bind(View v, TrainingGroup g) {
        Context c = v.getContext();
        FrameLayout badge = v.findViewById(R.id.badgeContainer);
        TextView badgeText = v.findViewById(R.id.badgeText);
        ImageView badgeCheck = v.findViewById(R.id.badgeCheck);
        TextView title = v.findViewById(R.id.groupTitle);
        TextView meta = v.findViewById(R.id.groupMeta);
        TextView state = v.findViewById(R.id.rowState);

        // The title string is kept in t because it is reused as the first argument of every
        // content description below.
        String t = c.getString(R.string.group_title, g.getNumber());
        title.setText(t);
        meta.setText(c.getString(R.string.group_meta, g.getSetCount(), g.getDifficulty()));
        // Pads the number to two digits: group 3 shows "03" and group 12 shows "12".
        badgeText.setText(String.format(Locale.CHINA, "%02d", g.getNumber()));

        switch (g.getState()) {
            case TrainingGroup.STATE_DONE:
                // 已完成：绿勾徽章 + 得分
                badge.setBackgroundResource(R.drawable.bg_badge_done);
                badgeText.setVisibility(View.GONE);
                badgeCheck.setVisibility(View.VISIBLE);
                state.setVisibility(View.VISIBLE);
                state.setText(c.getString(R.string.score_format, g.getScore()));
                v.setBackgroundColor(Color.TRANSPARENT);
                break;
            case TrainingGroup.STATE_CURRENT:
                // 进行中：高亮徽章 + 继续
                badge.setBackgroundResource(R.drawable.bg_badge_current);
                badgeText.setVisibility(View.VISIBLE);
                badgeText.setTextColor(c.getColor(R.color.white));
                badgeCheck.setVisibility(View.GONE);
                state.setVisibility(View.VISIBLE);
                state.setText(R.string.action_continue);
                v.setBackgroundColor(Color.TRANSPARENT);
                break;
            case TrainingGroup.STATE_NOT_START:
                // 未开始：高亮徽章 + 开始
                badge.setBackgroundResource(R.drawable.bg_badge_current);
                badgeText.setVisibility(View.VISIBLE);
                badgeText.setTextColor(c.getColor(R.color.white));
                badgeCheck.setVisibility(View.GONE);
                state.setVisibility(View.VISIBLE);
                state.setText(R.string.action_start);
                v.setBackgroundColor(Color.TRANSPARENT);
                break;
            // Reached by STATE_PENDING and by any value not matched above; the state text is
            // hidden, so these rows show no action.
            default: // 待开始：灰色徽章，隐藏状态文字
                badge.setBackgroundResource(R.drawable.bg_badge_pending);
                badgeText.setVisibility(View.VISIBLE);
                badgeText.setTextColor(c.getColor(R.color.muted));
                badgeCheck.setVisibility(View.GONE);
                state.setVisibility(View.GONE);
                v.setBackgroundColor(Color.TRANSPARENT);
                break;
        }

        // The description splits differently from the switch. A done group includes its score,
        // only STATE_CURRENT (via isCurrent) gets the current wording, and both STATE_NOT_START
        // and pending groups use the plain one.
        if (g.getState() == TrainingGroup.STATE_DONE) {
            v.setContentDescription(c.getString(R.string.desc_group_done,
                    t, g.getSetCount(), g.getDifficulty(), g.getScore()));
        } else if (g.isCurrent()) {
            v.setContentDescription(c.getString(R.string.desc_group_current,
                    t, g.getSetCount(), g.getDifficulty()));
        } else {
            v.setContentDescription(c.getString(R.string.desc_group,
                    t, g.getSetCount(), g.getDifficulty()));
        }
    }
}

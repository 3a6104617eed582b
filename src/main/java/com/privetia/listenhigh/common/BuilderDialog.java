/*
 * Builds and shows the app's dialogs on a Context: privacy consent, forgotten password, exit with
 * an optional review prompt, playback settings, listen-and-write settings, a class grid, and
 * generic confirm, tip and warning boxes. Each show method inflates or sets a layout, fills and
 * preselects its views, wires the buttons and stores the new Dialog in one shared field. Confirm
 * buttons end in the abstract positiveDo, which a subclass supplies. Cancel paths go through
 * negativeDo to an optional CancelListener. Settings dialogs read their current choices from
 * PrefUtil and write the checked ones back on confirm, and HTML links are turned into taps handled
 * here.
 */
package com.privetia.listenhigh.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.privetia.listenhigh.R;
import com.privetia.listenhigh.more.YinsishengmingActivity;

import java.util.Calendar;

/**
 * Subclassed to supply positiveDo. One instance can show many dialogs in turn but keeps only the
 * last one it created.
 */
public abstract class BuilderDialog {

    /**
     * Values for the tag argument of showPopupWindowSet, which compares against the literals 0 and
     * 1. Listen (0) hides the play-style and stop-time sections and saves the listen speed. Word
     * (1) saves the word speed. Book (2), like any other value, saves the book speed.
     */
    public static final int DIALOG_TAG_LISTEN = 0;
    public static final int DIALOG_TAG_WORD = 1;
    public static final int DIALOG_TAG_BOOK = 2;

    /**
     * Optional. When null, cancel actions only close the dialog. It is called from negativeDo and
     * from the consent dialog's cancel button.
     */
    private CancelListener iCancelListener;
    /**
     * Replaced by every show method, except the two-button show when its dialog is still up. Click
     * handlers read this field when clicked, not when built, and cancel() acts on whatever it
     * holds at that moment.
     */
    private Dialog dialog;
    private Context mContext;

    public CancelListener getiCancelListener() {
        return iCancelListener;
    }

    public void setiCancelListener(CancelListener iCancelListener) {
        this.iCancelListener = iCancelListener;
    }

    public BuilderDialog(Context context) {
        mContext = context;
    }


    /**
     * Delegates with isCancellable set to true.
     */
    public void show(String title, String content, String positive, String negative, boolean centered) {
        show(title, content, positive, negative, centered, true);
    }

    /**
     * Consent dialog. Because setCancelable(false) is used, the back key cannot dismiss it, so
     * only the ok button closes it. The cancel button leaves the dialog open and only notifies the
     * listener.
     */
    public void showXieyiDialog() {
        dialog = new Dialog(mContext, R.style.commondialog);
        View root = dialog.getLayoutInflater().inflate(R.layout.dialog_yinsi_shengming, null);
        // The hrefs yinsi, xieyi and ertong are not web addresses. setLinkClickable matches them
        // by exact string to open the matching in-app document, so renaming one here needs the
        // same change there.
        String content = "欢迎您使用 [" + mContext.getResources().getString(R.string.app_name) + "]！" +
                "<br>我们非常重视您的隐私保护，为了更好地保障您的个人权益，我们依据最新法律法规要求，通过<a  href='yinsi'>《隐私政策》</a>、<a  style=\"color:#337FE5;\" href='xieyi'>《用户协议》</a>向您明确信息收集、使用规则，并经您确认同意。" +
                "<br>如果您是未满14周岁的青少年，请通知您的监护人共同阅读<a  href='ertong'>《儿童隐私保护政策》</a>并在使用我们的产品前，寻求他们的同意和指导。";
        TextView message = root.findViewById(R.id.commondialog_tipmsg);
        message.setText(getClickableHtml(content));
        message.setMovementMethod(LinkMovementMethod.getInstance());
        TextView cancel = root.findViewById(R.id.commondialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCancelListener != null) {
                    iCancelListener.doCancel();
                }
            }
        });
        TextView ok = root.findViewById(R.id.commondialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelled before positiveDo runs, so the implementation receives a dialog that
                // is already closing.
                dialog.cancel();
                positiveDo(dialog);
            }
        });
        setNightStyle(root);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Fills two message lines from the arguments and a third line from a value read through
     * PrefUtil. Its single button only closes the dialog, and the back key can also dismiss it.
     */
    public void showForgetDialog(String forget, String forget2) {
        dialog = new Dialog(mContext, R.style.commondialog);
        View root = dialog.getLayoutInflater().inflate(R.layout.dialog_forget_pwd, null);
        TextView message = root.findViewById(R.id.commondialog_tipmsg);
        message.setText(forget);
        message = root.findViewById(R.id.commondialog_tipmsg02);
        message.setText(forget2);

        String weixin = PrefUtil.get_TEST_TEMP(mContext);
        message = root.findViewById(R.id.weixin_tv);
        message.setText(weixin);

        TextView cancel = root.findViewById(R.id.commondialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        setNightStyle(root);
        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * Playback settings dialog. Each radio group is preselected from the stored preference, and on
     * confirm the checked buttons are written back under keys chosen by tag.
     */
    public void showPopupWindowSet(final Activity activity, final int tag) {
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_playset_listen);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // The null guard covers a missing window. The fully transparent background lets the
        // layout's own shape show, and the area behind the dialog is dimmed to 45%.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.45f);
        }

        TextView playdialog_ok = (TextView) dialog.findViewById(R.id.playdialog_ok);
        TextView playdialog_cancel = (TextView) dialog.findViewById(R.id.playdialog_cancel);

        final View dialogContentView = dialog.findViewById(R.id.dialog_content_layout);
        // In night mode the content and both buttons get dark backgrounds; each view is
        // null-checked before it is restyled.
        if(PrefUtil.get_IS_NIGHT(activity)){
            if(dialogContentView != null){
                dialogContentView.setBackgroundResource(R.drawable.board_red_darkgrey_shape);
            }
            if(playdialog_ok != null){
                playdialog_ok.setBackgroundResource(R.drawable.btn_grey_black_selector);
            }
            if(playdialog_cancel != null){
                playdialog_cancel.setBackgroundResource(R.drawable.btn_grey_black_selector);
            }
        }

        // The three size constants map to the first three buttons; any other stored value
        // preselects the fourth.
        int PLAY_TEXT_SIZE = PrefUtil.get_PLAY_TEXT_SIZE(activity);
        RadioButton size = null;
        if (PLAY_TEXT_SIZE == Constant.FONT_SIZE_SMALL) {
            size = (RadioButton) dialog.findViewById(R.id.playdialog_size01);
        } else if (PLAY_TEXT_SIZE == Constant.FONT_SIZE_MIDDLE) {
            size = (RadioButton) dialog.findViewById(R.id.playdialog_size02);
        } else if (PLAY_TEXT_SIZE == Constant.FONT_SIZE_LARGE) {
            size = (RadioButton) dialog.findViewById(R.id.playdialog_size03);
        } else {
            size = (RadioButton) dialog.findViewById(R.id.playdialog_size04);
        }
        size.setChecked(true);

        // For tag 0 this section is hidden, and the ok handler never reads it, so the stored play
        // style stays unchanged.
        if (tag == 0) {
            dialog.findViewById(R.id.play_style_set_layout).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.play_style_set_layout).setVisibility(View.VISIBLE);
            // Only the learn and loop values have buttons here.
            int PLAY_STYLE = PrefUtil.get_PLAY_STYLE(mContext);
            RadioButton playstyle = null;
            if (PLAY_STYLE == Constant.PLAY_STYLE_LEARN) {
                playstyle = (RadioButton) dialog.findViewById(R.id.playdialog_playstyle01);
            } else if (PLAY_STYLE == Constant.PLAY_STYLE_LOOP) {
                playstyle = (RadioButton) dialog.findViewById(R.id.playdialog_playstyle02);
            }
            playstyle.setChecked(true);
        }

        if (tag == 0) {
            dialog.findViewById(R.id.play_stop_set_layout).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.play_stop_set_layout).setVisibility(View.VISIBLE);
            // No, ten and twenty minutes map to the first three buttons; any other stored value
            // preselects the fourth, which the ok handler saves as thirty.
            int PLAY_STOP_TIME = PrefUtil.get_PLAY_STOP_TIME(mContext);
            RadioButton playstoptime = null;
            if (PLAY_STOP_TIME == Constant.PLAY_TIME_NO) {
                playstoptime = (RadioButton) dialog.findViewById(R.id.playdialog_time01);
            } else if (PLAY_STOP_TIME == Constant.PLAY_TIME_TEN) {
                playstoptime = (RadioButton) dialog.findViewById(R.id.playdialog_time02);
            } else if (PLAY_STOP_TIME == Constant.PLAY_TIME_TWENTY) {
                playstoptime = (RadioButton) dialog.findViewById(R.id.playdialog_time03);
            } else {
                playstoptime = (RadioButton) dialog.findViewById(R.id.playdialog_time04);
            }
            playstoptime.setChecked(true);
        }

        // The speed is a float compared with == against the constants, so only exact stored values
        // match. An unmatched value preselects the third button, the same fallback the ok handler
        // uses.
        float PLAY_SPEED = 0;
        if (tag == 0) {
            PLAY_SPEED = PrefUtil.get_PLAY_SPEED_LISTEN(activity);
            TextView tip = (TextView) dialog.findViewById(R.id.playdialog_bottom_tip_tv);
            tip.setText(mContext.getResources().getString(R.string.pay_dialog_tip_listen));
        } else if (tag == 1) {
            PLAY_SPEED = PrefUtil.get_PLAY_SPEED_WORD(activity);
            TextView tip = (TextView) dialog.findViewById(R.id.playdialog_bottom_tip_tv);
            tip.setText(mContext.getResources().getString(R.string.pay_dialog_tip_word));
        } else {
            PLAY_SPEED = PrefUtil.get_PLAY_SPEED_BOOK(activity);
            TextView tip = (TextView) dialog.findViewById(R.id.playdialog_bottom_tip_tv);
            tip.setText(mContext.getResources().getString(R.string.pay_dialog_tip_book));
        }
        RadioButton speed = null;
        if (PLAY_SPEED == Constant.PLAY_SPEED01) {
            speed = (RadioButton) dialog.findViewById(R.id.playdialog_speed01);
        } else if (PLAY_SPEED == Constant.PLAY_SPEED02) {
            speed = (RadioButton) dialog.findViewById(R.id.playdialog_speed02);
        } else if (PLAY_SPEED == Constant.PLAY_SPEED03) {
            speed = (RadioButton) dialog.findViewById(R.id.playdialog_speed03);
        } else if (PLAY_SPEED == Constant.PLAY_SPEED04) {
            speed = (RadioButton) dialog.findViewById(R.id.playdialog_speed04);
        } else if (PLAY_SPEED == Constant.PLAY_SPEED05) {
            speed = (RadioButton) dialog.findViewById(R.id.playdialog_speed05);
        } else {
            speed = (RadioButton) dialog.findViewById(R.id.playdialog_speed03);
        }
        speed.setChecked(true);

        // Reads each group's checked id and saves it. Text size and speed are stored as button
        // positions (0 to 3 and 0 to 4), not as the Constant values used to preselect. The dialog
        // is not cancelled here; positiveDo receives it still showing.
        playdialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedRadioButtonId = 0;
                //text size
                RadioGroup playdialog_rg_size = (RadioGroup) dialog.findViewById(R.id.playdialog_rg_size);
                // getCheckedRadioButtonId returns -1 when nothing is checked. That reaches the
                // default branch and leaves the stored size as it was.
                checkedRadioButtonId = playdialog_rg_size.getCheckedRadioButtonId();
                switch (checkedRadioButtonId) {
                    case R.id.playdialog_size01:
                        PrefUtil.save_PLAY_TEXT_SIZE(mContext, 0);
                        break;
                    case R.id.playdialog_size02:
                        PrefUtil.save_PLAY_TEXT_SIZE(mContext, 1);
                        break;
                    case R.id.playdialog_size03:
                        PrefUtil.save_PLAY_TEXT_SIZE(mContext, 2);
                        break;
                    case R.id.playdialog_size04:
                        PrefUtil.save_PLAY_TEXT_SIZE(mContext, 3);
                        break;
                    default:
                        break;
                }

                int play_speed = 0;
                //PLAY SPEED
                RadioGroup playdialog_rg_speed = (RadioGroup) dialog.findViewById(R.id.playdialog_rg_speed);
                checkedRadioButtonId = playdialog_rg_speed.getCheckedRadioButtonId();
                switch (checkedRadioButtonId) {
                    case R.id.playdialog_speed01:
                        play_speed = 0;
                        break;
                    case R.id.playdialog_speed02:
                        play_speed = 1;
                        break;
                    case R.id.playdialog_speed03:
                        play_speed = 2;
                        break;
                    case R.id.playdialog_speed04:
                        play_speed = 3;
                        break;
                    case R.id.playdialog_speed05:
                        play_speed = 4;
                        break;
                    default:
                        // When nothing is checked the speed falls back to position 2, the third
                        // button, matching the preselect fallback.
                        play_speed = 2;
                        break;
                }
                //PLAY STYLE
                if (tag != 0) {
                    RadioGroup playdialog_rg_play_style = (RadioGroup) dialog.findViewById(R.id.playdialog_rg_play_style);
                    checkedRadioButtonId = playdialog_rg_play_style.getCheckedRadioButtonId();
                    switch (checkedRadioButtonId) {
                        case R.id.playdialog_playstyle01:
                            PrefUtil.save_PLAY_STYLE(mContext, Constant.PLAY_STYLE_LEARN);
                            break;
                        case R.id.playdialog_playstyle02:
                            PrefUtil.save_PLAY_STYLE(mContext, Constant.PLAY_STYLE_LOOP);
                            break;
                        default:
                            break;
                    }
                }

                //play TIME
                if (tag != 0) {
                RadioGroup playdialog_rg_time = (RadioGroup) dialog.findViewById(R.id.playdialog_rg_time);
                checkedRadioButtonId = playdialog_rg_time.getCheckedRadioButtonId();
                switch (checkedRadioButtonId) {
                    case R.id.playdialog_time01:
                        PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_NO);
                        break;
                    case R.id.playdialog_time02:
                        PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_TEN);
                        break;
                    case R.id.playdialog_time03:
                        PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_TWENTY);
                        break;
                    case R.id.playdialog_time04:
                        PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_THIRTY);
                        break;
                    default:
                        break;
                }
                }


                // The speed is saved last, under the key picked by tag. It is always written, even
                // when no speed button was checked.
                if (tag == 0) {
                    PrefUtil.save_PLAY_SPEED_LISTEN(mContext, play_speed);
                } else if (tag == 1) {
                    PrefUtil.save_PLAY_SPEED_WORD(mContext, play_speed);
                } else {
                    PrefUtil.save_PLAY_SPEED_BOOK(mContext, play_speed);
                }

                positiveDo(dialog);
            }
        });

        playdialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                negativeDo();
            }
        });

        dialog.show();

        // set layout
        if (window != null) {
            // The layout is set after show(). The width is fixed at 320 dp in pixels, for example
            // 960 px at density 3.0, and the height wraps the content.
            int width = dp(320);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Listen-and-write settings dialog with two groups, the interval and the hide option, built
     * like showPopupWindowSet.
     */
    public void showListenWriteDailogSet() {
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_listen_write_set);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.45f);
        }

        // The interval is stored as one of 0, 3, 5, 7 or 10. Any other value preselects the first
        // button, and the stored value stays as it is until the user confirms.
        int LISTEN_WRITE_JIANGE = PrefUtil.get_PREF_LISTEN_WRITE_JIANGE(mContext);
        RadioButton listen_write_jiange = null;
        if (LISTEN_WRITE_JIANGE == 0) {
            listen_write_jiange = (RadioButton) dialog.findViewById(R.id.listen_write_dialog_jiange01);
        } else if (LISTEN_WRITE_JIANGE == 3) {
            listen_write_jiange = (RadioButton) dialog.findViewById(R.id.listen_write_dialog_jiange02);
        } else if (LISTEN_WRITE_JIANGE == 5) {
            listen_write_jiange = (RadioButton) dialog.findViewById(R.id.listen_write_dialog_jiange03);
        } else if (LISTEN_WRITE_JIANGE == 7) {
            listen_write_jiange = (RadioButton) dialog.findViewById(R.id.listen_write_dialog_jiange04);
        } else if (LISTEN_WRITE_JIANGE == 10) {
            listen_write_jiange = (RadioButton) dialog.findViewById(R.id.listen_write_dialog_jiange05);
        } else {
            listen_write_jiange = (RadioButton) dialog.findViewById(R.id.listen_write_dialog_jiange01);
        }
        listen_write_jiange.setChecked(true);

        // 0 and 1 select the two buttons; any other value falls back to the first.
        int LISTEN_HIDDEN_ENGLISH = PrefUtil.get_PREF_LISTEN_WRITE_HIDDEN(mContext);
        RadioButton listen_write_hidden = null;
        if (LISTEN_HIDDEN_ENGLISH == 0) {
            listen_write_hidden = (RadioButton) dialog.findViewById(R.id.listen_write_dialog_hidden01);
        } else if (LISTEN_HIDDEN_ENGLISH == 1) {
            listen_write_hidden = (RadioButton) dialog.findViewById(R.id.listen_write_dialog_hidden02);
        } else {
            listen_write_hidden = (RadioButton) dialog.findViewById(R.id.listen_write_dialog_hidden01);
        }
        listen_write_hidden.setChecked(true);

        TextView listen_write_dialog_ok = (TextView) dialog.findViewById(R.id.playdialog_ok);
        TextView listen_write_dialog_cancel = (TextView) dialog.findViewById(R.id.playdialog_cancel);

        // Saves both groups, then calls positiveDo with the dialog still showing. A group with
        // nothing checked leaves its preference unchanged.
        listen_write_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedRadioButtonId = 0;


                //interval
                RadioGroup listen_write_jiange_group = (RadioGroup) dialog.findViewById(R.id.listen_write_dialog_jiange_group);
                checkedRadioButtonId = listen_write_jiange_group.getCheckedRadioButtonId();
                switch (checkedRadioButtonId) {
                    case R.id.listen_write_dialog_jiange01:
                        PrefUtil.save_PREF_LISTEN_WRITE_JIANGE(mContext, 0);
                        break;
                    case R.id.listen_write_dialog_jiange02:
                        PrefUtil.save_PREF_LISTEN_WRITE_JIANGE(mContext, 3);
                        break;
                    case R.id.listen_write_dialog_jiange03:
                        PrefUtil.save_PREF_LISTEN_WRITE_JIANGE(mContext, 5);
                        break;
                    case R.id.listen_write_dialog_jiange04:
                        PrefUtil.save_PREF_LISTEN_WRITE_JIANGE(mContext, 7);
                        break;
                    case R.id.listen_write_dialog_jiange05:
                        PrefUtil.save_PREF_LISTEN_WRITE_JIANGE(mContext, 10);
                        break;
                    default:
                        break;
                }

                //hidden english
                RadioGroup listen_write_hidden_group = (RadioGroup) dialog.findViewById(R.id.listen_write_dialog_hidden_group);
                checkedRadioButtonId = listen_write_hidden_group.getCheckedRadioButtonId();
                switch (checkedRadioButtonId) {
                    case R.id.listen_write_dialog_hidden01:
                        PrefUtil.save_PREF_LISTEN_WRITE_HIDDEN(mContext, 0);
                        break;
                    case R.id.listen_write_dialog_hidden02:
                        PrefUtil.save_PREF_LISTEN_WRITE_HIDDEN(mContext, 1);
                        break;
                    default:
                        break;
                }
                positiveDo(dialog);
            }
        });

        // negativeDo closes the dialog through cancel() and then notifies the listener.
        listen_write_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                negativeDo();
            }
        });

        dialog.show();

        // set layout
        if (window != null) {
            int width = dp(320);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Converts dp to pixels as dp times screen density, rounded. For example, 320 at density 2.625
     * gives exactly 840.
     */
    private int dp(int dp) {
        return Math.round(dp * mContext.getResources().getDisplayMetrics().density);
    }


    /**
     * Exit confirmation. The ok button cancels and then calls positiveDo. Under the conditions
     * below, the message becomes a review prompt with two links.
     */
    public void showExitDialog() {
        dialog = new Dialog(mContext, R.style.commondialog);
        View root = dialog.getLayoutInflater().inflate(R.layout.dialog_exit, null);
        TextView cancel = root.findViewById(R.id.commondialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView ok = root.findViewById(R.id.commondialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                positiveDo(dialog);
            }
        });
        Calendar calendar = Calendar.getInstance();
        // An approximate day number with months counted as 30 days. Calendar.MONTH is zero-based,
        // so 5 March gives 2*30+5 = 65.
        int date = calendar.get(Calendar.MONTH) * 30 + calendar.get(Calendar.DAY_OF_MONTH);
        int lastDate = PrefUtil.get_CLICK_EXIT_DIALOG_MONTH(mContext);
        int jiange = date - lastDate;
        // the feedback prompt only appears when more than 20 days have passed since it was last shown
        boolean showDialog = false;
        // The gap must exceed 20 either way. The negative side covers the year wrap: last shown 5
        // December (11*30+5 = 335), now 10 January (10), gives -325, so the prompt is shown.
        if (jiange > 20 || jiange < -20) {
            showDialog = true;
        }
        // Needs positive points, the feedback flag still set (tapping either link clears it), and
        // a large enough gap. Saving today's number here makes the next prompt wait another 20 or
        // more.
        if (PrefUtil.getPoints(mContext) > 0 && PrefUtil.get_IS_CLICK_FEEDBACK_DIALOG(mContext) && showDialog) {
            TextView message = root.findViewById(R.id.commondialog_tipmsg);
            String content = "如果您对我们的产品感到满意，期待您的<a  href='good'>五星好评</a>；如果您在使用中觉得产品有某些不足，期待您在评论区给我们<a  style=\"color:#337FE5;\" href='bad'>提出意见</a>。";
            message.setText(getClickableHtml(content));
            message.setMovementMethod(LinkMovementMethod.getInstance());
            message.setGravity(Gravity.LEFT);
            PrefUtil.save_CLICK_EXIT_DIALOG_MONTH(mContext, date);
            ok.setText("直接退出");
            root.findViewById(R.id.commondialog_top_title).setVisibility(View.VISIBLE);
        }
        setNightStyle(root);
        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Lays a ClickableSpan over the same range, with the same flags, as a URLSpan produced by
     * Html.fromHtml, so a tap runs the branches below keyed on that href. getClickableHtml then
     * removes the URLSpan, so the tap cannot also open the bare href as a link.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        // Start, end and flags are read now, while the URLSpan is still attached. getClickableHtml
        // removes it afterwards, and a detached span reports -1.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The checks are separate ifs, but the hrefs differ, so at most one runs. An href
                // that matches none does nothing when tapped.
                String url = urlSpan.getURL();
                if (url.equals("xieyi")) {
                    // Each document branch opens YinsishengmingActivity with a title and the raw
                    // resource id of the text to show.
                    Bundle bundle = new Bundle();
                    bundle.putString(Constant.EXTRA_UNIT_NAME, "用户协议");
                    bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.yonghu_xieyi);
                    Intent intent = new Intent();
                    intent.setClass(mContext, YinsishengmingActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                if (url.equals("yinsi")) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Constant.EXTRA_UNIT_NAME, "隐私政策");
                    bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.yinsi_shengming);
                    Intent intent = new Intent();
                    intent.setClass(mContext, YinsishengmingActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                if (url.equals("ertong")) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Constant.EXTRA_UNIT_NAME, "儿童隐私保护政策");
                    bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.yinsi_shengming_ertong);
                    Intent intent = new Intent();
                    intent.setClass(mContext, YinsishengmingActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                if (url.equals("good") || url.equals("bad")) {
                    // The flag is cleared before the store opens, so the exit dialog stops
                    // offering the prompt even if no store can start.
                    PrefUtil.save_IS_CLICK_FEEDBACK_DIALOG(mContext, false);
                    // The market URI points at this app's own package. FLAG_ACTIVITY_NEW_TASK lets
                    // the start work when mContext is not an Activity.
                    Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mContext, "无法启动应用市场 !", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Parses the HTML and replaces each URLSpan with a click handler and a blue text span over the
     * same range. Taps reach the handler only if the TextView uses LinkMovementMethod, which both
     * callers set.
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        // The builder copies spannedHtml, so both have the same length and the search covers the
        // whole text.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.normal_blue_color));
            // The span bounds are read before removeSpan below. After removal they would be -1, so
            // this order must be kept.
            clickableHtmlBuilder.setSpan(colorSpan, clickableHtmlBuilder.getSpanStart(span), clickableHtmlBuilder.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            clickableHtmlBuilder.removeSpan(span);
        }
        return clickableHtmlBuilder;
    }


    /**
     * Single-button warning with red, centered text and the cancel button hidden. The ok button
     * only closes the dialog.
     */
    public void showWarnDialog(String content, String ok) {
        dialog = new Dialog(mContext, R.style.commondialog);
        View root = dialog.getLayoutInflater().inflate(R.layout.dialog_common, null);
        TextView message = root.findViewById(R.id.commondialog_tipmsg);
        message.setText(content);
        message.setTextColor(mContext.getResources().getColor(R.color.red));
        message.setGravity(Gravity.CENTER);
        TextView cancel = root.findViewById(R.id.commondialog_cancel);
        cancel.setVisibility(View.GONE);

        TextView okView = root.findViewById(R.id.commondialog_ok);
        okView.setText(ok);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.show();
    }

    public void showKetangBangDialog() {
        dialog = new Dialog(mContext, R.style.commondialog);
        View root = dialog.getLayoutInflater().inflate(R.layout.dialog_ketangbang_view, null);
        TextView ok = root.findViewById(R.id.commondialog_ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // The grid's items come entirely from KetangBangAdapter.
        MyGridView mGridview = (MyGridView) root.findViewById(R.id.dialog_ketangbang_gridview);
        KetangBangAdapter mAdapter = new KetangBangAdapter(mContext);
        mGridview.setAdapter(mAdapter);

        setNightStyle(root);
        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Generic two-button dialog. It returns at once if the dialog this instance last created is
     * still showing, so repeated calls do not stack. The ok button hands the still-open dialog to
     * positiveDo, and the cancel button goes through negativeDo.
     */
    public void show(String title, String content, String positive, String negative, boolean centered, boolean isCancellable) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(mContext, R.style.commondialog);
        View root = this.dialog.getLayoutInflater().inflate(R.layout.dialog_common, null);


        TextView message = root.findViewById(R.id.commondialog_tipmsg);
        // CENTER centers the text both ways. CENTER_VERTICAL centers it only vertically, so lines
        // start at the leading edge.
        if (centered) {
            message.setGravity(Gravity.CENTER);
        } else {
            message.setGravity(Gravity.CENTER_VERTICAL);
        }

        message.setText(content);

        TextView ok = root.findViewById(R.id.commondialog_ok);
        ok.setText(positive);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                positiveDo(dialog);
            }
        });


        TextView cancel = root.findViewById(R.id.commondialog_cancel);
        cancel.setText(negative);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                negativeDo();
            }
        });

        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * Shows a passage at the given size; TextView.setTextSize(float) takes scaled pixels. In night
     * mode the text color switches to the dark-theme color.
     */
    public void showListenYuanwenDialog(String content, int textSize) {
        dialog = new Dialog(mContext, R.style.commondialog);
        View root = this.dialog.getLayoutInflater().inflate(R.layout.dialog_show_listen, null);
        TextView message = root.findViewById(R.id.listen_dialog_content);
        message.setText(content);
        message.setTextSize(textSize);
        if (night()) {
            message.setTextColor(mContext.getResources().getColor(R.color.dark_normal_text_color));
        }

        setNightStyle(root);
        Button ok = (Button) root.findViewById(R.id.commondialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 只有确定按钮的提示弹窗，centered 为 false 时文字不水平居中
     */
    public void showTipDialog(String content, String ok, boolean centered) {
        dialog = new Dialog(mContext, R.style.commondialog);
        View root = dialog.getLayoutInflater().inflate(R.layout.dialog_common, null);
        TextView message = root.findViewById(R.id.commondialog_tipmsg);
        message.setText(content);
        // Only false changes the gravity. True keeps whatever gravity the layout declares.
        if (!centered) {
            message.setGravity(Gravity.CENTER_VERTICAL);
        }
        TextView cancel = root.findViewById(R.id.commondialog_cancel);
        cancel.setVisibility(View.GONE);

        TextView okView = root.findViewById(R.id.commondialog_ok);
        okView.setText(ok);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        setNightStyle(root);
        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void setNightStyle(View view) {
    }

    public void negativeDo() {
        cancel();
        if (iCancelListener != null) {
            iCancelListener.doCancel();
        }
    }

    /**
     * Acts on the dialog last created, so some show method must have run first.
     */
    public void cancel() {
        dialog.cancel();
    }


    /**
     * 是否为夜晚
     */
    public boolean isNightTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Night runs from 21:00 to 07:59 because whole hours are compared. For example, 07:45
        // gives hour 7, which counts, while 08:00 and 20:59 do not.
        if (hour >= 21 || hour <= 7) {
            return true;
        }
        return false;
    }

    /**
     * Called by every confirm button. The consent and exit dialogs cancel before calling it; the
     * others pass the dialog still showing.
     */
    public abstract void positiveDo(Dialog dialog);

    /**
     * @return 日夜间模式
     */
    public boolean night() {
        return PrefUtil.get_IS_NIGHT(mContext);
    }

    /**
     * Set through setiCancelListener and notified after cancel actions.
     */
    public interface CancelListener {
        void doCancel();
    }
}

/*
 * Drives a voice-recording flow: an optional explanatory prompt, a microphone permission check,
 * and then a non-cancelable dialog that records audio to pathRecord until its stop button is
 * pressed. showRecordingDialog and showRecordingShenqing are the entry points. showDialog creates
 * the dialog and the AudioRecoderUtils instance, which the stop button and recordHandler later
 * stop. Either stop path cancels the dialog and then calls the subclass's positiveDo. The Context
 * is cast to Activity for the permission request, so it must be an Activity.
 */
package com.privetia.listenhigh.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.privetia.listenhigh.R;

import java.util.Calendar;

public abstract class RecordDialog {
    private Context mContext;
    String pathRecord;
    private Dialog dialog;
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this object, normally the main thread. Message 100 is the delayed stop that the
     * stop button sends.
     */
    private Handler recordHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100){
                if (recordUtils != null) {
                    recordUtils.stopRecord();
                }
                dialog.cancel();
                positiveDo(dialog);
            }
        }
    };
    private AudioRecoderUtils recordUtils;
    private long startTime;
    private long endTime;
    private long sleepTime ;
    public RecordDialog(Context context, String pathRecord) {
        mContext = context;
        this.pathRecord =pathRecord;
    }

    /**
     * While the preference flag is set, a prompt explains the permission first, and only its
     * positive button continues; cancelling does nothing. Once showDialog clears the flag, this
     * goes straight to the permission check.
     */
    public void showRecordingDialog(){
        if (PrefUtil.get_IS_SHOW_YINSI_RECORD(mContext)) {
            BuilderDialog mDialog = new BuilderDialog(mContext) {
                @Override
                public void positiveDo(Dialog dialog) {
                    dialog.cancel();
                    showRecordingShenqing();
                }
            };
            mDialog.setiCancelListener(new BuilderDialog.CancelListener() {
                @Override
                public void doCancel() {

                }
            });
            mDialog.show("提示",mContext.getResources().getString(R.string.record_shenqing_tip),"去授权","取消",false);
        }else{
            showRecordingShenqing();
        }
    }
    /**
     * If RECORD_AUDIO is missing, only the system request with code 11 is made and no recording
     * starts here. The result arrives in the Activity's onRequestPermissionsResult.
     */
    public void showRecordingShenqing(){
        if (!CommonUtil.isHavePermission(mContext,Manifest.permission.RECORD_AUDIO)) {
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.RECORD_AUDIO}, 11);
        }else{
            showDialog();
        }
    }

    private void showDialog(){
        if (PrefUtil.get_IS_SHOW_YINSI_RECORD(mContext)) {
            // Clearing the flag here means the explanatory prompt keeps appearing only until
            // recording first actually starts.
            PrefUtil.save_IS_SHOW_YINSI_RECORD(mContext, false);
        }
        dialog = new Dialog(mContext,R.style.commondialog);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_recording,null);
        final Button stopBtn = (Button) view.findViewById(R.id.dialog_recording_stop_btn);
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recordings shorter than one second are held open. For a press 300 ms after
                // start, sleepTime is 1100 - 300 = 800, so the stop runs through recordHandler
                // about 1100 ms after start. The button is disabled meanwhile, so a second press
                // cannot queue another stop.
                endTime =System.currentTimeMillis();
                long recordTime = endTime - startTime;
                if (recordTime < 1000) {
                    sleepTime = 1100 - recordTime;
                    stopBtn.setText("正在停止录音.....");
                    stopBtn.setEnabled(false);
                    recordHandler.sendEmptyMessageDelayed(100, sleepTime);
                }else{
                    if (recordUtils != null) {
                        recordUtils.stopRecord();
                    }
                    dialog.cancel();
                    positiveDo(dialog);
                }
            }
        });

        dialog.setContentView(view);
        // Because it is not cancelable, back presses and outside touches cannot dismiss it while
        // the recorder runs.
        dialog.setCancelable(false);
        dialog.show();

        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView)view.findViewById(R.id.recording_rotate_imageview)).getBackground();
        animationDrawable.start();

        // Recording starts after the dialog is shown, and startTime is taken last, so the
        // short-recording check measures from this point.
        recordUtils = new AudioRecoderUtils(pathRecord);
        recordUtils.startRecord();

        startTime = System.currentTimeMillis();
    }


    public abstract void positiveDo(Dialog dialog);
    public void negativeDo(){
        cancel();
    }
    /**
     * dialog is only assigned in showDialog, so this method and negativeDo require a recording
     * dialog to have been shown.
     */
    public void cancel() {
        dialog.cancel();
    }
    public boolean night(){
        return CommonUtil.night(mContext);
    }
    /**
     * 21点到次日7点(含)算作夜间
     */
    public boolean isNightTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // With HOUR_OF_DAY, 7:59 gives hour 7 and still counts as night, while 8:00 does not. The
        // hour comes from the device's default time zone.
        return hour >= 21 || hour <= 7;
    }
}

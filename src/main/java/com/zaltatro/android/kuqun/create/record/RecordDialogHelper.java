/*
 * Drives a voice-recording dialog where the user records a clip, previews it and uploads it. After
 * a successful upload, the remote name, the local path and the length in seconds are handed to the
 * CategoryView callback. Recorder and player events arrive through the playback service's listener
 * stubs. startRecord and the upload run on a private HandlerThread through WorkHandler, and every
 * dialog change is posted to UiHandler on the main looper. The shared `state` field decides what
 * each click does, and the STATE_* values double as Message.what codes whose meaning differs per
 * handler. A 120 s CountDownTimer feeds the elapsed time display and flags a recording that runs
 * out of time.
 */
package com.zaltatro.android.kuqun.create.record;

import android.Manifest;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.widget.ConfirmDialog;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.authlive.CardPictureUploader;
import com.zaltatro.android.kuqun.create.RecordDialog;
import com.zaltatro.android.kuqun.create.category.CategoryView;
import com.zaltatro.android.kuqun.player.VoicePlayCallback;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.KGConstants;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.permission.Action;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.statistics.trace.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.fanxing.pro.request.ErrorType;
import com.zaltatro.fanxing.pro.request.UploadCallback;
import com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity;
import com.zaltatro.framework.service.record.RecordListener;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 录音弹窗控制类：录音、试听与上传
 */
public class RecordDialogHelper {
    /**
     * Dialog states. The same numbers are reused as Message.what codes: on uiHandler 1 closes and
     * cancels, 2 refreshes status, 4 delivers the upload result, 5 switches state after a delay
     * and 6 refreshes preview progress; on workHandler 2 starts recording and 3 uploads.
     */
    public final int STATE_IDLE = 0;
    public final int STATE_PREPARING = 1;
    public final int STATE_RECORDING = 2;
    public final int STATE_RECORDED = 3;
    public final int STATE_PLAYING = 4;
    public final int STATE_TOO_SHORT = 5;
    public final int STATE_TOO_LONG = 6;

    /**
     * Host activity, used for dialogs, permission requests, the login check and the upload
     * context.
     */
    private final AbsBaseActivity activity;
    /**
     * Receives the upload result and drives toasts, the progress dialog and play animations shown
     * outside the dialog.
     */
    private final CategoryView recordCallback;
    private int state = STATE_IDLE;
    /**
     * Cleared by onRecordCancel so that a finish callback arriving after a cancel is ignored in
     * onRecordDone; startRecord sets it back to true.
     */
    private boolean recordEnabled = true;
    /**
     * Length of the last finished recording in whole seconds, truncated from the recorder's
     * milliseconds.
     */
    private int recordSeconds;
    /**
     * Set only by the countdown's onFinish, so onRecordDone can tell a recording that hit the time
     * limit from one the user stopped.
     */
    private boolean timeUp = false;
    /**
     * Seconds left on the countdown, rounded up; -1 whenever no countdown is running.
     */
    private int remainingSeconds = -1;
    /**
     * Local file of the last finished recording; empty until onRecordDone stores one, and reset by
     * startRecord and onRecordCancel.
     */
    private String recordPath = "";
    /**
     * Path passed to the last startPlayVoice call; PlayCallback ignores start and end events for
     * any other path.
     */
    private String playingPath = "";
    private String savedPath = ""; // 已经保存过的录音路径

    private final int sourceType;

    private RecordDialog recordDialog;
    private ConfirmDialog exitDialog;
    private ImageView actionView;

    private final HandlerThread workThread;
    private UiHandler uiHandler;
    private WorkHandler workHandler;

    /**
     * Registered with the playback service in startRecord, and forwards recorder events to
     * onRecordStart, onRecordDone and onRecordError; level and progress reports are dropped.
     */
    private RecordListener.Stub recordListener = new RecordListener.Stub() {
        @Override
        public void onRecordStarted() throws RemoteException {
            onRecordStart();
        }

        @Override
        public void onRecordFinished(long recordMs, String recordPath) throws RemoteException {
            if (DebugLog.DEBUG)
                DebugLog.debug("zhangsan", "recordMs: " + recordMs + ", recordPath: " + recordPath);
            onRecordDone(recordPath, recordMs);
        }

        @Override
        public void onRecordFailed(int what, int extra) throws RemoteException {
            onRecordError(what, extra);
        }

        @Override
        public void onRecordInfo(int percent, int soundStrength) throws RemoteException {
            // NOOP
        }
    };

    /**
     * Kept in a field so that onPlayEnd can unregister the same instance that startPlayVoice
     * registered.
     */
    private PlayCallback playCallback = new PlayCallback(this);

    public RecordDialogHelper(AbsBaseActivity activity, CategoryView recordCallback, int sourceType) {
        this.activity = activity;
        this.recordCallback = recordCallback;
        this.sourceType = sourceType;

        // UI updates go through the main looper, whichever thread posts them.
        uiHandler = new UiHandler(this);
        workThread = new HandlerThread(getClass().getName());
        // The thread must be started before its looper is requested, since HandlerThread.getLooper
        // returns null for a thread that is not alive.
        workThread.start();

        workHandler = new WorkHandler(workThread.getLooper(), this);
    }

    /**
     * Drops pending messages on both handlers, then stops the worker looper and the countdown.
     * Nulling the timer makes every later timer access in this class a no-op, because each one is
     * guarded by a null check.
     */
    public void release() {
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        workThread.quit();
        if (null != countDownTimer)
            countDownTimer.cancel();
        countDownTimer = null;
    }

    /**
     * A new recording may start only from the idle or finished state, not while preparing,
     * recording, playing or showing the too-long notice.
     */
    public boolean isRecordable() {
        return state == STATE_IDLE || state == STATE_RECORDED;
    }

    /**
     * autoCover is the remote name produced by uploadCover; null or empty means the upload failed.
     * On success the local path is remembered in savedPath, so playRecord keeps playing this file
     * after the dialog closes.
     */
    public void saveRecord(String autoCover) {
        if (!TextUtils.isEmpty(autoCover)) {
            recordCallback.onAuthResult(autoCover, recordPath, String.valueOf(recordSeconds));
            savedPath = recordPath;
            dismissRecordDialog();
        } else {
            KuQunUtils.showMessage("保存失败，请重试");
        }
    }

    /**
     * Self-rescheduling progress loop: each run reads the preview player's position and posts
     * message 6 again after one second. The loop stops once the state leaves PLAYING or the dialog
     * is gone. For example, a position of 1500 ms gives 1.5, which rounds up to 2 and shows
     * "0:02".
     */
    private void updateProgress() {
        if (state == STATE_PLAYING && null != recordDialog) {
            double position = ((double) (PlaybackServiceUtil.getKGSecondPlayerCurrentPosition()) / 1000.0);
            if (DebugLog.DEBUG)
                DebugLog.debug("zhangsan", "duration :" + position + ", " + PlaybackServiceUtil.getKGSecondPlayerCurrentPosition());
            int duration = (int) Math.ceil(position);
            recordDialog.setProgress(recordSeconds, duration);
            recordDialog.setTitle(formatDuration(duration));
            // Message 6 is the progress refresh code; removing it first keeps only one pending
            // tick.
            uiHandler.removeMessages(STATE_TOO_LONG);
            uiHandler.sendEmptyMessageDelayed(STATE_TOO_LONG, 1000);
        }
    }

    /**
     * Renders a state on the dialog; data is elapsed or total seconds depending on the state. The
     * call is skipped when the dialog is not shown, so late messages after a dismiss do nothing.
     */
    private void updateStatus(int state, int data) {
        if (null == recordDialog || null == actionView) return;
        if (DebugLog.DEBUG)
            DebugLog.log("zhangsan", "消息处理状态status= " + state);
        switch (state) {
            case STATE_IDLE:
                recordDialog.initView();
                recordDialog.setMicIconResource(R.drawable.i2);
                recordDialog.setMicDescription("开始录音");
                break;
            case STATE_PREPARING:
                recordDialog.setTitle("准备中…");
                recordDialog.setMicDescription("准备中…");
                recordDialog.hideRecordingViews();
                recordDialog.setIconAnimating(false);
                recordDialog.setMicIconResource(R.drawable.i1);
                break;
            case STATE_RECORDING:
                // data is the elapsed seconds computed by the countdown's onTick.
                recordDialog.setTitle(formatDuration(data));
                recordDialog.setMicDescription("停止录音");
                recordDialog.showCountdown(data);
                recordDialog.setIconAnimating(true);
                recordDialog.setMicIconResource(R.drawable.i1);
                break;
            case STATE_RECORDED:
                // Hides the progress dialog that was shown when the user stopped the recording or
                // the countdown ran out.
                recordCallback.dismissProgressDialog();
                recordDialog.setTitle("时长：" + formatDuration(data) + "，点击试听");
                recordDialog.setMicDescription("试听录音");
                recordDialog.showStopControls();
                recordDialog.setIconAnimating(false);
                recordDialog.setProgressVisible(false);
                recordDialog.setMicIconResource(R.drawable.i0);
                break;
            case STATE_PLAYING:
                recordDialog.showStopControls();
                recordDialog.setIconAnimating(true);
                recordDialog.setProgressVisible(true);
                recordDialog.setMicIconResource(R.drawable.i1);
                recordDialog.setMicDescription("停止试听");
                break;
            // Only shows the minimum-length toast; the dialog and the state field are left as they
            // are, so recording continues.
            case STATE_TOO_SHORT:
                recordCallback.showToast("录音时间需大于30s");
                break;
            // Shown for 3 s after a recording hits the limit; onRecordDone then queues message 5,
            // which switches to STATE_RECORDED.
            case STATE_TOO_LONG:
                recordCallback.dismissProgressDialog();
                recordDialog.setTitle("时长：" + formatDuration(data) + "，点击试听");
                recordDialog.showStopControls();
                recordDialog.setIconAnimating(false);
                recordCallback.showToast("录音时间过长");
                recordDialog.setMicIconResource(R.drawable.i0);
                recordDialog.setMicDescription("试听录音");
                break;
        }
    }

    /**
     * Formats seconds as m:ss, capped at two minutes. For example, 7 gives "0:07", 45 gives
     * "0:45", 75 gives "1:15", and anything from 120 up gives "2:00".
     */
    private String formatDuration(int duration) {
        if (duration < 10) {
            return "0:0" + String.valueOf(duration);
        } else if (duration < 60) {
            return "0:" + String.valueOf(duration);
        } else if (duration < 120) {
            return "1:" + String.format("%02d", duration - 60);
        } else if (duration >= 120) {
            return "2:00";
        } else {
            return "";
        }
    }

    /**
     * Hands the upload outcome to the main thread as message 4; a null path is turned into the
     * save-failure toast by saveRecord.
     */
    private void postSaveResult(String path) {
        if (uiHandler != null) {
            uiHandler.removeMessages(STATE_PLAYING);
            uiHandler.obtainMessage(STATE_PLAYING, path).sendToTarget();
        }
    }

    private void uploadCover(String coverPath, Context context) {
        // Sends the recorded audio file through the picture uploader under the "kuqun_cover" tag;
        // the callbacks may post from any thread, so both results go through postSaveResult.
        CardPictureUploader cardPictureUploader = new CardPictureUploader(context, "kuqun_cover");
        cardPictureUploader.upload(coverPath, new UploadCallback<FxPictureUploadEntity>() {
            @Override
            public void success(FxPictureUploadEntity object) {
                if (object != null && object.filename != null && !TextUtils.isEmpty(object.filename)) {
                    if (DebugLog.DEBUG)
                        DebugLog.log("zhangsan", "uploadRecord->object.filename:" + object.filename);
                    // 16 is the length of "/v2/kuqun_cover/". The substring keeps what follows it,
                    // so "/v2/kuqun_cover/abc.amr" becomes "abc.amr"; the length check ensures at
                    // least one character remains.
                    final int prefixLength = 16;
                    int filenameLength = object.filename.length();
                    if (object.filename.contains("/v2/kuqun_cover/") && prefixLength < filenameLength) {
                        StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.createGroupRecordUploadSuccess).setIvar1(String.valueOf(recordSeconds)));
                        String remotePath = object.filename.substring(prefixLength);
                        postSaveResult(remotePath);
                    } else {
                        postSaveResult(null);
                    }
                } else {
                    postSaveResult(null);
                }
            }

            @Override
            public void fail(int code, String msg, ErrorType type) {
                if (DebugLog.DEBUG) DebugLog.debug("zhangsan", "msg:" + msg + ", type:" + type.toString());
                postSaveResult(null);
            }
        });
    }

    /**
     * Runs on the worker thread. It resets the per-recording fields before starting, so results of
     * an earlier recording do not leak into this one.
     */
    private void startRecord() {
        if (DebugLog.DEBUG) DebugLog.debug("zhangsan", "onRecordPrepare");
        recordEnabled = true;
        timeUp = false;
        recordPath = "";
        recordSeconds = 0;
        PlaybackServiceUtil.setKGRecordListener(recordListener);
        // The file name is a prefix plus the current time in milliseconds. The 121000 ms argument
        // is one second longer than the 120000 ms countdown.
        PlaybackServiceUtil.startRecordForKuqun(KGConstants.RECORD_FILE_PREFIX + System.currentTimeMillis(), 121000L);
    }

    private void onRecordStart() {
        if (DebugLog.DEBUG) DebugLog.debug("zhangsan", "onRecordStart");
        state = STATE_RECORDING;
        // The countdown starts only once the recorder reports that it has actually started, not
        // when the user taps.
        if (null != countDownTimer)
            countDownTimer.start();
    }

    private void onRecordDone(String path, long time) {
        if (DebugLog.DEBUG) DebugLog.debug("zhangsan", "onRecordDone");
        // A cancelled recording still produces a finish callback; with recordEnabled false its
        // path and length are discarded.
        if (recordEnabled) {
            recordPath = path;
            if (DebugLog.DEBUG) DebugLog.debug("zhangsan", "time : " + time);
            // The cast applies before the division, so 45800 ms gives 45 s.
            recordSeconds = (int) time / 1000;
            if (!timeUp) state = STATE_RECORDED;
            else state = STATE_TOO_LONG;
            uiHandler.removeMessages(STATE_RECORDING);
            // Message 2 with arg1 = new state and arg2 = seconds refreshes the dialog.
            uiHandler.obtainMessage(STATE_RECORDING, state, recordSeconds).sendToTarget();
            if (state == STATE_TOO_LONG) {
                // Message 5, carrying STATE_RECORDED, switches the state after 3 s. Until then the
                // mic click has no branch for STATE_TOO_LONG and does nothing.
                Message message = new Message();
                message.what = STATE_TOO_SHORT;
                message.arg1 = STATE_RECORDED;
                message.arg2 = recordSeconds;
                uiHandler.sendMessageDelayed(message, 3000L);
            }
        }
    }

    private void onRecordError(int what, int extra) {
        if (DebugLog.isLogEnabled()) {
            DebugLog.log("wangwulog RecordDialogHelper", "onRecordError :" + "\nwhat:" + what + "\nextra:" + extra);
        }
        // Error code 8 gets the permission message, any other non-zero code a generic retry
        // message, and 0 no toast at all; in every case the countdown stops and the dialog returns
        // to idle.
        if (what == 8) {
            recordCallback.showToast("录音失败，请检查录音权限");
        } else if (what != 0) {
            recordCallback.showToast("录音失败，请重试");
        }
        onRecordFail();
        state = STATE_IDLE;
        uiHandler.removeMessages(STATE_RECORDING);
        uiHandler.obtainMessage(STATE_RECORDING, state, 0).sendToTarget();
    }

    /**
     * Each call builds a new dialog and starts from idle. The left button either closes the dialog
     * or asks for confirmation, the right button uploads, and the mic icon steps through record,
     * stop, preview and stop preview.
     */
    public void showRecordDialog() {
        state = STATE_IDLE;
        recordDialog = new RecordDialog(getActivity());
        if (null != recordDialog) {
            recordDialog.show();
            recordDialog.setBackListener(recordDialogListener);
            actionView = recordDialog.getMicIcon();
            recordDialog.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Click tracking failures are swallowed so they cannot block the button's
                        // action.
                        DataCollector.getInstance().trackClick(v);
                    } catch (Throwable e) {
                    }
                    // Nothing to lose in these states, so message 1 closes the dialog and cancels
                    // directly; otherwise the user must confirm discarding.
                    if (state == STATE_IDLE || state == STATE_TOO_SHORT) {
                        uiHandler.removeMessages(STATE_PREPARING);
                        uiHandler.sendEmptyMessage(STATE_PREPARING);
                    } else {
                        showCancelDialog();
                    }
                }
            });
            recordDialog.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DataCollector.getInstance().trackClick(v);
                    } catch (Throwable e) {
                    }
                    StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.recordSingClick).setSvar1("保存"));

                    // Continues only when LoginChecker.check returns true for the activity.
                    if (LoginChecker.check(getActivity())) {
                        if (null == recordPath || TextUtils.isEmpty(recordPath)) {
                            return; // 无保存的内容
                        }
                        // The progress dialog stays up until message 4 delivers the upload result.
                        recordCallback.showProgressDialog();
                        workHandler.removeMessages(STATE_RECORDED);
                        workHandler.obtainMessage(STATE_RECORDED, recordPath).sendToTarget();
                    }
                }
            });
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DataCollector.getInstance().trackClick(v);
                    } catch (Throwable e) {
                    }
                    if (state == STATE_IDLE) {
                        checkPermissionAndPrepare();
                    } else if (state == STATE_RECORDING) {
                        // More than 90 of 120 seconds left means fewer than 30 s recorded. For
                        // example, 95 left is 25 s elapsed, so only the too-short toast is shown.
                        if (remainingSeconds > 90) {
                            uiHandler.removeMessages(STATE_RECORDING);
                            uiHandler.obtainMessage(STATE_RECORDING, STATE_TOO_SHORT, 0).sendToTarget();
                        } else {
                            // The progress dialog covers the gap until the recorder's finish
                            // callback updates the dialog.
                            recordCallback.showProgressDialog();
                            onRecordEnd();
                        }
                    } else if (state == STATE_RECORDED) {
                        startPlayVoice(recordPath);
                    } else if (state == STATE_PLAYING) {
                        PlaybackServiceUtil.stopSecondPlayer(1);
                    }
                }
            });
        }
    }

    /**
     * Both the granted-already path and the granted-on-request path show the preparing state
     * first, then ask the worker thread to start the recorder.
     */
    private void checkPermissionAndPrepare() {
        if (DebugLog.DEBUG) DebugLog.log("lisi", "checkPermissionAndPrepareRecord: ");
        if (KGPermission.hasPermissions(
                getActivity(),
                new String[]{Manifest.permission.RECORD_AUDIO})) {
            state = STATE_PREPARING;
            uiHandler.removeMessages(STATE_RECORDING);
            uiHandler.obtainMessage(STATE_RECORDING, state, 0).sendToTarget();
            workHandler.removeMessages(STATE_RECORDING);
            workHandler.sendEmptyMessage(STATE_RECORDING);
        } else {
            KGPermission.with(getActivity())
                    .runtime()
                    .permission(new String[]{Manifest.permission.RECORD_AUDIO})
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            state = STATE_PREPARING;
                            uiHandler.removeMessages(STATE_RECORDING);
                            uiHandler.obtainMessage(STATE_RECORDING, state, 0).sendToTarget();
                            workHandler.removeMessages(STATE_RECORDING);
                            workHandler.sendEmptyMessage(STATE_RECORDING);
                        }
                    }).onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // On denial the state stays idle, so the user can tap again.
                            KGCommonApplication.showMsg("录音失败，请检查录音权限");
                        }
                    })
                    .start();
        }
    }

    public AbsBaseActivity getActivity() {
        return activity;
    }

    /**
     * Stops the countdown before the recorder, so no further elapsed-time updates are posted. The
     * recording itself is finished through the listener's onRecordFinished.
     */
    private void onRecordEnd() {
        if (DebugLog.DEBUG) DebugLog.debug("zhangsan", "onRecordEnd");
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        remainingSeconds = -1;
        PlaybackServiceUtil.stopKGRecord();
    }

    /**
     * Playback outside the dialog: a saved recording takes priority over the path passed in.
     */
    public void playRecord(String recordPath) {
        if (TextUtils.isEmpty(savedPath))
            startPlayVoice(recordPath);
        else
            startPlayVoice(savedPath);
    }

    private void startPlayVoice(String recordPath) {
        // No recording yet means no playback; the state is left unchanged.
        if (TextUtils.isEmpty(recordPath)) return;
        playingPath = recordPath;
        try {
            PlaybackServiceUtil.startPlayVoice(recordPath, playCallback);
        } catch (Exception e) {
            DebugLog.printException(e);
        }
    }

    private void showCancelDialog() {
        // Built lazily and dropped on either answer, so a fresh dialog is created the next time.
        if (null == exitDialog) {
            exitDialog = new ConfirmDialog(getActivity());
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setTitleVisible(false);
            exitDialog.setContentMessage("录音将被放弃，是否取消");
            exitDialog.setNegativeHint("否");
            exitDialog.setPositiveHint("是");
            exitDialog.setOnDialogClickListener(dialogListener);
        }
        exitDialog.show();
    }

    /**
     * Stops the countdown without touching the recorder; callers decide whether the recorder must
     * be stopped.
     */
    private void onRecordFail() {
        if (DebugLog.DEBUG) DebugLog.debug("zhangsan", "onRecordFail");
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        remainingSeconds = -1;
    }

    /**
     * Clearing recordEnabled makes onRecordDone ignore any finish callback still in flight.
     * resetKGRecord then discards the recorder's work.
     */
    private void onRecordCancel() {
        if (DebugLog.DEBUG) DebugLog.debug("zhangsan", "onRecordCancel");
        recordEnabled = false;
        timeUp = false;
        recordPath = "";
        recordSeconds = 0;
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        remainingSeconds = -1;
        PlaybackServiceUtil.resetKGRecord();
    }

    /**
     * Closes the dialog and stops any preview, but leaves the recorder alone. Cancel paths pair it
     * with onRecordCancel, while saveRecord uses it alone so the saved path and length are kept.
     */
    private void dismissRecordDialog() {
        PlaybackServiceUtil.stopSecondPlayer(1);
        if (null != recordDialog) {
            recordDialog.dismiss();
            recordDialog = null;
        }
        state = STATE_IDLE;
        if (null != countDownTimer)
            countDownTimer.cancel(); // 取消录音倒计时
    }

    /**
     * Back press inside the dialog discards the recording without asking for confirmation.
     */
    private RecordDialog.OnBackListener recordDialogListener = new RecordDialog.OnBackListener() {
        @Override
        public void onBack() {
            if (null != recordDialog && recordDialog.isShowing()) {
                dismissRecordDialog();
                onRecordCancel();
            }
        }
    };

    private DialogClickListener dialogListener = new DialogClickListener() {

        @Override
        public void onPositiveClick() {
            if (null != exitDialog) {
                exitDialog.dismiss();
                exitDialog = null;
            }

            // Cancel is reported and applied only if the record dialog is still open.
            if (null != recordDialog && recordDialog.isShowing()) {
                StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.recordSingClick).setSvar1("取消"));
                dismissRecordDialog();
                onRecordCancel();
            }
        }

        @Override
        public void onNegativeClick() {
            if (null != exitDialog) {
                exitDialog.dismiss();
                exitDialog = null;
            }
        }

        @Override
        public void onOptionClick(DialogOption optionBtn) {
            //NOOP
        }
    };

    /**
     * Runs for 120 s and ticks every 200 ms, so the elapsed-time display updates several times per
     * second.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(120000L, 200L) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (DebugLog.DEBUG) DebugLog.debug("zhangsan", "millisUntilFinished :" + millisUntilFinished);
            // Rounded up, so 119800 ms left counts as 120 (0 s elapsed) and 89400 ms counts as 90
            // (30 s elapsed).
            remainingSeconds = (int) Math.ceil(millisUntilFinished / 1000.0);
            if (state == STATE_RECORDING) {
                int elapsedTime = 120 - remainingSeconds;
                uiHandler.removeMessages(STATE_RECORDING);
                uiHandler.obtainMessage(STATE_RECORDING, state, elapsedTime).sendToTarget();
            }
        }

        @Override
        public void onFinish() {
            // timeUp is set before the recorder is stopped, so the finish callback that follows
            // marks the recording as too long.
            timeUp = true;
            PlaybackServiceUtil.stopKGRecord();
            onRecordFail();
            // The progress dialog is hidden again when updateStatus handles STATE_TOO_LONG.
            recordCallback.showProgressDialog();
        }
    };

    /**
     * Static class with a weak reference, so a pending player callback does not keep the helper
     * alive.
     */
    private static class PlayCallback extends VoicePlayCallback {

        private WeakReference<RecordDialogHelper> helperRef;

        public PlayCallback(RecordDialogHelper helper) {
            super(1);
            this.helperRef = new WeakReference<>(helper);
        }

        @Override
        public void onPlayStart(String path, boolean netWeakState) throws RemoteException {
            RecordDialogHelper helper = helperRef.get();
            if (helper == null) return;
            // Events for other voices played by the same service are ignored because of the
            // playingPath comparison.
            if (!TextUtils.isEmpty(path) && path.equals(helper.playingPath)) {
                helper.state = helper.STATE_PLAYING;
                // 2: 刷新状态, 6: 刷新试听进度
                helper.uiHandler.removeMessages(2);
                helper.uiHandler.obtainMessage(2, helper.state, 0).sendToTarget();
                helper.uiHandler.removeMessages(6);
                helper.uiHandler.sendEmptyMessage(6);
                // When playback was started by playRecord with the dialog closed, the host shows
                // its own animation instead.
                if (null == helper.recordDialog || !helper.recordDialog.isShowing())
                    helper.recordCallback.startAnimation();
            }
        }

        @Override
        public void onPlayEnd(String path, int deleteCount, boolean netWeakState, int errorCode)
                throws RemoteException {
            RecordDialogHelper helper = helperRef.get();
            if (helper == null) return;
            if (!TextUtils.isEmpty(path) && path.equals(helper.playingPath)) {
                helper.state = helper.STATE_RECORDED;
                helper.uiHandler.removeMessages(2);
                helper.uiHandler.obtainMessage(2, helper.state, helper.recordSeconds).sendToTarget();
                // Unregisters after each finished preview; startPlayVoice registers the same
                // instance again for the next one.
                PlaybackServiceUtil.unregistVoicePlayCallback(helper.playCallback);
                if (null == helper.recordDialog || !helper.recordDialog.isShowing())
                    helper.recordCallback.stopAnimation(deleteCount == 4 && path.startsWith("http://"));
            }
            // Stops the progress loop even when the path does not match.
            helper.uiHandler.removeMessages(6);
        }
    }

    /**
     * Runs on workThread; only message 2 (start recording) and message 3 (upload the file in
     * msg.obj) are handled, and every other code is ignored.
     */
    static class WorkHandler extends Handler {

        private final WeakReference<RecordDialogHelper> helperRef;

        public WorkHandler(Looper looper, RecordDialogHelper helper) {
            super(looper);
            helperRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            RecordDialogHelper helper = helperRef.get();
            if (helper == null) return;
            switch (msg.what) {
                case 2: // 开始录音
                    helper.startRecord();
                    break;
                case 3: // 上传录音
                    String recordPath = (String) msg.obj;
                    if (recordPath != null && !TextUtils.isEmpty(recordPath)) {
                        helper.uploadCover(recordPath, helper.getActivity());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the main looper and dispatches by message code; arg1 and arg2 carry a state and its
     * seconds for the status messages.
     */
    static class UiHandler extends Handler {

        private final WeakReference<RecordDialogHelper> helperRef;

        public UiHandler(RecordDialogHelper helper) {
            super(Looper.getMainLooper());
            helperRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            RecordDialogHelper helper = helperRef.get();
            if (helper == null) return;
            switch (msg.what) {
                case 6: // 刷新试听进度
                    helper.updateProgress();
                    break;
                case 2: // 刷新状态
                    helper.updateStatus(msg.arg1, msg.arg2);
                    break;
                case 4: // 上传结果
                    helper.recordCallback.dismissProgressDialog();
                    helper.saveRecord((String) msg.obj);
                    break;
                // Sent by the left button while idle or too short; checks that the dialog is open
                // before closing and cancelling.
                case 1: // 关闭弹窗并取消录音
                    if (null != helper.recordDialog && helper.recordDialog.isShowing()) {
                        helper.dismissRecordDialog();
                        helper.onRecordCancel();
                    }
                    break;
                case 5: // 延迟切换状态
                    // Queued by onRecordDone 3 s after a too-long recording, so the state becomes
                    // STATE_RECORDED only when the message fires.
                    helper.state = msg.arg1;
                    helper.updateStatus(helper.state, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    }

}

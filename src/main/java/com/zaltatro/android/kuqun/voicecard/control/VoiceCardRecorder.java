/*
 * Records a voice card and plays it back through the playback service, tracking progress in the
 * volatile state field. Public calls post numbered messages to ControlHandler, which makes the
 * service calls on a private HandlerThread. Service events, timers and the recording countdown
 * post numbered messages to StateHandler on the constructing thread, where onStateChanged, dialogs
 * and TimerCallback run. A recording goes: startRecord, permission grant, prepare on the worker,
 * service onRecordStart, countdown, stop (by confirm, button-up or countdown end), then
 * onRecordComplete, which yields the path and length for RecordCallback. release unregisters the
 * receivers and quits the worker thread.
 */
package com.zaltatro.android.kuqun.voicecard.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunFilePaths;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.player.VoicePlayCallback;
import com.zaltatro.android.kuqun.voicecard.widget.CountDownTimer2;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.permission.Action;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.service.record.KGRecordListener;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class VoiceCardRecorder {

    /**
     * Recording moves IDLE, PREPARE, RECORDING, RECORDED; the playback path sets PLAYING, PAUSED
     * and STOPPED. Stop message 5 sets PAUSED; pause message 7 sets STOPPED, which
     * startProgressTimer reads as a timer to resume.
     */
    public final int STATE_IDLE = 0;
    public final int STATE_PREPARE = 1;
    public final int STATE_RECORDING = 2;
    public final int STATE_RECORDED = 3;
    public final int STATE_PLAYING = 4;
    public final int STATE_PAUSED = 5;
    public final int STATE_STOPPED = 6;

    /**
     * Counts maxDuration down in 50 ms ticks while recording; ticks feed elapsed and its finish
     * stops the recording.
     */
    private CountDownTimer countDownTimer;
    /**
     * Playback progress over recordDuration; kept across a pause so startProgressTimer can resume
     * it instead of starting over.
     */
    private CountDownTimer2 progressTimer;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread
     * constructing this object; that thread must have a looper.
     */
    private StateHandler stateHandler;
    private HandlerThread handlerThread;
    /**
     * Runs prepare, stop, play, pause and delete requests on handlerThread, off the thread that
     * owns stateHandler.
     */
    private ControlHandler controlHandler;
    private final AbsBaseActivity activity;
    private RecordCallback callback;
    private TimerCallback listener;
    private AudioFocusReceiver focusReceiver;
    /**
     * Set once recordListener is handed to the service, so release clears the service's listener
     * only if this object installed it.
     */
    private boolean recordListenerRegistered;
    /**
     * Written from the permission callback, from the service's error callback and from
     * stateHandler's thread, hence volatile.
     */
    private volatile int state;
    private long maxDuration;
    private long minDuration;
    /**
     * Length in milliseconds from onRecordComplete or from setPlayInfo; it sets the progress
     * timer's span and the duration passed to onProgress.
     */
    private long recordDuration;
    /**
     * Empty until onRecordComplete; prepare, cancel and the IDLE state clear it again.
     */
    private String recordPath = "";
    /**
     * onPlayStart acts only on events whose name equals this value.
     */
    private String playUrl = "";
    private boolean recordValid = true;
    /**
     * Milliseconds recorded as measured by the countdown; -1 before the first tick and after
     * onFinish, so a minimum-duration check against it then counts as too short.
     */
    private long elapsed = -1;

    public VoiceCardRecorder(AbsBaseActivity activity) {
        this.activity = activity;
        stateHandler = new StateHandler(this);
        handlerThread = new HandlerThread(getClass().getName());
        handlerThread.start();
        controlHandler = new ControlHandler(handlerThread.getLooper(), this);
        // Config values are seconds; defaults 120 and 5 give maxDuration 120000 and minDuration
        // 5000.
        int max = ConfigManager.getInstance().getInt(KuqunConfigKeys.maxRecordDuration, 120);
        int min = ConfigManager.getInstance().getInt(KuqunConfigKeys.minRecordDuration, 5);
        maxDuration = 1000 * max;
        minDuration = 1000 * min;
        // Must follow the two assignments, because the timer's total length is fixed from
        // maxDuration when it is built.
        createCountDownTimer();
        registerFocusReceiver();
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public void setListener(TimerCallback listener) {
        this.listener = listener;
    }

    /**
     * Focus broadcasts are received until release unregisters this receiver.
     */
    private void registerFocusReceiver() {
        focusReceiver = new AudioFocusReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_audio_focus_change");
        BroadcastUtil.registerReceiver(focusReceiver, filter);
    }

    private void createCountDownTimer() {
        countDownTimer = new CountDownTimer(maxDuration, 50) {

            @Override
            public void onTick(long millisUntilFinished) {
                // With maxDuration 120000, a tick at millisUntilFinished 119950 gives elapsed 50,
                // posted as a RECORDING progress update.
                elapsed = maxDuration - millisUntilFinished;
                // Only the newest state message is kept pending; older ones are dropped with
                // removeMessages(1) so progress updates collapse.
                // elapsed 0 is the handler's "recording just began" (it restarts this timer): a first tick
                // at 0 ms must not post it
                if (state == STATE_RECORDING && stateHandler != null && elapsed > 0) {
                    stateHandler.removeMessages(1);
                    Message msg = stateHandler.obtainMessage(1);
                    msg.arg1 = STATE_RECORDING;
                    msg.obj = elapsed;
                    stateHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFinish() {
                // Posts the same stop message as confirmRecord, so reaching maxDuration ends the
                // recording on the worker thread.
                elapsed = -1;
                if (controlHandler != null) {
                    controlHandler.removeMessages(2);
                    controlHandler.sendEmptyMessage(2);
                }
            }
        };
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    /**
     * Ignored unless IDLE, so presses during a recording or playback do nothing; the permission
     * result arrives later through the Action callbacks.
     */
    public void startRecord() {
        if (state != STATE_IDLE) {
            return;
        }
        KGPermission.with(getActivity()).runtime().permission(new String[]{"android.permission.RECORD_AUDIO"}).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // PREPARE is set directly, before its message is handled, so a second startRecord
                // is already rejected.
                state = STATE_PREPARE;
                stateHandler.removeMessages(1);
                stateHandler.obtainMessage(1, state, 0, 0L).sendToTarget();
                controlHandler.removeMessages(1);
                controlHandler.sendEmptyMessage(1);
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                if (callback != null) {
                    callback.onRecordFailed("录音失败，请检查录音权限");
                }
            }
        }).start();
    }

    /**
     * Message 5 carries recordPath as read now, so the worker deletes that file even though the
     * IDLE state posted next clears the field on stateHandler's thread.
     */
    public void resetPlayback() {
        if (controlHandler != null) {
            controlHandler.removeMessages(5);
            controlHandler.obtainMessage(5, recordPath).sendToTarget();
        }
        if (stateHandler != null) {
            stateHandler.removeMessages(1);
            Message msg = stateHandler.obtainMessage(1);
            msg.arg1 = STATE_IDLE;
            msg.obj = 0L;
            stateHandler.sendMessage(msg);
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    /**
     * With minDuration 5000 and elapsed 3200 the toast shows 5 seconds and recording goes on;
     * otherwise the stop goes to the worker and the result returns through onRecordComplete.
     */
    public void confirmRecord() {
        if (state == STATE_RECORDING) {
            if (elapsed < minDuration) {
                //不能低于最小录制时长
                KGCommonApplication.showMsg(String.format("录音时间不能少于%d秒", minDuration / 1000));
            } else {
                if (controlHandler != null) {
                    controlHandler.removeMessages(2);
                    controlHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Also called by AudioFocusReceiver. A short take notifies onRecordCancel and is discarded; a
     * long enough one goes through confirmRecord, whose own check then passes.
     */
    public void onRecordButtonUp() {
        if (state == STATE_RECORDING) {
            if (elapsed < minDuration) {
                if (callback != null) {
                    callback.onRecordCancel();
                }
                onRecordCancel();
            } else {
                confirmRecord();
            }
        }
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void clearRecordPath() {
        this.recordPath = "";
    }

    /**
     * The receiver goes first so no focus broadcast reaches a half-released object. Recording and
     * playback are stopped directly, not via the worker. Both queues are emptied before the worker
     * looper quits, so queued prepare or play requests are dropped, and messages sent afterwards
     * are not delivered.
     */
    public void release() {
        if (focusReceiver != null) {
            BroadcastUtil.unregisterReceiver(focusReceiver);
            focusReceiver = null;
        }
        if (isRecording()) {
            onRecordCancel();
        }
        if (isPlaying()) {
            stopVoicePlay();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (playbackCallback != null) {
            PlaybackServiceUtil.unregistVoicePlayCallback(playbackCallback);
            playbackCallback = null;
        }
        // Only drops this field; the service's listener is cleared below when this object
        // installed it.
        recordListener = null;
        controlHandler.removeCallbacksAndMessages(null);
        stateHandler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        if (recordListenerRegistered) {
            PlaybackServiceUtil.setKGRecordListener(null);
        }
    }

    private boolean isRecording() {
        return state == STATE_RECORDING;
    }

    /**
     * PAUSED and STOPPED count as playing, so release and stop message 6 still stop the service
     * while playback is halted.
     */
    private boolean isPlaying() {
        return state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_STOPPED;
    }

    /**
     * Runs on the worker via message 1. It resets the recording fields and installs recordListener
     * before starting the service. The limit is maxDuration plus 1000, e.g. 121000 ms by default,
     * so the local countdown finishes a second earlier.
     */
    private void onRecordPrepare() {
        if (DebugLog.DEBUG) {
            DebugLog.debug("voicecard", "onRecordPrepare");
        }
        recordValid = true;
        recordPath = "";
        recordDuration = 0;
        recordListenerRegistered = true;
        PlaybackServiceUtil.setKGRecordListener(recordListener);
        PlaybackServiceUtil.startRecordForKuqun(this.buildRecordPath(activity), maxDuration + 1000);
    }

    /**
     * Only asks the service to stop; path and length arrive later through onRecordComplete.
     */
    private void onRecordEnd() {
        if (DebugLog.DEBUG) {
            DebugLog.debug("voicecard", "onRecordEnd");
        }
        PlaybackServiceUtil.stopKGRecord();
    }

    /**
     * Runs on the caller's thread. It clears path and duration, stops the countdown and resets the
     * service recording; it neither sets state nor posts a state message.
     */
    private void onRecordCancel() {
        if (DebugLog.DEBUG) {
            DebugLog.debug("voicecard", "onRecordCancel");
        }
        recordValid = false;
        recordPath = "";
        recordDuration = 0;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        PlaybackServiceUtil.resetKGRecord();
    }

    /**
     * Elapsed 0 tells onStateChanged that recording has begun, so it starts the countdown.
     */
    private void onRecordStart() {
        if (stateHandler != null) {
            stateHandler.removeMessages(1);
            Message msg = stateHandler.obtainMessage(1);
            msg.arg1 = STATE_RECORDING;
            msg.obj = 0L;
            stateHandler.sendMessage(msg);
        }
    }

    /**
     * Writes path and duration on the calling thread, then posts RECORDED with the length, which
     * onStateChanged turns into seconds.
     */
    private void onRecordSaved(String recordPath, long recordMs) {
        this.recordPath = recordPath;
        this.recordDuration = recordMs;
        stateHandler.removeMessages(1);
        Message msg = stateHandler.obtainMessage(1);
        msg.arg1 = STATE_RECORDED;
        msg.obj = this.recordDuration;
        stateHandler.sendMessage(msg);
    }

    /**
     * Code 8 reports a permission failure, any other non-zero code asks for a retry, and 0 reports
     * nothing; every case returns to IDLE, whose message clears the path and cancels the
     * countdown.
     */
    private void onRecordError(int what, int extra) {
        if (what == 8) {
            if (callback != null) {
                callback.onRecordFailed("录音失败，请检查录音权限");
            }
        } else if (what != 0) {
            if (callback != null) {
                callback.onRecordFailed("录音失败，请重试");
            }
        }
        state = STATE_IDLE;
        stateHandler.removeMessages(1);
        stateHandler.obtainMessage(1, state, 0, 0L).sendToTarget();
    }

    static class StateHandler extends Handler {
        /**
         * Weak, so pending messages do not keep the recorder alive; once it is collected, messages
         * are dropped.
         */
        private WeakReference<VoiceCardRecorder> activityRef;

        public StateHandler(VoiceCardRecorder recorderUtil) {
            activityRef = new WeakReference<>(recorderUtil);
        }

        @Override
        public void handleMessage(Message msg) {
            VoiceCardRecorder outer = activityRef.get();
            if (outer == null) {
                return;
            }
            switch (msg.what) {
                case 2: // 显示进度条
                    outer.showProgress(true);
                    break;
                case 3: // 隐藏进度条
                    outer.showProgress(false);
                    break;
                case 1: // 录音状态
                    // arg1 is the state and obj the milliseconds as a Long; a null obj reads as 0,
                    // which for RECORDING means recording just began.
                    long elapsedMs = msg.obj != null ? (Long) msg.obj : 0L;
                    outer.onStateChanged(msg.arg1, elapsedMs);
                    break;
                case 4:
                    outer.startProgressTimer();
                    break;
                case 5: //停止播放
                    // A reset that already set IDLE keeps IDLE; otherwise PAUSED marks playback as
                    // halted, and requestPause then skips a second stop.
                    if (outer.state != outer.STATE_IDLE) {
                        outer.state = outer.STATE_PAUSED;
                    }
                    if (outer.progressTimer != null) {
                        outer.progressTimer.cancel();
                        outer.stateHandler.removeMessages(6);
                    }
                    if (outer.listener != null) {
                        outer.listener.onStop();
                    }
                    if (outer.playbackCallback != null) {
                        PlaybackServiceUtil.unregistVoicePlayCallback(outer.playbackCallback);
                    }
                    break;
                case 6: //更新播放进度
                    long progress = msg.obj != null ? (Long) msg.obj : 0;
                    if (outer.listener != null) {
                        outer.listener.onProgress(progress, outer.recordDuration);
                    }
                    break;
                case 7: //暂停播放
                    // STOPPED keeps the paused progressTimer for startProgressTimer to resume when
                    // the next onPlayStart arrives.
                    outer.state = outer.STATE_STOPPED;
                    if (outer.progressTimer != null) {
                        outer.progressTimer.pause();
                    }
                    if (outer.listener != null) {
                        outer.listener.onPause();
                    }
                    break;
            }
        }
    }

    /**
     * Runs on stateHandler's looper and is the single place where posted states become the current
     * state. For RECORDING, elapsedMs of 0 means recording just began and starts the countdown; any
     * other value is elapsed milliseconds for a progress update.
     */
    private void onStateChanged(int state, long elapsedMs) {
        this.state = state;
        switch (state) {
            // Clears path and duration and cancels the countdown, so after a reset or an error the
            // next startRecord starts from empty.
            case STATE_IDLE: //面面都清空，等待重试
                this.recordDuration = 0;
                this.recordPath = "";
                if (callback != null) {
                    callback.onRecordReset();
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                break;
            case STATE_PREPARE: //准备录制
                break;
            case STATE_RECORDING: //录制中
                if (callback != null) {
                    if (elapsedMs == 0L) {
                        callback.onRecordBegin();
                        if (countDownTimer != null) {
                            countDownTimer.start();
                        }
                    } else {
                        callback.onRecordProgress(elapsedMs, maxDuration);
                    }
                }
                break;
            case STATE_RECORDED: //录制好
                if (callback != null) {
                    // elapsedMs here is the service's recorded length; the integer division runs
                    // before Math.round, so 5999 ms gives 5 seconds.
                    callback.onRecordFinish(getRecordPath(), Math.round(elapsedMs / 1000));
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                break;
        }
    }

    /**
     * The argument is used as a file path; an empty one or a missing file does nothing, and only a
     * successful delete is logged.
     */
    private void onRecordDeleted(String playId) {
        if (!TextUtils.isEmpty(playId)) {
            File file = new File(playId);
            if (file.exists()) {
                if (file.delete()) {
                    if (DebugLog.isDebug()) {
                        DebugLog.info("voicecard", "删除文件:" + playId);
                    }
                }
            }
        }
    }

    private AbsBaseActivity getActivity() {
        return activity;
    }

    /**
     * Receives the service's recording events. onRecordStart and onRecordComplete end by posting
     * to stateHandler; onRecordError calls RecordCallback on whatever thread delivers it.
     */
    private KGRecordListener.Stub recordListener = new KGRecordListener.Stub() {
        @Override
        public void onRecordStart() throws RemoteException {
            VoiceCardRecorder.this.onRecordStart();
        }

        @Override
        public void onRecordError(int kgRecordState, int extra) throws RemoteException {
            VoiceCardRecorder.this.onRecordError(kgRecordState, extra);
        }

        @Override
        public void onRecordComplete(long recordMs, String path) throws RemoteException {
            if (DebugLog.DEBUG) {
                DebugLog.debug("voicecard", "recordMs: " + recordMs + ", recordPath: " + path);
            }
            onRecordSaved(path, recordMs);
        }

        @Override
        public void onRecordInfo(int i, int i1) throws RemoteException {

        }
    };

    static class ControlHandler extends Handler {
        private WeakReference<VoiceCardRecorder> activityRef;

        public ControlHandler(Looper looper, VoiceCardRecorder recorderUtil) {
            super(looper);
            activityRef = new WeakReference<>(recorderUtil);
        }

        @Override
        public void handleMessage(Message msg) {
            VoiceCardRecorder outer = activityRef.get();
            if (outer == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    outer.onRecordPrepare();
                    break;
                case 2:
                    outer.onRecordEnd();
                    break;
                case 3:
                    // obj must be a non-empty String; if the service's current voice is that file,
                    // playback resumes, otherwise startPlay begins it anew.
                    if ((msg.obj instanceof String)) {
                        String filePath = (String) msg.obj;
                        if (!TextUtils.isEmpty(filePath)) {
                            if (outer.tryResumeCurrent(filePath)) {
                                //尝试继续播放当前文件
                            } else {
                                outer.startPlay(filePath);
                            }
                        }
                    }
                    break;
                case 4:
                    // If the service's second player is playing, it is paused; otherwise playback
                    // is stopped unless state is already PAUSED from stop message 5.
                    if (PlaybackServiceUtil.isSecondPlayerPlaying()) {
                        outer.pausePlayback();
                    } else {
                        if (outer.state != outer.STATE_PAUSED) {
                            outer.stopVoicePlay();
                        }
                    }
                    break;
                case 5: //删除录制的文件
                    // A non-String obj becomes an empty path, which deletes nothing; the service
                    // recording is reset in every case.
                    String path = msg.obj instanceof String ? (String) msg.obj : "";
                    outer.onRecordDeleted(path);
                    if (PlaybackServiceUtil.isSecondPlayerPlaying()) {
                        outer.stopVoicePlay();
                    }
                    PlaybackServiceUtil.resetKGRecord();
                    break;
                case 6:
                    // Stops when the service reports playback or this object is in any playing
                    // state.
                    if (PlaybackServiceUtil.isSecondPlayerPlaying() || outer.isPlaying()) {
                        outer.stopVoicePlay();
                    }
                    break;
            }
        }
    }

    /**
     * For playing another card: duration becomes the progress timer's span. startPlay overwrites
     * url when it runs, but a resume through tryResumeCurrent keeps it.
     */
    public void setPlayInfo(String url, long duration) {
        this.playUrl = url;
        this.recordDuration = duration;
    }

    /**
     * True only when the service is playing and this object has reached PLAYING through
     * onPlayStart.
     */
    public boolean isOtherPlaying() {
        return PlaybackServiceUtil.isSecondPlayerPlaying() && state == STATE_PLAYING;
    }

    /**
     * Passed to startPlayVoice; stop message 5 and release unregister it.
     */
    private VoicePlayCallback playbackCallback = new PlaybackCallback(this);

    private static class PlaybackCallback extends VoicePlayCallback {

        private WeakReference<VoiceCardRecorder> activityRef;

        public PlaybackCallback(VoiceCardRecorder recorderUtil) {
            super(1);
            activityRef = new WeakReference<>(recorderUtil);
        }

        @Override
        public void onPlayStart(String name, boolean flag) throws RemoteException {
            VoiceCardRecorder recorder = activityRef.get();
            if (recorder == null) {
                return;
            }
            if (!TextUtils.isEmpty(name) && name.equals(recorder.playUrl)) {
                if (DebugLog.isDebug()) {
                    DebugLog.info("voicecard", "声音名片 - 开始播放:" + name);
                }
                // Removing a pending show (2) before posting hide (3) keeps the dialog from
                // appearing after playback has begun.
                recorder.stateHandler.removeMessages(2);
                recorder.stateHandler.removeMessages(3);
                recorder.stateHandler.sendEmptyMessage(3);
                recorder.stateHandler.removeMessages(4);
                recorder.stateHandler.sendEmptyMessage(4);
            }
        }

        @Override
        public void onPlayStateChanged(String name, int pause, boolean flag, int sourceType) throws RemoteException {
            VoiceCardRecorder recorder = activityRef.get();
            if (recorder == null) {
                return;
            }
            if (!TextUtils.isEmpty(name)) {
                // Codes 2 and 3 post stop message 5 and code 5 posts pause message 7; any other
                // code only sets the record flag. Unlike onPlayStart, the name is not matched
                // against playUrl.
                switch (pause) {
                    case 3:
                    case 2:
                        if (DebugLog.isDebug()) {
                            DebugLog.info("voicecard", "声音名片 - 停止播放:" + name);
                        }
                        recorder.stateHandler.removeMessages(5);
                        recorder.stateHandler.sendEmptyMessage(5);
                        break;
                    case 5:
                        if (DebugLog.isDebug()) {
                            DebugLog.info("voicecard", "声音名片 - 暂停播放:" + name);
                        }
                        recorder.stateHandler.removeMessages(7);
                        recorder.stateHandler.sendEmptyMessage(7);
                        break;
                }
                KuqunPlaybackHelper.setRecordFlag(true);
            }
        }
    }

    private void startPlay(String filePath) {
        // A non-empty recordPath wins, so while a local recording exists its file plays whatever
        // path is passed; playUrl follows so onPlayStart matches it.
        String localPath = !TextUtils.isEmpty(recordPath) ? recordPath : filePath;
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        playUrl = localPath;
        try {
            PlaybackServiceUtil.startPlayVoice(playUrl, playbackCallback);
        } catch (Exception e) {
            DebugLog.printException(e);
        }
    }

    /**
     * True only when the service's current voice URL equals filePath and the resume call does not
     * throw; false makes ControlHandler fall back to startPlay.
     */
    private boolean tryResumeCurrent(String filePath) {
        if (TextUtils.isEmpty(PlaybackServiceUtil.getCurVoiceUrl()) ||
                !filePath.equals(PlaybackServiceUtil.getCurVoiceUrl())) {
            return false;
        }
        try {
            PlaybackServiceUtil.startPlayKuqunVoice();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Shows the progress dialog at once; onPlayStart hides it when the started voice matches
     * playUrl.
     */
    public void startVoicePlay(String filePath) {
        KuqunPlaybackHelper.setRecordFlag(false);
        if (controlHandler != null) {
            controlHandler.removeMessages(3);
            controlHandler.obtainMessage(3, filePath).sendToTarget();
        }
        if (stateHandler != null) {
            stateHandler.removeMessages(2);
            stateHandler.sendEmptyMessage(2);
        }
    }

    private void pausePlayback() {
        try {
            PlaybackServiceUtil.pausePlayVoice();
        } catch (Exception e) {
            DebugLog.printException(e);
        }
    }

    public void requestPause() {
        KuqunPlaybackHelper.setRecordFlag(true);
        if (controlHandler != null) {
            controlHandler.removeMessages(4);
            controlHandler.sendEmptyMessage(4);
        }
    }

    public void requestStop() {
        KuqunPlaybackHelper.setRecordFlag(true);
        if (controlHandler != null) {
            controlHandler.removeMessages(6);
            controlHandler.sendEmptyMessage(6);
        }
    }

    private void stopVoicePlay() {
        try {
            PlaybackServiceUtil.stopPlayVoice();
        } catch (Exception e) {
            DebugLog.printException(e);
        }
    }

    /**
     * Runs on stateHandler's thread from message 4. With recordDuration 8000, a tick at
     * millisUntilFinished 7900 posts progress 100, and the finish posts stop message 5.
     */
    private void startProgressTimer() {
        // Read before state is overwritten with PLAYING, since it picks resume over a fresh timer.
        boolean stopped = state == STATE_STOPPED;
        state = STATE_PLAYING;
        if (!stopped) {
            progressTimer = new CountDownTimer2(recordDuration, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    long progress = recordDuration - millisUntilFinished;
                    if (stateHandler != null) {
                        stateHandler.removeMessages(6);
                        stateHandler.obtainMessage(6, progress).sendToTarget();
                    }
                }

                @Override
                public void onFinish() {
                    if (stateHandler != null) {
                        stateHandler.removeMessages(5);
                        stateHandler.sendEmptyMessage(5);
                    }
                }

                @Override
                public void onPauseTick(long millisUntilFinished) {

                }
            };
            progressTimer.start();
        } else {
            // With no existing timer nothing resumes, but onStart is still reported.
            if (progressTimer != null) {
                progressTimer.resume();
            }
        }
        if (listener != null) {
            listener.onStart();
        }
    }

    private void showProgress(boolean show) {
        // A finishing activity gets no dialog calls.
        if (activity != null && !activity.isFinishing()) {
            if (show) {
                activity.showProgressDialog();
            } else {
                activity.dismissProgressDialog();
            }
        }
    }

    /**
     * External cache is used when available, else internal cache; the file name is the current
     * time in milliseconds, with no extension.
     */
    private String buildRecordPath(Context context) {
        File extraDir = context.getExternalCacheDir();
        String dir = (extraDir != null ? extraDir : context.getCacheDir()).getPath();
        return dir + File.separator + KuqunFilePaths.VOICE_DIR + File.separator + System.currentTimeMillis();
    }

    private class AudioFocusReceiver extends BroadcastReceiver {

        private WeakReference<VoiceCardRecorder> activityRef;

        public AudioFocusReceiver(VoiceCardRecorder voicePlayer) {
            activityRef = new WeakReference<>(voicePlayer);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            VoiceCardRecorder vcr = activityRef.get();
            if (vcr == null) {
                return;
            }
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            Bundle bundle = intent.getExtras();
            // Bundle.getInt returns 0 for an absent key, so extras without it also count as state
            // 0.
            if (bundle != null && bundle.getInt("keyAudioFocusState") == 0) {
                try {
                    // 通话中失去焦点时结束录音
                    TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (mgr != null) {
                        // Focus loss ends the recording only during a call, via onRecordButtonUp,
                        // so a short take is cancelled and a long enough one saved; getCallState
                        // throws SecurityException without phone-state permission, which is logged
                        // and ignored.
                        if (mgr.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                            vcr.onRecordButtonUp();
                        }
                    }
                } catch (SecurityException e) {
                    DebugLog.logException(e);
                }
            }
        }
    }

    /**
     * Playback events on stateHandler's thread: onStart from startProgressTimer, onProgress with
     * elapsed and recordDuration, onStop from message 5, onPause from message 7.
     */
    public interface TimerCallback {
        void onStart();

        void onProgress(long progress, long duration);

        void onStop();

        void onPause();
    }

    /**
     * onRecordBegin, onRecordProgress, onRecordFinish and onRecordReset come from onStateChanged;
     * onRecordFailed from permission denial or onRecordError; onRecordCancel from
     * onRecordButtonUp.
     */
    public interface RecordCallback {
        void onRecordBegin();

        void onRecordProgress(long progress, long duration);

        void onRecordFailed(String message);

        /**
         * recordSeconds is whole seconds with the remainder dropped.
         */
        void onRecordFinish(String recordPath, long recordSeconds);

        void onRecordReset();

        void onRecordCancel();
    }
}

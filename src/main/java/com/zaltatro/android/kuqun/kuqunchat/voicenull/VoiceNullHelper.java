/*
 * Detects a live room where nobody is speaking and reacts on timers. After one silent stretch it
 * posts a warning event, after a longer one a stop notice, and it reports the silent state to the
 * server at a fixed interval. All timing runs through one Handler with message codes 1 to 4:
 * welcome, warning, stop and report. start, or a voice level falling to zero, schedules codes 2 to
 * 4, and a level above zero cancels everything pending. Members who join during silence get a
 * delayed welcome, which is cancelled if they leave first. Delays are read from config once, when
 * the singleton is created.
 */
package com.zaltatro.android.kuqun.kuqunchat.voicenull;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessageSender;
import com.zaltatro.android.kuqun.kuqunchat.data.CodeText;
import com.zaltatro.android.kuqun.kuqunchat.data.MessageList;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.utils.DebugLog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 识别房间空播
 */
public class VoiceNullHelper {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     * release sets it back to null, which makes isVoiceNullActive false.
     */
    private static volatile VoiceNullHelper instance;

    private int welcomeDelay = 5 * 1000; // 用户进入房间后延迟显示欢迎消息, 默认5s

    private int warningDelay = 5 * 60 * 1000; // 房间空播超过5分钟显示警告, 15分钟显示停播提示.
    private int stopDelay = 15 * 60 * 1000;

    private int notifyInterval = 1 * 60 * 1000;//默认1分钟上报一次空播

    private boolean hasSpeaker = false;//是否有人在说话. 默认是没人说话

    /**
     * Members whose welcome message is still pending. Entries are added on join and removed when
     * their welcome is shown or they leave.
     */
    private List<KuQunMember> onlineMembers = Collections.synchronizedList(new ArrayList<>());

    /**
     * A no-argument Handler binds to the looper of the constructing thread, so getInstance must
     * first run on a thread that has a Looper. The handler holds this helper only weakly.
     */
    private final VoiceNullHandler handler = new VoiceNullHandler(this);

    private VoiceNullHelper() {
        loadConfig();
    }

    public static VoiceNullHelper getInstance() {
        if (instance == null) {
            synchronized (VoiceNullHelper.class) {
                if (instance == null) {
                    instance = new VoiceNullHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels every pending welcome, warning, stop and report message before dropping the
     * instance, so no timer fires against the old helper. The next getInstance builds a fresh
     * helper and reads the config again.
     */
    public static void release() {
        VoiceNullHelper instance = VoiceNullHelper.instance;
        if (instance != null) {
            instance.handler.removeCallbacksAndMessages(null);
            instance.onlineMembers.clear();
        }
        VoiceNullHelper.instance = null;
    }


    /**
     * 获取配置中时间参数
     * <p>
     * config_value => "5,300,900"
     * 参数含义(秒):
     * welcome,warning,stop
     */
    private void loadConfig() {
        String time = ConfigManager.getInstance().getString(KuqunConfigKeys.checkEmptyLive);
        // The notify value is read in seconds, with the current default of 60 as the fallback,
        // then turned into milliseconds. Anything under 30 s is raised to 30 s; for example, 10
        // becomes 30000.
        notifyInterval = ConfigManager.getInstance().getInt(KuqunConfigKeys.checkEmptyLiveNotify, notifyInterval / 1000) * 1000;
        if (notifyInterval < 30 * 1000) {
            notifyInterval = 30 * 1000;
        }

        if (DebugLog.isDebug()) {
            DebugLog.d("VoiceNullHelper torahlog", "initParamTime---config:" + time + " notifyServerTime：" + notifyInterval);
        }
        if (!TextUtils.isEmpty(time)) {
            // For example, "5,300,900" gives a welcome delay of 5000 ms, a warning delay of 300000
            // ms and a stop delay of 900000 ms.
            String[] array = time.split(",");
            if (array.length >= 3) {
                try {
                    // Each part that parses to a positive number replaces its default, while zero
                    // or a negative value keeps the default. A non-numeric part throws, which
                    // leaves the earlier parts applied and the rest at their defaults.
                    welcomeDelay = Integer.valueOf(array[0]) > 0 ? Integer.valueOf(array[0]) * 1000 : welcomeDelay;
                    warningDelay = Integer.valueOf(array[1]) > 0 ? Integer.valueOf(array[1]) * 1000 : warningDelay;
                    stopDelay = Integer.valueOf(array[2]) > 0 ? Integer.valueOf(array[2]) * 1000 : stopDelay;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Floors are 1 s for the welcome and 30 s for the warning and stop. They run only
                // when the string has three or more parts; an empty string or fewer parts leave
                // the defaults untouched.
                welcomeDelay = welcomeDelay >= 1000 ? welcomeDelay : 1000;
                warningDelay = warningDelay >= 30 * 1000 ? warningDelay : 30 * 1000;
                stopDelay = stopDelay >= 30 * 1000 ? stopDelay : 30 * 1000;
            }
        }
    }


    /**
     * Needs both a live singleton and the group status manager allowing operation. showWarning and
     * showStopWarning check this again when they fire.
     */
    public static boolean isVoiceNullActive() {
        return instance != null && KuqunGroupStatusManager.getInstance().canOperate();
    }

    /**
     * Arms the warning, stop and first report timers from now, and does nothing while someone is
     * speaking. Pending messages are not cleared first, so a second call adds a second set.
     */
    public void start() {
        if (!isVoiceNullActive() || hasSpeaker) return;

        if (DebugLog.isDebug()) {
            DebugLog.d("VoiceNullHelper torahlog", "init---warningTime:" + warningDelay / 1000);
        }

        handler.sendEmptyMessageDelayed(2, warningDelay);
        handler.sendEmptyMessageDelayed(3, stopDelay);
        handler.sendEmptyMessageDelayed(4, notifyInterval);

    }

    /** 用户进入或者离开房间 */
    public void onUserOnlineOffline(KuQunMember member, int type) {
        // The current user's own join or leave is ignored.
        if (member == null || member.getMemberId() == EnvironmentHelper.getUserId())
            return;
        // Only 1 counts as a join; every other value is handled as a leave.
        if (type == 1) {  //有不包含自己的人进入房间
            if (hasSpeaker || !isVoiceNullActive())
                return;
            onlineMembers.add(member);
            // After welcomeDelay the handler calls showWelcome with this member. With the default
            // 5 s, a member who leaves within 5 s gets no welcome.
            handler.sendMessageDelayed(handler.obtainMessage(1, member), welcomeDelay);

        } else {   //有不包含自己的人离开房间
            if (hasSpeaker || !isVoiceNullActive())
                return;
            KuQunMember kuQunMember = null;
            // Locking the synchronized list makes indexOf and remove one step. indexOf matches by
            // equals, but the removed element, not the argument, is the one cancelled, because the
            // queued message holds that exact instance.
            synchronized (onlineMembers) {
                int index = onlineMembers.indexOf(member);

                if (index >= 0 && index < onlineMembers.size()) {
                    kuQunMember = onlineMembers.remove(index);
                }
            }

            if (DebugLog.isDebug()) {
                DebugLog.d("VoiceNullHelper torahlog", "VoiceNullHelper onUserOnlineOffline---kuQunMember:" + member.hashCode() + " " + (kuQunMember != null ? kuQunMember.hashCode() : "null"));
            }

            // 消息按对象引用匹配, 传 null 会移除所有欢迎消息
            if (kuQunMember != null) {
                handler.removeMessages(1, kuQunMember);
            }

        }
    }

    /**
     * 根据音量判断是否有人在说话, 状态变化时进行相应的操作, 减少处理.
     */
    public void onVoiceLevelUpdate(int voiceLevel) {
        boolean isSpeaker = voiceLevel > 0;
        // Only changes between zero and positive do any work: levels 3 and then 7 both mean
        // speaking, so the second call returns at once. Because hasSpeaker starts false, a first
        // level of zero does nothing, and the first timers come from start.
        if (isSpeaker == hasSpeaker)
            return;

        if (DebugLog.isDebug()) {
            DebugLog.d("VoiceNullHelper torahlog", "VoiceNullHelper onVoiceLeveUpdate---是否有人在说话:" + voiceLevel);
        }


        //从没人说话到有人说话.
        if (voiceLevel > 0) {
            // Speech ends the silent period: pending welcomes are dropped and the warning, stop
            // and report timers are cancelled.
            hasSpeaker = true;
            handler.removeMessages(1);
            onlineMembers.clear();
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.removeMessages(4);

        } else {
            // Silence restarts the whole cycle from now, so the warning comes warningDelay after
            // the last speech ends.
            hasSpeaker = false;
            handler.sendEmptyMessageDelayed(2, warningDelay);
            handler.sendEmptyMessageDelayed(3, stopDelay);
            handler.sendEmptyMessageDelayed(4, notifyInterval);
        }

    }

    /**
     * Sends a start report for the current group on an io thread and only logs the outcome. It
     * then always reschedules itself, so reports repeat every notifyInterval until speech or
     * release removes message 4. A group id of zero or below skips the request but keeps the cycle
     * going.
     */
    private void uploadVoiceNull() {
        int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
        if (groupId > 0) {
            VoiceNullApi.reportStart(groupId)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<KuqunNetResult, Object>() {
                        @Override
                        public Object call(KuqunNetResult kuqunNetResult) {
                            if (DebugLog.isDebug()) {
                                DebugLog.d("VoiceNullHelper torahlog", "上报空播:" + KuqunNetResult.isNetSuceed(kuqunNetResult));
                            }
                            return kuqunNetResult;
                        }
                    })
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (DebugLog.isDebug()) {
                                DebugLog.d("VoiceNullHelper torahlog", "上报空播 error:" + throwable);
                            }
                        }
                    });
        }
        handler.sendEmptyMessageDelayed(4, notifyInterval);
    }


    /** 显示停播提示 */
    private void showStopWarning() {
        if (DebugLog.isDebug()) {
            DebugLog.d("VoiceNullHelper torahlog", "VoiceNullHelper stopLive---15分:15");
        }
        if (!isVoiceNullActive())
            return;
        String time = "";
        int minTime = stopDelay;
        // Shown as whole minutes from one minute up, otherwise as seconds. For example, 900000 ms
        // gives "15分钟", 90000 ms gives "1分钟" with the remainder dropped, and 45000 ms gives "45秒".
        // This notice posts CodeText code 2, and the warning posts code 1.
        if (minTime >= 60 * 1000) {
            time = minTime / 1000 / 60 + "分钟";
        } else {
            time = minTime / 1000 + "秒";
        }
        //发送停播提示事件
        EventBus.getDefault().post(new CodeText(2, time));

    }

    /** 显示警告 进入到指定时间还没有人说话 */
    private void showWarning() {
        if (DebugLog.isDebug()) {
            DebugLog.d("VoiceNullHelper torahlog", "VoiceNullHelper showWarinning---5分:5");
        }

        if (!isVoiceNullActive())
            return;

        String time = "";
        int minTime = warningDelay;
        // Uses the same minute or second formatting as the stop notice; the default 300000 ms
        // gives "5分钟".
        if (minTime >= 60 * 1000) {
            time = minTime / 1000 / 60 + "分钟";
        } else {
            time = minTime / 1000 + "秒";
        }
        //展示提醒消息
        EventBus.getDefault().post(new CodeText(1, time));

    }


    /** 进入延迟时间后显示欢迎消息 */
    private void showWelcome(KuQunMember member) {
        // The member leaves the pending list before its chat message, which carries the display
        // name and id, is posted. A null member posts nothing.
        if (member != null) {
            onlineMembers.remove(member);
            // 2147483639 为欢迎消息的类型
            KuqunMsgEntityForUI entity = KuqunMessageSender.buildMessage(KuqunGroupStatusManager.getInstance().getGroupId(), 2147483639, 0L);
            entity.setNickName(KuQunMemberHelper.getDisplayName(member));
            entity.setUserid(member.getMemberId());
            EventBus.getDefault().post(new MessageList(entity));
        }

        if (DebugLog.isDebug()) {
            DebugLog.d("VoiceNullHelper torahlog", "VoiceNullHelper showWelcome---5s:5");
        }

    }


    /**
     * Static with a weak reference, so queued messages do not keep the helper alive. If the helper
     * has been collected, messages are dropped. Codes outside 1 to 4 are ignored.
     */
    public static class VoiceNullHandler extends Handler {
        private WeakReference<VoiceNullHelper> helperRef;

        public VoiceNullHandler(VoiceNullHelper helper) {
            this.helperRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VoiceNullHelper helper = helperRef.get();
            if (helper == null)
                return;
            switch (msg.what) {
                case 1:
                    KuQunMember member = (KuQunMember) msg.obj;
                    helper.showWelcome(member);
                    break;
                case 2:
                    helper.showWarning();
                    break;
                case 3:
                    helper.showStopWarning();
                    break;
                case 4:
                    helper.uploadVoiceNull();
                    break;
            }
        }
    }
}

package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK;

import android.os.SystemClock;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKCountdown;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKMemberInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKRoundTask;
import com.zaltatro.android.kuqun.kuqunchat.resource.KuqunChatRoomData;
import com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理pk变量类
 */
public class PKManager {

    /**
     * Double-checked locking; volatile makes a fully built manager visible to other threads before
     * they skip the lock.
     */
    private static volatile PKManager instance = null;

    /**
     * Static and never cleared by reset() or release(), so it outlives every session and instance.
     */
    private static PKCountdown countdown;
    private KuqunChatRoomData pkInfo;
    /**
     * The static checks read 0 as no PK, non-zero as PK active, 2 as a game in progress and 3 as
     * finished.
     */
    private int pkState;//连麦主播主播状态
    private PKRoundTask currentTask; // 当前任务
    /**
     * Index 0 is kept for the own room's anchor (see addAnchor). Copy-on-write iteration works on
     * a snapshot and never throws ConcurrentModificationException while another thread edits the
     * list.
     */
    private final CopyOnWriteArrayList<PKMemberInfo> anchors = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<PKRoundTask> tasks = new CopyOnWriteArrayList<>();

    /**
     * reset() and setPkState(0) restore 1; isRoundEnded checks for 4.
     */
    private int mode = 1;//默认状态

    private String roomKey;
    /**
     * These three times are in seconds and are multiplied by 1000 wherever millisecond math is
     * done; pkStartTime minus startOffset is the game length.
     */
    private long pkStartTime;
    private long startOffset;
    private long pkEndTime;
    private String pkTag;

    private PKManager() {
    }

    public static PKManager getInstance() {
        if (instance == null) {
            synchronized (PKManager.class) {
                if (instance == null) {
                    instance = new PKManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化倒计时，已初始化时不覆盖
     *
     * @param countdowntime 倒计时时长
     */
    public static void initCountdown(long countdowntime) {
        // Later calls keep the first countdown and ignore their duration, since nothing here ever
        // sets countdown back to null.
        if (countdown == null) {
            countdown = new PKCountdown(countdowntime);
        }
    }

    /**
     * 上一次倒计时是否在运行中
     *
     * @return
     */
    public static boolean isCountdownRunning() {
        return countdown != null && countdown.isRunning();
    }

    /**
     * 获取倒计时时长
     *
     * @return
     */
    public static long getCountdownDuration() {
        return countdown != null ? countdown.getDuration() : 0;
    }

    /**
     * 获取上一次倒计时开始的本地时间
     *
     * @return
     */
    public static long getCountdownStartTime() {
        return countdown != null ? countdown.getStartRealtime() : 0;
    }

    /**
     * 彻底清空所有信息
     */
    public static void release() {
        // Resets first, then drops the cached manifest and the instance, so the next getInstance()
        // builds a fresh manager; the static countdown is kept.
        reset();
        if (instance != null) {
            instance.pkInfo = null;
        }
        instance = null;
    }

    /**
     * 重置所有变量
     */
    public static void reset() {
        if (instance != null) {
            // pkInfo is left alone here, so a loaded resource manifest survives from one PK to the
            // next.
            instance.pkState = 0;
            instance.mode = 1;
            instance.startOffset = 0;
            instance.pkStartTime = 0;
            instance.pkEndTime = 0;
            instance.roomKey = null;
            instance.pkTag = null;
            instance.currentTask = null;
            instance.anchors.clear();
            instance.tasks.clear();
        }
    }

    /**
     * 是否需要pk连线
     *
     * @return
     */
    public static boolean isPkActive() {
        return instance != null && instance.pkState != 0;
    }


    /**
     * 是否需要pk连线并且正在PK游戏
     *
     * @return
     */
    public static boolean isPkInProgress() {
        return instance != null && instance.pkState == 2;
    }

    /**
     * A PK game runs, or this room's PK resources are already loaded.
     */
    public static boolean isPkInProgressOrLoaded() {
        // Reads pkInfo directly, so unlike getPkInfo() it never triggers loading the manifest.
        return isPkInProgress() || (instance != null && instance.pkInfo != null);
    }

    /**
     * 是否需要pk连线并且pk惩罚或者已经结束
     *
     * @return
     */
    public static boolean isPkFinished() {
        return instance != null && instance.pkState == 3;
    }

    /**
     * 当前模式是否为 4
     *
     * @return
     */
    public static boolean isRoundEnded() {
        return instance != null && instance.mode == 4;
    }

    public int getPkState() {
        return pkState;
    }

    void setPkState(int pkState) {
        this.pkState = pkState;
        // States 0 and 3 zero all three times, which makes getRemainingMillis return -1; state 0
        // also sets mode 1, which empties the tag.
        if (this.pkState == 0 || this.pkState == 3) {
            setTimes(0, 0, 0);
        }
        if (this.pkState == 0) {
            setMode(1);
        }
    }

    /**
     * @return pk剩余时长（毫秒），-1表示不符合计算条件。
     */
    long getRemainingMillis() {
        // With no start time set, it returns -1. Example with a running countdown: pkStartTime
        // 300, duration 60 and 10000 ms elapsed give 300000 - 60000 - 10000 = 230000 ms left.
        if (pkStartTime > 0) {
            // 有倒计时，以倒计时时长加已流逝时间计算。
            if (isCountdownRunning()) {
                long passedMills = SystemClock.elapsedRealtime() - countdown.getStartRealtime();
                long leftTimeMS = (countdown.getDuration() * 1000L + passedMills) - (pkStartTime * 1000L);
                return -leftTimeMS;
            } else {
                // Without a running countdown it uses the stored times: start 300 and end 120 give
                // 180000 ms.
                return (pkStartTime - pkEndTime) * 1000L;
            }
        }
        return -1;
    }

    /**
     * @param startOffset 起始偏移
     * @param start       开始时间
     * @param end         结束时间
     */
    void setTimes(long startOffset, long start, long end) {
        this.startOffset = startOffset;
        this.pkStartTime = start;
        this.pkEndTime = end;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public int getMode() {
        return mode;
    }

    void setMode(int mode) {
        this.mode = mode;
        // Mode 1 sets the tag to an empty string, while reset() sets it to null.
        if (this.mode == 1) {
            setPkTag("");
        }
    }

    String getPkTag() {
        return pkTag;
    }

    void setPkTag(String pkTag) {
        this.pkTag = pkTag;
    }

    void clearAnchors() {
        anchors.clear();
    }

    void addAnchor(PKMemberInfo info) {
        if (info != null && info.isValid()) {
            // An anchor counts as self when its room id equals the current group id.
            boolean isSelf = info.getRoomId() == KuqunGroupStatusManager.getInstance().getGroupId();
            if (isSelf) {
                // 自己始终是第0个。
                if (anchors.isEmpty()) {
                    anchors.add(info);
                } else {
                    // Overwrites slot 0, whether it held the placeholder or an earlier self entry.
                    anchors.set(0, info);
                }
            } else {
                // 本来没有，先添加个空的占住第0个。
                if (anchors.isEmpty()) {
                    // The placeholder has room id 0, so it is invalid and is skipped by
                    // getOpponentAnchor. Opponents are always appended, so adding the same
                    // opponent twice stores it twice.
                    anchors.add(new PKMemberInfo());
                }
                anchors.add(info);
            }
        }
    }

    void setTasks(List<PKRoundTask> tasks) {
        // The list's contents are replaced in place, so a list handed out earlier by getTasks()
        // sees the new tasks.
        this.tasks.clear();
        this.tasks.addAll(tasks);
    }

    public CopyOnWriteArrayList<PKRoundTask> getTasks() {
        return tasks;
    }

    void setCurrentTask(PKRoundTask currentTask) {
        this.currentTask = currentTask;
    }

    PKRoundTask findTaskAt(long leftMills) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("pk_debug", "getCurrentTask leftTime = " + leftMills);
        }
        if (leftMills < 0 || !CollectionUtils.isNotEmpty(tasks)) {
            return null;
        }
        // Example: start 300 s, offset 0 s, leftMills 230000 give gameDuration 300000 and gameTime
        // 70000. A task starting at 60 s that lasts 30 s covers 60000 to 89999, so it matches.
        long gameDuration = (pkStartTime - startOffset) * 1000;
        long gameTime = gameDuration - leftMills;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("pk_debug", "getCurrentTask = gameDuration " + gameDuration + ", gameTime = " + gameTime);
        }
        if (gameTime < 0 || gameTime > gameDuration) {
            return null;
        }
        // The current task is checked first. The result is not stored here; callers update it
        // through setCurrentTask.
        if (currentTask != null && currentTask.isActiveAt(gameTime)) {
            return currentTask;
        }
        // When several windows overlap, the first match in list order wins.
        for (PKRoundTask pkRoundTask : tasks) {
            if (pkRoundTask != null && pkRoundTask.isActiveAt(gameTime)) {
                return pkRoundTask;
            }
        }
        return null;
    }

    boolean isCurrentTask(PKRoundTask task) {
        // Two nulls count as the same task; otherwise equality is by the task's random id.
        if (currentTask == null && task == null) {
            return true;
        }
        return currentTask != null && task != null && currentTask.equals(task);
    }

    public long getTaskRemaining(long leftTime) {
        if (currentTask == null) {
            return 0;
        }
        long gameDuration = (pkStartTime - startOffset) * 1000;
        long nowTime = gameDuration - leftTime;
        // Example: task start 60 s and last 30 s, nowTime 70000, give 30000 - (70000 - 60000) =
        // 20000 ms. The result goes negative once nowTime passes the task's end.
        return currentTask.getLastMillis() - (nowTime - currentTask.getStartMillis());
    }

    PKMemberInfo getSelfAnchor() {
        if (CollectionUtils.isNotEmpty(anchors)) {
            for (PKMemberInfo anchor : anchors) {
                if (anchor != null && anchor.getRoomId() == KuqunGroupStatusManager.getInstance().getGroupId()) {
                    return anchor;
                }
            }
        }
        return null;
    }

    public int getOpponentId() {
        PKMemberInfo pkMemberInfo = PKManager.getInstance().getOpponentAnchor();
        // Returns 0 when no anchor with a positive room id other than the own group exists.
        return pkMemberInfo != null ? pkMemberInfo.getRoomId() : 0;
    }

    PKMemberInfo getOpponentAnchor() {
        if (CollectionUtils.isNotEmpty(anchors)) {
            for (PKMemberInfo anchor : anchors) {
                if (anchor != null && anchor.getRoomId() > 0 && anchor.getRoomId() != KuqunGroupStatusManager.getInstance().getGroupId()) {
                    return anchor;
                }
            }
        }
        return null;
    }

    public List<PKMemberInfo> getAnchors() {
        return anchors;
    }

    PKMemberInfo getAnchorById(int roomid) {
        if (roomid > 0 && CollectionUtils.isNotEmpty(anchors)) {
            for (PKMemberInfo anchor : anchors) {
                if (anchor != null && anchor.getRoomId() == roomid) {
                    return anchor;
                }
            }
        }
        return null;
    }

    void updateCoins(int roomid, int coins) {
        if (roomid > 0 && CollectionUtils.isNotEmpty(anchors)) {
            for (PKMemberInfo anchor : anchors) {
                // The coins argument is written to pkValue and only ever raises it. Every entry
                // with this room id is updated, duplicates included.
                if (anchor != null && anchor.getRoomId() == roomid && anchor.getPkValue() < coins) {
                    anchor.setPkValue(coins);
                }
            }
        }
    }

    void updateStream(int roomid, String streamid) {
        if (roomid > 0 && CollectionUtils.isNotEmpty(anchors)) {
            for (PKMemberInfo anchor : anchors) {
                if (anchor != null && anchor.getRoomId() == roomid) {
                    anchor.setStreamId(streamid);
                }
            }
        }
    }

    void updateRank(int roomid, List<PKContributeResult.Rank> rank) {
        if (roomid > 0 && CollectionUtils.isNotEmpty(anchors)) {
            for (PKMemberInfo anchor : anchors) {
                if (anchor != null && anchor.getRoomId() == roomid) {
                    anchor.setRankList(rank);
                }
            }
        }
    }

    void updateAnchorStats(int roomid, int level, int step, int star, int pk_value) {
        if (roomid > 0 && CollectionUtils.isNotEmpty(anchors)) {
            for (PKMemberInfo anchor : anchors) {
                if (anchor != null && anchor.getRoomId() == roomid) {
                    // Level, step and star are overwritten without any check, unlike pkValue.
                    anchor.setLevel(level);
                    anchor.setStep(step);
                    anchor.setStar(star);
                    // 不能减少
                    if (anchor.getPkValue() < pk_value) {
                        anchor.setPkValue(pk_value);
                    }
                }
            }
        }
    }

    String getAnchorName(int roomid) {
        if (roomid > 0 && CollectionUtils.isNotEmpty(anchors)) {
            for (PKMemberInfo anchor : anchors) {
                if (anchor != null && anchor.getRoomId() == roomid) {
                    // Returns the stream id of the first anchor with this room; returns "" for a
                    // room id of 0 or below or when nothing matches.
                    return anchor.getStreamId();
                }
            }
        }
        return "";
    }

    public KuqunChatRoomData getPkInfo() {
        if (pkInfo == null) {
            // 是否有包
            if (!KuqunGiftResManager.getInstance().isResDownloaded(1, 2)) {
                pkInfo = KuqunGiftResManager.getInstance().getResManifest(2);
            }
        }
        return pkInfo != null ? pkInfo : null;
    }

    /**
     * A group battle animation's frames are missing: asks for the battle resource (id 3) again.
     */
    public void reportAnimalResourceMissing() {
        KuqunUtils.playNextGift(3);
    }

    /**
     * 刷新pk资源
     */
    public void refreshPkPage() {
        KuqunUtils.playNextGift(2);
    }

}

/*
 * Times listening in a group chat outside of live broadcast and reports each round as a duration
 * stat with the group id, the play type and the user's role. A round runs from start to report.
 * refreshPlayState closes the current round and opens a new one when a non-live or shuffle type
 * arrives while the group is idle.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.content.Context;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.stats.KuqunStatEvent;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;

/**
 * 非直播聊天页面收听BI计时器
 */

public class NonLiveBiTimer {
    private long startTime;
    private Context context;
    private int playType; // 0表示随机播放, 其他表示打碟非直播
    private int role;
    private int groupId;
    /**
     * Guards the round: start is ignored while true and report is ignored while false.
     */
    private volatile boolean running;

    public NonLiveBiTimer(Context context) {

        this.context = context;
    }

    public void start(int groupId) {
        if (running) {
            return;
        }
        startTime = System.currentTimeMillis();
        this.groupId = groupId;
        running = true;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("zhenweiyu-nolive", ("!!!非直播收听BI开始计时!!!\n"
                    + "startTime:" + startTime + " groupId:" + groupId));
        }
    }

    public void setPlayType(int playType) {
        this.playType = playType;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("zhenweiyu-nolive", ("***非直播收听BI更新播放状态***\n"
                    + "播放状态:" + (this.playType == 0 ? "随机播放" : "打碟非直播")));
        }
    }

    /**
     * Acts only while the group status is idle: type 2 or 3 starts a non-live round (playType 1),
     * type 4 a shuffle round (playType 0), and any other type leaves the running round alone.
     */
    public void refreshPlayState(int type, int groupId) {
        if (KuqunGroupStatusManager.getInstance().isIdle()) {
            boolean isNonLive = false;
            if (type == 2 || type == 3) {
                isNonLive = true;
            }
            boolean shuffle = false;
            if (type == 4) {
                shuffle = true;
            }
            // report must come before start because start returns early while a round is running;
            // the reported round keeps the old playType, since setPlayType runs afterwards.
            if (isNonLive || shuffle) {
                //停止当前计时并上报
                report();
                //重新开始一轮计时
                start(groupId);
                //设置播放状态分类
                setPlayType(isNonLive ? 1 : 0);
            }
        }
    }

    public void report() {
        if (!running) {
            return;
        }
        // Whole seconds, truncated: 90500 ms elapsed gives 90.
        long timeDiff = (System.currentTimeMillis() - startTime) / 1000L;
        running = false;
        MemberRoleUtils mySetting = KuQunMembersManager.getInstance().getMySetting();
        if (mySetting != null) {
            // If the setting is null, role keeps its value from the last report, or 0 before any.
            role = mySetting.role;
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("zhenweiyu-nolive", ("---上报非直播收听BI计时---\n"
                    + "startTime:" + timeDiff + "秒" + " groupId:" + groupId + "\n"
                    + "角色:" + KuqunUtils.getTypeName(role) + " 播放状态:" + (playType == 0 ? "随机播放" : "打碟非直播")));
        }
        KuqunStatEvent event = new KuqunStatEvent(context, KuqunEasyTraceEvents.nonLiveListenDuration);
        event.setIvar1(String.valueOf(timeDiff));
        event.setIvarr2(String.valueOf(groupId));
        event.setSvar1(playType == 0 ? "随机播放" : "打碟非直播");
        // Roles other than 0 to 3 send no role label.
        if (role == 0) {
            event.setSvar2("成员");
        } else if (role == 1) {
            event.setSvar2("主播");
        } else if (role == 2) {
            event.setSvar2("管理员");
        } else if (role == 3) {
            event.setSvar2("游客");
        }
        StatisticsReporter.report(event);
    }
}

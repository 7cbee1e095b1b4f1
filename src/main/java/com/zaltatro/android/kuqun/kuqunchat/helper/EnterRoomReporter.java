/*
 * Collects room entry details as they arrive and sends two reports once enough is known. The set
 * methods feed a short trace that needs room id, role and following; the update methods and
 * setLiveState feed a full statistics event that also needs live mode, dual link, busy state and
 * source. Each arriving value retries its report, and the reported and finished flags keep each
 * report to one send.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.main.guide.GuideManager;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.stats.KuqunStatEvent;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

/**
 * 进入房间时的上报功能
 *
 */
public class EnterRoomReporter {

  /**
   * Boxed so null means not yet received; each report waits until every field it reads is
   * non-null.
   */
  private Integer roomId;
  private Integer role;
  private Boolean following;
  private Integer liveMode;
  private Boolean dualLink;
  private Integer busyState;
  private String source;
  private boolean reported;
  private boolean finished;


  /**
   * Clears the known values and both sent flags so the reports can fire again for a new entry.
   */
  public void reset() {
    roomId = null;
    role = null;
    following = null;
    reported = false;
    finished = false;
    liveMode = null;
    dualLink = null;
    busyState = null;
  }

  public void setRoomId(int roomId) {
    this.roomId = roomId;
    traceEntry();
  }

  public void setRole(int role) {
    this.role = role;
    // Role 1 forces following to false, which can complete the values traceEntry needs; a later
    // setFollowing still overrides it.
    if (this.role == 1) {
      // 角色为1时关注状态视为未关注
      this.following = false;
    }
    traceEntry();
  }

  public void setFollowing(boolean following) {
    this.following = following;
    traceEntry();
  }

  /**
   * Copies fields into locals and sends the short trace only the first time room id, role and
   * following are all known, with following as 1 or 0.
   */
  private void traceEntry() {
    Integer roomId = this.roomId;
    Integer role = this.role;
    Boolean following = this.following;
    if (!reported && roomId != null && role != null && following != null) {
      EasyTraceTask task = new EasyTraceTask(EasyTraceKeys.enterChatPage);
      task.setSource("/酷群/进入群聊页/酷群" + roomId);
      task.setIvar1(String.valueOf(role));
      task.setIvarr2(following ? "1" : "0");
      BackgroundServiceUtil.trace(task);
      reported = true;
    }
  }

  /**
   * Each update method logs the value when debug logging is on, stores it and retries the full
   * report, which stays silent until all seven values are known.
   */
  public void updateSource(String source) {
    if (DebugLog.isEnabled()) {
      DebugLog.log("devtag", "上报埋点-进入群聊页-更新来源:" + source);
    }
    this.source = source;
    reportFullEntry();
  }

  public void updateRoomId(int id) {
    if (DebugLog.isEnabled()) {
      DebugLog.log("devtag", "上报埋点-进入群聊页-更新群Id:" + id);
    }
    this.roomId = id;
    reportFullEntry();
  }

  public void updateRole(int role) {
    if (DebugLog.isEnabled()) {
      DebugLog.log("devtag", "上报埋点-进入群聊页-更新role:" + role);
    }
    this.role = role;
    reportFullEntry();
  }

  public void updateFollowing(boolean following) {
    if (DebugLog.isEnabled()) {
      DebugLog.log("devtag", "上报埋点-进入群聊页-更新关注:" + following);
    }
    this.following = following;
    reportFullEntry();
  }

  public void updateLiveMode(int liveMode) {
    if (DebugLog.isEnabled()) {
      DebugLog.log("devtag", "上报埋点-进入群聊页-更新liveMode:" + liveMode);
    }
    this.liveMode = liveMode;
    reportFullEntry();
  }

  public void updateDualLink(boolean dualLink) {
    if (DebugLog.isEnabled()) {
      DebugLog.log("devtag", "上报埋点-进入群聊页-更新是否双人连麦:" + dualLink);
    }
    this.dualLink = dualLink;
    reportFullEntry();
  }

  public void updateBusyState(int busyState) {
    if (DebugLog.isEnabled()) {
      DebugLog.log("devtag", "上报埋点-进入群聊页-更新打碟状态:" + busyState);
    }
    this.busyState = busyState;
    reportFullEntry();
  }

  public void setLiveState(int liveMode, boolean dualLink, int busyState) {
    // Once the full event has been sent, new live state is dropped, so the stored values stay
    // those that were reported.
    if (finished) return;
    this.liveMode = liveMode;
    this.dualLink = dualLink;
    this.busyState = busyState;
    reportFullEntry();
  }

  private void reportFullEntry() {
    Integer roomId = this.roomId;
    Integer role = this.role;
    Boolean following = this.following;
    Integer liveMode = this.liveMode;
    Boolean dualLink = this.dualLink;
    Integer busyState = this.busyState;
    String source = this.source;
    if (!finished && roomId != null && role != null && following != null && liveMode != null && dualLink != null
        && busyState != null && source != null) {
      // finished is set before the event is built, so it is sent at most once until setFinished or
      // reset clears the flag.
      finished = true;
      KuqunStatEvent event = new KuqunStatEvent(
          KGCommonApplication.getContext(),
          KuqunEasyTraceEvents.enterChatPageNewVersion);
      event.setFo(source);
      event.setIvar1(EnvironmentHelper.isLoggedIn() ? "1" : "0");
      event.setIvarr2(String.valueOf(roomId));
      event.setIvar3(String.valueOf(role));
      event.setIvar4(following ? "1" : "0");
      event.setSvar2(KuqunUtils.hasPlugin() ? "有插件" : "无插件"); // 插件：有插件、无插件

      // Positive live mode: 3 is multi-friend, 2 is dual link only when dualLink is true, 1 keeps
      // single live, others give an empty label; for example liveMode 2 with dualLink false stays
      // single live.
      String svar1 = "单人直播"; // 模式
      if (liveMode > 0) {
        if (liveMode == 3) {
          svar1 = "多人交友";
        } else if (liveMode == 2) {
          if (dualLink) {
            svar1 = "双人连麦";
          }
        } else if (liveMode != 1) {
          svar1 = "";
        }
      } else if (liveMode < 0) {
        svar1 = "信息获取失败";
      } else {
        if (busyState == 1) {
          svar1 = "打碟非直播";
        } else if (busyState == 0) {
          svar1 = "随机播放";
        } else {
          svar1 = "";
        }
      }

      if (DebugLog.isEnabled()) {
        DebugLog.log("devtag", "上报埋点-进入群聊页-新版" +
            "source:" + source + " 酷群id:" + roomId + " 是否登录:" + EnvironmentHelper.isLoggedIn() +
            " 是否关注:" + following + " 我的角色:" + role +
            " 模式:" + svar1
        );
      }
      event.setSvar1(svar1);
      event.setPluginInfo(net.jaltador.small.a.f.d());
      StatisticsReporter.report(event);
      // While a guide is showing, a second event with the mode label and room id is also sent.
      if (GuideManager.getInstance().isGuideShowing()) {
        EasyTraceTask task1 = new EasyTraceTask(KuqunEasyTraceEvents.partialKuqunEnterRoomSuccess)
            .setSvar1(svar1)
            .setIvar1(String.valueOf(roomId));
        StatisticsReporter.report(task1);
      }
    }
  }

  /**
   * Lets callers mark the full event as sent, which suppresses it, or clear the mark so complete
   * values can report again.
   */
  public void setFinished(boolean finished) {
    this.finished = finished;
  }

  public boolean isFinished() {
    return finished;
  }
}

/*
 * Times how long one live mode lasts and sends that span in milliseconds as a duration trace
 * through the background service; beginMode starts timing, and recordEnd stops it and traces only
 * if the mode passed in matches.
 */
package com.zaltatro.android.kuqun.player.stats;

import android.os.SystemClock;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.DurationTraceTask;

public class LiveModeTimer {
   private long startTime = 0L;
   private long endTime = 0L;
   private int liveMode;

   /**
    * The mode stored here does not start timing; startTime stays 0 until beginMode.
    */
   public LiveModeTimer(int liveMode) {
      super();
      this.liveMode = liveMode;
   }

   public void beginMode(int liveMode) {
      this.liveMode = liveMode;
      this.resetTimes();
      this.startTime = SystemClock.elapsedRealtime();
   }

   public void recordEnd(int liveMode) {
      this.endTime = SystemClock.elapsedRealtime();
      this.traceIfMatches(liveMode);
   }

   public void resetTimes() {
      this.startTime = 0L;
      this.endTime = 0L;
   }

   public void traceIfMatches(int liveMode) {
      // Mode 0 and an unstarted timer never trace, and the reset afterwards limits each beginMode
      // to one trace.
      if (liveMode == this.liveMode && this.liveMode != 0 && this.startTime != 0L) {
         DurationTraceTask task = new DurationTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.kuqunLiveModeDuration, "\u8bed\u97f3\u76f4\u64ad", this.liveMode, String.valueOf(this.endTime - this.startTime));
         BackgroundServiceUtil.trace(task);
         this.resetTimes();
      }

   }
}

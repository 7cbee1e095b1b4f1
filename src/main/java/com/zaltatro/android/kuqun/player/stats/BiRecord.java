/*
 * Times one statistics interval with the monotonic clock. On request it copies the elapsed
 * seconds, the mode and a label chosen by link number into an EasyTraceTask, then resets, so each
 * start yields at most one report.
 */
package com.zaltatro.android.kuqun.player.stats;

import android.os.SystemClock;

import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

public class BiRecord {
   private long startTime = 0L;
   private int liveMode;
   private int linkNum = 0;
   private int multiMode = 0;

   public void reset() {
      this.startTime = 0L;
      this.linkNum = 0;
      this.multiMode = 0;
   }

   /**
    * reset does not clear liveMode, so after a report this still compares against the last started
    * value.
    */
   boolean matchesLiveMode(int liveMode) {
      return this.liveMode == liveMode;
   }

   void start(int liveMode, int linkNum, int multiMode) {
      this.reset();
      this.liveMode = liveMode;
      this.linkNum = linkNum;
      this.multiMode = multiMode;
      this.startTime = SystemClock.elapsedRealtime();
   }

   public boolean fillBiAndReset(EasyTraceTask traceTask) {
      if (traceTask != null) {
         if (this.startTime == 0L) {
            return false;
         }

         // Whole seconds, truncated: 125900 ms elapsed gives 125.
         traceTask.setIvar1(String.valueOf((SystemClock.elapsedRealtime() - this.startTime) / 1000L));
         traceTask.setIvarr2(String.valueOf(this.liveMode));
         // The label depends on linkNum; with 3, a multiMode of 2 picks a separate label, and any
         // other linkNum leaves svar1 unset.
         if (this.linkNum == 1) {
            traceTask.setSvar1("单人直播");
         } else if (this.linkNum == 2) {
            traceTask.setSvar1("双人连麦");
         } else if (this.linkNum == 3) {
            if (this.multiMode == 2) {
               traceTask.setSvar1("魅力交友");
            } else {
               traceTask.setSvar1("多人连麦");
            }
         }

         this.reset();
         return true;
      } else {
         return false;
      }
   }
}

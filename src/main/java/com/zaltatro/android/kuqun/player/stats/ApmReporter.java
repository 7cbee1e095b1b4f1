/*
 * Sends APM events through the shared ApmTracker, keyed by fixed event ids. Start methods open an
 * event and stamp a start time, update methods add parameters while it is open, and reportState or
 * reportFinalState add the outcome and end it. For the link event it also keeps a small delay
 * state, 0 idle, 1 started and 2 ended, which isDelayEnded reads.
 */
package com.zaltatro.android.kuqun.player.stats;

import android.text.TextUtils;

import com.zaltatro.common.apm.tracker.ApmTracker;
import com.zaltatro.common.utils.DebugLog;

public class ApmReporter {
   /**
    * Goes from 0 to 1 in reportLinkState, from 1 to 2 in endDelay, and back to 0 when reportState
    * ends the link event; volatile so a change made on one thread is seen by readers on another.
    */
   private volatile int delayState;
   private int groupId;

   public void setGroupId(int groupId) {
      this.groupId = groupId;
   }

   public ApmReporter() {
      super();
   }

   public void reportHashStart(int liveMode) {
      ApmTracker.getInstance().start("40117");
      ApmTracker.getInstance().addParam("40117", "hash", String.valueOf(liveMode));
      ApmTracker.getInstance().addParam("40117", "state_1", "1");
      ApmTracker.getInstance().markTime("40117", "delay_start");
   }

   public void reportLinkState(boolean isStart, int liveMode, int hashCode, boolean isSingle) {
      if (isStart) {
         // Modes other than 0 and 1 open no event and leave the delay state unchanged, and so does
         // a call with isStart false.
         if (liveMode == 1 || liveMode == 0) {
            ApmTracker.getInstance().start("40118");
            ApmTracker.getInstance().addParam("40118", "hash", String.valueOf(hashCode));
            ApmTracker.getInstance().addParam("40118", "sap", isSingle ? "1" : "2");
            ApmTracker.getInstance().addParam("40118", "state_1", "1");
            ApmTracker.getInstance().markTime("40118", "delay_start");
            this.startDelay();
         }
      }
   }

   public void reportState(boolean success, String apmId, String state1, String te, String position, String fs) {
      // Failure detail is added only when success is false; a null or empty state1 leaves any
      // earlier state_1 value on the event.
      if (!success) {
         ApmTracker.getInstance().addParam(apmId, "te", te);
         ApmTracker.getInstance().addParam(apmId, "position", position);
         ApmTracker.getInstance().addParam(apmId, "fs", fs);
      }

      if (!TextUtils.isEmpty(state1)) {
         ApmTracker.getInstance().addParam(apmId, "state_1", state1);
      }

      ApmTracker.getInstance().addParam(apmId, "state", success ? "1" : "0");
      ApmTracker.getInstance().end(apmId);
      if ("40118".equals(apmId)) {
         this.clearDelay();
      }

   }

   public void endDelay() {
      // Only a started delay can end, so a call while idle or after the delay has ended does
      // nothing.
      if (this.delayState == 1) {
         if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("KuqunLiveDelayApm", "40118 delay_end added");
         }

         this.delayState = 2;
      }

   }

   public boolean isDelayEnded() {
      return this.delayState == 2;
   }

   private void startDelay() {
      if (DebugLog.isDebugEnabled()) {
         DebugLog.debug("KuqunLiveDelayApm", "40118 delay_start added");
      }

      this.delayState = 1;
   }

   private void clearDelay() {
      this.delayState = 0;
   }

   public void updateState1(String state) {
      if (!TextUtils.isEmpty(state)) {
         ApmTracker.getInstance().addParam("40117", "state_1", state);
      }

   }

   public void updateState2(boolean success) {
      // Unlike the final state, failure is written here as 2 rather than 0.
      ApmTracker.getInstance().addParam("40117", "state_2", success ? "1" : "2");
   }

   public void updateState2For40118(int liveMode, boolean success) {
      if (liveMode == 1 || liveMode == 0) {
         ApmTracker.getInstance().addParam("40118", "state_2", success ? "1" : "2");
      }

   }

   /**
    * Static and apart from the instance state; reportFinalState is what ends this event.
    */
   public static void reportPlayState(int state) {
      ApmTracker.getInstance().start("40150");
      ApmTracker.getInstance().addParam("40150", "state_1", String.valueOf(state));
   }

   public static void reportFinalState(boolean success, String position, String fs) {
      if (!success) {
         ApmTracker.getInstance().addParam("40150", "te", "E2");
         ApmTracker.getInstance().addParam("40150", "position", position);
         ApmTracker.getInstance().addParam("40150", "fs", fs);
      }

      ApmTracker.getInstance().addParam("40150", "state", success ? "1" : "0");
      ApmTracker.getInstance().end("40150");
   }
}

/*
 * Collects buffering totals and counts from playback callbacks and reports them every 60 seconds
 * on its own handler thread. Separately, it runs one play APM session per stream id, which ends on
 * a state code, on replacement or after a 20-second timeout. Buffer fields are guarded by the
 * instance lock, and sessions live in a synchronized map keyed by stream id. Buffer reports are
 * sent only after startPeriodicReport, and stopPeriodicReport halts them.
 */
package com.zaltatro.android.kuqun.player.stats;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.common.apm.tracker.ApmTracker;
import com.zaltatro.common.apm.tracker.SessionApmTracker;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BufferTracker {
   private long bufferTotal = 0L;
   private long bufferStart = 0L;
   private int bufferCount = 0;
   /**
    * Last value passed to endBuffer or addBufferDuration; it goes out with each report as para.
    */
   private int para;
   private Map<String, String> pendingSessions = Collections.synchronizedMap(new HashMap());
   private BufferTracker.TrackerHandler handler = null;

   public BufferTracker() {
      super();
      // Both message kinds are handled on this thread, so reports and timeouts do not run on the
      // caller's thread.
      HandlerThread thread = new HandlerThread("KuqunLive");
      thread.start();
      this.handler = new BufferTracker.TrackerHandler(thread.getLooper());
   }

   public synchronized void markBufferStart() {
      // A second start during an open buffer keeps the earlier time, so overlapping starts count
      // once.
      if (this.bufferStart == 0L) {
         this.bufferStart = SystemClock.elapsedRealtime();
      }

      if (DebugLog.DEBUG) {
         DebugLog.debug("jdoe_live", "setBufferStartTime : bufferStartTime = " + this.bufferStart);
      }

   }

   public synchronized void endBuffer(int para) {
      // Without a matching start this does nothing, so para and the count change only when a
      // buffer is measured; a start at 1000 ms and an end at 1800 ms add 800.
      if (this.bufferStart > 0L) {
         this.bufferTotal += SystemClock.elapsedRealtime() - this.bufferStart;
         this.bufferStart = 0L;
         this.incrementBufferCount();
         this.setPara(para);
         if (DebugLog.DEBUG) {
            DebugLog.debug("jdoe_live", "calBufferDuration : bufferDuration = " + this.bufferTotal);
         }
      }

   }

   /**
    * Takes a duration measured elsewhere and needs no markBufferStart.
    */
   public synchronized void addBufferDuration(long duration, int para) {
      this.bufferTotal += duration;
      this.incrementBufferCount();
      this.setPara(para);
      if (DebugLog.DEBUG) {
         DebugLog.debug("jdoe_live", "owner calBufferDuration : bufferDuration = " + this.bufferTotal);
      }

   }

   public synchronized void incrementBufferCount() {
      this.bufferCount = this.bufferCount + 1;
   }

   public synchronized void setPara(int p) {
      this.para = p;
   }

   public synchronized void resetBuffer(boolean resetTime) {
      if (resetTime) {
         this.bufferStart = 0L;
      }

      // para is cleared only when no buffer is open, so an open buffer keeps its value across a
      // report.
      if (this.bufferStart == 0L) {
         this.para = 0;
      }

      this.bufferTotal = 0L;
      this.bufferCount = 0;
   }

   public synchronized void sendBufferApm(String sentId) {
      if (DebugLog.DEBUG) {
         DebugLog.debug("jdoe_live", "sendKuqunLiveBufferApm");
      }

      ApmTracker.getInstance().start(sentId);
      ApmTracker.getInstance().addParam(sentId, "buf_cnt", String.valueOf(this.bufferCount));
      ApmTracker.getInstance().addParam(sentId, "buf_time", String.valueOf(this.bufferTotal));
      ApmTracker.getInstance().addParam(sentId, "para", String.valueOf(this.para));
      ApmTracker.getInstance().end(sentId);
      // Passing false keeps an open buffer's start time, so a buffer spanning the report boundary
      // is counted in the next window.
      this.resetBuffer(false);
   }

   public void startPeriodicReport() {
      this.resetBuffer(true);
      // Removing pending ticks first keeps a repeated start from running two report loops.
      this.handler.removeMessages(1);
      this.handler.sendEmptyMessageDelayed(1, 60000L);
   }

   public void stopPeriodicReport() {
      this.handler.removeMessages(1);
      this.resetBuffer(true);
   }

   public void startPlayApm(String streamId, int localPara, int para1, String para2) {
      String session = SessionApmTracker.getInstance().createSession("40124");
      SessionApmTracker.getInstance().addParam(session, "para1", String.valueOf(para1));
      SessionApmTracker.getInstance().addParam(session, "para", String.valueOf(localPara));
      SessionApmTracker.getInstance().addParam(session, "para2", para2 + "#" + streamId);
      // A second start for the same stream id ends the session mapped to it and replaces it.
      this.finishPlayApm(streamId);
      this.pendingSessions.put(streamId, session);
      Message msg = Message.obtain();
      msg.what = 2;
      msg.obj = new String[]{streamId, session};
      // Reported as a timeout if nothing else finishes the session first
      this.handler.sendMessageDelayed(msg, 20000L);
      if (DebugLog.isDebugEnabled()) {
         DebugLog.info("jdoe_apm", "startZegoPlayApmStatistic streamID = " + streamId + "\nsession = " + session);
      }

   }

   public void sendPlayApm(String streamID, int stateCode) {
      if (this.pendingSessions.containsKey(streamID)) {
         String session = this.pendingSessions.get(streamID);
         this.pendingSessions.remove(streamID);
         if (!TextUtils.isEmpty(session)) {
            // Code 0 is success, and any other code marks failure and is sent as fs, so the 101
            // from finishPlayApm reports as a failure.
            SessionApmTracker.getInstance().addParam(session, "state", stateCode == 0 ? "1" : "0");
            if (stateCode != 0) {
               SessionApmTracker.getInstance().addParam(session, "te", "E5");
               SessionApmTracker.getInstance().addParam(session, "position", "01");
               SessionApmTracker.getInstance().addParam(session, "fs", String.valueOf(stateCode));
            }

            SessionApmTracker.getInstance().end(session);
         }

         if (DebugLog.isDebugEnabled()) {
            DebugLog.info("jdoe_apm", "sendZegoPlayApmStatistic streamID = " + streamID + "\nsession = " + session + "\nstateCode = " + stateCode);
         }
      }

   }

   public void finishPlayApm(String streamId) {
      if (!TextUtils.isEmpty(streamId)) {
         // This is the code sent both when startPlayApm replaces a session and when the timeout
         // fires.
         this.sendPlayApm(streamId, 101);
      }

   }

   public void clearPendingSessions() {
      // Sessions dropped here are never ended, and their pending timeouts find no match and do
      // nothing.
      this.pendingSessions.clear();
   }

   private class TrackerHandler extends Handler {
      public TrackerHandler(Looper looper) {
         super(looper);
      }

      public void handleMessage(Message message) {
         super.handleMessage(message);
         switch(message.what) {
         case 1:
            if (PlaybackServiceUtil.isMemberDj()) {
               BufferTracker.this.sendBufferApm("40120");
            } else {
               BufferTracker.this.sendBufferApm("40119");
            }

            // The tick reposts itself, so reports continue until stopPeriodicReport removes it.
            this.sendEmptyMessageDelayed(1, 60000L);
            break;
         case 2:
            String[] pair = (String[])message.obj;
            // The session check keeps a timeout from an earlier start from closing a later session
            // for the same stream.
            if (pair[1].equals(BufferTracker.this.pendingSessions.get(pair[0]))) {
               BufferTracker.this.finishPlayApm(pair[0]);
            }
         }

      }
   }
}

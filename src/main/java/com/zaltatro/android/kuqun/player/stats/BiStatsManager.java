/*
 * Tracks open statistics intervals per fixed key, each held as a BiRecord in a synchronized map,
 * and reports an interval's duration when it ends. onLiveModeChanged compares the incoming live
 * mode and link number with the last ones it stored, then ends, restarts or opens intervals to
 * match. sendLinkSuccessBI opens the link interval. Extra parameters for the primary key are set
 * once each and kept until resetParams or reset, and every begin or end is ignored when the key is
 * empty or mode is not positive.
 */
package com.zaltatro.android.kuqun.player.stats;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BiStatsManager {
   public static final String PRIMARY_KEY = "12868";
   public static final String SECONDARY_KEY = "12871";
   /**
    * These three are set-once: each setter ignores a new value while one is held, and the values
    * are attached only to reports for the primary key.
    */
   private volatile Integer liveType;
   private volatile Boolean ivar4Flag;
   private volatile String fromSource;
   private int currentLiveMode;
   private int currentLinkNum;
   private Map<String, BiRecord> activeRecords = Collections.synchronizedMap(new HashMap());

   public BiStatsManager() {
      super();
   }

   /**
    * The mode argument becomes the record's live mode and liveMode becomes its link number, so
    * liveMode picks the label written when the record is reported.
    */
   public void beginRecord(String key, int mode, int liveMode, int multiMode) {
      if (TextUtils.isEmpty(key)) {
         return;
      }
      if (mode > 0) {
         if (this.activeRecords.containsKey(key)) {
            if (DebugLog.isDebugEnabled()) {
               DebugLog.info("jdoe_BI", "beginRecord contains key = " + key);
            }
            BiRecord record = this.activeRecords.get(key);
            if (record != null) {
               // An open record begun with the same mode keeps running, so repeated calls do not
               // restart its timer; a different mode reports the old interval first.
               if (record.matchesLiveMode(mode)) {
                  return;
               }

               this.endRecord(key, mode);
            } else {
               // A key mapped to null is dropped before a new record is put in its place.
               this.activeRecords.remove(key);
            }
         }

         BiRecord newRecord = new BiRecord();
         newRecord.start(mode, liveMode, multiMode);
         this.activeRecords.put(key, newRecord);
         if (DebugLog.isDebugEnabled()) {
            DebugLog.info("jdoe_BI", "beginRecord key = " + key + ", mode = " + liveMode);
         }
      }

   }

   public void endRecord(String key, int mode) {
      if (TextUtils.isEmpty(key)) {
         return;
      }
      if (mode > 0) {
         if (this.activeRecords.containsKey(key)) {
            if (DebugLog.isDebugEnabled()) {
               DebugLog.info("jdoe_BI", "endRecord key = " + key);
            }
            BiRecord record = this.activeRecords.get(key);
            EasyTraceTask trace = null;
            if (record != null) {
               // An unknown key leaves trace null, so fillBiAndReset returns false and nothing is
               // sent, yet the record is still removed below.
               switch(key) {
               case "12850":
                  trace = new EasyTraceTask(KuqunEasyTraceEvents.listenerMicDurationStat);
                  break;
               case "12868":
                  trace = new EasyTraceTask(KuqunEasyTraceEvents.listenLiveDuration);
                  if (this.liveType != null) {
                     trace.setIvar3(String.valueOf(this.liveType));
                  }

                  if (this.ivar4Flag != null) {
                     trace.setIvar4(this.ivar4Flag ? "1" : "0");
                  }

                  if (this.fromSource != null) {
                     trace.setFo(this.fromSource);
                  }
                  break;
               case "12869":
                  trace = new EasyTraceTask(KuqunEasyTraceEvents.ownerChatStayDuration);
                  break;
               case "12870":
                  trace = new EasyTraceTask(KuqunEasyTraceEvents.ownerMicDurationStat);
                  break;
               case "12871":
                  trace = new EasyTraceTask(KuqunEasyTraceEvents.liveDurationStatByMode);
               }

               if (record.fillBiAndReset(trace)) {
                  StatisticsReporter.report(trace);
               }
            }

            // Removal happens whether or not anything was reported, so the next beginRecord for
            // this key starts fresh.
            this.activeRecords.remove(key);
         }

      }
   }

   public void sendLinkSuccessBI(boolean showErr, int mode, int liveMode, int multiMode) {
      if (showErr) {
         StatisticsReporter.onEvent(KuqunEasyTraceEvents.chatMicConnectSuccess);
         // Each branch gives back the incoming value: 2 stays 2, 3 stays 3, and any other value
         // passes through unchanged.
         int linkMode = 3;
         if (liveMode == 2) {
            linkMode = 2;
         } else if (liveMode != 3) {
            linkMode = liveMode;
         }

         if (DebugLog.isDebugEnabled()) {
            DebugLog.info("jdoe_BI", "sendLinkSuccessBI liveMode = " + linkMode);
         }
         this.beginRecord("12850", mode, linkMode, multiMode);
      }

   }

   public void endAllRecords(int mode) {
      if (mode <= 0) {
         return;
      }
      this.endRecord("12850", mode);
      this.endRecord("12868", mode);
      this.endRecord("12870", mode);
      this.endRecord("12871", mode);
   }

   public void setLiveType(int liveType) {
      if (this.liveType != null) {
         return;
      }

      this.liveType = liveType;
      // A live type of 1 also fixes ivar4Flag to false, replacing any value it had and blocking
      // later setIvar4Flag calls until resetParams.
      if (this.liveType == 1) {
         this.ivar4Flag = false;
      }
   }

   public void setIvar4Flag(boolean flag) {
      if (this.ivar4Flag != null) {
         return;
      }

      this.ivar4Flag = flag;
   }

   public void setFromSource(String fromSource) {
      if (this.fromSource != null) {
         return;
      }
      this.fromSource = fromSource;
   }

   public void resetParams() {
      this.ivar4Flag = null;
      this.liveType = null;
      this.fromSource = null;
   }

   public void reset() {
      this.activeRecords.clear();
      this.currentLinkNum = 0;
      this.currentLiveMode = 0;
      this.resetParams();
   }

   public void onLiveModeChanged(int liveMode, int mode, int linkNum, boolean isSecondary, int multiMode) {
      // Secondary updates in mode 1 are dropped without touching the stored mode or link number.
      if (isSecondary && liveMode == 1) {
         return;
      }

      if (DebugLog.isDebugEnabled()) {
         DebugLog.info("jdoe_BI", "setLiveMode liveMode = " + liveMode + ", currentLiveMode = " + this.currentLiveMode + ", linkNum = " + linkNum + ", currentLinkNum = " + this.currentLinkNum + ", multiMode = " + multiMode);
      }

      if (this.currentLiveMode != liveMode) {
         if (liveMode == 0) {
            this.endAllRecords(mode);
         } else {
            int mappedMode;
            // Leaving idle only opens the mode interval; link intervals are handled on later
            // changes.
            if (this.currentLiveMode == 0) {
               mappedMode = this.mapLiveMode(liveMode, linkNum);
               this.beginRecord(isSecondary ? "12871" : "12868", mode, mappedMode, multiMode);
            } else {
               // Moving from 3 to 2 with links present returns early, so the stored mode stays 3
               // and later updates still compare against it.
               if (this.currentLiveMode == 3 && liveMode == 2 && linkNum != 0) {
                  return;
               }

               mappedMode = this.mapLiveMode(liveMode, linkNum);
               if (!isSecondary && liveMode == 1) {
                  mappedMode = 1;
               }

               this.endRecord(isSecondary ? "12871" : "12868", mode);
               this.beginRecord(isSecondary ? "12871" : "12868", mode, mappedMode, multiMode);
               if (!isSecondary) {
                  // On the primary side, leaving for any mode other than 1 closes an open link
                  // interval, and it is reopened with link value 3 only when the new mode is 3.
                  if (liveMode != 1 && this.hasRecord("12850", mode)) {
                     this.endRecord("12850", mode);
                     if (liveMode == 3) {
                        this.beginRecord("12850", mode, 3, multiMode);
                     }
                  }
               } else if (this.currentLinkNum != 0 || linkNum != 0) {
                  this.endRecord("12870", mode);
                  int linkMode = this.mapLinkCount(liveMode, linkNum);
                  if (linkMode >= 2) {
                     this.beginRecord("12870", mode, linkMode, multiMode);
                  }
               }
            }
         }
      } else if (liveMode == 2) {
         if (this.currentLinkNum != linkNum) {
            int mappedMode = this.mapLiveMode(liveMode, linkNum);
            this.endRecord(isSecondary ? "12871" : "12868", mode);
            this.beginRecord(isSecondary ? "12871" : "12868", mode, mappedMode, multiMode);
            if (isSecondary) {
               this.endRecord("12870", mode);
               if (mappedMode >= 2) {
                  this.beginRecord("12870", mode, mappedMode, multiMode);
               }
            }
         }
      } else if (liveMode == 3 && isSecondary) {
         // In mode 3 only a change to or from zero links counts, so going from 2 links to 4 keeps
         // the current interval.
         if (this.currentLinkNum != linkNum && (this.currentLinkNum == 0 || linkNum == 0)) {
            this.endRecord("12870", mode);
            int linkMode = this.mapLinkCount(liveMode, linkNum);
            if (linkMode >= 2) {
               this.beginRecord("12870", mode, linkMode, multiMode);
            }
         }
      }

      this.currentLiveMode = liveMode;
      this.currentLinkNum = linkNum;
   }

   private boolean hasRecord(String key, int mode) {
      return TextUtils.isEmpty(key) ? false : (mode <= 0 ? false : this.activeRecords.containsKey(key));
   }

   /**
    * Mode 2 splits on whether any link exists, so 0 gives 1 and any other count gives 2; modes
    * other than 1, 2 and 3 give 0.
    */
   private int mapLiveMode(int liveMode, int count) {
      if (liveMode == 3) {
         return liveMode;
      } else if (liveMode == 2) {
         return count == 0 ? 1 : 2;
      } else if (liveMode == 1) {
         return 1;
      } else {
         return 0;
      }
   }

   private int mapLinkCount(int liveMode, int count) {
      if (liveMode == 3) {
         return count == 0 ? 1 : 3;
      } else {
         return liveMode == 2 ? (count == 0 ? 1 : 2) : 0;
      }
   }
}

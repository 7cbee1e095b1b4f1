/*
 * Holds one seat's member id, nickname, index and two flags; applyStatus decodes both flags from a
 * bit mask, and setQuiet can override the quiet flag afterwards.
 */
package com.zaltatro.android.kuqun.player.model;

import com.zaltatro.common.utils.DebugLog;

public class PlayerSeat {
   public long memberId;
   private boolean isQuiet;
   private boolean isLock;
   public String nickname;
   /**
    * Starts at -1 and changes only when assigned directly.
    */
   public int seatIndex = -1;

   public PlayerSeat() {
      super();
   }

   /** Bit 0 marks the seat as quiet, bit 1 as locked. */
   public void applyStatus(int status) {
      // Other bits are ignored: status 3 sets both flags, 2 sets only the lock, and 4 clears both.
      this.isQuiet = (status & 1) > 0;
      this.isLock = (status & 2) > 0;
      if (DebugLog.isDebugEnabled()) {
         DebugLog.debug("KuqunPlayerSeat", "setStatus ---  status:" + status + " isQuiet:" + this.isQuiet + " isLock:" + this.isLock);
      }

   }

   public String toString() {
      return "KuqunPlayerSeat{member_id=" + this.memberId + ", isQuiet=" + this.isQuiet + ", isLock=" + this.isLock + '}';
   }

   public boolean isQuiet() {
      return this.isQuiet;
   }

   public void setQuiet(boolean quiet) {
      this.isQuiet = quiet;
   }
}

// Stand-in for the host app's FeeSong: the host is not part of this module; only what the module calls.
package com.zaltatro.common.fees.model.entity;

public class FeeSong {
    public FeeSong() {
    }
    public boolean canTrialListen() {
        return false;
    }
    /** The part of the song that may be heard free (start and end in ms). */
    public static class TrialInfo {
        public long startTime;
        public long endTime;
        public long getStartTime() {
            return startTime;
        }
        public long getEndTime() {
            return endTime;
        }
    }
    /** The song's audio: its length in ms. */
    public static class AudioInfo {
        public long duration;
        public long getDuration() {
            return duration;
        }
    }
    public TrialInfo getTrialInfo() {
        return null;
    }
    public AudioInfo getAudioInfo() {
        return null;
    }
    /** The song's fee type as the billing service holds it (the store's prop: 0 free, 8 paid); -1 none known. */
    public int feeType = -1;
    public java.lang.Object getFeeType() {
        return feeType;
    }
    /** 1 once the song's fees are known, else 0. */
    public int getPrivilege() {
        return feeType < 0 ? 0 : 1;
    }
    public java.lang.Object getForbidStatus() {
        return null;
    }
}

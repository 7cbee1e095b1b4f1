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
    public java.lang.Object getFeeType() {
        return null;
    }
    public int getPrivilege() {
        return 0;
    }
    public java.lang.Object getForbidStatus() {
        return null;
    }
}

// Stand-in for the host app's TrackerInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.musicfees.mediastore.entity;

public class TrackerInfo {
    public TrackerInfo() {
    }
    public java.lang.Object setAuth(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setMd(int a0) {
        return null;
    }
    public java.lang.Object setOpnt(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setTrackerType(int a0) {
        return null;
    }
}

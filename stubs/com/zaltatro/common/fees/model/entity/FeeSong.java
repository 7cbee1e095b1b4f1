// Stand-in for the host app's FeeSong: the host is not part of this module; only what the module calls.
package com.zaltatro.common.fees.model.entity;

public class FeeSong {
    public FeeSong() {
    }
    public boolean canTrialListen() {
        return false;
    }
    public java.lang.Object getTrialInfo() {
        return null;
    }
    public java.lang.Object getAudioInfo() {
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

// Stand-in for the host app's ApmStatisticsMgr: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm;

public class ApmStatisticsMgr {
    public ApmStatisticsMgr() {
    }
    private static com.zaltatro.common.apm.ApmStatisticsMgr sInstance;
    /** Trace calls do nothing in this build: one instance that ignores them. */
    public static com.zaltatro.common.apm.ApmStatisticsMgr getInstance() {
        return INSTANCE;
    }
    public java.lang.Object addParam(java.lang.Object a0, java.lang.String a1, java.lang.Object a2) {
        return null;
    }
    public java.lang.Object setSuccess(java.lang.Object a0, boolean a1) {
        return null;
    }
    public java.lang.Object addParam(java.lang.Object a0, java.lang.String a1, java.lang.String a2) {
        return null;
    }
    public java.lang.Object endRecord(java.lang.Object a0, long a1) {
        return null;
    }
    public java.lang.Object startRecord(java.lang.Object a0, long a1) {
        return null;
    }
    public java.lang.Object resetRecord(java.lang.Object a0, long a1) {
        return null;
    }
    public java.lang.Object cancelRecord(java.lang.Object a0, long a1) {
        return null;
    }
    private static final ApmStatisticsMgr INSTANCE = new ApmStatisticsMgr();
}

// Stand-in for the host app's ApmTracker: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm.tracker;

public class ApmTracker {
    public ApmTracker() {
    }
    private static com.zaltatro.common.apm.tracker.ApmTracker sInstance;
    /** Trace calls do nothing in this build: one instance that ignores them. */
    public static com.zaltatro.common.apm.tracker.ApmTracker getInstance() {
        return INSTANCE;
    }
    public java.lang.Object start(java.lang.String a0) {
        return null;
    }
    public java.lang.Object put(java.lang.String a0, java.lang.String a1, java.lang.String a2) {
        return null;
    }
    public java.lang.Object end(java.lang.String a0) {
        return null;
    }
    public java.lang.Object addParam(java.lang.String a0, java.lang.String a1, java.lang.String a2) {
        return null;
    }
    public java.lang.Object startTrack(java.lang.String a0) {
        return null;
    }
    public java.lang.Object addParam(java.lang.String a0, java.lang.String a1, java.lang.Object a2) {
        return null;
    }
    public java.lang.Object endTrack(java.lang.String a0) {
        return null;
    }
    public java.lang.Object finish(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setParam(java.lang.String a0, java.lang.String a1, java.lang.String a2) {
        return null;
    }
    public java.lang.Object record(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    public java.lang.Object track(java.lang.String a0) {
        return null;
    }
    public java.lang.Object markTime(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    public java.lang.Object commit(java.lang.String a0) {
        return null;
    }
    public java.lang.Object startTiming(java.lang.Object a0, long a1) {
        return null;
    }
    public java.lang.Object addParam(java.lang.Object a0, java.lang.String a1, java.lang.Object a2) {
        return null;
    }
    public java.lang.Object addParam(java.lang.Object a0, java.lang.String a1, java.lang.String a2) {
        return null;
    }
    public java.lang.Object setSuccess(java.lang.Object a0, boolean a1) {
        return null;
    }
    public java.lang.Object endTiming(java.lang.Object a0, long a1) {
        return null;
    }
    public java.lang.Object startRecord(java.lang.String a0) {
        return null;
    }
    public java.lang.Object endRecord(java.lang.String a0) {
        return null;
    }
    private static final ApmTracker INSTANCE = new ApmTracker();
}

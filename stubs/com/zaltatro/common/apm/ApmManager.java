// Stand-in for the host app's ApmManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm;

public class ApmManager {
    public ApmManager() {
    }
    private static com.zaltatro.common.apm.ApmManager sInstance;
    /** Trace calls do nothing in this build: one instance that ignores them. */
    public static com.zaltatro.common.apm.ApmManager getInstance() {
        return INSTANCE;
    }
    public java.lang.Object addParam(java.lang.Object a0, java.lang.String a1, java.lang.String a2) {
        return null;
    }
    public java.lang.Object start(java.lang.Object a0, long a1) {
        return null;
    }
    public java.lang.Object setSuccess(java.lang.Object a0, boolean a1) {
        return null;
    }
    public java.lang.Object endRecord(java.lang.Object a0, long a1) {
        return null;
    }
    public java.lang.Object startRecord(java.lang.Object a0, long a1) {
        return null;
    }
    public java.lang.Object putParam(java.lang.Object a0, java.lang.String a1, java.lang.String a2) {
        return null;
    }
    public java.lang.Object record(java.lang.Object a0, long a1) {
        return null;
    }
    public java.lang.Object startTiming(java.lang.Object a0, long a1) {
        return null;
    }
    public java.lang.Object markTiming(java.lang.Object a0, long a1) {
        return null;
    }
    public java.lang.Object setResult(java.lang.Object a0, boolean a1) {
        return null;
    }
    public java.lang.Object endTiming(java.lang.Object a0, long a1) {
        return null;
    }
    public java.lang.Object addParam(java.lang.Object a0, java.lang.String a1, java.lang.Object a2) {
        return null;
    }
    public java.lang.Object start(java.lang.Object a0, int a1) {
        return null;
    }
    public java.lang.Object end(java.lang.Object a0, int a1) {
        return null;
    }
    public java.lang.Object cancel(java.lang.Object a0, int a1) {
        return null;
    }
    public java.lang.Object start(java.lang.String a0) {
        return null;
    }
    public java.lang.Object end(java.lang.String a0) {
        return null;
    }
    public java.lang.Object markTime(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    private static final ApmManager INSTANCE = new ApmManager();
}

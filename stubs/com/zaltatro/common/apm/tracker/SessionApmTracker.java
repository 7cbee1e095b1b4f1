// Stand-in for the host app's SessionApmTracker: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm.tracker;

public class SessionApmTracker {
    public SessionApmTracker() {
    }
    private static com.zaltatro.common.apm.tracker.SessionApmTracker sInstance;
    /** Trace calls do nothing in this build: one instance that ignores them. */
    public static com.zaltatro.common.apm.tracker.SessionApmTracker getInstance() {
        return INSTANCE;
    }
    public java.lang.String createSession(java.lang.String a0) {
        return null;
    }
    public java.lang.Object addParam(java.lang.String a0, java.lang.String a1, java.lang.String a2) {
        return null;
    }
    public java.lang.Object addParam(java.lang.String a0, java.lang.String a1, java.lang.Object a2) {
        return null;
    }
    public java.lang.Object end(java.lang.String a0) {
        return null;
    }
    private static final SessionApmTracker INSTANCE = new SessionApmTracker();
}

package com.zaltatro.android.kuqun;

import com.zaltatro.common.apm.tracker.ApmTracker;

/**
 * Reports an APM point's error and ends its trace through the host's APM tracker.
 */
public class KuqunApmHelper {
    /** The error is put on the point as its type, code and position. */
    public static void reportError(String apmId, String errorType, String errorCode, String position) {
        ApmTracker tracker = ApmTracker.getInstance();
        tracker.put(apmId, "te", errorType);
        tracker.put(apmId, "fs", errorCode);
        tracker.put(apmId, "position", position);
    }

    public static void endTrace(String apmId, boolean success) {
        ApmTracker tracker = ApmTracker.getInstance();
        tracker.put(apmId, "state", success ? "1" : "0");
        tracker.end(apmId);
    }
}

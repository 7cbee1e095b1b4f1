// Stand-in for the host app's HistoryStore: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.userfeedback.history.store;

public class HistoryStore {
    public HistoryStore() {
    }
    public static java.lang.Object getInstance(android.content.Context a0) {
        return null;
    }
    public static java.lang.Object getInstance(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return null;
    }
    public static java.lang.Object getInstance(android.app.Activity a0) {
        return null;
    }
}

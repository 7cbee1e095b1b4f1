// Stand-in for the host app's HistoryStore: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.userfeedback.history.storage;

public class HistoryStore extends com.zaltatro.android.app.userfeedback.history.store.HistoryStore {
    public HistoryStore() {
    }
}

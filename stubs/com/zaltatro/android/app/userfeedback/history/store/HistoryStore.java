// Stand-in for the host app's HistoryStore: the host is not part of this module; only what the module calls.
// Saves word lists into the host's HistoryCache, where the module reads them back with getList.
package com.zaltatro.android.app.userfeedback.history.store;

import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;

public class HistoryStore {
    private static final HistoryStore INSTANCE = new HistoryStore();
    private android.content.Context context;

    public HistoryStore() {
    }
    public static HistoryStore getInstance(android.content.Context context) {
        INSTANCE.context = context;
        return INSTANCE;
    }
    public void save(java.lang.String key, java.util.List<java.lang.String> words) {
        HistoryCache.getInstance(context).putList(key, new java.util.ArrayList<java.lang.String>(words));
    }
    public void clear(java.lang.String key) {
        HistoryCache.getInstance(context).putList(key, null);
    }
    public java.lang.Object getList(java.lang.String key) {
        return HistoryCache.getInstance(context).getList(key);
    }
    public void saveList(java.lang.String key, java.util.ArrayList words) {
        HistoryCache.getInstance(context).putList(key, words);
    }
}

// Stand-in for the host app's ViewHolder: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.adapter;

public class ViewHolder {
    public ViewHolder() {
    }
    private final android.util.SparseArray<android.view.View> views = new android.util.SparseArray<>();
    /** Keeps the views found by id in a row. */
    public void putView(int id, android.view.View view) {
        views.put(id, view);
    }
    public android.view.View getView(int id) {
        return views.get(id);
    }
}

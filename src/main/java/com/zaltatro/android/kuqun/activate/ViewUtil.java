package com.zaltatro.android.kuqun.activate;

import android.view.View;

/**
 * View lookups of the group list rows.
 */
public class ViewUtil {

    /** The child view with the id inside the row, or null. */
    public static View findView(int id, View parent) {
        return parent == null ? null : parent.findViewById(id);
    }
}

// Stand-in for the host app's ViewFinder: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ViewFinder {
    public ViewFinder() {
    }
    @SuppressWarnings("unchecked")
    public static <T extends android.view.View> T find(android.view.View view, int id) {
        return view == null ? null : (T) view.findViewById(id);
    }
}

// Stand-in for the host app's SVPlayerEntry: the host is not part of this module; only what the module calls.
package com.zaltatro.svplayer;

public class SVPlayerEntry {
    public SVPlayerEntry() {
    }
    public static java.lang.Object init(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return null;
    }
}

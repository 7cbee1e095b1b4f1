// Stand-in for the live engine's (zego) kuqun helper: outside SDK, not served; only what the module calls.
package com.zaltatro.android.zego;

import android.os.Bundle;

public class ZegoKuqunUtil {
    /** The room event that accepts a link apply: who, which seat, which kind of apply. */
    public static Bundle getAcceptLinkApplyData(long userId, int seat, int type) {
        Bundle b = new Bundle();
        b.putLong("userid", userId);
        b.putInt("seat", seat);
        b.putInt("type", type);
        return b;
    }
}

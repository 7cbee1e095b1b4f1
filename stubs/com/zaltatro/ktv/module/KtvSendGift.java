// Stand-in for the host app's KtvSendGift: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.module;

public class KtvSendGift {
    public KtvSendGift() {
    }
}

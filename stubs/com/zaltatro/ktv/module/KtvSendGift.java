// Stand-in for the host app's KtvSendGift: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.module;

public class KtvSendGift {
    public KtvSendGift() {
    }
    public Object update(int a0, int a1, int a2, String a3) {
        return null;
    }
    public void show() {
    }
}

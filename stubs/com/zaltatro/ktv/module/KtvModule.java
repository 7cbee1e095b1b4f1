// Stand-in for the host app's KtvModule: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.module;

public class KtvModule extends com.zaltatro.ktv.api.KtvApi {
    public KtvModule() {
    }
    /** The gift sender for a target (type a1, user a2) in a group (a4). */
    public KtvSendGift getKtvSendGift(android.support.v4.app.FragmentActivity a0, int a1, int a2, int a3, int a4, String a5) {
        KtvSendGift sender = new KtvSendGift();
        sender.update(a1, a2, a4, a5);
        return sender;
    }
    public KtvTarget getKtvTarget() {
        return new KtvTarget();
    }
}

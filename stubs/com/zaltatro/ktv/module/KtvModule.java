// Stand-in for the host app's KtvModule: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.module;

public class KtvModule extends com.zaltatro.ktv.api.KtvApi {
    public KtvModule() {
    }
    /** The module's pay helpers and order query: no pay service is reachable, so nothing gets paid. */
    public com.zaltatro.android.kuqun.KuqunDelegate getKuqunDelegate(android.app.Activity a0, java.lang.Object a1) {
        return new com.zaltatro.android.kuqun.KuqunDelegate() {
            @Override
            public com.zaltatro.android.kuqun.WxPayHelper createWxPayHelper(android.os.Handler h, android.app.Activity a) {
                return new com.zaltatro.android.kuqun.WxPayHelper(h, a);
            }
            @Override
            public com.zaltatro.android.kuqun.AliPayHelper createAliPayHelper(android.os.Handler h, android.app.Activity a) {
                return new com.zaltatro.android.kuqun.AliPayHelper(h, a);
            }
            @Override
            public void queryPayStatus(String orderNo, com.zaltatro.android.kuqun.PayCallback callback) {
                // not paid
                callback.onPayStatus(0);
            }
            // The host's sing-along catalogue is not here: requests get no answer.
            @Override
            public void loadPage(int page, int size) {
            }
            @Override
            public void requestSearch(String keyword, int page, int pageSize) {
            }
            @Override
            public void requestHotSearch(boolean reload) {
            }
            @Override
            public void requestSearchTips(String keyword) {
            }
        };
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

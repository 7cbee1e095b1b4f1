package com.zaltatro.android.kuqun;

import android.app.Activity;
import android.os.Handler;

/**
 * What the KTV module does for the group rooms: its pay helpers and the order status query.
 */
public interface KuqunDelegate {

    WxPayHelper createWxPayHelper(Handler resultHandler, Activity activity);

    AliPayHelper createAliPayHelper(Handler resultHandler, Activity activity);

    void queryPayStatus(String orderNo, PayCallback callback);
}

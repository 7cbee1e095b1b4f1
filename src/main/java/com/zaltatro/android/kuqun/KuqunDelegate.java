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

    /** Sing-along recommendations: page of size songs, answered through the listener's onSongsLoaded. */
    void loadPage(int page, int size);

    /** Sing-along search, answered through the callback's onSearchResult. */
    void requestSearch(String keyword, int page, int pageSize);

    void requestHotSearch(boolean reload);

    void requestSearchTips(String keyword);
}

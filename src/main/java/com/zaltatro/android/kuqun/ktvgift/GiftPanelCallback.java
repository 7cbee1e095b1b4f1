/*
 * Receives a gift panel's loading state, failure messages and show or hide events.
 */
package com.zaltatro.android.kuqun.ktvgift;

public interface GiftPanelCallback {

    void setLoading(boolean isLoading);

    void onFail(String errorMsg);

    void onShow();

    void onHide();


}

package com.zaltatro.android.kuqun.kuqunchat.pendant;

/**
 * What the page logic of a pendant's web view may ask of it: going back, loading another url,
 * events and visibility from the page, and the url shown.
 */
public abstract class PendantBridgeBase {

    public abstract boolean handleBack();

    public abstract void loadNewUrl(String url);

    public abstract void onCodeEvent(int event);

    public abstract void onVisibilityChanged(boolean visible);

    public abstract String getCurrentPageUrl();
}

package com.zaltatro.android.kuqun.main;

/**
 * A main page told when the user signs in or out.
 */
public interface TabListener {
    void onLoginStateChanged(boolean isLogin);
}

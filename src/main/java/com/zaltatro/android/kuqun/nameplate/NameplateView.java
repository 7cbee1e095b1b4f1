package com.zaltatro.android.kuqun.nameplate;

/**
 * A page that shows members with their nameplates: loaders ask it whether it is still alive and
 * wait for its first start before handing results.
 */
public interface NameplateView {
    boolean isAlive();

    void waitForFragmentFirstStart();
}

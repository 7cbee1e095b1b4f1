package com.zaltatro.android.kuqun;

/**
 * Base of the module's view interfaces: a presenter asks it whether the screen is still alive
 * before it hands results over.
 */
public interface KuQunBaseView {
    boolean isAlive();
}

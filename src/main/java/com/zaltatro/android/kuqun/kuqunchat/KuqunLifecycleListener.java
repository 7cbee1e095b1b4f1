/*
 * Callback interface invoked without arguments when something starts and stops.
 */
package com.zaltatro.android.kuqun.kuqunchat;

public interface KuqunLifecycleListener {
    void onStart();

    void onStop();
}

/*
 * Holds a volatile static instance slot, and clearInstance resets that slot to null.
 */
package com.zaltatro.android.kuqun.main.recentLive;

public class RecentLiveHolder {

    private static volatile RecentLiveHolder instance = null;

    public static void clearInstance() {
        instance = null;
    }

}

/*
 * Keeps boolean function-state flags in a preference file named FunctionStatePreference, reached
 * through one lazily created instance; the shown accessor pair writes and reads the broadcast
 * flag.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import com.zaltatro.common.preferences.BasePreference;

public class KuqunFunctionStatePreference extends BasePreference {

    private static volatile KuqunFunctionStatePreference instance = null;

    public static KuqunFunctionStatePreference getInstance() {
        // preferenceName is a static field set when the class initializes, so it already holds its
        // value here even though it is declared further down.
        if (instance == null) {
            instance = new KuqunFunctionStatePreference(preferenceName);
        }
        return instance;
    }

    private static String preferenceName = "FunctionStatePreference";
    private static String broadcastKey = "broadcast";
    private static String contributeKey = "contribute";
    private static String backKey = "back";
    private static String djguideKey = "djguide";

    private KuqunFunctionStatePreference(String filename) {
        super(filename);
    }

    public static void setBroadcast(boolean value) {
        getInstance().putBoolean(broadcastKey, value);
    }

    public static boolean isBroadcast() {
        // Returns false when the key has never been written.
        return getInstance().getBoolean(broadcastKey, false);
    }

}

// Stand-in for the host app's FmPreferenceManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.module.fm;

public class FmPreferenceManager {
    private String prefName = "FmPreferenceManager";

    public FmPreferenceManager() {
    }
    private static com.zaltatro.common.module.fm.FmPreferenceManager sInstance;
    public static synchronized com.zaltatro.common.module.fm.FmPreferenceManager getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.module.fm.FmPreferenceManager();
        }
        return sInstance;
    }
    public float getFloat(java.lang.String key, float defValue) {
        return com.zaltatro.common.preferences.HostPrefs.get(prefName).getFloat(key, defValue);
    }
}

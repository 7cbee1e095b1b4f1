// Stand-in for the host app's FmPreferences: the host is not part of this module; only what the module calls.
package com.zaltatro.common.module.fm;

public class FmPreferences {
    private String prefName = "FmPreferences";

    public FmPreferences() {
    }
    private static com.zaltatro.common.module.fm.FmPreferences sInstance;
    public static synchronized com.zaltatro.common.module.fm.FmPreferences getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.module.fm.FmPreferences();
        }
        return sInstance;
    }
    public float getFloat(java.lang.String key, float defValue) {
        return com.zaltatro.common.preferences.HostPrefs.get(prefName).getFloat(key, defValue);
    }
    public java.lang.String getString(java.lang.String key, java.lang.String defValue) {
        return com.zaltatro.common.preferences.HostPrefs.get(prefName).getString(key, defValue);
    }
}

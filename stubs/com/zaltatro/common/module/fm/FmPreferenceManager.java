// Stand-in for the host app's FmPreferenceManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.module.fm;

public class FmPreferenceManager {
    public FmPreferenceManager() {
    }
    public static com.zaltatro.common.module.fm.FmPreferenceManager getInstance() {
        return null;
    }
    public float getFloat(java.lang.String a0, float a1) {
        return 0f;
    }
}

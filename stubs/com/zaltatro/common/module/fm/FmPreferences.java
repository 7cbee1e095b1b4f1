// Stand-in for the host app's FmPreferences: the host is not part of this module; only what the module calls.
package com.zaltatro.common.module.fm;

public class FmPreferences {
    public FmPreferences() {
    }
    public static com.zaltatro.common.module.fm.FmPreferences getInstance() {
        return null;
    }
    public float getFloat(java.lang.String a0, float a1) {
        return 0f;
    }
    public java.lang.String getString(java.lang.String a0, java.lang.String a1) {
        return null;
    }
}

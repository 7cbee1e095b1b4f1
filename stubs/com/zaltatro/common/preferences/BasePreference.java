// Stand-in for the host app's BasePreference: the host is not part of this module; only what the module calls.
package com.zaltatro.common.preferences;

public class BasePreference {
    public BasePreference() {
    }
    public BasePreference(java.lang.String a0) {
    }
    public java.lang.Object putBoolean(java.lang.String a0, boolean a1) {
        return null;
    }
    public boolean getBoolean(java.lang.String a0, boolean a1) {
        return false;
    }
}

// Stand-in for the host app's DataSource: the host is not part of this module; only what the module calls.
package com.zaltatro.svplayer;

public class DataSource {
    public DataSource() {
    }
    public java.lang.Object setPath(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setUseHardware(boolean a0) {
        return null;
    }
}

// Stand-in for the host app's AmapLocation: the host is not part of this module; only what the module calls.
package com.zaltatro.common.location;

public class AmapLocation {
    public AmapLocation() {
    }
    public java.lang.String getAdcode() {
        return null;
    }
    public int getLatitude() {
        return 0;
    }
    public int getLongitude() {
        return 0;
    }
    public int getErrorCode() {
        return 0;
    }
}

// Stand-in for the host app's LatLonPoint: the host is not part of this module; only what the module calls.
package com.amap.api.services.core;

public class LatLonPoint {
    public LatLonPoint() {
    }
    public LatLonPoint(java.lang.Double a0, java.lang.Double a1) {
    }
}

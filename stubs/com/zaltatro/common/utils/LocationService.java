// Stand-in for the host app's LocationService: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class LocationService {
    public LocationService() {
    }
    private static com.zaltatro.common.utils.LocationService sInstance;
    /** The host's one location service (a device: no position is ever found here). */
    public static synchronized com.zaltatro.common.utils.LocationService getInstance() {
        if (sInstance == null) {
            sInstance = new LocationService();
        }
        return sInstance;
    }
    public java.lang.Object setMode(int a0) {
        return null;
    }
    public java.lang.Object stop() {
        return null;
    }
    public java.lang.Object start(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
    /** Hears the result of a location request. */
    public interface LocationListener {
        void onLocationResult(com.zaltatro.common.location.LocationInfo info);
    }
}

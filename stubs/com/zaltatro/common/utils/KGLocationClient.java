// Stand-in for the host app's KGLocationClient: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class KGLocationClient {
    public KGLocationClient() {
    }
    private static com.zaltatro.common.utils.KGLocationClient sInstance;
    public static synchronized com.zaltatro.common.utils.KGLocationClient getInstance() {
        // The location SDK is not served: one client that never reports a location.
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.utils.KGLocationClient();
        }
        return sInstance;
    }
    /** Told when a location was found. */
    public interface Listener {
        void onLocationChanged(com.zaltatro.common.location.LocationInfo location);
    }
    public java.lang.Object setLocateMode(int a0) {
        return null;
    }
    public java.lang.Object startLocation(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
    public java.lang.Object stopLocation() {
        return null;
    }
}

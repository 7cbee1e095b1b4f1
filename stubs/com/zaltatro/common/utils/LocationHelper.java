// Stand-in for the host app's LocationHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class LocationHelper {
    public LocationHelper() {
    }
    private static com.zaltatro.common.utils.LocationHelper sInstance;
    public static synchronized com.zaltatro.common.utils.LocationHelper getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.utils.LocationHelper();
        }
        return sInstance;
    }
    private java.lang.Object locationMode;
    public void setLocationMode(java.lang.Object mode) {
        this.locationMode = mode;
    }
    /** The map SDK is not served: a location listener is told, on the main thread, that no location was found. */
    public java.lang.Object startLocation(java.lang.Object a0) {
        if (a0 instanceof com.zaltatro.common.utils.LocationService.LocationListener) {
            final com.zaltatro.common.utils.LocationService.LocationListener listener = (com.zaltatro.common.utils.LocationService.LocationListener) a0;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocationResult(new com.zaltatro.common.location.LocationInfo() {
                        @Override
                        public int getErrorCode() {
                            return 12; // no location service
                        }
                    });
                }
            });
        }
        return null;
    }
    public static com.zaltatro.ktv.android.common.location.LocationHelper create(android.content.Context a0) {
        return new com.zaltatro.ktv.android.common.location.LocationHelper();
    }
    public java.lang.String getAddress() {
        return null;
    }
    public java.lang.Object start(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object stop() {
        return null;
    }
    public java.lang.Object stopLocation() {
        return null;
    }
    public void setLocationMode(com.amap.api.location.AMapLocationClientOption.AMapLocationMode a0) {
    }
    /** Told the position found; the map SDK is not served, so the stand-in never calls it. */
    public interface LocationListener {
        void onLocationChanged(com.amap.api.location.AMapLocation location);
}
}

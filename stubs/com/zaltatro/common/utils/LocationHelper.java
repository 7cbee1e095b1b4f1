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
    /** A host location listener hears start's report; the module's own location listener is told, on the main thread, that no location was found (the map SDK is not served). */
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
            return null;
        }
        return start(a0);
    }
    public static com.zaltatro.ktv.android.common.location.LocationHelper create(android.content.Context a0) {
        return new com.zaltatro.ktv.android.common.location.LocationHelper();
    }
    public java.lang.String getAddress() {
        return null;
    }
    /** Reports the device position that the settings name (cfg.location: latitude,longitude,province,city,district,adcode), if any. */
    public java.lang.Object start(java.lang.Object listener) {
        java.lang.String p = com.zaltatro.common.network.ServerRoutes.value("location");
        if (p != null && listener instanceof LocationListener) {
            java.lang.String[] f = p.split(",");
            ((LocationListener) listener).onLocationChanged(new com.amap.api.location.AMapLocation(
                    java.lang.Double.parseDouble(f[0]), java.lang.Double.parseDouble(f[1]), f[2], f[3], f[4], f[5]));
        }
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
    /** Told the position found (the map SDK is not served: the position comes from the settings). */
    public interface LocationListener {
        void onLocationChanged(com.amap.api.location.AMapLocation location);
}
}

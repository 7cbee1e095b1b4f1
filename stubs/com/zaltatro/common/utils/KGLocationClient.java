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
    /** One fix, told on the main thread: the device's last known location (network, else gps), also kept as the host's
     *  cached fix (FmPreferences latitude_gd/longitude_gd, which the module reads); none: nothing is told. */
    public java.lang.Object startLocation(java.lang.Object a0, java.lang.Object a1) {
        android.content.Context context = com.zaltatro.common.app.KGCommonApplication.getContext();
        android.location.LocationManager lm = context == null ? null
                : (android.location.LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location last = null;
        try {
            last = lm == null ? null : lm.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
            last = last != null || lm == null ? last : lm.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            last = null;
        }
        if (last != null && a0 instanceof Listener) {
            final com.zaltatro.common.location.LocationInfo info = new com.zaltatro.common.location.LocationInfo();
            info.setLatitude((float) last.getLatitude());
            info.setLongitude((float) last.getLongitude());
            com.zaltatro.common.preferences.HostPrefs.get("FmPreferences").edit().putFloat("latitude_gd", (float) last.getLatitude())
                    .putFloat("longitude_gd", (float) last.getLongitude()).apply();
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> ((Listener) a0).onLocationChanged(info));
        }
        return null;
    }
    public java.lang.Object stopLocation() {
        return null;
    }
}

// Stand-in for the host app's LocationProvider: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.location;

public class LocationProvider {
    public LocationProvider() {
    }
    /** Told the position found, or that none could be had. */
    public interface Callback {
        void onReceive(LocationResult location, int scene);
        void onError(int scene);
    }
    public static class LocationResult {
        public double longitude;
        public double latitude;
        public java.lang.String address;
    }
}

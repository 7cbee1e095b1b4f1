// Stand-in for the host app's LocationHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.location;

public class LocationHelper extends com.zaltatro.common.utils.LocationHelper {
    public LocationHelper() {
    }
    private LocationProvider.Callback callback;
    public void setCallback(LocationProvider.Callback callback) {
        this.callback = callback;
    }
    /** No location service in this build: the callback hears onError at once. */
    @Override
    public java.lang.Object start(java.lang.Object tag) {
        if (callback != null) {
            callback.onError(0);
        }
        return null;
    }
}

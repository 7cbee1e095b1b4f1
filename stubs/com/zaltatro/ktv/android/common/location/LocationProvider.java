// Stand-in for the host app's LocationProvider: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.location;

public class LocationProvider {
    public LocationProvider() {
    }
}

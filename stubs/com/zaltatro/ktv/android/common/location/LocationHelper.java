// Stand-in for the host app's LocationHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.location;

public class LocationHelper extends com.zaltatro.common.utils.LocationHelper {
    public LocationHelper() {
    }
}

// Stand-in for the host app's LocationRequest: the host is not part of this module; only what the module calls.
package com.zaltatro.common.location;

public class LocationRequest {
    public LocationRequest() {
    }
    public static java.lang.Object create(java.lang.String a0) {
        return null;
    }
}

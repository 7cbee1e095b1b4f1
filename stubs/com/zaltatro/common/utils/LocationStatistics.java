// Stand-in for the host app's LocationStatistics: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class LocationStatistics {
    public LocationStatistics() {
    }
    public static void report(int a0, int a1, int a2) {
    }
}

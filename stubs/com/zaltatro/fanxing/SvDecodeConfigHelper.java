// Stand-in for the host app's SvDecodeConfigHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing;

public class SvDecodeConfigHelper {
    public SvDecodeConfigHelper() {
    }
    public static boolean isHardwareDecodeDisabled() {
        return false;
    }
}

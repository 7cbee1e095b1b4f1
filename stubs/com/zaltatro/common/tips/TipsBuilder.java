// Stand-in for the host app's TipsBuilder: the host is not part of this module; only what the module calls.
package com.zaltatro.common.tips;

public class TipsBuilder {
    public TipsBuilder() {
    }
    public static java.lang.Object create() {
        return null;
    }
}

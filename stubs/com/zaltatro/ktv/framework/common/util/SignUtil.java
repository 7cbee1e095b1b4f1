// Stand-in for the host app's SignUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.framework.common.util;

public class SignUtil extends com.zaltatro.common.network.sign.SignUtil {
    public SignUtil() {
    }
}

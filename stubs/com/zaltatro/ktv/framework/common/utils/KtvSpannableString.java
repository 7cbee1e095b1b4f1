// Stand-in for the host app's KtvSpannableString: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.framework.common.utils;

public class KtvSpannableString {
    public KtvSpannableString() {
    }
    public KtvSpannableString(java.lang.String a0) {
    }
}

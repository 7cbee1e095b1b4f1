// Stand-in for the host app's KtvSpannableString: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.framework.common.utils;

public class KtvSpannableString extends android.text.SpannableString {
    public KtvSpannableString() {
        super("");
    }
    public KtvSpannableString(java.lang.String text) {
        super(text);
    }
}

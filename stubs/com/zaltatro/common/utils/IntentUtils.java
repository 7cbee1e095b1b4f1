// Stand-in for the host app's IntentUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class IntentUtils {
    public IntentUtils() {
    }
    public static java.lang.Object getSerializableExtra(android.content.Intent intent, java.lang.String name) {
        return intent == null ? null : intent.getSerializableExtra(name);
    }
}

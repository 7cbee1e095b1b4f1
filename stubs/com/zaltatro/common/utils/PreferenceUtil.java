// Stand-in for the host app's PreferenceUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class PreferenceUtil extends com.zaltatro.common.preferences.PreferenceUtil {
    public PreferenceUtil() {
    }
}

// Stand-in for the host app's preference store: the host is not part of this module; only what the module calls.
// The preference stand-ins keep their values in the app's SharedPreferences, one file per name.
package com.zaltatro.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public final class HostPrefs {
    private HostPrefs() {
    }

    public static SharedPreferences get(String name) {
        Context c = com.zaltatro.common.app.KGCommonApplication.getContext();
        return c.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences get(Context c, String name) {
        if (c == null) {
            return get(name);
        }
        return c.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.main.redirect;

public class RedirectLauncher {
    public RedirectLauncher() {
    }
    public static boolean isEnabled() {
        return false;
    }
}

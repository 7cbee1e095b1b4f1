// Own type of the module: what the notice page hands to a notice's action along with itself.
package com.zaltatro.android.kuqun.notify;

public interface NotifyContext {
    /** Loads the notices again. */
    void refresh();
}

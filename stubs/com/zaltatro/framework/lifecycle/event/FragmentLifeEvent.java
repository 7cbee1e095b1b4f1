// Stand-in for the host app's FragmentLifeEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.lifecycle.event;

public class FragmentLifeEvent {
    public FragmentLifeEvent() {
    }
    public static java.lang.Object UNBIND = "UNBIND";
}

// Stand-in for the host app's FragmentEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.lifecycle.event;

public class FragmentEvent {
    public FragmentEvent() {
    }
    public static java.lang.Object STOP = "STOP";
    public static java.lang.Object DESTROY = "DESTROY";
}

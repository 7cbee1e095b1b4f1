// Stand-in for the host app's BaseLifeCycleObserver: the host is not part of this module; only what the module calls.
package com.zaltatro.common.kuqunapp.lifecycle;

public class BaseLifeCycleObserver {
    public BaseLifeCycleObserver() {
    }
    public java.lang.Object l;
    public java.lang.Object getSubscriptions() {
        return null;
    }
}

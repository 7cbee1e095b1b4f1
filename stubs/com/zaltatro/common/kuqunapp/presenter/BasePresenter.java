// Stand-in for the host app's BasePresenter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.kuqunapp.presenter;

public class BasePresenter {
    public BasePresenter() {
    }
    public java.lang.Object getSubscriptions() {
        return null;
    }
}

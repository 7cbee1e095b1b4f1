// Stand-in for the host app's BasePresenter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.kuqunapp.presenter;

public class BasePresenter {
    public BasePresenter() {
    }
    private rx.subscriptions.CompositeSubscription subscriptions;
    /** The presenter's running work, cancelled together by the host when the page goes. */
    public synchronized rx.subscriptions.CompositeSubscription getSubscriptions() {
        if (subscriptions == null) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }
        return subscriptions;
    }
    /** The page's lifecycle, for a presenter the page added as its observer (DelegateFragment.addLifeCycleObserver). */
    public void onLifecycleChanged(com.zaltatro.common.base.lifecycle.LifecycleEvent event) {
    }
}

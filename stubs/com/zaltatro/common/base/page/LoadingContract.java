// Stand-in for the host app's LoadingContract: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base.page;

public class LoadingContract {
    public LoadingContract() {
    }
    /** A page that shows and hides its loading state. */
    public interface LoadingView {
        void showLoading();
        void dismissLoading();
    }
}

// Stand-in for the host app's ILoadingPresenter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.loading;

public class ILoadingPresenter {
    public ILoadingPresenter() {
    }
    public java.lang.Object startAnimWithTimer() {
        return null;
    }
    public java.lang.Object stopAnim() {
        return null;
    }
    public java.lang.Object startAnim() {
        return null;
    }
    public java.lang.Object setTimeSpec(java.lang.Object a0) {
        return null;
    }
}

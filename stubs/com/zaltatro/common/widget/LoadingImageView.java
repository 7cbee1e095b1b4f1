// Stand-in for the host app's LoadingImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class LoadingImageView {
    public LoadingImageView() {
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
}

// Stand-in for the host app's SkinSearchTextView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.mymusic.widget;

public class SkinSearchTextView {
    public SkinSearchTextView() {
    }
    public java.lang.Object setText(java.lang.String a0) {
        return null;
    }
}

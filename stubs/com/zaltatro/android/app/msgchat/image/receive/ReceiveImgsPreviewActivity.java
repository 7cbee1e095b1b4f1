// Stand-in for the host app's ReceiveImgsPreviewActivity: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.image.receive;

public class ReceiveImgsPreviewActivity {
    public ReceiveImgsPreviewActivity() {
    }
    public static java.lang.Object start(android.content.Context a0, java.lang.Object a1) {
        return null;
    }
    public static java.lang.Object openPreview(android.content.Context a0, java.lang.Object a1) {
        return null;
    }
}

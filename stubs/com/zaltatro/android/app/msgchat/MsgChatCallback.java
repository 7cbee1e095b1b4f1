// Stand-in for the host app's MsgChatCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat;

public interface MsgChatCallback {
    void onCreate(android.os.Bundle a0);
    void onPagePause();
    void onPageResume();
    void onImageLoaded(android.graphics.Bitmap a0, java.lang.String a1);
    void onHistoryLoaded(java.util.List a0);
    void onMessagesLoaded(int a0, java.util.List a1, int a2, boolean a3);
    java.util.concurrent.ExecutorService getExecutor();
    void onGroupInfoLoaded(java.lang.Object a0);
    default java.lang.Object onAction() {
        return null;
    }
    default java.lang.Object onAction(int a0) {
        return null;
    }
}

// Stand-in for the host app's ChatInputCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat;

public interface ChatInputCallback {
    void onSendText(String text, java.util.ArrayList<com.zaltatro.android.kuqun.kuqunchat.entities.AtUserEntity> atUsers);
}

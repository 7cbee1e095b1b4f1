package com.zaltatro.android.kuqun.msgsocket;

import org.json.JSONObject;

/** Gets the messages and connection changes of the message socket. */
public interface MsgSocketListener {
    /** Whether messages of this command are for this listener. */
    boolean isValidCmd(int cmd);

    void onConnectState(boolean connected);

    void dispatch(int cmd, JSONObject data);
}

package com.zaltatro.android.kuqun.kuqunchat.pk.socket;

import com.zaltatro.android.kuqun.kuqunchat.pk.message.BaseGameMsg;

import java.util.ArrayList;

/**
 * What PkGameSocketManager reports to its listener: the socket's connection, a toast text, a failure
 * with its error code, and the game messages it parsed.
 */
public interface PkGameCallback {

    void onConnect(boolean connected);

    /** A text to tell; a listener that names it onSendMsgAlwaysFail (the debug page) gets it there. */
    default void onToast(String msg) {
        onSendMsgAlwaysFail(msg);
    }

    default void onSendMsgAlwaysFail(String msg) {
    }

    void onFail(int code, String error);

    void onPushMsg(ArrayList<BaseGameMsg> msgList);
}

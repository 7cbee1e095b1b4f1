package com.zaltatro.android.kuqun.msgsocket.connect;

import org.java_websocket.client.WebSocketClient;

/**
 * Keeps a socket alive: while active it pings the server and expects pongs; the socket it
 * watches is the callback.
 */
public interface Heartbeat {
    void setActive(boolean active);

    /** A pong arrived; code is what the server put in it (501 and 502 mean the link is gone). */
    void onPong(int code);

    void setListener(Callback callback);

    interface Callback {
        /** Pings went unanswered: the connection is to be closed. */
        void closeConnection();

        boolean isConnected();

        WebSocketClient getSocketClient();
    }
}

// Stand-in message socket client for host stand-ins (not the host, not the module): joins a group's room on
// the SocketRelay as one user and hands each text it receives to a listener, off the socket's thread as it
// comes. A host stand-in that carries the room's messages (the message center) can use it; the module's
// own client is msgsocket.MsgSocket.
package standin.backend;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.concurrent.TimeUnit;

public class RoomClient extends WebSocketClient {
    /** Receives the room's texts (the relay's greeting {"":1,"status":1} first). */
    public interface Listener {
        void onText(String text);

        /** The relay closed the client (it dropped the room, or went away). */
        default void onDropped() {
        }
    }

    private final Listener listener;

    /** A client for user uid in group groupId's room of the running relay (started if needed). */
    public RoomClient(long groupId, long uid, Listener listener) {
        super(URI.create(SocketRelay.startRelay().address(groupId) + "/mobile?uid=" + uid));
        this.listener = listener;
    }

    /** Connects and waits for it (5 s at most); true when in the room. */
    public boolean join() {
        try {
            return connectBlocking(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onMessage(String message) {
        if (listener != null) {
            listener.onText(message);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (remote && listener != null) {
            listener.onDropped();
        }
    }

    @Override
    public void onError(Exception ex) {
    }
}

// Stand-in message socket client for host stand-ins (not the host, not the module): joins a group's room on
// the SocketRelay as one user and hands each text it receives to a listener, off the socket's thread as it
// comes. A host stand-in that carries the room's messages (the message center) can use it; the module's
// own client is msgsocket.MsgSocket.
package standin.backend;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;

public class RoomClient extends WebSocketClient {
    /** Receives the room's texts (the relay's greeting {"":1,"status":1} first). */
    public interface Listener {
        void onText(String text);

        /** The relay closed the client (it dropped the room, or went away). */
        default void onDropped() {
        }
    }

    private final Listener listener;
    private final AtomicBoolean connecting = new AtomicBoolean();

    /** A client for user uid in group groupId's room of the running relay (started if needed). */
    public RoomClient(long groupId, long uid, Listener listener) {
        super(URI.create(SocketRelay.startRelay().address(groupId) + "/mobile?uid=" + uid));
        this.listener = listener;
    }

    /**
     * Connects (once) and waits for it (5 s at most); true when in the room. A client not in the room by then
     * goes on connecting without holding anyone up, and hears the room once it is in.
     */
    public boolean join() {
        if (connecting.compareAndSet(false, true)) {
            connect();
        }
        try {
            for (int i = 0; i < 250 && getReadyState() == ReadyState.NOT_YET_CONNECTED; i++) {
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return isOpen();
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

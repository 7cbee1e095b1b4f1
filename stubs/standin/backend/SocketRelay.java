// Stand-in message socket server (not the host, not the module): a WebSocket server on loopback (127.0.0.1, a
// port chosen when it starts; Java-WebSocket serves it) for the module's msgsocket client. A client connects to
// the address of a group's room, ws://127.0.0.1:<port>/g/<groupid> (+ "/mobile?uid=..." as the client adds), is
// greeted with the first message the client waits for ({"":1,"status":1}), and each text it sends is relayed to
// the other clients of the same group. It can close a room's clients, as a server going away closes them.
package standin.backend;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SocketRelay extends WebSocketServer {
    private static final Pattern GROUP_PATH = Pattern.compile("/g/(\\d+)");
    private static SocketRelay running;

    private final CountDownLatch started = new CountDownLatch(1);
    private final Map<Long, Set<WebSocket>> groups = new ConcurrentHashMap<>();

    /** What the relay knows of one connection. */
    public static final class Member {
        public final long groupId;
        public final long userId;

        Member(long groupId, long userId) {
            this.groupId = groupId;
            this.userId = userId;
        }
    }

    private SocketRelay() {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        setReuseAddr(true);
    }

    /** Starts the relay once and returns it; later calls return the same. */
    public static synchronized SocketRelay startRelay() {
        if (running == null) {
            SocketRelay r = new SocketRelay();
            r.start0();
            running = r;
        }
        return running;
    }

    /** Whether the relay runs (a stop under way answers once it has ended). */
    public static synchronized boolean isRunning() {
        return running != null;
    }

    /** Stops the running relay. */
    public static synchronized void stopRelay() {
        if (running != null) {
            try {
                running.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            running = null;
        }
    }

    private void start0() {
        super.start();
        try {
            if (!started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("stand-in socket relay did not start");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** The server address for a group's room: ws://127.0.0.1:<port>/g/<groupId> */
    public String address(long groupId) {
        return "ws://127.0.0.1:" + getPort() + "/g/" + groupId;
    }

    /** Sends a text from the server to every client in a group's room (what an endpoint pushes); how many got it. */
    public int push(long groupId, String text) {
        return push(groupId, text, 0);
    }

    /** Pushes a message a user (from) made to the room's other clients, as a text a client sends is relayed. */
    public int push(long groupId, String text, long from) {
        Set<WebSocket> room = groups.get(groupId);
        int n = 0;
        if (room != null) {
            for (WebSocket c : room) {
                Member m = c.getAttachment();
                if (c.isOpen() && (from == 0 || m == null || m.userId != from)) {
                    c.send(text);
                    n++;
                }
            }
        }
        return n;
    }

    /** Closes every client of a group's room with a close code (1011: the server hit a fault); how many. */
    public int close(long groupId, int code, String reason) {
        Set<WebSocket> room = groups.get(groupId);
        int n = 0;
        if (room != null) {
            for (WebSocket c : room) {
                c.close(code, reason);
                room.remove(c);
                n++;
            }
        }
        return n;
    }

    /** How many clients are in a group's room now. */
    public int count(long groupId) {
        Set<WebSocket> s = groups.get(groupId);
        return s == null ? 0 : s.size();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        URI uri = URI.create(handshake.getResourceDescriptor());
        Matcher m = GROUP_PATH.matcher(uri.getPath() == null ? "" : uri.getPath());
        long groupId = m.find() ? Long.parseLong(m.group(1)) : query(uri, "groupid");
        Member member = new Member(groupId, query(uri, "uid"));
        conn.setAttachment(member);
        groups.computeIfAbsent(groupId, k -> ConcurrentHashMap.newKeySet()).add(conn);
        conn.send("{\"\":1,\"status\":1,\"error\":\"\"}");
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Member from = conn.getAttachment();
        Set<WebSocket> room = from == null ? null : groups.get(from.groupId);
        if (room == null) {
            return;
        }
        for (WebSocket other : room) {
            if (other != conn && other.isOpen()) {
                other.send(message);
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Member m = conn.getAttachment();
        if (m != null) {
            Set<WebSocket> room = groups.get(m.groupId);
            if (room != null) {
                room.remove(conn);
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            started.countDown();
        }
    }

    private static long query(URI uri, String name) {
        String q = uri.getRawQuery();
        if (q == null) {
            return 0;
        }
        for (String pair : q.split("&")) {
            if (pair.startsWith(name + "=")) {
                try {
                    return Long.parseLong(pair.substring(name.length() + 1));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }
}

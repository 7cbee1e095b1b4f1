package standin.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The message socket relay passes a text to the other members of the sender's group only. */
public class SocketRelayTest {

    @After
    public void stop() {
        Backend.stop();
    }

    private static final class Member extends WebSocketClient {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();

        Member(String address, long uid) {
            super(URI.create(address + "/mobile?uid=" + uid));
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            received.add(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }

        String next() throws InterruptedException {
            return received.poll(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void messageReachesTheOtherMembersOfItsGroupOnly() throws Exception {
        SocketRelay relay = Backend.start().socket();
        Member a = new Member(relay.address(2001), 10001);
        Member b = new Member(relay.address(2001), 10002);
        Member c = new Member(relay.address(2002), 10003);
        assertTrue(a.connectBlocking(5, TimeUnit.SECONDS));
        assertTrue(b.connectBlocking(5, TimeUnit.SECONDS));
        assertTrue(c.connectBlocking(5, TimeUnit.SECONDS));
        // each is greeted with the first message the module's client waits for
        assertTrue(a.next().contains("\"status\":1"));
        assertTrue(b.next().contains("\"status\":1"));
        assertTrue(c.next().contains("\"status\":1"));

        a.send("{\"data\":{\"gameid\":\"g1\"}}");

        assertEquals("{\"data\":{\"gameid\":\"g1\"}}", b.next());
        assertNull(c.received.poll(300, TimeUnit.MILLISECONDS));
        assertNull(a.received.poll(10, TimeUnit.MILLISECONDS));
        a.closeBlocking();
        b.closeBlocking();
        c.closeBlocking();
    }
}

package com.zaltatro.android.kuqun.msgsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.msgsocket.connect.PkConfigItem;
import com.zaltatro.common.app.KGCommonApplication;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.backend.SocketRelay;

/**
 * The message socket client against the stand-in socket server: it connects to a group's room,
 * is connected once the server's first message arrives, gets what another member of the room
 * sends and reaches that member with what it sends.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MsgSocketTest {

    private final BlockingQueue<Boolean> states = new LinkedBlockingQueue<>();
    private final BlockingQueue<JSONObject> messages = new LinkedBlockingQueue<>();

    @After
    public void tearDown() {
        MsgSocket.destroy();
        SocketRelay.stopRelay();
    }

    /** The socket of the room of 2001 on the relay, connected. */
    private MsgSocket connect(SocketRelay relay) throws Exception {
        MsgSocket socket = connect(relay.address(2001));
        assertEquals(1, relay.count(2001));
        return socket;
    }

    /** The socket connected to a server address. */
    private MsgSocket connect(String address) throws Exception {
        KGCommonApplication.setContext(RuntimeEnvironment.getApplication());
        MsgSocket socket = MsgSocket.getInstance();
        socket.setListener(new MsgSocketListener() {
            @Override
            public boolean isValidCmd(int cmd) {
                return true;
            }

            @Override
            public void onConnectState(boolean connected) {
                states.add(connected);
            }

            @Override
            public void dispatch(int cmd, JSONObject data) {
                messages.add(data);
            }
        });
        ArrayList<PkConfigItem> servers = new ArrayList<>();
        servers.add(new PkConfigItem(address));
        socket.sendPayload(servers, "room", true);
        socket.reconnect(true);

        assertEquals(Boolean.TRUE, states.poll(10, TimeUnit.SECONDS));
        assertTrue(socket.isConnected());
        return socket;
    }

    @Test
    public void joinsTheRoomAndTradesMessagesWithAnotherMember() throws Exception {
        SocketRelay relay = SocketRelay.startRelay();
        MsgSocket socket = connect(relay);

        Peer other = new Peer(relay.address(2001) + "/mobile?uid=10002");
        assertTrue(other.connectBlocking(5, TimeUnit.SECONDS));
        other.received.poll(5, TimeUnit.SECONDS); // the server's greeting

        other.send("{\"cmd\":3,\"data\":{\"gameid\":\"g1\"}}");
        JSONObject got = messages.poll(10, TimeUnit.SECONDS);
        assertEquals("g1", got.getJSONObject("data").getString("gameid"));

        assertTrue(socket.sendToSocket("{\"cmd\":4}"));
        assertEquals("{\"cmd\":4}", other.received.poll(10, TimeUnit.SECONDS));

        socket.disconnect();
        other.closeBlocking();
    }

    @Test
    public void comesBackAfterTheServerClosesTheRoom() throws Exception {
        SocketRelay relay = SocketRelay.startRelay();
        MsgSocket socket = connect(relay);

        // the server hits a fault (1011) and drops the room's clients: the socket is no longer connected
        assertEquals(1, relay.close(2001, 1011, "internal error"));
        for (int i = 0; i < 100 && socket.isConnected(); i++) {
            Thread.sleep(50);
        }
        assertFalse(socket.isConnected());
        // it connects again after its retry delay (the clock runs on) and tells its listener
        Boolean state = null;
        for (int i = 0; i < 100 && state == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            state = states.poll(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(Boolean.TRUE, state);
        assertEquals(1, relay.count(2001));
        Peer other = new Peer(relay.address(2001) + "/mobile?uid=10002");
        assertTrue(other.connectBlocking(5, TimeUnit.SECONDS));
        other.received.poll(5, TimeUnit.SECONDS); // the server's greeting
        assertTrue(socket.sendToSocket("{\"cmd\":5}"));
        assertEquals("{\"cmd\":5}", other.received.poll(10, TimeUnit.SECONDS));
        socket.disconnect();
        other.closeBlocking();
    }

    @Test
    public void aRefusedTokenIsTriedAgainFiveSecondsAfterTheLastRefusal() throws Exception {
        SocketRelay relay = SocketRelay.startRelay();
        MsgSocket socket = connect(relay);

        // the server refuses the token: the socket fails and tries again five seconds later
        refuseToken(relay);
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(Boolean.TRUE, states.poll(10, TimeUnit.SECONDS));
        // refused again a second on: the next try comes five seconds after this refusal, once
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        refuseToken(relay);
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertNull(states.poll(2, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(Boolean.TRUE, states.poll(10, TimeUnit.SECONDS));
        assertEquals(1, relay.count(2001));
        socket.disconnect();
    }

    private void refuseToken(SocketRelay relay) throws Exception {
        assertEquals(1, relay.close(2001, 4001, "token error"));
        assertEquals(Boolean.FALSE, states.poll(10, TimeUnit.SECONDS));
        Thread.sleep(1000); // the socket's thread sets its retry timer just after telling the listener
    }

    @Test
    public void aConnectionClosedForUnansweredPingsPingsAgainOnceBackOn() throws Exception {
        PinglessServer server = new PinglessServer();
        server.start();
        assertTrue(server.started.await(10, TimeUnit.SECONDS));
        try {
            MsgSocket socket = connect("ws://127.0.0.1:" + server.getPort() + "/g/2001");
            Thread.sleep(1000); // the socket's thread starts the heartbeat just after telling the listener
            // a beat a minute, then a ping each three seconds: three go unanswered, the fourth closes
            ShadowLooper.idleMainLooper(60000, TimeUnit.MILLISECONDS);
            for (int i = 0; i < 3; i++) {
                assertTrue(server.pings.poll(5, TimeUnit.SECONDS));
                ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
            }
            // the socket connects again after its retry delay
            Boolean state = null;
            for (int i = 0; i < 100 && state == null; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                state = states.poll(50, TimeUnit.MILLISECONDS);
            }
            assertEquals(Boolean.TRUE, state);
            assertEquals(2, server.opened.get());
            Thread.sleep(1000);
            // the fresh connection's first beat pings and keeps it
            ShadowLooper.idleMainLooper(60000, TimeUnit.MILLISECONDS);
            assertEquals(Boolean.TRUE, server.pings.poll(5, TimeUnit.SECONDS));
            assertTrue(socket.isConnected());
            assertEquals(2, server.opened.get());
            socket.disconnect();
        } finally {
            server.stop(1000);
        }
    }

    /** A server that greets like the relay but never answers a ping. */
    private static final class PinglessServer extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        final BlockingQueue<Boolean> pings = new LinkedBlockingQueue<>();
        final AtomicInteger opened = new AtomicInteger();

        PinglessServer() {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        }

        @Override
        public void onWebsocketPing(WebSocket conn, Framedata f) {
            pings.add(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            opened.incrementAndGet();
            conn.send("{\"\":1,\"status\":1,\"error\":\"\"}");
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    private static final class Peer extends WebSocketClient {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();

        Peer(String address) {
            super(URI.create(address));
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
    }
}

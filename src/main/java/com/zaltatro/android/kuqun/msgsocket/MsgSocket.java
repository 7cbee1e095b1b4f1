/*
 * Keeps one process-wide WebSocket connection to the message servers and runs it as a state
 * machine on its own handler thread. Public calls, network broadcasts and socket callbacks become
 * messages for EventHandler, so state changes, connects and close handling run one at a time on
 * that thread. connect() builds a Client whose callbacks run on the socket library's threads; they
 * carry the client's id or the client itself, and anything from an older connection is dropped.
 * setState allows only InitState out of the closed state, and on each status change it switches
 * the heartbeat, the time tracker and a five-second retry timer. Server messages reach the
 * listener on a background thread.
 */
package com.zaltatro.android.kuqun.msgsocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.msgsocket.connect.ConnectMode;
import com.zaltatro.android.kuqun.msgsocket.connect.Heartbeat;
import com.zaltatro.android.kuqun.msgsocket.connect.PingPongMode;
import com.zaltatro.android.kuqun.msgsocket.connect.PkConfigItem;
import com.zaltatro.android.kuqun.msgsocket.report.GameSocketApm;
import com.zaltatro.android.kuqun.msgsocket.report.SocketTimeTracker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.push.socket.CloseDetail;
import com.zaltatro.common.push.socket.CloseEvent;
import com.zaltatro.common.push.socket.ClosedState;
import com.zaltatro.common.push.socket.ConnectedState;
import com.zaltatro.common.push.socket.ConnectingState;
import com.zaltatro.common.push.socket.FailedState;
import com.zaltatro.common.push.socket.FirstMessage;
import com.zaltatro.common.push.socket.InitState;
import com.zaltatro.common.push.socket.RetryEvent;
import com.zaltatro.common.push.socket.SocketState;
import com.zaltatro.common.push.socket.event.ConnectConfig;
import com.zaltatro.common.push.socket.event.SocketEvent;
import com.zaltatro.common.push.socket.event.StartEvent;
import com.zaltatro.common.push.util.error.CloseReasons;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务连接
 * 负责Socket逻辑处理（包括：自动连接、上下行通信、连接/断开事件回调）
 */

public class MsgSocket implements Heartbeat.Callback {

    /**
     * Log tag; the stale-callback checks in connect() log under a separate tag.
     */
    private static final String TAG = "MsgSocketLog";

    /**
     * Status codes compared against SocketState.getStatus() in every state check of this class.
     */
    private static final int STATE_CLOSED = 1;
    private static final int STATE_INIT = 2;
    private static final int STATE_CONNECTING = 3;
    private static final int STATE_CONNECTED = 4;
    private static final int STATE_FAILED = 6;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile MsgSocket instance;
    private final boolean enabled = true;
    /**
     * Connect counter: connect() pre-increments it, so the first Client gets id 2, and callbacks
     * whose id differs from it are ignored.
     */
    private int clientId = 1;
    /**
     * Passed to the link and quality reports; set by setSessionId.
     */
    private int sessionId;

    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * Starts as InitState and is replaced only through setState, which keeps it non-null.
     */
    private SocketState state = new InitState();
    private int errorCount;
    /**
     * Exception carried from a Client's onError into handleOnClose, then cleared there.
     */
    private Exception lastError;

    ConnectConfig connectConfig;
    private Client socketClient;
    MsgSocketListener listener;
    private ConnectMode endpoint;
    private Heartbeat heartbeat;
    private SocketTimeTracker stateReporter;

    public static MsgSocket getInstance() {
        // Double-checked locking: the synchronized block runs only while no instance exists yet.
        if (instance == null) {
            synchronized (MsgSocket.class) {
                if (instance == null) {
                    instance = new MsgSocket();
                }
            }
        }
        return instance;
    }

    private MsgSocket() {
        init();
    }

    /**
     * Creates the receive thread before the handler and starts it first, because the handler needs
     * that thread's Looper.
     */
    private  void init() {
        handlerThread = new HandlerThread("MsgSocket-receive");
        handlerThread.start();
        handler = new EventHandler(handlerThread.getLooper());
        stateReporter = new SocketTimeTracker();
        endpoint = new ConnectMode();
        heartbeat = new PingPongMode();
        // Registers this object as the heartbeat callback, so the heartbeat can query isConnected
        // and call closeConnection.
        heartbeat.setListener(this);
        registerReceiver();
    }
    private void registerReceiver() {
        IntentFilter receiverFilter = new IntentFilter();
        // Listens for system connectivity changes and for the app's own network-ready broadcast,
        // which networkReceiver handles.
        receiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiverFilter.addAction("com.zaltatro.android.action.network_has_ready");
        BroadcastUtil.registerReceiver(networkReceiver, receiverFilter);
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private Context getContext() {
        return KGCommonApplication.getContext();
    }

    /**
     * 关闭连接
     */
    @Override
    public void closeConnection() {
        // Closes the current client without changing state; the close comes back through the
        // client's onClose and handleOnClose.
        realClose();
    }

    /**
     * 是否连接成功
     *
     * @return 连接成功, 返回 true
     */
    @Override
    public boolean isConnected() {
        // True only while the status is STATE_CONNECTED, which handleConnectedFirst sets after the
        // server's first reply, not when the socket merely opens.
        return state != null && state.getStatus() == STATE_CONNECTED;
    }

    @Override
    public WebSocketClient getSocketClient() {
        return socketClient;
    }

    /**
     * Runs on the MsgSocket-receive thread, so every case below reads and changes the shared
     * connection state one message at a time.
     */
    public class EventHandler extends Handler {

        private static final int MSG_ON_PONG = 1;
        private static final int MSG_ON_MESSAGE = 2;
        private static final int MSG_DISPATCH_MESSAGE = 3;
        private static final int MSG_ON_CLOSE = 4;
        private static final int MSG_START = 5;
        private static final int MSG_CONNECT_URL = 7;
        private static final int MSG_OTHER_CLOSE = 8;

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Has no null check because this is the case that creates the client.
                case MSG_CONNECT_URL:
                    connect((ConnectConfig) msg.obj);
                    break;

                case MSG_START:
                    if (socketClient == null) {
                        return;
                    }
                    handleStart(msg);
                    break;
                //建立连接
                case MSG_ON_MESSAGE:
                    FirstMessage firstMessage = (FirstMessage) msg.obj;
                    // The reply must come from the current client; one from a client that has been
                    // replaced must not mark the new connection as connected.
                    if (socketClient == null || socketClient != firstMessage.client) {
                        return;
                    }
                    handleConnectedFirst(firstMessage.json, firstMessage.latency);
                    break;

                case MSG_ON_CLOSE:
                    if (socketClient == null) {
                        return;
                    }
                    handleOnClose(msg);
                    break;

                case MSG_DISPATCH_MESSAGE:
                    if (socketClient == null) {
                        return;
                    }
                    dispatchToListener(msg.arg1, (JSONObject) msg.obj);
                    break;

                case MSG_ON_PONG:
                    // The pong message carries the client itself, so pongs from a replaced client
                    // don't change the heartbeat interval.
                    if (socketClient != null && msg.obj == socketClient) {
                        setHeartbeatInterval(msg.arg1);
                    }
                    break;

                // Periodic retry tick scheduled by setState on entering the failed state.
                case MSG_OTHER_CLOSE:
                    handleTimeout();
                    break;
            }
        }
    }
     //失败态下每五秒主动触发一次重连
    private  void handleTimeout() {
        // Re-arms itself every 5000 ms only while the state stays failed, so the loop ends by
        // itself once a reconnect moves the state on, and each tick posts a start with reason 7.
        if (getStatus2() == STATE_FAILED)
        {
            handler.sendEmptyMessageDelayed(EventHandler.MSG_OTHER_CLOSE, 5000);
            postStart(false, 7, false, 0);
        }
    }


    private void handleStart(Message msg) { //处理启动类型的消息

        // Nothing restarts a closed socket; only sendPayload's InitState reopens it.
        if (getStatus2() == STATE_CLOSED) {

            if (DebugLog.isDebug()) {
                DebugLog.error(TAG,
                        " MsgSocket.handleStart -- 收到网络恢复消息，但是现在没人用游戏长链，状态:ClosedState");
            }
            return;
        }

        StartEvent startEvent = (StartEvent) msg.obj;
        // A start marked fromNetwork with reason 1 only notes that a reconnect is wanted and then
        // goes on to check the network, so it proceeds even while connected; the network-ready
        // broadcast later posts a reason-6 start.
        if (startEvent.fromNetwork && startEvent.reason == 1) {
            needsReconnect = true;
        }
        else {

            if (getStatus2() == STATE_CONNECTED) {//长链已经成功，则不必再建
                if (DebugLog.isDebug()) {
                    DebugLog.error(TAG,
                            " MsgSocket.handleStart -- 收到网络恢复消息，但是现在状态不需要重连:ConnectedState");
                }
                return;
            }
        }

        boolean networkAvailable = NetworkUtils.isNetworkAvailable(getContext());

        // Without a network it goes straight to failed, which also starts the five-second retry
        // loop.
        if (!networkAvailable) { //没网络，设置失败态
            setState(new FailedState(2, false));
        }
        else if (getStatus2() == STATE_CONNECTING)
        {
            // 正在连接，不重复连接
        }
        else if (setState(new ConnectingState(0, true)))
        {
            reconnect(false);
        }
    }

    /**
     * 网络变化
     */

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        // Delay passed to postStart for connectivity changes; nothing here changes it from 0.
        private long delayMillis = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (context == null) {
                    return;
                }
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null)
                    {
                        NetworkInfo activeNetWorkInfo = connectivityManager.getActiveNetworkInfo(); // 网络可用
                        // Only a connected active network posts a start; losing the network is
                        // handled by the socket closing.
                        if (activeNetWorkInfo != null && activeNetWorkInfo.isConnected()) {

                            if (DebugLog.isDebug()) {
                                DebugLog.debug(TAG, " MsgSocket.onReceive -- CONNECTIVITY_ACTION:");
                            }
                            postStart(false, 1, true, delayMillis);
                        }
                    }
                } catch (Throwable e) {
                    DebugLog.printStackTrace(e);
                }
            } else if (action.equals("com.zaltatro.android.action.network_has_ready")) {
                // Acts only after a reason-1 start has set the flag, and clears it first so each
                // network-ready broadcast posts at most one reason-6 start.
                if (MsgSocket.this.needsReconnect) {

                    if (DebugLog.DEBUG) {
                        DebugLog.debug(TAG, " MsgSocket.onReceive  ACTION_NETWORK_HAS_READY");
                    }
                    MsgSocket.this.needsReconnect = false;
                    postStart(false, 6, false, 0);
                    return;
                }

            }
        }
    };

    /**
     * 设置状态
     *
     * @param newState 新状态
     * @return 设置成功，返回 true
     */
    public boolean setState(SocketState newState) {

        if (DebugLog.isDebug()) {
            DebugLog.debug(TAG, " MsgSocket.setState -- :" + newState);
        }

        int newStatus = newState.getStatus();

        // A closed socket accepts only InitState; every other state is refused and returns false,
        // so callers like handleStart's connecting check don't go on.
        if (state != null && state.getStatus() == STATE_CLOSED && newStatus != STATE_INIT) {
            if (DebugLog.isDebug()) {
                DebugLog.debug(TAG, "当前状态为关闭状态，不能设置初始化之外的状态:" + newState);
            }
            return false;
        }

        //状态回调
        if (state != null && state.getStatus() != newState.getStatus()) {
            state = newState;

            switch (state.getStatus()) {

                case STATE_INIT:

                    break;

                case STATE_CONNECTING:
                    stateReporter.onResume(state);
                    break;

                // Tells the listener, starts the heartbeat and pauses the time tracker, so
                // tracking covers only time spent not connected.
                case STATE_CONNECTED:
                    if (listener != null) listener.onConnectState(true);
                    heartbeat.setListener(this);
                    heartbeat.setActive(true);
                    stateReporter.onPause(state);
                    break;

                case STATE_FAILED:
                    if (listener != null) listener.onConnectState(false);
                    heartbeat.setActive(false);
                    stateReporter.onResume(state);
                    // Removing a pending tick before scheduling keeps a single retry loop even
                    // when the failed state is entered again.
                    handler.removeMessages(EventHandler.MSG_OTHER_CLOSE);
                    handler.sendEmptyMessageDelayed(EventHandler.MSG_OTHER_CLOSE, 5000);//五秒内没连上，就主动触发一次重连
                    break;

                case STATE_CLOSED:
                    heartbeat.setActive(false);
                    stateReporter.onEnd(state);
                    break;
            }

        }
        else {
            state = newState;
        }

        return true;
    }

    private void dispatchToListener(final int flag, final JSONObject payload) {

        // Only commands the listener accepts are handed on, and each runs on BackgroundThread so
        // slow listeners never block the receive thread.
        if (listener != null && listener.isValidCmd(flag)) {
            BackgroundThread.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    listener.dispatch(flag, payload);
                }
            });
        }
    }

    private void setHeartbeatInterval(int interval) {
        // The interval comes from the pong payload; it is 0 when that payload wasn't a number,
        // because Message.obtain starts arg1 at 0.
        heartbeat.onPong(interval);
    }

    private boolean isPongValid(Framedata pong) {
        return true;
    }
    private boolean needsReconnect = false;
    /**
     * Posts to the handler thread so the sticky check and event dispatch run on the same thread as
     * handleStart.
     */
    private void postStart(final boolean forceReloadConfig, final int reason, final boolean setListCid, final long delayMs) {
        this.handler.post(new Runnable() {

            @Override
            public void run() {

                // 第一次收到的网络广播为粘性广播，直接丢弃
                if (reason == 1 && !stickySkipped) {
                    stickySkipped = true;

                    if (DebugLog.DEBUG) {
                        DebugLog.debug(TAG, " drop sticky network broadcast");
                    }
                    return;
                }

                StartEvent startMsg = new StartEvent(forceReloadConfig, reason, setListCid,
                        new SocketEvent(EventHandler.MSG_START, delayMs));
                dispatchEvent(startMsg);
            }
        });
    }

    private boolean stickySkipped = false;
    /**
     * MSG_START events are queued with their delay; retry and close events change the state at
     * once, and the return is whatever setState returned.
     */
    public boolean dispatchEvent(SocketEvent eventWapper) {
        int msgType = eventWapper.type;
        long delayMs = eventWapper.delay;

        if (msgType == EventHandler.MSG_START) {
            if (DebugLog.isDebug()) {
                DebugLog.debug(TAG, " MsgSocket.dispatchEvent -- MSG_START");
            }
            Message msg = new Message();
            msg.what = msgType;
            msg.obj = eventWapper;
            // Clears a pending start before queuing this one.
            handler.removeMessages(msgType, delayMs);
            handler.sendMessageDelayed(msg, delayMs);
        } else if (eventWapper instanceof RetryEvent) {
            // a lost connection is tried again: connecting, no longer connected (refused once closed)
            RetryEvent retry = (RetryEvent) eventWapper;
            return setState(new ConnectingState(retry.count, retry.auto));
        } else if (eventWapper instanceof CloseEvent) {
            // a close that a retry can't mend at once (token, network): failed, tried again every five seconds
            CloseEvent close = (CloseEvent) eventWapper;
            return setState(new FailedState(close.code, close.retry));
        }
        return true;
    }

    private void handleOnClose(Message msg) {

        CloseDetail closeDetail = (CloseDetail) msg.obj;

        if (DebugLog.isDebug()) {
            DebugLog.debug(TAG, " MsgSocket.handleOnClose -- getStatus():" + getStatus2() + " closeDetail:" + closeDetail);
        }

        // Closes of a client that has been replaced are ignored; connect() closes the old client
        // itself before making a new one.
        if (socketClient != closeDetail.client) {
            return;
        }

        // Only a close during connecting or connected counts; in failed, closed or init state the
        // retry loop or caller already owns what happens next.
        if (getStatus2() != STATE_CONNECTING && getStatus2() != STATE_CONNECTED) {
            return;
        }

        int code = closeDetail.code;
        String reason = closeDetail.reason;
        boolean remote = closeDetail.remote;
        // Keeps the error from an earlier onError when this close carries none.
        lastError = closeDetail.error != null ? closeDetail.error : lastError;
        String netType = NetworkUtils.getNetworkType(getContext());

        // Without a network the code becomes 40001 whatever the server sent, and the error history
        // is reset.
        if ("unknown".equals(netType) || "nonetwork".equals(netType)) {
            code = 40001; // 无网络
            errorCount = 0;
            lastError = null;
        }

        String closeScene = CloseReasons.getMessage(code);
        // Scene defaults to the known text for the code, or the raw reason when the code has none.
        String scene = TextUtils.isEmpty(closeScene) ? reason : closeScene;
        try {
            // A normal close (1000) prefers the server's reason; any other non-empty reason is
            // read as JSON with an error field. For example, a reason whose JSON has error
            // "expired" gives the scene "expired".
            if (code == 1000) {
                scene = TextUtils.isEmpty(reason) ? closeScene : reason;
            } else if (!TextUtils.isEmpty(reason)) {
                scene = new JSONObject(reason).optString("error", scene);
            }
        } catch (JSONException e) {
            // Reached only after trying to parse a non-empty reason, so reason is not null here; a
            // non-JSON reply that mentions html in any case becomes code 40002 with the raw text
            // as scene.
            String hint = reason.toLowerCase();
            if (!TextUtils.isEmpty(hint) && hint.contains("html")) {
                code = 40002; // 返回了html页面
                scene = reason;
            }
        } finally {
            // Caps the scene at 100 characters, so a 250-character HTML body keeps its first 100.
            if (scene != null && scene.length() > 100) {
                scene = scene.substring(0, 100);
            }
        }

        if (DebugLog.DEBUG) {
            DebugLog.info(TAG, "handleOnClose code=" + code + ", closeScene=" + scene
                    + ", remote=" + remote + ", error=" + lastError);
        }

        // Hands the settled code, scene and error to the endpoint, which gets this socket as well.
        endpoint.onConnectFail(this, code, scene, remote, lastError);

        // Cleared so the next close doesn't report this error again.
        lastError = null;

        getStatus2();
    }

    /**
     * Reads the current state's status; state is never null here because setState only replaces it
     * with another state.
     */
    public int getStatus2() {
        return state.getStatus();
    }

    private void handleConnectedFirst(JSONObject json, long latency) {
        if (json != null) {
            int status = json.optInt("status");
            String error = json.optString("error");
            if (status != 1 && DebugLog.isDebug()) {
                DebugLog.error(TAG, " MsgSocket.connectedFirst -- error:" + error);
            }

            // Status 1 in the first reply means the login worked; any other status becomes a
            // failed state with that status as its code, which starts the retry loop.
            if (status == 1) {
                SocketState wapper = new ConnectedState(null);
                setState(wapper);
            } else {
                SocketState wapper = new FailedState(status, false);
                setState(wapper);
            }
        }
    }
     //连接
    private void connect(ConnectConfig config) {

        // The config must be set before hasServers and getUrl; without servers no client is made
        // and the state stays as it was.
        endpoint.setAccount(config);
        if (!endpoint.hasServers()) {
            return;
        }
        try {

            String beUrl = endpoint.getUrl();

            if (DebugLog.isDebug()) {
                DebugLog.debug(TAG, "酷群长链 MsgSocket.connect -- beUrl:" + beUrl);
            }

            // The old client is closed before the new one gets a higher id, and its late onClose
            // is then dropped by the id check.
            if (this.socketClient != null) {
                realClose();
            }

            GameSocketApm.reportSocketLink(sessionId, beUrl);

            // No extra headers; the connect timeout comes from the endpoint.
            socketClient = new Client(new URI(beUrl), new Draft_6455(), null, endpoint.getTimeout()) {

                private long latency;
                private Exception lastException;

                @Override
                public void onOpen(ServerHandshake handshake) {
                    // Milliseconds since this client's connect() call.
                    long latency = elapsed();


                    // Each callback compares its own id with the latest connect counter and
                    // returns early for an older client.
                    if (getClientId() != MsgSocket.this.clientId) {

                        if (DebugLog.isDebug()) {
                            DebugLog.error("torahlog MsgSocket", "onOpen - 收到了非当前回调：最新:" + MsgSocket.this.clientId + " getClientId():" + getClientId());
                        }
                        return;
                    }

                    this.latency = latency;
                    if (DebugLog.DEBUG) {
                        DebugLog.info(TAG, "onOpen : " + handshake.getHttpStatusMessage() + ", latency=" + latency);
                    }
                    // A successful open clears an error left from the handshake.
                    lastException = null;
                }

                @Override
                public void onWebsocketPong(WebSocket conn, Framedata pong) {

                    if (getClientId() != MsgSocket.this.clientId) {

                        if (DebugLog.isDebug()) {
                            DebugLog.error("torahlog MsgSocket", "onOpen - 收到了非当前回调：最新:" + MsgSocket.this.clientId + " getClientId():" + getClientId());
                        }
                        return;
                    }

                    if (isPongValid(pong)) {

                        if (DebugLog.DEBUG) {
                            DebugLog.info(TAG, "onWebsocketPong ：Pong包返回：" + pong.toString());
                        }

                        int interval = -1;
                        Message message = Message.obtain(MsgSocket.this.handler, EventHandler.MSG_ON_PONG);
                        try {
                            // The pong payload is read as a decimal integer interval; if it is
                            // not, the exception is logged and the message still goes out.
                            String body = new String(pong.getPayloadData().array());
                            interval = Integer.valueOf(body);
                            message.arg1 = interval;
                        } catch (Exception e) {
                            DebugLog.printStackTrace(e);
                        }
                        // Sets the client as obj so the handler can tell this pong from one sent
                        // by a replaced client.
                        message.obj = this;
                        message.sendToTarget();
                    }
                }

                @Override
                public void onMessage(String s) {

                    if (DebugLog.DEBUG) {
                        DebugLog.info(TAG, "onMessage : s = " + s);
                    }

                    if (getClientId() != MsgSocket.this.clientId) {

                        if (DebugLog.isDebug()) {
                            DebugLog.error("torahlog MsgSocket", "onOpen - 收到了非当前回调：最新:" + MsgSocket.this.clientId + " getClientId():" + getClientId());
                        }
                        return;
                    }

                    try {
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject json = new JSONObject(s);
                            // Flag from the server message, -1 when absent; only flag 1 is the
                            // login reply.
                            int flag = json.optInt("", -1);

                            if (flag != 1) {
                                MsgSocket.this.handler.obtainMessage(EventHandler.MSG_DISPATCH_MESSAGE,
                                        flag, 0, json).sendToTarget();
                            } else {
                                GameSocketApm.reportLinkState(true,null,null);
                                GameSocketApm.onSocketConnect();

                                Message message = new Message();
                                message.what = EventHandler.MSG_ON_MESSAGE;
                                // The reply carries the open latency and this client so the
                                // handler can check it still belongs to the current connection.
                                message.obj = new FirstMessage(json, latency, this);
                                MsgSocket.this.handler.sendMessage(message);
                            }
                        }
                    } catch (JSONException e) {
                        DebugLog.printStackTrace(e);
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    long latency = elapsed();


                    if (DebugLog.DEBUG) {
                        DebugLog.error(TAG,"onClose ："+reason+" code:"+code+" latency:"+latency+" remote:"+ remote+"");
                    }

                    // Reports the close and the socket-close event before the id check, so
                    // replaced clients are counted too.
                    GameSocketApm.reportLinkError(false,code,reason);
                    GameSocketApm.onSocketClose();

                    if (getClientId() != MsgSocket.this.clientId) {

                        if (DebugLog.isDebug()) {
                            DebugLog.error("torahlog MsgSocket", "onOpen - 收到了非当前回调：最新:" + MsgSocket.this.clientId + " getClientId():" + getClientId());
                        }
                        return;
                    }

                    // Bundles the close with the error saved by onError and this client, for
                    // handleOnClose on the handler thread.
                    CloseDetail closeDetail = new CloseDetail(code, reason, remote, latency, lastException, this);
                    Message message = Message.obtain(MsgSocket.this.handler, EventHandler.MSG_ON_CLOSE);
                    message.obj = closeDetail;
                    message.sendToTarget();
                }

                @Override
                public void onError(Exception ex) {
                    DebugLog.logException(TAG, ex);
                    GameSocketApm.reportLinkState(false,"","");
                    GameSocketApm.onSocketClose();
                    // Saved for the onClose that follows, so the close report can include it.
                    lastException = ex;
                }
            };

            // The id must be set before connect() so the first callbacks already pass the check.
            socketClient.setClientId(++clientId);//每次连接使用新的clientId，用于过滤旧连接的回调
            socketClient.connect();//建立连接
        } catch (URISyntaxException e) {

            DebugLog.logException(TAG, e);
        }
    }
     //重连
    public void reconnect(boolean setListCid) {


        // Only an init state needs the connecting state set here; handleStart has set it already.
        if (getStatus2() == STATE_INIT) {
            setState(new ConnectingState(0, true));
        }

        stateReporter.onStart(state);

        // Removing pending connects keeps just one queued, whatever the number of reconnect calls.
        handler.removeMessages(EventHandler.MSG_CONNECT_URL);
        Message msg = handler.obtainMessage(EventHandler.MSG_CONNECT_URL, getConnectConfig(false));
        handler.sendMessage(msg);
        if (setListCid) {
            // The quality report starts only when the caller asks for it, and uses the current
            // session id.
            GameSocketApm.startQualityApm(sessionId);
        }
    }

    /**
     * Schedules a connect without touching state or the time tracker, and replaces any pending
     * one.
     */
    public void connectDelayed(long delayMillis) {

        handler.removeMessages(EventHandler.MSG_CONNECT_URL);
        Message msg = handler.obtainMessage(EventHandler.MSG_CONNECT_URL, getConnectConfig(false));
        handler.sendMessageDelayed(msg,delayMillis);
    }

    private ConnectConfig getConnectConfig(boolean forceReload) {

        // Reuses the cached config unless it is missing, has no valid user id (0 or less), or a
        // reload is forced; then user id and token are read again.
        if (connectConfig == null || connectConfig.userId <= 0 || forceReload) {
            connectConfig = new ConnectConfig(EnvironmentHelper.getUserId(), EnvironmentHelper.getToken(), 1);
        }
        return connectConfig;
    }

    public void disconnect() {
        // The closed state is set before closing, so the resulting onClose is ignored in
        // handleOnClose and later starts are refused until sendPayload sets InitState.
        setState(new ClosedState(1000, CloseReasons.getMessage(1000), false));
        // Resets the sticky flag so the first connectivity start after this is skipped again.
        stickySkipped = false;
        realClose();
        GameSocketApm.endQualityApm();
    }

    private void realClose() {

        if (DebugLog.isDebug()) {
            DebugLog.debug("torahlog", " MsgSocket.realClose --:");
        }
        try {
            // Does not clear socketClient, so the handler null checks still pass and later
            // callbacks are filtered by client id.
            if (socketClient != null) {
                socketClient.close();
            }
        } catch (RuntimeException e) {
            DebugLog.logException(TAG, e);
        }
    }

    public void sendPayload(ArrayList<PkConfigItem> newPksList,String newServiceId,boolean isDebug)
    {
        // Updates the server list and debug mode, then sets InitState, the only state a closed
        // socket accepts; nothing connects until a start or reconnect.
        endpoint.setServers(newPksList, newServiceId);
        endpoint.setDebugMode(isDebug);
        setState(new InitState());
    }
    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Stops the socket, drops every queued message, ends the receive thread and unregisters the
     * receiver; getInstance afterwards builds a new instance.
     */
    public static void destroy() {
        if (instance != null) {
            instance.disconnect();
            instance.handler.removeCallbacksAndMessages(null);
            instance.handlerThread.quit();

            BroadcastUtil.unregisterReceiver(instance.networkReceiver);

            instance = null;
        }
    }

     //发送消息
    public boolean sendToSocket(String msg) {
        // Reads the field once so the null and open checks and the send all use the same client.
        Client client = socketClient;
        if (client == null || !client.isOpen()) {

            if (DebugLog.isDebug()) {
                DebugLog.error(TAG, " MsgSocket.sendToSocket -- 没有发送，因为没有连接:" + msg);
            }
            return false;
        }
        client.send(msg);
        return true;
    }

    public void setListener(MsgSocketListener listener) {
        this.listener = listener;
    }

    /**
     * A socket client that knows which connect made it (callbacks of older clients are dropped)
     * and how long ago it started connecting.
     */
    abstract static class Client extends WebSocketClient {
        private int clientId;
        /**
         * Set by connect() so elapsed() measures from the start of this connect.
         */
        private long startTime;

        Client(URI uri, Draft_6455 draft, java.util.Map<String, String> headers, int timeout) {
            super(uri, draft, headers, timeout);
        }

        void setClientId(int clientId) {
            this.clientId = clientId;
        }

        int getClientId() {
            return clientId;
        }

        @Override
        public void connect() {
            startTime = System.currentTimeMillis();
            // Takes the start time before the library starts connecting, so onOpen's latency
            // covers the whole handshake.
            super.connect();
        }

        long elapsed() {
            return System.currentTimeMillis() - startTime;
        }
    }
}

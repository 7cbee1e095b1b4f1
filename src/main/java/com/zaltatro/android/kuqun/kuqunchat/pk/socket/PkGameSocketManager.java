/*
 * Singleton that runs the game protocol over MsgSocket. Outgoing joins, moves, throws and
 * surrenders are built as JSON and posted to a dedicated HandlerThread. There SendHandler wraps
 * each one in a request with a sequence number and writes it to the socket. Incoming join (100),
 * state (101) and action (102) responses arrive through the MsgSocketListener methods, are parsed
 * with GameMsgParser and are forwarded to the PkGameCallback. Counters for writes, replies and
 * step ranges build up during a game; finishGame reports them and then clears them.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.socket;

import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.kuqun.kuqunchat.pk.message.BaseGameMsg;
import com.zaltatro.android.kuqun.kuqunchat.pk.message.GameMsgParser;
import com.zaltatro.android.kuqun.kuqunchat.pk.message.GameStatusMsg;
import com.zaltatro.android.kuqun.kuqunchat.pk.message.LeaderSurrenderMsg;
import com.zaltatro.android.kuqun.kuqunchat.pk.message.MoveActionMsg;
import com.zaltatro.android.kuqun.kuqunchat.pk.message.ThrowThingsMsg;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.UploadTracePkProtocol;
import com.zaltatro.android.kuqun.msgsocket.MsgSocket;
import com.zaltatro.android.kuqun.msgsocket.MsgSocketListener;
import com.zaltatro.android.kuqun.msgsocket.connect.PkConfigItem;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.statistics.easytrace.EasyTraceReporter;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PkGameSocketManager implements MsgSocketListener {

    /**
     * These are the response codes handled here. cmdState is also the message what for every
     * outgoing action, and SendHandler puts that what into the request it builds.
     */
    final int cmdJoin = 100;
    final int cmdState = 101;
    final int cmdAction = 102;
    /**
     * Sorted in the constructor because isValidCmd uses binary search, which needs sorted input.
     */
    private final int[] validCmds = new int[]{cmdJoin, cmdState, cmdAction};
    PkGameCallback callback;

    private static volatile PkGameSocketManager instance;
    private final HandlerThread sendThread;
    private SendHandler sendHandler;
    /**
     * ackCount counts send attempts that reached the socket call, and ackOkCount counts the
     * successful ones. recvCount counts join and state replies, and okCount counts the good ones.
     * minStep and maxStep bound the non-zero steps seen in pushed actions, and stepRecvCount
     * counts those actions.
     */
    private int ackCount = 0;
    private int ackOkCount = 0;
    private int recvCount = 0;
    private int okCount = 0;
    private int minStep = 0;
    private int maxStep = 0;
    private int stepRecvCount = 0;
    /**
     * timeoutCount counts consecutive failed writes, and errorCount counts consecutive bad state
     * replies; each resets to 0 on a success.
     */
    private int timeoutCount;
    /**
     * Set when SendHandler handles any cmdState send; it forces the stats upload in reportStats.
     */
    private boolean actionSent = false;
    private int errorCount;

    /**
     * Double-checked locking on a volatile field, so concurrent first calls still create one
     * instance and one send thread.
     */
    public static PkGameSocketManager getInstance() {
        if (instance == null) {
            synchronized (PkGameSocketManager.class) {
                if (instance == null) {
                    instance = new PkGameSocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * The send thread starts here and runs until release quits it.
     */
    private PkGameSocketManager() {
        Arrays.sort(validCmds);
        sendThread = new HandlerThread("PKgameSocketManager-send");
        sendThread.start();
        sendHandler = new SendHandler(sendThread.getLooper());
    }

    /**
     * Wraps a payload in the outer request; the data key is left out when dataJson is null.
     */
    private static JSONObject buildRequest(int cmd, int sendSeq, JSONObject dataJson) throws JSONException {
        JSONObject request = new JSONObject();
        request.put("", cmd);
        request.put("", sendSeq);
        if (dataJson != null) {
            request.put("data", dataJson);
        }
        return request;
    }

    @Override
    public boolean isValidCmd(int cmd) {
        return Arrays.binarySearch(validCmds, cmd) >= 0;
    }

    @Override
    public void onConnectState(boolean connected) {
        if (this.callback != null) {
            this.callback.onConnect(connected);
        }
    }

    @Override
    public void dispatch(int cmd, JSONObject data) {
        // Any other cmd is ignored.
        switch (cmd) {
            case cmdJoin:
                handleJoin(data);
                break;
            case cmdState:
                handleState(data);
                break;
            case cmdAction:
                handleActions(data);
                break;
        }
    }

    /**
     * Maps errcode to a message and falls back to combine for codes not listed. For example,
     * errcode 303 gives the game-over text, while 999 returns combine unchanged.
     */
    private String buildErrorText(JSONObject response, String combine) {
        int errorcode = response.optInt("errcode");
        String error = combine;
        switch (errorcode) {
            case 201:
                error = "";
                break;
            case 202:
                error = "用户信息错误";
                break;
            case 301:
                error = "游戏不存在，加入游戏失败";
                break;
            case 302:
                error = "游戏即将开始";
                break;
            case 303:
                error = "游戏已经结束";
                break;
            case 401:
                error = "位置已被占用";
                break;
            case 402:
                error = "位置与用户信息不一致";
                break;
        }
        return error;
    }

    private void handleState(JSONObject data) {
        recvCount++;
        GameStatusMsg status = GameMsgParser.parseGameStatus(data);
        // A parsed status whose cmd is 1 counts as OK and clears the consecutive error count.
        if (status != null && status.getCmd() == 1) {
            errorCount = 0;
            // OK
            okCount++;
        } else {
            int errorcode = data.optInt("errcode");
            // Errcodes 301 and 303 (game missing or already over) go to onFail instead of a toast
            // and do not raise errorCount.
            if (errorcode == 303 || errorcode == 301) {
                if (this.callback != null) {
                    String error = buildErrorText(data, "");
                    this.callback.onFail(errorcode, error);
                }
            } else {
                errorCount++;
                // Code 401 still counts as an error but never produces a toast.
                if (errorCount > 0 && this.callback != null && errorcode != 401) {
                    String toast = buildErrorText(data, "");
                    this.callback.onToast(toast);
                }
            }
        }
    }

    /**
     * If no callback is set, the method returns before the step stats are updated, so actions
     * received then are both dropped and uncounted.
     */
    private void handleActions(JSONObject data) {
        ArrayList<BaseGameMsg> actions = GameMsgParser.parseActions(data);
        if (this.callback == null) {
            if (DebugLog.isDebug()) DebugLog.error("PKgameSocketManagerLog", "");
            return;
        }
        if (actions.size() > 0) {
            for (BaseGameMsg action : actions) {
                int step = action.getStep();
                // Step 0 is left out of the range. Because 0 also marks an empty range, the first
                // non-zero step seeds both bounds. For example, steps 5, 3 and 8 give min 3, max 8
                // and a count of 3.
                if (step == 0) {
                    continue;
                }
                if (minStep == 0) {
                    minStep = action.getStep();
                    maxStep = action.getStep();
                } else {
                    if (minStep > action.getStep()) {
                        minStep = action.getStep();
                    }
                    if (maxStep < action.getStep()) {
                        maxStep = action.getStep();
                    }
                }
                stepRecvCount++;
            }
            // The whole list, including messages with step 0, goes to the callback.
            this.callback.onPushMsg(actions);
        }
    }

    private void handleJoin(JSONObject data) {
        int status = data.optInt("status");
        recvCount++;
        // Any status other than 1 reaches onFail with code 301, while the text still comes from
        // the reply's errcode.
        if (status != 1) {
            if (this.callback != null) {
                String error = buildErrorText(data, "");
                this.callback.onFail(301, error);
            }
        } else {
            okCount++;
            // A good join reply yields the initial GameStateMsg, or an empty list, through
            // parseActions.
            ArrayList<BaseGameMsg> playerMsg = GameMsgParser.parseActions(data);
            if (this.callback != null) {
                this.callback.onPushMsg(playerMsg);
            }
        }
    }

    /**
     * Called on the send thread after each write. A toast goes out from the second consecutive
     * failure onward: failures 1, 2 and 3 give counts 1, 2 and 3, with toasts on 2 and 3.
     */
    private void recordAck(boolean ok) {
        ackCount++;
        if (ok) {
            timeoutCount = 0;
            ackOkCount++;
        } else {
            timeoutCount++;
            if (timeoutCount > 1 && this.callback != null) {
                this.callback.onToast("");
            }
        }
    }

    /**
     * Logs the counters in debug builds. It then uploads them on the shared background thread if
     * an action was sent, and otherwise with a chance of about one in ten. The values are copied
     * into finals first so that resetStats, which finishGame calls right after, cannot change what
     * is uploaded. The step span is max - min + 1, so steps 3 to 8 give 6; with no steps seen,
     * both bounds are 0 and the span is 1.
     */
    private void reportStats() {
        String text = "" + ackCount + "" + ackOkCount + "" + recvCount + "" + okCount + "";
        if (DebugLog.isDebug()) {
            DebugLog.info("MsgSocketLog", text);
        }
        text = "" + minStep + "" + maxStep + "" + (maxStep - minStep + 1) + "步，实际收到" + stepRecvCount + "";
        if (DebugLog.isDebug()) {
            DebugLog.info("MsgSocketLog", text);
        }
        // 发送过动作或按 1/10 的概率上报统计
        if (actionSent || new Random(System.currentTimeMillis()).nextInt(10) == 1) {
            final int acks = ackCount;
            final int ackOks = ackOkCount;
            final int recvs = recvCount;
            final int oks = okCount;
            final int stepSpan = maxStep - minStep + 1;
            final int stepRecvs = stepRecvCount;
            BackgroundThread.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    new UploadTracePkProtocol().uploadTrace(acks, ackOks, recvs, oks, stepSpan, stepRecvs);
                }
            });
        }
    }

    private void resetStats() {
        ackCount = 0;
        minStep = 0;
        maxStep = 0;
        stepRecvCount = 0;

        ackOkCount = 0;
        recvCount = 0;
        okCount = 0;
        timeoutCount = 0;
        errorCount = 0;
        actionSent = false;
    }


    /**
     * arg1 travels with the message. SendHandler reports the bomb trace only when arg1 is 1 and
     * the write succeeded.
     */
    private void postSendWithArg(int cmd, JSONObject data, int arg1) {
        Message msg = sendHandler.obtainMessage(cmd, arg1, 0, data);
        sendHandler.sendMessage(msg);
    }

    private void postSend(int cmd, JSONObject data) {
        Message msg = sendHandler.obtainMessage(cmd, data);
        sendHandler.sendMessage(msg);
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * Clears pending sends and quits the send thread before dropping the instance, so a later
     * getInstance builds a fresh thread. MsgSocket is destroyed even when no instance exists.
     */
    public static void release() {
        PkGameSocketManager current = instance;
        if (current != null) {
            current.sendHandler.removeCallbacksAndMessages(null);
            current.sendThread.quit();
            instance = null;
        }
        MsgSocket.destroy();
    }

    public boolean sendMove(long uid, Point oldPos, Point newPos, long time) {
        if (DebugLog.isDebug()) {
            DebugLog.debug("PKgameSocketManagerLog", " KuqunPkActionProtocol.teamMemberMove -- actionTime:" + time
                    + "\noldP" + oldPos + "\nnewP" + newPos);
        }
        try {
            // Moves go out under cmdState, so handling them sets actionSent.
            postSend(cmdState, MoveActionMsg.buildMoveMsg(uid, oldPos, newPos, time));
            return true;
        } catch (JSONException e) {
            DebugLog.exception("torahlog", e);
            return false;
        }
    }

    public boolean sendMoveCompat(long uid, Point oldPos, Point newPos, long time) {
        return sendMove(uid, oldPos, newPos, time);
    }

    /**
     * Bombs and drugs both go through buildThrowMsg, with type 1 or 2. Only bombs pass arg1 = 1,
     * so only a successful bomb send is traced.
     */
    public boolean sendBomb(long uid, Point startPos, int direction, long duration, long time) {
        if (DebugLog.isDebug()) DebugLog.debug("PKgameSocketManagerLog", " KuqunPkActionProtocol.sendBomb -- :" + startPos);
        try {
            postSendWithArg(cmdState, ThrowThingsMsg.buildThrowMsg(uid, 1,
                    startPos, direction, duration, time), 1);
            return true;
        } catch (JSONException e) {
            DebugLog.exception("torahlog", e);
            return false;
        }
    }

    public boolean sendDrug(long uid, Point startPos, int direction, long duration, long time) {
        if (DebugLog.isDebug()) DebugLog.debug("PKgameSocketManagerLog", " KuqunPkActionProtocol.sendBomb -- :" + startPos);
        try {
            postSend(cmdState, ThrowThingsMsg.buildThrowMsg(uid, 2,
                    startPos, direction, duration, time));
            return true;
        } catch (JSONException e) {
            DebugLog.exception("torahlog", e);
            return false;
        }
    }

    public boolean sendLeaderSurrender(long memberId, int group) {
        if (DebugLog.isDebug())
            DebugLog.debug("PKgameSocketManagerLog", " KuqunPkActionProtocol.leaderSurrender -- :" + memberId);
        try {
            postSend(cmdState, LeaderSurrenderMsg.buildSurrenderMsg(memberId, group));
            return true;
        } catch (JSONException e) {
            DebugLog.exception("torahlog", e);
            return false;
        }
    }

    public void enterRoom(ArrayList<PkConfigItem> items, String ichannelId, boolean isHost) {
        MsgSocket.getInstance().sendPayload(items, ichannelId, isHost);
        MsgSocket.getInstance().reconnect(true);
    }

    /**
     * Stats are reported only while a MsgSocket exists but are always reset, so the next game
     * starts from zero counters.
     */
    public void finishGame() {
        if (MsgSocket.hasInstance()) {
            reportStats();
            MsgSocket.getInstance().disconnect();
        }
        resetStats();
    }

    /**
     * The join goes out under cmdJoin, so unlike actions it does not set actionSent. It still
     * counts toward ackCount.
     */
    public boolean joinGame(String gameId) {
        try {
            JSONObject json = new JSONObject();
            json.put("", "thunder");
            json.put("gameid", gameId);
            postSend(cmdJoin, json);
            return true;
        } catch (JSONException e) {
            DebugLog.exception("torahlog", e);
            return false;
        }
    }

    /**
     * Passing null stops forwarding but leaves this object registered as the listener. The session
     * id is set to 1 either way.
     */
    public void setCallback(PkGameCallback callback) {
        this.callback = callback;
        if (callback != null) {
            MsgSocket.getInstance().setListener(this);

        }
        MsgSocket.getInstance().setSessionId(1);
    }

    /**
     * Runs on sendThread, so socket writes happen off the caller's thread and in the order they
     * were posted.
     */
    public class SendHandler extends Handler {
        /**
         * Starts at 1 and rises by one for each handled send, whether or not the write succeeds.
         */
        private volatile int sendSeq = 1;

        public SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case cmdJoin:
                case cmdState:
                    if (msg.what == cmdState) {
                        actionSent = true;
                    }
                    try {
                        // sendSeq++ uses the current value and then increments it, so the first
                        // request carries 1 and the next 2. A JSONException here skips recordAck,
                        // so the counters miss that send.
                        JSONObject request = buildRequest(msg.what, sendSeq++, (JSONObject) msg.obj);
                        boolean sent = MsgSocket.getInstance().sendToSocket(request.toString());
                        if (DebugLog.isDebug()) {
                            DebugLog.debug("PKgameSocketManagerLog", " SendHandler.handleMessage -- :" + sent);
                        }
                        recordAck(sent);
                        // Only sendBomb sets arg1 to 1, so this trace covers successful bomb
                        // writes alone.
                        if (sent && msg.arg1 == 1) {
                            EasyTraceReporter.report(KuqunEasyTraceEvents.listenerThrowBomb);
                        }
                    } catch (JSONException e) {
                        DebugLog.exception("torahlog", e);
                        if (DebugLog.isDebug()) {
                            DebugLog.error("PKgameSocketManagerLog", " SendHandler.handleMessage -- 发送失败:" + msg.obj);
                        }
                    }
                    break;
            }
        }
    }
}

/*
 * Keeps one shared manager for a room's PK game: it holds the seat state, takes callbacks from
 * PkGameSocketManager and turns pushed game messages into published events. setActive(true) makes
 * the manager the socket callback, a successful connect joins the game under the code stored by
 * initRoom, and a game-over message files that code as the previous room and shuts the socket
 * down. There are two seat arrays. The seats array holds the members sitting down, and
 * pendingSeats is rebuilt from each game-state message by mapping every active player's board
 * coordinates to a seat number from 1 to 6. The layout methods turn view sizes into pixel
 * coordinates for a 5x5 grid of positions and four sides of three rects, which callers then read
 * back. resetInstance and resetState clear all of this when the room is left.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk;

import android.graphics.Point;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.a.PkPiece;
import com.zaltatro.android.kuqun.kuqunchat.pk.a.PkPlayer;
import com.zaltatro.android.kuqun.kuqunchat.pk.a.PkPosition;
import com.zaltatro.android.kuqun.kuqunchat.pk.a.PkRect;
import com.zaltatro.android.kuqun.kuqunchat.pk.a.PkTeam;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PKErrorEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PKFailEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PKFinishEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PKProgressEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PKTimerEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PkPlayerUpdateEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PkResultEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.message.AttackResultMsg;
import com.zaltatro.android.kuqun.kuqunchat.pk.message.BaseGameMsg;
import com.zaltatro.android.kuqun.kuqunchat.pk.message.GameOverMsg;
import com.zaltatro.android.kuqun.kuqunchat.pk.message.GameStateMsg;
import com.zaltatro.android.kuqun.kuqunchat.pk.message.MoveActionMsg;
import com.zaltatro.android.kuqun.kuqunchat.pk.message.PkStartMessage;
import com.zaltatro.android.kuqun.kuqunchat.pk.message.ThrowThingsMsg;
import com.zaltatro.android.kuqun.kuqunchat.pk.socket.PkGameCallback;
import com.zaltatro.android.kuqun.kuqunchat.pk.socket.PkGameSocketManager;
import com.zaltatro.android.kuqun.kuqunchat.resource.KuqunChatRoomData;
import com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager;
import com.zaltatro.android.kuqun.msgsocket.connect.PkConfigItem;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Uses the platform's PK callback interface so socket events arrive here; state is read by UI code
 * through the public getters, and only some seat methods hold the object lock.
 */
public class KuqunPkManager implements PkGameCallback {

    /**
     * Declared volatile so the double-checked lock in getInstance never hands out a half-built
     * manager.
     */
    private static volatile KuqunPkManager instance;

    /**
     * The arrays are sized from the constants below: six seats, a 5x5 position grid and four sides
     * of three rects. Their entries stay null until the reset and layout methods fill them.
     */
    private KuqunPkManager() {
        seats = new PkTeam[MAX_SEATS];
        pendingSeats = new PkTeam[MAX_SEATS];
        positions = new PkPosition[MAX_LINES][MAX_LINES];
        rects = new PkRect[4][MAX_RECTS];
        userPoints = Collections.synchronizedMap(new HashMap<>());
        seatPoints = Collections.synchronizedMap(new HashMap<>());
        pkStateHolder = new PkPiece();
    }

    public static KuqunPkManager getInstance() {
        // First check skips the lock once the instance exists; the second check inside the lock
        // stops two threads that both saw null from creating two managers.
        if (instance == null) {
            synchronized (KuqunPkManager.class) {
                if (instance == null) {
                    instance = new KuqunPkManager();
                }
            }
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public static void destroyInstance() {
        // Resets before clearing the reference so the socket is released and the state emptied
        // even though callers can no longer reach this object.
        resetInstance();
        instance = null;
    }

    public static void resetInstance() {
        if (instance != null) {
            // setActive(false) also sets ready back to true and finishes and releases the socket
            // game.
            instance.setActive(false);
            instance.prevRoomId = null;
            instance.resetState();
        }
        // Runs even when no manager exists, so a socket manager left over from earlier is still
        // released.
        PkGameSocketManager.release();
    }

    private void registerListener() {
        // Makes this manager the receiver of onConnect, onToast, onFail and onPushMsg.
        PkGameSocketManager.getInstance().setCallback(this);
    }

    private void unregisterListener() {
        // Checks hasInstance first so finishGame is only sent to a socket manager that already
        // exists.
        if (PkGameSocketManager.hasInstance()) {
            PkGameSocketManager.getInstance().finishGame();
        }
        PkGameSocketManager.release();
    }

    /**
     * Grid is MAX_LINES by MAX_LINES: the inner 3x3 cells (MAX_RECTS) plus a border line on each
     * side.
     */
    private static final int MAX_LINES = 5;
    private static final int MAX_RECTS = 3;
    private static final int MAX_SEATS = 6;


    /**
     * Volatile because socket callbacks read it from other threads through isActive.
     */
    private volatile boolean active;
    private String prevRoomId, roomId;
    /**
     * Highest sequence accepted so far; starts at 0, so acceptSequence rejects 0 and negative
     * values until a higher one arrives.
     */
    private long maxSequence;
    private int pkState; // 房间PK状态
    private int score; // 面板上显示的分数
    /**
     * Time of the last toast shown, in milliseconds, used by onToast to limit the rate.
     */
    private long lastToastTime;
    private KuqunChatRoomData pkConfig;

    /**
     * True when no game is running. setActive sets it to the inverse of active, and a game-over
     * message sets it back to true.
     */
    private volatile boolean ready = true;

    /**
     * Set by an overtime game-state message or a start message for this room; cleared only by
     * setBusy(false) or resetState.
     */
    private volatile boolean busy = false;

    /**
     * seats hold the members who sit down; pendingSeats are replaced with new objects on every
     * game-state message and nulled by resetState.
     */
    private PkTeam[] seats, pendingSeats;

    private PkPosition[][] positions; // 模板坐标配置
    private PkRect[][] rects; // 模板占位配置

    /**
     * Both maps are wrapped as synchronized maps and are emptied by clearCaches.
     */
    private Map<String, Point> userPoints;
    private Map<String, Point> seatPoints;

    private PkPiece pkStateHolder; // PK临时状态缓存

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        // A running game means not ready, so becoming active clears ready and becoming inactive
        // sets it.
        setReady(!active);
        if (active) {
            registerListener();
        } else {
            unregisterListener();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public void onConnect(boolean connected) {
        if (connected) {
            // Joins with the field roomId, which holds the code last passed to initRoom. After
            // resetState it is null, and after a game-over message it is "".
            PkGameSocketManager.getInstance().joinGame(roomId);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.debug("torahlog", " KuqunPKManager.onConnect -- 长链连接失败:");
            }
        }
    }

    @Override
    public void onToast(String msg) {
        // Drops any toast within 1000 ms of the last shown one: shown at t=0, dropped at t=500,
        // shown at t=1200.
        if (System.currentTimeMillis() - lastToastTime > 1000) {
            lastToastTime = System.currentTimeMillis();
            ToastUtils.show(KGCommonApplication.getContext(), msg);
        }
    }

    @Override
    public void onFail(int wh, String error) {
        if (DebugLog.isDebug())
            DebugLog.error("torahlog", " KuqunPKManager.onFail -- error:" + error);

        // Only codes 301 and 303 reach listeners, and only while the manager is active; other
        // failures are logged in debug builds and then dropped.
        if (isActive() && (wh == 301 || wh == 303)) {
            PKFailEvent.publish(wh, error);
        }
    }

    @Override
    public void onPushMsg(ArrayList<BaseGameMsg> msgList) {
        if (null == msgList || msgList.size() == 0)
            return;

        // Read once per batch; the check below skips messages sent by this user, except command 3.
        long myself = EnvironmentHelper.getCurrentUserId();
        for (BaseGameMsg msg : msgList) {
            if (DebugLog.isDebug())
                DebugLog.debug("torahlog", " KuqunPkManager.onPushMsg -- :" + msg);

            // 忽略自己发出的消息，攻击结果除外
            if (null == msg || msg.getUid() == myself && msg.getCmd() != 3) {
                continue;
            }

            // Command values not listed here fall through the switch and are ignored.
            switch (msg.getCmd()) {
                case -1: {
                    GameStateMsg gameState = (GameStateMsg) msg;
                    // The pending layout is rebuilt from scratch each time, so players missing
                    // from this message lose their pending seat.
                    resetPendingSeats();
                    ArrayList<PkPlayer> playerList = gameState.getPlayers();
                    if (CollectionUtils.isNotEmpty(playerList)) {
                        for (PkPlayer item : playerList) {
                            if (item.isActive()) {
                                // Seat numbers run from 1 to 6 and 0 means no seat. For example, a
                                // type-2 player at x=4, y=2 gets 3 and goes into pendingSeats[2].
                                // Two players that map to the same number overwrite each other.
                                int index = calcSeatIndex(item.x, item.y, item.group, item.userType);
                                if (index > 0) {
                                    index--;
                                    pendingSeats[index].update(item.group, item.x, item.y, item.score, (index + 1));
                                    // Type A marks a player in the current group and type B one in
                                    // the other group.
                                    pendingSeats[index]
                                            .setType((item.group == KuqunGroupStatusManager.getInstance().getGroupId() ? TYPE_GROUP_A : TYPE_GROUP_B));

                                    // 同步seats数组中的状态
                                    for (int i = 0; i < MAX_SEATS; i++) {
                                        // Copies the member already sitting for this uid into the
                                        // rebuilt seat, so pending seats keep their member
                                        // objects.
                                        if (null != seats[i] && seats[i].isCurrentUser(item.uid)) {
                                            long son = seats[i].getMember() != null ? seats[i].getMember().getUserId() : 0;
                                            pendingSeats[index].occupySeat(son, seats[i].getMember());
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        if (DebugLog.isLogEnabled())
                            DebugLog.debug("xinshen_pk", " ConfigMsg 收到游戏配置消息");
                        // busy stays set after overtime ends; resetState is what clears it.
                        if (gameState.isOverTime()) {
                            setBusy(true);
                        }
                        // Only published when the player list is non-empty, so an empty game state
                        // rebuilds the pending seats but sends no timer event.
                        PKTimerEvent.publish(gameState.getTime(), gameState.isOverTime(), gameState.hasResult());
                    }
                }
                break;
                case 1: {
                    MoveActionMsg move = (MoveActionMsg) msg;
                    // The seat number comes from pendingSeats, so a mover not placed by the last
                    // game-state message is reported as seat 0.
                    PKProgressEvent.publish(getSeatIndexOf(move.getUid()), move.getNewPos());
                }
                break;
                case 2: {
                    PkResultEvent.publish((ThrowThingsMsg) msg);
                }
                break;
                case 3: {
                    // Command 3 is the only one also handled when this user sent it.
                    PkPlayerUpdateEvent.publish((AttackResultMsg) msg);
                    break;
                }
                case 4: {
                    GameOverMsg end = (GameOverMsg) msg;
                    // The order matters: ready is restored, the room code is filed as prevRoomId,
                    // the socket game is finished and released, and only then are listeners told
                    // the winner.
                    setReady(true);
                    archiveRoom();
                    unregisterListener();
                    PKFinishEvent.publish(end.getWinnerGroup(), end.isSurrendered(), end.getTime());
                }
                break;
                case 5: {
                    // The local name shadows the pkState field, so this branch leaves the stored
                    // PK state unchanged.
                    PkStartMessage pkState = (PkStartMessage) msg;
                    if (isCurrentRoom(pkState.getRoomId())) {
                        // Only a start message for the current room that comes while a game is
                        // running (ready false) marks the room busy and reports the server code
                        // and message.
                        if (!isReady()) {
                            setBusy(true);
                            PKErrorEvent.publish(pkState.getCode(), pkState.getMessage());
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * 初始化座位信息．
     */
    void resetSeats() {
        synchronized (this) {
            // Existing seat objects are kept and only cleared, so references held by callers stay
            // valid; missing ones are created.
            if (null == seats) seats = new PkTeam[MAX_SEATS];
            for (int i = 0; i < seats.length; i++) {
                if (null == seats[i]) {
                    PkTeam seat = new PkTeam();
                    seats[i] = seat;
                } else {
                    seats[i].occupySeat(0, null);
                    seats[i].setType(TYPE_UNKNOW);
                }

            }
        }
    }

    public synchronized PkTeam[] getSeats() {
        return seats;
    }

    void setSeats(PkTeam[] seats) {
        synchronized (this) {
            // Copies references only up to the shorter length; with six slots here and four passed
            // in, slots 4 and 5 keep their old seats.
            int len = Math.min(this.seats.length, seats.length);
            for (int i = 0; i < len; i++) {
                this.seats[i] = seats[i];
            }
        }
    }

    synchronized void setSeat(int index, PkTeam seat) {
        // An out-of-range index is ignored instead of throwing.
        if (index >= 0 && index < seats.length) {
            seats[index] = seat;
        }
    }

    boolean removeSeatByUser(long userId) {
        synchronized (this) {
            for (PkTeam seat : seats) {
                // Only the first seat holding the user is emptied, and the seat object stays in
                // the array.
                if (seat != null && seat.getMember() != null && seat.getMember().getUserId() == userId) {
                    seat.occupySeat(0, null);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 清空座位用户
     */
    synchronized void clearSeat(long userId, int seatIndex) {
        // seatIndex must be 0 to 5 or the array access throws; a seat held by a different user is
        // left alone.
        PkTeam mem = seats[seatIndex];
        if (mem != null && mem.getMember() != null && mem.getMember().getUserId() == userId) {
            mem.occupySeat(0, null);
        }
    }

    public synchronized PkTeam getSeat(int index) {
        if (index >= 0 && index < seats.length) {
            // Creates empty seats on demand, so any index from 0 to 5 returns a non-null seat and
            // any other index returns null.
            if (null == seats[index]) {
                PkTeam seat = new PkTeam();
                seats[index] = seat;
            }
            return seats[index];
        }
        return null;
    }

    /**
     * 前三个座位中是否至少有两人在线
     */
    public boolean hasMinSeats() {
        return countActiveSeats() >= 2;
    }

    /**
     * 统计前三个座位中在线的人数
     */
    int countActiveSeats() {
        int count = 0;
        // Counts indexes 0 to 2 only; seats 3 to 5 are not considered by hasMinSeats.
        for (int i = 0; i < 3; i++) {
            if (null != seats[i] && seats[i].hasCurrentPlayer()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 第二、三个座位中是否有人在线
     */
    boolean hasActiveGuest() {
        // Index 0 is skipped, so only the occupants of seats 1 and 2 count.
        for (int i = 1; i < 3; i++) {
            if (seats[i] != null && seats[i].hasCurrentPlayer()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否包含用户
     */
    public boolean containsUser(long userId) {
        for (int i = 0; i < seats.length; i++) {
            if (null != seats[i] && seats[i].isCurrentUser(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 该用户是否房主方的用户
     */
    public boolean isMasterSeat(long userId) {
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null && seats[i].isCurrentUser(userId)) {
                // Compares the type of the first matching seat with the current group id; a user
                // not in any seat gives false.
                return seats[i].getType() == KuqunGroupStatusManager.getInstance().getGroupId();
            }
        }
        return false;
    }

    String getRoomId() {
        // Never returns null; null becomes "" so callers can compare without a check.
        return roomId == null ? "" : roomId;
    }

    String getPrevRoomId() {
        return prevRoomId;
    }

    void initRoom(String code, String roomId, ArrayList<PkConfigItem> gameInfo) {
        // The field takes the code argument, not the roomId argument; the roomId argument only
        // goes to enterRoom.
        this.roomId = code;
        // The socket room is entered only when all three inputs are non-empty; resetState's call
        // with nulls therefore just clears the stored code.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(roomId) && CollectionUtils.isNotEmpty(gameInfo)) {
            PkGameSocketManager.getInstance().enterRoom(gameInfo, roomId, false);
            prevRoomId = null;
        }
    }

    private boolean isCurrentRoom(String roomId) {
        // An empty stored code never matches, so after archiveRoom no start message is treated as
        // being for this room.
        return !TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(this.roomId) && roomId.equals(this.roomId);
    }

    private void resetPendingSeats() {
        for (int i = 0; i < pendingSeats.length; i++) {
            // New objects, not cleared ones, so seats handed out from the last game state are not
            // changed by the next one.
            pendingSeats[i] = new PkTeam();
        }
    }

    public PkTeam[] getPendingSeats() {
        return pendingSeats;
    }

    public PkTeam findPendingSeatByUser(long userId) {
        for (PkTeam pendingSeat : pendingSeats) {
            if (pendingSeat != null && pendingSeat.isCurrentUser(userId)) {
                return pendingSeat;
            }
        }
        return null;
    }

    public PkTeam findSeatByPosition(int position) {
        // Positions outside 1 to 6 return null without scanning.
        if (position < 1 || position > MAX_SEATS)
            return null;
        for (PkTeam pendingSeat : pendingSeats) {
            // Matches on getGroup, not on the array index, and returns the first match; null slots
            // left by resetState are skipped.
            if (pendingSeat != null && pendingSeat.getGroup() == position)
                return pendingSeat;
        }
        return null;
    }


    private static final int TYPE_UNKNOW = 0;
    private static final int TYPE_GROUP_A = 1;
    private static final int TYPE_GROUP_B = 2;

    // 根据坐标和类型计算座位号，0表示无效
    int calcSeatIndex(int x, int y, int group, int type) {
        // Type 2 players sit on the edge of the 5x5 board, with coordinates 0 to 4. x is tested
        // before y, so the corner (0,0) gives 1 and (4,4) gives 3, while (2,0) gives 4 and (2,4)
        // gives 2. Inner cells give 0.
        if (type == 2) {
            final int left = 0, right = 4, top = 0, bot = 4;
            if (x == left) {
                return 1;
            } else if (x == right) {
                return 3;
            } else if (y == top) {
                return 4;
            } else if (y == bot) {
                return 2;
            }
        } else if (type == 1) {
            // Type 1 players get 5 in the current group and 6 otherwise, whatever their
            // coordinates.
            return (group == KuqunGroupStatusManager.getInstance().getGroupId() ? 5 : 6);
        }

        return 0;
    }

    public Point getSeatPoint(int index) {
        PkTeam pkTeam = findSeatByPosition(index);
        // Packs score into x and round into y, the reverse of setSeatPoint; a missing seat returns
        // null.
        if (pkTeam != null)
            return new Point(pkTeam.getScore(), pkTeam.getRound());
        else
            return null;
    }

    public void initPositions() {
        for (int i = 0; i < MAX_LINES; i++) {
            for (int j = 0; j < MAX_LINES; j++) {
                // Fills every cell with a new position, including the four corners, which the
                // layout methods never set.
                positions[i][j] = new PkPosition();
            }
        }
    }

    /**
     * 计算游戏行列位置
     */
    public void layoutPositions(int seatWidth, int seatHeight, int seatMargin, int offsetLeft, int offsetTop) {
        // Cells are spaced by width plus height. With width 100, height 20, margin 10 and zero
        // offsets, step is 120 and padding is 45, so [1][1] is (45,45), [1][2] is (165,45) and
        // [3][3] is (285,285).
        int step = seatWidth + seatHeight;
        int padding = (seatWidth - seatMargin) / 2;
        for (int i = 0; i < MAX_RECTS; i++) {
            for (int j = 0; j < MAX_RECTS; j++) {
                // Writes only rows and columns 1 to 3; the border line is left for layoutSeats.
                positions[i + 1][j + 1] = new PkPosition();
                positions[i + 1][j + 1].setX(j * step + padding + offsetLeft);
                positions[i + 1][j + 1].setY(i * step + padding + offsetTop);
            }
        }
    }

    /**
     * 计算座位位置
     */
    public void layoutSeats(int seatWidth, int seatHeight, int seatMargin, int offsetTop, int[] avatar) {
        // avatar must have at least two entries; index 0 sets horizontal sizes and the top-row
        // offset, and index 1 centres vertically within a seat.
        int padding = DisplayUtils.dip2px(15.0F);
        int avatarSize = avatar[0] + seatMargin + padding;
        for (int i = 1; i <= MAX_RECTS; i++) {
            // 左
            positions[i][0] = new PkPosition();
            // The left column is centred in the width. With width 600, height 100, avatar[0] of
            // 50, margin 10 and padding of 15 px, avatarSize is 75 and x is (600 - 300 - 150) / 2
            // = 75.
            positions[i][0].setX((seatWidth - seatHeight * 3 - avatarSize * 2) / 2);
            positions[i][0].setY(offsetTop + (i - 1) * (seatHeight + seatMargin) + ((seatHeight - avatar[1]) / 2));
            // 下
            positions[4][i] = new PkPosition();
            // Bottom and top entries are derived from the left entry of the same index, so the
            // left column must be set first in each pass.
            positions[4][i].setX(positions[i][0].getX() + positions[i][0].getY() - offsetTop + avatar[0] + padding);
            positions[4][i].setY(offsetTop + seatHeight * MAX_RECTS + seatMargin * 2 + padding);
            // 右
            positions[i][4] = new PkPosition();
            // Mirrors the left column: in the example above, x is 600 - 75 - 50 = 475.
            positions[i][4].setX(seatWidth - positions[i][0].getX() - avatar[0]);
            positions[i][4].setY(positions[i][0].getY());
            // 上
            positions[0][i] = new PkPosition();
            positions[0][i].setX(positions[4][i].getX());
            positions[0][i].setY(offsetTop - avatar[0] - padding);
        }

        // Called last because rects use the same inputs and are only rebuilt together with the
        // seats.
        layoutRects(seatWidth, seatHeight, seatMargin, offsetTop);
    }

    private void layoutRects(int seatWidth, int seatHeight, int seatMargin, int offsetTop) {
        final int W = seatWidth,
                H = seatHeight,
                M = seatMargin,
                P = DisplayUtils.dip2px(50.0F),
                T = offsetTop;
        // Side index 0 is left, 1 bottom, 2 right and 3 top, and each side has three rects.
        for (int i = 0; i <= MAX_RECTS - 1; i++) {
            // 左
            rects[0][i] = new PkRect();
            // P is 50 dp in pixels and widens the left edge of each left rect.
            rects[0][i].setLeft((W - H * 3 - M * 2) / 2 - P);
            rects[0][i].setTop(T + i * (H + M) + ((H - P) / 2));
            rects[0][i].setRight(rects[0][i].getLeft() + H * 3 + M * 2 + P);
            // Left rects have equal top and bottom and bottom rects have equal left and right, so
            // each holds a single horizontal or vertical span.
            rects[0][i].setBottom(rects[0][i].getTop());
            // 下
            rects[1][i] = new PkRect();
            rects[1][i].setLeft(rects[0][i].getLeft() + P + i * (H + M) + ((H - P) / 2));
            rects[1][i].setTop(T + H * MAX_RECTS + M * 2);
            rects[1][i].setRight(rects[1][i].getLeft());
            rects[1][i].setBottom(T - P);
            // 右
            rects[2][i] = new PkRect();
            // Right rects reuse the left rect's values with left and right swapped, and top rects
            // reuse the bottom rect's values with top and bottom swapped.
            rects[2][i].setLeft(rects[0][i].getRight());
            rects[2][i].setTop(rects[0][i].getTop());
            rects[2][i].setRight(rects[0][i].getLeft());
            rects[2][i].setBottom(rects[0][i].getBottom());
            // 上
            rects[3][i] = new PkRect();
            rects[3][i].setLeft(rects[1][i].getLeft());
            rects[3][i].setTop(rects[1][i].getBottom());
            rects[3][i].setRight(rects[1][i].getRight());
            rects[3][i].setBottom(rects[1][i].getTop());
        }
    }

    public int getSeatIndexOf(long userId) {
        // Ids of 0 or below are never looked up and give 0, the same as an unseated user.
        if (userId <= 0) return 0;
        PkTeam seat = findPendingSeatByUser(userId);
        return (seat != null ? seat.getGroup() : 0);
    }

    public void setSeatPoint(int index, Point offset) {
        PkTeam pkTeam = findSeatByPosition(index);
        if (pkTeam != null && offset != null) {
            // Stores x as score and y as round so getSeatPoint gives the same point back.
            pkTeam.setScore(offset.x);
            pkTeam.setRound(offset.y);
        }
    }

    public PkPosition getPosition(int line, int row) {
        // No bounds check: line and row must be 0 to 4, and entries are null until initPositions
        // or a layout call fills them.
        return positions[line][row];
    }

    public PkRect getRect(int line, int row) {
        // line must be 0 to 3 and row 0 to 2; entries are null before layoutSeats runs.
        return rects[line][row];
    }

    public PkPiece getStateHolder() {
        return pkStateHolder;
    }

    boolean acceptSequence(long sequence) {
        // Accepts only strictly larger values: with a maximum of 5, 6 is accepted, then 6 again
        // and 4 are rejected.
        if (this.maxSequence < sequence) {
            this.maxSequence = sequence;
            return true;
        }
        return false;
    }

    /**
     * 设置PK游戏状态
     */
    public void setPkState(int pkState) {
        this.pkState = pkState;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * 获取PK游戏状态
     */
    public int getPkState() {
        return pkState;
    }

    public KuqunChatRoomData getPkConfig() {
        // Loads the manifest only while nothing is cached and the resource check fails; a null
        // result is tried again on the next call.
        if (pkConfig == null &&
                !KuqunGiftResManager.getInstance().isResDownloaded(1, 1)) {
            pkConfig = KuqunGiftResManager.getInstance().getResManifest(1);
        }

        return pkConfig;
    }

    public void showPkPanel() {
        KuqunUtils.playNextGift(1);
    }

    /**
     * 重置游戏状态
     */
    public void resetState() {
        // 清除座位信息
        for (int i = 0; i < seats.length; i++) {
            // Slots are nulled, not emptied, so getSeat rebuilds them lazily; countActiveSeats and
            // the other readers skip nulls.
            seats[i] = null;
        }
        // 清除游戏状态
        pkState = 0;
        // score, maxSequence and pkConfig are kept across a reset.
        setBusy(false);
        // 清除pending位置
        clearPendingSeats();
        // 清除房间信息
        initRoom(null, null, null);
        // 清除缓存对象
        clearCaches();
    }

    /**
     * 清除pendingSet
     */
    private void clearPendingSeats() {
        for (int i = 0; i < pendingSeats.length; i++) {
            pendingSeats[i] = null;
        }
    }

    /**
     * 清除缓存对象
     */
    private void clearCaches() {
        // The maps are cleared only when non-empty, and the state holder is reset every time.
        if (CollectionUtils.isNotEmpty(userPoints)) {
            userPoints.clear();
        }
        if (CollectionUtils.isNotEmpty(seatPoints)) {
            seatPoints.clear();
        }
        pkStateHolder.reset();
    }

    /**
     * 房间归档
     */
    private void archiveRoom() {
        // 归档房间号
        prevRoomId = roomId;
        // 清空房间号
        roomId = "";
        // 清空缓存
        clearCaches();
    }

    /**
     * Kinds 5 and 6 (the two leaders) move along rows and columns.
     */
    public boolean canMoveBothWays(int kind) {
        // Same test as isSpecialMode, true only for 5 and 6, the seat numbers calcSeatIndex gives
        // type 1 players.
        return isSpecialMode(kind);
    }

    /**
     * Kinds 1 and 3 sit on the left and right borders and move along rows.
     */
    public boolean canMoveVertically(int kind) {
        // True for 1 and 3, the seat numbers calcSeatIndex gives the x==0 and x==4 borders;
        // isTeamMode runs the same test.
        return kind == 1 || kind == 3;
    }

    public PkTeam getTeam(int kind) {
        // Looks up pending seats by kind through findSeatByPosition, so kinds outside 1 to 6 give
        // null.
        return findSeatByPosition(kind);
    }

    public PkTeam getTeamByUid(long uid) {
        // Searches pending seats only, so a user seated but missing from the last game state gives
        // null.
        return findPendingSeatByUser(uid);
    }

    public boolean isSpecialMode(int pkMode) {
        return pkMode == 5 || pkMode == 6;
    }

    public boolean isNormalMode(int pkMode) {
        // Covers 1 to 4, the seat numbers calcSeatIndex gives the four board edges.
        return pkMode >= 1 && pkMode <= 4;
    }

    public boolean isTeamMode(int pkMode) {
        return pkMode == 1 || pkMode == 3;
    }

}

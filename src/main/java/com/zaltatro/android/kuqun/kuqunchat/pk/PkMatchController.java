/*
 * Drives the client side of a group PK match: it sends match, seat and score requests to the
 * server and keeps the seat table held by KuqunPkManager in step with server pushes. Each request
 * method runs its protocol call on an RxJava io thread, updates shared seat state there when the
 * reply allows it, then hands the reply to the PKCallback on the Android main thread.
 * handleMessage parses pushed messages by msgtype and posts EventBus events for seat, state and
 * countdown changes. Seat indices 0 to 2 hold the local group and 3 to 5 hold the opposing group.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk;

import android.graphics.Point;
import android.text.TextUtils;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.pk.a.PkTeam;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PKStateEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PkCountdownEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.AddScoreProtocol;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.ApplyPkProtocol;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.JoinPkProtocol;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.LeaveSeatPkProtocol;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.PreparePkProtocol;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.QueryPlayersPkProtocol;
import com.zaltatro.android.kuqun.kuqunchat.pk.socket.PkGameSocketManager;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideState;
import com.zaltatro.android.kuqun.msgsocket.connect.PkConfigItem;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PkMatchController {
    /**
     * Receives every request result on the main thread; each callback checks it for null, so a
     * null listener drops results but the server calls and seat updates still happen.
     */
    private PKCallback listener;
    /**
     * Shared singleton that holds each request's subscription.
     */
    private SubscriptionManager subscriptions;

    /**
     * Package-private, so only code in this package creates the controller and supplies its
     * callback.
     */
    PkMatchController(PKCallback pKCallback) {
        this.listener = pKCallback;
        this.subscriptions = SubscriptionManager.getInstance();
    }

    /**
     * Prepares or ends a match for the current group. The group id, previous room id and guest
     * flag are read on the calling thread before the io hop, so later changes to KuqunPkManager do
     * not affect a request already in flight.
     */
    void requestMatch(final boolean ready, final boolean usePrevRoom) {
        final int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
        // The previous room id is sent only when usePrevRoom is set; otherwise an empty string
        // goes to the server.
        final String prevRoomId = usePrevRoom ? KuqunPkManager.getInstance().getPrevRoomId() : "";
        final boolean hasActiveGuest = KuqunPkManager.getInstance().hasActiveGuest();
        this.subscriptions.add(Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, EmotionResponse>() {
            @Override
            public EmotionResponse call(Object obj) {
                EmotionResponse prepare = new PreparePkProtocol().prepare(groupId, ready, prevRoomId);
                // The trace is reported only when ready is true and the reply has status 1. Its
                // label depends on whether an active guest was present when the request started.
                if (ready && prepare != null && prepare.status == 1) {
                    StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.hostExitGame).setSvar1(hasActiveGuest ? "匹配阶段-有人上位" : "匹配阶段-无人上位"));
                }
                return prepare;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<EmotionResponse>() {
            @Override
            public void call(EmotionResponse emotionResponse) {
                // Requests that reuse the previous room never reach onGameSwitchResult, even when
                // the server replies.
                if (PkMatchController.this.listener != null && !usePrevRoom) {
                    PkMatchController.this.listener.onGameSwitchResult(emotionResponse, ready);
                }
            }
        }));
    }

    /**
     * Turns PK on or off for the current group and reports the reply through onMatchResult
     * together with the requested flag.
     */
    void requestPkState(final boolean enable) {
        this.subscriptions.add(Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, EmotionResponse>() {
            @Override
            public EmotionResponse call(Object obj) {
                // The boolean is sent as an int: 1 when enabling and 0 when disabling.
                return new ApplyPkProtocol().apply(KuqunGroupStatusManager.getInstance().getGroupId(), enable ? 1 : 0);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<EmotionResponse>() {
            @Override
            public void call(EmotionResponse emotionResponse) {
                if (PkMatchController.this.listener != null) {
                    PkMatchController.this.listener.onMatchResult(emotionResponse, enable);
                }
            }
        }));
    }

    /**
     * Asks the server to seat the current user at the given index. The local seat table is written
     * on the io thread, before the listener hears of the result.
     */
    void applySeat(final int seat) {
        this.subscriptions.add(Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, EmotionResponse>() {
            @Override
            public EmotionResponse call(Object obj) {
                EmotionResponse join = new JoinPkProtocol().join(KuqunGroupStatusManager.getInstance().getGroupId(), seat);
                // The seat is taken only when the reply has status 1. A null or failed reply
                // leaves the seat table unchanged but is still passed to onApplySeatResult.
                if (join != null && join.status == 1) {
                    PkTeam pkTeam = new PkTeam();
                    // The member record comes from KuQunMemberHelper. Unlike handleMessage, this
                    // path does not substitute a placeholder when the lookup fails.
                    pkTeam.occupySeat(EnvironmentHelper.getUserId(), KuQunMemberHelper.getMemberById(EnvironmentHelper.getUserId()));
                    pkTeam.setType(KuqunGroupStatusManager.getInstance().getGroupId());
                    KuqunPkManager.getInstance().setSeat(seat, pkTeam);
                }
                return join;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<EmotionResponse>() {
            @Override
            public void call(EmotionResponse emotionResponse) {
                if (PkMatchController.this.listener != null) {
                    PkMatchController.this.listener.onApplySeatResult(emotionResponse, seat);
                }
            }
        }));
    }

    /**
     * Removes the user from the given seat on the server and, if that succeeds, clears the same
     * seat locally. The group id is captured before the io hop.
     */
    void removeMember(final int seat, final long userId) {
        final int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
        this.subscriptions.add(Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, EmotionResponse>() {
            @Override
            public EmotionResponse call(Object obj) {
                EmotionResponse leaveSeat = new LeaveSeatPkProtocol().leaveSeat(groupId, seat);
                if (leaveSeat != null && leaveSeat.status == 1) {
                    KuqunPkManager.getInstance().clearSeat(userId, seat);
                    // The exit trace is reported only when the removed user is the current user;
                    // removing someone else records nothing.
                    if (userId == EnvironmentHelper.getUserId()) {
                        StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.listenerExitGame).setSvar1("匹配阶段-主动退出"));
                    }
                }
                return leaveSeat;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<EmotionResponse>() {
            @Override
            public void call(EmotionResponse emotionResponse) {
                if (PkMatchController.this.listener != null) {
                    PkMatchController.this.listener.onRemoveMemberResult(emotionResponse, seat);
                }
            }
        }));
    }

    /**
     * Does nothing when the user is not logged in. Otherwise it loads the full seat list for the
     * current group and may open the game room.
     */
    void requestGameConfig() {
        if (!EnvironmentHelper.isLoggedIn()) {
            return;
        }
        this.subscriptions.add(Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, QueryPlayersPkProtocol.PlayersInfo>() {
            @Override
            public QueryPlayersPkProtocol.PlayersInfo call(Object obj) {
                QueryPlayersPkProtocol.PlayersInfo queryPlayers = new QueryPlayersPkProtocol().queryPlayers(KuqunGroupStatusManager.getInstance().getGroupId());
                // A reply with no teams or fewer than six entries, one per seat, has its state
                // forced to 1 and leaves the local seats untouched.
                if (queryPlayers.teams == null || queryPlayers.teams.length < 6) {
                    queryPlayers.state = 1;
                } else {
                    // The seats are reset before the server's teams are written in, so the six
                    // entries go into a freshly reset table.
                    KuqunPkManager.getInstance().resetSeats();
                    KuqunPkManager.getInstance().setSeats(queryPlayers.teams);
                }
                return queryPlayers;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<QueryPlayersPkProtocol.PlayersInfo>() {
            @Override
            public void call(QueryPlayersPkProtocol.PlayersInfo playersInfo) {
                if (PkMatchController.this.listener != null) {
                    // A SlideState is posted only for states up to 5. It carries the negation of
                    // whether the current user holds the master seat.
                    if (playersInfo.state <= 5) {
                        EventBus.getDefault().post(SlideState.create(!KuqunPkManager.getInstance().isMasterSeat(EnvironmentHelper.getUserId())));
                    }
                    PkMatchController.this.listener.onSeatsUpdated(playersInfo.state);
                    // The room is opened only when the reply carries a game id.
                    if (!TextUtils.isEmpty(playersInfo.gameId)) {
                        KuqunPkManager.getInstance().initRoom(playersInfo.gameId, playersInfo.socketGameId, playersInfo.servers);
                    }
                }
            }
        }));
    }

    /**
     * Dispatches a pushed message on its msgtype. Messages are ignored when the user is logged out
     * or the body is empty, and JSON errors are printed and swallowed.
     */
    void handleMessage(MsgEntity msgEntity) {
        if (!EnvironmentHelper.isLoggedIn() || TextUtils.isEmpty(msgEntity.message)) {
            return;
        }
        // Seat change pushes. Only event 2 is acted on.
        if (msgEntity.msgtype == 174) {
            try {
                JSONObject json = new JSONObject(msgEntity.message);
                int groupId = json.optInt("groupid");
                if (json.optInt("event") == 2) {
                    int eventValue = json.optInt("event_val");
                    int seatNum = json.optInt("seat_num");
                    // Only local seat numbers 0 to 2 are accepted. For example, seat_num 1 from
                    // another group becomes index 4, while seat_num 3 is dropped.
                    if (seatNum < 0 || seatNum >= 3) {
                        return;
                    }
                    // seats of the opposing group follow the three local ones
                    if (groupId != KuqunGroupStatusManager.getInstance().getGroupId()) {
                        seatNum += 3;
                    }
                    long userId = json.optLong("userid");
                    PkCountdownEvent countdownEvent = new PkCountdownEvent(eventValue);
                    // Event value 1 seats the user, and 2 or 3 clears the seat. Any other value
                    // leaves the seats unchanged but still posts the countdown event.
                    if (eventValue == 1) {
                        KuQunMember memberById = KuQunMemberHelper.getMemberById(userId);
                        // A bare member built from the id stands in when the member list has no
                        // entry, so the seat is still filled.
                        if (memberById == null) {
                            memberById = new KuQunMember(userId);
                        }
                        PkTeam pkTeam = new PkTeam();
                        pkTeam.occupySeat(userId, memberById);
                        pkTeam.setType(groupId);
                        KuqunPkManager.getInstance().setSeat(seatNum, pkTeam);
                    } else if (eventValue == 2 || eventValue == 3) {
                        KuqunPkManager.getInstance().clearSeat(userId, seatNum);
                    }
                    // The posted event carries the resolved seat index through setRemaining and
                    // the user id through setTimestamp.
                    countdownEvent.setRemaining(seatNum);
                    countdownEvent.setTimestamp(userId);
                    EventBus.getDefault().post(countdownEvent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msgEntity.msgtype == 196) {
            try {
                JSONObject stateJson = new JSONObject(msgEntity.message);
                if (stateJson.optInt("type") == 1) {
                    int roomId = stateJson.optInt("roomid");
                    int status = stateJson.optInt("status");
                    if (roomId == KuqunGroupStatusManager.getInstance().getGroupId()) {
                        // Status 1 puts the host into seat 0, using the safe group id as the
                        // occupant id. A bare member is used when no host member is known.
                        if (status == 1) {
                            KuQunMember hostMember = KuQunMemberHelper.getHostMember();
                            if (hostMember == null) {
                                hostMember = new KuQunMember(KuqunGroupStatusManager.getInstance().getSafeGroupId());
                            }
                            PkTeam hostTeam = new PkTeam();
                            hostTeam.occupySeat(KuqunGroupStatusManager.getInstance().getSafeGroupId(), hostMember);
                            hostTeam.setType(roomId);
                            KuqunPkManager.getInstance().setSeat(0, hostTeam);
                        } else if (status == 2) {
                            // The exit trace fires only for a user who is neither manager nor host
                            // and who was seated before the reset.
                            if (!KuQunMembersManager.getInstance().isManagerOrHost() && KuqunPkManager.getInstance().containsUser(EnvironmentHelper.getUserId())) {
                                StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.listenerExitGame).setSvar1("匹配阶段-主播结束游戏"));
                            }
                            KuqunPkManager.getInstance().resetSeats();
                        }
                        // PKStateEvent is dispatched for every status of the current room, not
                        // only for 1 and 2.
                        PKStateEvent.dispatch(status, stateJson.optInt("errcode"), stateJson.optString("error"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msgEntity.msgtype == 197) {
            try {
                JSONObject gameJson = new JSONObject(msgEntity.message);
                String gameId = gameJson.optString("gameid");
                if (!TextUtils.isEmpty(gameId)) {
                    String socketGameId = gameJson.optString("socket_game_id");
                    JSONArray servers = gameJson.optJSONArray("servers");
                    // The room is opened only when there is both a game id and at least one
                    // server. Each server entry is read with optString.
                    if (servers != null && servers.length() > 0) {
                        ArrayList<PkConfigItem> serverList = new ArrayList<>();
                        for (int i = 0; i < servers.length(); i++) {
                            serverList.add(new PkConfigItem(servers.optString(i)));
                        }
                        KuqunPkManager.getInstance().initRoom(gameId, socketGameId, serverList);
                    }
                }
                JSONArray teams = gameJson.optJSONArray("teams");
                if (teams != null && teams.length() > 0) {
                    // At least two indices are visited even if the array is shorter. optJSONObject
                    // returns null past the end, and the null check skips those indices.
                    int max = Math.max(2, teams.length());
                    for (int teamIndex = 0; teamIndex < max; teamIndex++) {
                        JSONObject teamJson = teams.optJSONObject(teamIndex);
                        if (teamJson != null) {
                            int roomId = teamJson.optInt("roomid");
                            int leaderId = teamJson.optInt("leader");
                            boolean isOwnRoom = roomId == KuqunGroupStatusManager.getInstance().getGroupId();
                            JSONArray players = teamJson.optJSONArray("players");
                            if (players != null && players.length() > 0) {
                                // At most three players per team are read, matching the three
                                // seats per side.
                                int min = Math.min(3, players.length());
                                for (int playerIndex = 0; playerIndex < min; playerIndex++) {
                                    JSONObject playerJson = players.optJSONObject(playerIndex);
                                    if (playerJson != null) {
                                        long memberId = playerJson.optLong("memberid");
                                        KuQunMember kuQunMember = new KuQunMember(memberId);
                                        kuQunMember.setImg(playerJson.optString("img"));
                                        kuQunMember.setName(playerJson.optString("name"));
                                        kuQunMember.setGender(playerJson.optInt("sex"));
                                        int x = playerJson.optInt("x");
                                        int y = playerJson.optInt("y");
                                        // A player whose id equals the team leader gets role 1;
                                        // every other player gets role 2.
                                        int role = memberId == ((long) leaderId) ? 1 : 2;
                                        int seatNum = playerJson.optInt("seat");
                                        if (seatNum >= 0 && seatNum < 3) {
                                            // Players of the current group keep their seat number,
                                            // and the opposing team's players move up by three.
                                            // For example, seat 2 in another room becomes index 5.
                                            int seatIndex = isOwnRoom ? seatNum : seatNum + 3;
                                            PkTeam seat = KuqunPkManager.getInstance().getSeat(seatIndex);
                                            // The existing PkTeam is reused when it already holds
                                            // this member. A new one is built when the seat is
                                            // empty or holds someone else.
                                            if (seat == null || seat.getMember() == null || seat.getMember().getMemberId() != memberId) {
                                                seat = new PkTeam();
                                                seat.occupySeat(memberId, kuQunMember);
                                            }
                                            // Position and computed seat index are refreshed even
                                            // on a reused seat, so repeated pushes move a seated
                                            // player without replacing it.
                                            seat.update(roomId, x, y, 0, KuqunPkManager.getInstance().calcSeatIndex(x, y, roomId, role));
                                            KuqunPkManager.getInstance().setSeat(seatIndex, seat);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The countdown event with value 4 is posted only when the team array is
                    // non-empty, after all seats have been written.
                    EventBus.getDefault().post(new PkCountdownEvent(4));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds score on the server for the current group and room. Only when the reply has status 1 is
     * the drug action sent over the game socket, on the io thread, before the listener is told.
     */
    void sendAction(final Point point, final int drugType, final long startTime, final long duration) {
        this.subscriptions.add(Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, AddScoreProtocol.ScoreResult>() {
            @Override
            public AddScoreProtocol.ScoreResult call(Object obj) {
                AddScoreProtocol.ScoreResult addScore = new AddScoreProtocol().addScore(KuqunGroupStatusManager.getInstance().getGroupId(), KuqunPkManager.getInstance().getRoomId(), KuqunGroupStatusManager.getInstance().getInfoJsonString());
                if (addScore.status == 1) {
                    PkGameSocketManager.getInstance().sendDrug(EnvironmentHelper.getUserId(), point, drugType, startTime, duration);
                }
                return addScore;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AddScoreProtocol.ScoreResult>() {
            @Override
            public void call(AddScoreProtocol.ScoreResult scoreResult) {
                if (PkMatchController.this.listener != null) {
                    PkMatchController.this.listener.onSupplyScoreResult(scoreResult);
                }
            }
        }));
    }
}

// Stand-in backend (not the host): the room games part's endpoints. Each answer is computed from the call
// and the store, in the JSON shape the module's parser reads (named at each endpoint).
package standin.backend.parts;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.backend.Backend;
import standin.backend.Call;
import standin.backend.Routes;
import standin.backend.SocketRelay;
import standin.backend.Store;

public final class GamesEndpoints {
    private GamesEndpoints() {
    }

    /** Seconds each question plays. */
    static final int QUESTION_SECONDS = 12;

    public static void register(Routes routes) {
        // A guess game's questions: sent by kuqunchat.guess.api.QuestionListApi (memberid, roomid),
        // read by GuessJsonParser.fillGameInfo. One question per song of the group's list, its options
        // the group's songs by name; the game is kept in the store under "guess_games" by room.
        routes.key("listen.kugroup2.game.caige_list", GamesEndpoints::questionList);
        // A guess game's result: sent by kuqunchat.guess.api.GameResultApi (memberid, roomid, gameid),
        // read by its GameResultHandler (and GuessResultProtocol's): "data" is the players who reached the game's
        // needs, most right answers first, each with the coins won: an equal share of the game's coins.
        routes.key("listen.kugroup2.game.caige_res", GamesEndpoints::gameResult);
        // A game's config (kuqunchat.guess.protocol.GameConfigProtocol; userid, gametype), read as
        // GameConfigResult: data.suprt, the coin sources that may pay a red packet (1 recharged, 2 official,
        // 4 bean; 0 all), from the store's "game_config" by game type (recharged only when none is set).
        routes.key("GAME_CONFIG_URL", (call, store) -> {
            JSONObject config = store.data.optJSONObject("game_config");
            JSONObject type = config == null ? null : config.optJSONObject(String.valueOf(call.integer("gametype", 1)));
            return Store.ok(new JSONObject().put("suprt", type == null ? 1 : type.optInt("suprt", 1)));
        });
        // Starting a guess game (kuqunchat.guess.api; memberid, roomid). caige_apply: a member applies
        // for a game with a stake (total, needs, coins; cancel 1 withdraws; 4002 applied already), each
        // application or withdrawal told to the room as message 194 (applyChanged);
        // caige_apply_list: the owner's or a manager's list of applicants, as ApplyListApi reads it;
        // caige_begin type 1 starts the leader's own game, type 2 the applicant apply_id's (3001 for
        // others), answering data.gameid; caige_rpt reports an answer (qus_seq, ans_seq; right when the
        // chosen song is the question's own) and counts the player's right answers as the game's score.
        routes.key("listen.kugroup2.game.caige_apply", GamesEndpoints::guessApply);
        routes.key("listen.kugroup2.game.caige_apply_list", GamesEndpoints::guessApplyList);
        routes.key("listen.kugroup2.game.caige_begin", GamesEndpoints::guessBegin);
        routes.key("listen.kugroup2.game.caige_rpt", GamesEndpoints::guessReport);
        // The room's guess switch (kuqunchat.protocol.RoomSwitchProtocol; memberid, roomid, type 1, switch 1 open or
        // 0 closed), read as its SwitchResult (status, errcode, error): the owner's or a manager's (3001), kept in the
        // group's "caige" as its switch, where the group state reads it.
        routes.key("listen.kugroup2.liveroom.switch", (call, store) -> {
            JSONObject g = store.group(call.num("roomid", 0));
            if (g == null || !leads(g, call.num("memberid", call.userId(store)))) {
                return g == null ? Store.fail(1002, "该酷群不存在") : Store.fail(3001, "权限不足");
            }
            (g.has("caige") ? g.getJSONObject("caige") : g.put("caige", new JSONObject()).getJSONObject("caige"))
                    .put("switch", call.integer("switch", 0));
            return Store.ok(null);
        });
        // The contributors of an anchor PK: sent by kuqunchat.linkAnchorPK.protocol.PKRankRequest (type,
        // roomid, gameid, userid), read as PKContributeResult: data.list of {contris, memberid, name, img},
        // the room's gift senders by the coins they gave (the store's giftlog), most first.
        routes.key("listen.kugroup2.game.rank", GamesEndpoints::pkRank);
        // A group battle (kuqunchat.groupbattle.api.GroupBattleApi; roomid, userid, type or fault). Only
        // the group's owner or a manager launches or closes one (3001 otherwise). Launch type 1 announces
        // it (status 0 -> 1), type 2 starts it (1 -> 2, with a new gameid and five minutes), as the server
        // does itself after PREPARATION seconds (told to the room as a launch is); read as
        // KuqunGroupBattleLaunchEntity. Close type 0 cancels an announced one, type 1 ends a running one
        // (back to status 0); read as KuqunNetResult. Info answers the battle as KuqunGroupBattleInfo: each
        // side's current, the coins given to its seated members since the start. A launch is told to the
        // room (message 198, type 4, status 1 with the battle as info), and so is a gift to a seated member
        // of a running battle (status 3; attack_value its coins for the attack side, seats 1, 2, 5, 6).
        routes.key("GROUP_BATTLE_LAUNCH_WAR", GamesEndpoints::battleLaunch);
        routes.key("GROUP_BATTLE_CLOSE_WAR", GamesEndpoints::battleClose);
        routes.key("GROUP_BATTLE_GET_INFO", GamesEndpoints::battleInfo);
        // The room's "mine" PK (kuqunchat.pk.protocol, all with memberid and roomid), as KuqunPKDelegate
        // sends them: mine_prepare switches the game (cancel 0 opens it with the owner on seat 0, 1 closes
        // it) and mine_apply matches (cancel 0 starts matching, paired with another matching room; 1 stops
        // matching); both are the owner's or a manager's (3001);
        // mine_join takes a free player seat 1 or 2 (4001 game not open, 4002 taken, 4003 one seat each),
        // mine_offseat frees one (its holder or a leader). mine_players answers the room's state and both
        // teams as QueryPlayersPkProtocol reads them. Kept in the store under "pk_games" by room.
        routes.key("listen.kugroup2.game.mine_apply", GamesEndpoints::mineMatch);
        routes.key("listen.kugroup2.game.mine_join", GamesEndpoints::mineJoin);
        routes.key("listen.kugroup2.game.mine_offseat", GamesEndpoints::mineOffseat);
        routes.key("listen.kugroup2.game.mine_prepare", GamesEndpoints::mineSwitch);
        routes.key("listen.kugroup2.game.mine_players", GamesEndpoints::minePlayers);
        // The board's 补血弹 (AddScoreProtocol; memberid, roomid, gameid, details): a player of the running PK (status 5,
        // that gameid; else 4001, one on neither side 4006) adds HEAL_SCORE to his side's score (its room's, from the
        // board's first 100 for each game), answered as cost (the side's score) and timestamp (ms), as ScoreResult reads them.
        routes.key("listen.kugroup2.game.mine_add_score", GamesEndpoints::mineAddScore);
        // The anchor-to-anchor PK (kuqunchat.linkAnchorPK.protocol; memberid, roomid). anchor_pk_apply
        // (a leader's, 3001) waits for an opponent or pairs with a waiting room (status 2, a gameid and five
        // minutes; both rooms hear message 198 a second after the answer); anchor_pk_close with cancel 1 stops
        // waiting, 2 or 3 gives up a running PK (the other room wins) and ends a finished one for both rooms (both
        // hear it); anchor_pk_info answers the state as the presenter's parseGameStatus reads it (status, gameid,
        // times, players with their pk_value from the gifts given since the start);
        // anchor_pk_summary the weekly rank as PKJsonParser.parseWeeklyRank reads it. Kept under
        // "anchor_pks" by room, finished PKs under "anchor_pk_results".
        routes.key("listen.kugroup2.game.anchor_pk_apply", GamesEndpoints::anchorApply);
        routes.key("listen.kugroup2.game.anchor_pk_close", GamesEndpoints::anchorClose);
        routes.key("listen.kugroup2.game.anchor_pk_info", GamesEndpoints::anchorInfo);
        routes.key("listen.kugroup2.game.anchor_pk_summary", GamesEndpoints::anchorSummary);
        // The anchors' link in a running PK (PKUpdateProtocol; a leader's, connects [{roomid, action, requestid}],
        // streamid with flags 1 and 2): kept as the room's "link" (and its stream), answered status 1; the other room
        // hears it as message 198 status 3 (an accepted link, action 2, both rooms).
        routes.key("listen.kugroup2.mike.anchor_connects", GamesEndpoints::anchorConnects);
        // The room/PK resource list (kuqunchat.resource.KuqunResUpdateRequest; res_version, is_limit), read by
        // KuqunGiftResManager.parseConfig: res_version (the newest of the store's "room_resources"), forbidden
        // (ids to drop) and list, the items newer than the client's res_version (it sends 0 while one is not
        // on disk): identify, name, res_version, url, classify.
        routes.key("listen.kugroup2.source.list", GamesEndpoints::resourceList);
        // The listed items' packages, built here at start from the seed's room_resources and served at their
        // urls' paths: a zip as GiftResHandler.handleDownloadedRes unzips and KuqunGiftResManager.getResManifest
        // reads it, config.txt (type 1; dirs and files: the frames dir; sizes: that dir's bytes; counts,
        // durations) and frames/1.png..4.png, plain squares drawn here.
        JSONObject res = Store.seed().optJSONObject("room_resources");
        JSONArray items = res == null ? null : res.optJSONArray("list");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            final byte[] zip = resourcePackage(item.optInt("identify"));
            routes.url(item.optString("url"), (call, store) -> zip);
        }
        // The heart-beat round (kuqunchat.heartbeat.protocol.HeartBeatApi; roomid, userid), kept under the group's
        // "heartbeat". heartbeat_next (the owner, a manager or the round's host; 3001 otherwise) starts a round
        // (step 0 -> 1, the caller hosts it) and moves it on: 2 introduce, 3 choose, 4 reveal, 5 confession (the
        // pairs of seated users who chose each other, each side's value the coins it was given in the room since
        // the round began), 6 result (the pair of most value, kept in "heartbeat_ranks"), then a new round (1).
        // heartbeat_choose (chooseid; 0 takes it back) only in step 3, both seated (4001 not choosing, 4002 not
        // seated, 4003 self). info/next answer the round as HeartBeatResult.StateResult reads it; next also sends
        // it to the room as message 199 ({"state": ...}; each move raises the round's version); choices go to the host (a member sees only its own).
        // heartbeat_rank answers the pairs by value (HeartBeatRankResult; type 0 this room, 1 all).
        routes.key("listen.kugroup2.game.heartbeat_info", (call, store) -> {
            JSONObject g = store.group(call.num("roomid", 0));
            return g == null ? Store.fail(1002, "该酷群不存在") : Store.ok(heartState(store, g, call.num("userid", 0)));
        });
        routes.key("listen.kugroup2.game.heartbeat_next", GamesEndpoints::heartNext);
        routes.key("listen.kugroup2.game.heartbeat_choose", GamesEndpoints::heartChoose);
        routes.key("listen.kugroup2.game.heartbeat_rank", (call, store) -> {
            long roomId = call.num("roomid", 0);
            JSONArray all = Store.list(store.data, "heartbeat_ranks");
            java.util.List<JSONObject> list = new java.util.ArrayList<>();
            for (int i = 0; i < all.length(); i++) {
                if (call.integer("type", 0) == 1 || all.getJSONObject(i).optLong("groupid") == roomId) {
                    list.add(all.getJSONObject(i));
                }
            }
            list.sort((a, b) -> Long.compare(b.optLong("total_value"), a.optLong("total_value")));
            return Store.ok(new JSONArray(list));
        });
    }

    static JSONObject heart(JSONObject group) throws Exception {
        JSONObject h = group.optJSONObject("heartbeat");
        if (h == null) {
            h = new JSONObject().put("step", 0).put("host_id", 0).put("choices", new JSONObject());
            group.put("heartbeat", h);
        }
        return h;
    }

    static final int[] HEART_SECONDS = {0, 0, 60, 30, 0, 60, 0};

    /** The seat (1-8) of a user in the group's live seats, 0 when not seated. */
    static int heartSeat(JSONObject group, long userId) {
        JSONArray seats = group.optJSONObject("live") == null ? new JSONArray() : Store.list(group.optJSONObject("live"), "seats");
        for (int i = 0; i < seats.length(); i++) {
            if (userId > 0 && seats.optLong(i) == userId) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The choices as {user_id, choose_id}: all of them (who 0), else only that user's. */
    static JSONArray heartChoices(JSONObject h, long who) throws Exception {
        JSONArray list = new JSONArray();
        JSONObject choices = h.getJSONObject("choices");
        for (java.util.Iterator<String> it = choices.keys(); it.hasNext(); ) {
            String user = it.next();
            if (who == 0 || Long.parseLong(user) == who) {
                list.put(new JSONObject().put("user_id", Long.parseLong(user)).put("choose_id", choices.getLong(user)));
            }
        }
        return list;
    }

    static JSONObject heartUser(Store store, long userId) throws Exception {
        JSONObject u = store.user(userId);
        return new JSONObject().put("user_id", userId).put("nickname", u == null ? "" : u.optString("nickname"))
                .put("img", u == null ? "" : u.optString("img"));
    }

    /** The coins given to a user in the room since the time (the store's giftlog). */
    static int heartValue(Store store, long roomId, long userId, long since) throws Exception {
        int sum = 0;
        JSONArray log = Store.list(store.data, "giftlog");
        for (int i = 0; i < log.length(); i++) {
            JSONObject sent = log.getJSONObject(i);
            if (sent.optLong("groupid") == roomId && sent.optLong("receiverid") == userId && sent.optLong("time", since) >= since) {
                sum += sent.optInt("coins");
            }
        }
        return sum;
    }

    /** The round as the client reads it, for a viewer (the host sees every choice). */
    static JSONObject heartState(Store store, JSONObject g, long viewer) throws Exception {
        JSONObject h = heart(g);
        JSONObject state = new JSONObject().put("version", h.optInt("version")).put("step", h.getInt("step")).put("duration", HEART_SECONDS[h.getInt("step")])
                .put("host_id", h.optLong("host_id")).put("choose_mode", 1)
                .put("choices", heartChoices(h, viewer == h.optLong("host_id") ? 0 : (viewer == 0 ? -1 : viewer)))
                .put("pairs", h.optJSONArray("pairs") == null ? new JSONArray() : h.getJSONArray("pairs"));
        if (h.optJSONObject("final") != null) {
            state.put("final", h.getJSONObject("final"));
        }
        JSONArray ranks = Store.list(store.data, "heartbeat_ranks");
        JSONObject top = null;
        for (int i = 0; i < ranks.length(); i++) {
            JSONObject r = ranks.getJSONObject(i);
            if (r.optLong("groupid") == g.optLong("groupid") && (top == null || r.optLong("total_value") > top.optLong("total_value"))) {
                top = r;
            }
        }
        return top == null ? state : state.put("top", top);
    }

    static JSONObject heartNext(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("roomid", 0));
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        long userId = call.num("userid", 0);
        JSONObject h = heart(g);
        if (!leads(g, userId) && h.optLong("host_id") != userId) {
            return Store.fail(3001, "权限不足");
        }
        long roomId = g.optLong("groupid");
        int step = h.getInt("step");
        if (step == 0) {
            h.put("host_id", userId);
        }
        step = step >= 6 ? 1 : step + 1;
        h.put("step", step).put("version", h.optInt("version") + 1).remove("final");
        if (step == 1) {
            h.put("choices", new JSONObject()).put("pairs", new JSONArray()).put("since", System.currentTimeMillis() / 1000);
        } else if (step == 5) {
            JSONObject choices = h.getJSONObject("choices");
            JSONArray pairs = new JSONArray();
            for (java.util.Iterator<String> it = choices.keys(); it.hasNext(); ) {
                long a = Long.parseLong(it.next());
                long b = choices.getLong(String.valueOf(a));
                if (heartSeat(g, a) < heartSeat(g, b) && choices.optLong(String.valueOf(b)) == a && heartSeat(g, a) > 0) {
                    pairs.put(new JSONObject().put("seat1", heartSeat(g, a)).put("value1", heartValue(store, roomId, a, h.optLong("since")))
                            .put("seat2", heartSeat(g, b)).put("value2", heartValue(store, roomId, b, h.optLong("since")))
                            .put("user1", a).put("user2", b));
                }
            }
            h.put("pairs", pairs);
        } else if (step == 6) {
            JSONObject best = null;
            JSONArray pairs = Store.list(h, "pairs");
            for (int i = 0; i < pairs.length(); i++) {
                JSONObject p = pairs.getJSONObject(i);
                if (best == null || p.getInt("value1") + p.getInt("value2") > best.getInt("value1") + best.getInt("value2")) {
                    best = p;
                }
            }
            if (best != null) {
                JSONObject result = new JSONObject().put("groupid", roomId).put("total_value", best.getInt("value1") + best.getInt("value2"))
                        .put("users", new JSONArray().put(heartUser(store, best.getLong("user1"))).put(heartUser(store, best.getLong("user2"))));
                h.put("final", result);
                Store.list(store.data, "heartbeat_ranks").put(result);
            }
        }
        // from the server (uid 0), as the room reads a game's state: the round's message, not a member's chat row
        long now = System.currentTimeMillis();
        SocketRelay.startRelay().push(roomId, new JSONObject().put("msgid", now).put("tag", "gfm:" + roomId).put("uid", 0)
                .put("msgtype", 199).put("addtime", now / 1000).put("message", new JSONObject().put("msgtype", 199)
                        .put("state", heartState(store, g, 0).put("choices", new JSONArray())).toString()).toString());
        return Store.ok(heartState(store, g, userId));
    }

    static JSONObject heartChoose(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("roomid", 0));
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        JSONObject h = heart(g);
        long userId = call.num("userid", 0);
        long chooseId = call.num("chooseid", 0);
        if (h.getInt("step") != 3) {
            return Store.fail(4001, "现在不是选择环节");
        }
        if (heartSeat(g, userId) == 0 || (chooseId != 0 && heartSeat(g, chooseId) == 0)) {
            return Store.fail(4002, "只能选择麦上的人");
        }
        if (chooseId == userId) {
            return Store.fail(4003, "不能选择自己");
        }
        if (chooseId == 0) {
            h.getJSONObject("choices").remove(String.valueOf(userId));
        } else {
            h.getJSONObject("choices").put(String.valueOf(userId), chooseId);
        }
        return Store.ok(new JSONObject().put("choose_id", chooseId));
    }

    /** The seconds a launched battle prepares before the server starts it. */
    static final int PREPARATION = 5;

    static JSONObject battle(Store store, JSONObject group) throws Exception {
        JSONObject battle = group.optJSONObject("battle");
        if (battle == null) {
            battle = new JSONObject().put("status", 0).put("gameid", "").put("version", 0);
            group.put("battle", battle);
        }
        if (battle.optInt("status") == 2 && battle.optLong("endtime") <= System.currentTimeMillis() / 1000) {
            // a running battle's time is up at its endtime: it has ended (status 0), as its close leaves it
            battle.put("status", 0).put("gameid", "").put("version", battle.getInt("version") + 1);
        }
        return battle;
    }

    static boolean leads(JSONObject group, long userId) {
        return group.optLong("owner") == userId || Store.contains(Store.list(group, "managers"), userId);
    }

    static JSONObject battleLaunch(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("roomid", 0));
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        long userId = call.num("userid", 0);
        if (!leads(g, userId)) {
            return Store.fail(3001, "权限不足");
        }
        JSONObject b = battle(store, g);
        long now = System.currentTimeMillis() / 1000;
        int type = call.integer("type", 0);
        if (type == 1 && b.getInt("status") == 0) {
            b.put("status", 1).put("launch_uid", userId).put("launch_created", now);
            int prepared = b.getInt("version") + 1;
            // the server starts a prepared battle itself after its preparation, told to the room as the launch
            java.util.concurrent.CompletableFuture.delayedExecutor(PREPARATION, java.util.concurrent.TimeUnit.SECONDS).execute(() -> {
                synchronized (store) {
                    try {
                        if (Backend.running() != null && Backend.running().store() == store && b.getInt("version") == prepared) {
                            beginBattle(g, b, userId, System.currentTimeMillis() / 1000);
                            b.put("version", prepared + 1);
                            tellBattle(store, g, 1, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (type == 2 && b.getInt("status") == 1) {
            beginBattle(g, b, userId, now);
        } else {
            return Store.fail(3002, "团战状态已变化");
        }
        b.put("version", b.getInt("version") + 1);
        tellBattle(store, g, 1, 0);
        return Store.ok(new JSONObject().put("roomid", g.optLong("groupid")).put("status", b.getInt("status"))
                .put("gameid", b.getString("gameid")).put("launch_created", b.optLong("launch_created"))
                .put("launch_uid", b.optLong("launch_uid")).put("pk_uid", b.optLong("pk_uid"))
                .put("pk_created", b.optLong("starttime")).put("pk_endtime", b.optLong("endtime")));
    }

    /** A prepared battle starts: a new gameid and five minutes. */
    static void beginBattle(JSONObject g, JSONObject b, long userId, long now) throws Exception {
        b.put("status", 2).put("gameid", g.optLong("groupid") + "-" + now).put("pk_uid", userId)
                .put("starttime", now).put("endtime", now + 300);
    }

    static JSONObject battleClose(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("roomid", 0));
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        if (!leads(g, call.num("userid", 0))) {
            return Store.fail(3001, "权限不足");
        }
        JSONObject b = battle(store, g);
        int type = call.integer("type", 0);
        if ((type == 0 && b.getInt("status") != 1) || (type == 1 && b.getInt("status") != 2) || type < 0 || type > 1) {
            return Store.fail(3002, "团战状态已变化");
        }
        b.put("status", 0).put("gameid", "").put("version", b.getInt("version") + 1);
        return Store.ok(new JSONObject().put("roomid", g.optLong("groupid")).put("status", 0));
    }

    static JSONObject battleInfo(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("roomid", 0));
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        return Store.ok(battleData(store, g));
    }

    /** The battle as KuqunGroupBattleInfo reads it. */
    static JSONObject battleData(Store store, JSONObject g) throws Exception {
        JSONObject b = battle(store, g);
        int[] sides = new int[2];
        JSONArray seats = g.optJSONObject("live") == null ? new JSONArray() : Store.list(g.getJSONObject("live"), "seats");
        for (int i = 0; i < seats.length(); i++) {
            sides[i % 4 < 2 ? 0 : 1] += seats.optLong(i) > 0 ? heartValue(store, g.optLong("groupid"), seats.optLong(i), b.optLong("starttime")) : 0;
        }
        return new JSONObject().put("status", b.getInt("status")).put("gameid", b.getString("gameid"))
                .put("starttime", b.optLong("starttime")).put("endtime", b.optLong("endtime"))
                .put("timestamp", System.currentTimeMillis() / 1000).put("js_status", 0).put("result", 0)
                .put("version", b.getInt("version")).put("attack_rank", new JSONArray())
                .put("defend_rank", new JSONArray()).put("attack_info", new JSONObject().put("current", sides[0]).put("max", 100).put("start", 0))
                .put("defend_info", new JSONObject().put("current", sides[1]).put("max", 100).put("start", 0)).put("task_info", new JSONArray());
    }

    /** A gift (giftlog entry) to a seated member of the room's running battle is told to the room as its change. */
    static void battleGift(Store store, JSONObject sent) throws Exception {
        JSONObject g = store.group(sent.optLong("groupid"));
        JSONObject b = g == null ? null : g.optJSONObject("battle");
        if (b == null || b.optInt("status") != 2 || g.optJSONObject("live") == null) {
            return;
        }
        JSONArray seats = Store.list(g.getJSONObject("live"), "seats");
        for (int i = 0; i < seats.length(); i++) {
            if (seats.optLong(i) > 0 && seats.optLong(i) == sent.optLong("receiverid")) {
                b.put("version", b.getInt("version") + 1);
                tellBattle(store, g, 3, i % 4 < 2 ? sent.optInt("coins") : 0);
                return;
            }
        }
    }

    /** The room hears its battle from the server (uid 0): message 198, type 4, as GroupBattlePresenter.onMessageReceived reads it. */
    static void tellBattle(Store store, JSONObject g, int status, int attackValue) throws Exception {
        long roomId = g.optLong("groupid");
        SocketRelay.startRelay().push(roomId, new JSONObject().put("msgid", System.nanoTime()).put("tag", "gfm:" + roomId).put("uid", 0)
                .put("msgtype", 198).put("addtime", System.currentTimeMillis() / 1000).put("message", new JSONObject().put("msgtype", 198)
                        .put("type", 4).put("roomid", roomId).put("status", status)
                        .put("info", battleData(store, g).put("attack_value", attackValue)).toString()).toString());
    }

    static JSONObject pkRank(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        if (store.group(roomId) == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        JSONObject given = new JSONObject();
        JSONArray log = Store.list(store.data, "giftlog");
        for (int i = 0; i < log.length(); i++) {
            JSONObject sent = log.getJSONObject(i);
            if (sent.optLong("groupid") == roomId) {
                String sender = String.valueOf(sent.optLong("senderid"));
                given.put(sender, given.optInt(sender) + sent.optInt("coins"));
            }
        }
        JSONArray list = new JSONArray();
        for (String uid : given.keySet()) {
            JSONObject user = store.user(Long.parseLong(uid));
            insertByValue(list, new JSONObject().put("memberid", Long.parseLong(uid)).put("contris", given.getInt(uid))
                    .put("name", user == null ? "" : user.optString("nickname"))
                    .put("img", user == null ? "" : user.optString("img")), "contris");
        }
        return Store.ok(new JSONObject().put("list", list));
    }

    /** Puts item into list, which is kept by the int under key, largest first. */
    static void insertByValue(JSONArray list, JSONObject item, String key) throws Exception {
        int at = 0;
        while (at < list.length() && list.getJSONObject(at).getInt(key) >= item.getInt(key)) {
            at++;
        }
        for (int i = list.length(); i > at; i--) {
            list.put(i, list.get(i - 1));
        }
        list.put(at, item);
    }

    static JSONObject game(Store store, long roomId) throws Exception {
        JSONObject games = store.data.optJSONObject("guess_games");
        if (games == null) {
            games = new JSONObject();
            store.data.put("guess_games", games);
        }
        JSONObject game = games.optJSONObject(String.valueOf(roomId));
        if (game == null) {
            game = new JSONObject().put("gameid", roomId + "-" + (games.length() + 1))
                    .put("scores", new JSONObject());
            games.put(String.valueOf(roomId), game);
        }
        return game;
    }

    static JSONObject questionList(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        JSONObject g = store.group(roomId);
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        JSONArray songIds = Store.list(g, "songs");
        if (songIds.length() == 0) {
            return Store.fail(1003, "该群没有可猜的歌曲");
        }
        JSONArray opts = new JSONArray();
        for (int i = 0; i < songIds.length(); i++) {
            JSONObject song = store.song(songIds.optLong(i));
            opts.put(new JSONObject().put("name", song == null ? "" : song.optString("songname")).put("ans_seq", i + 1));
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < songIds.length(); i++) {
            JSONObject song = store.song(songIds.optLong(i));
            list.put(new JSONObject().put("id", songIds.optLong(i)).put("qus_seq", i + 1)
                    .put("hash", song == null ? "" : song.optString("hash"))
                    .put("ply_st", 0).put("ply_ed", QUESTION_SECONDS)
                    .put("opts", opts));
        }
        JSONObject game = game(store, roomId);
        long memberId = call.num("memberid", call.userId(store));
        int score = game.getJSONObject("scores").optInt(String.valueOf(memberId));
        JSONObject data = new JSONObject().put("memberid", memberId).put("gameid", game.getString("gameid"))
                .put("total", list.length()).put("needs", (list.length() + 1) / 2).put("seq", 0)
                .put("sec", QUESTION_SECONDS).put("score", score).put("coins", score).put("list", list);
        return Store.ok(data);
    }

    static JSONObject gameResult(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        if (store.group(roomId) == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        JSONObject game = game(store, roomId);
        if (!game.getString("gameid").equals(call.str("gameid", ""))) {
            return Store.fail(1004, "该游戏不存在");
        }
        JSONObject scores = game.getJSONObject("scores");
        JSONArray ranked = new JSONArray();
        for (String uid : scores.keySet()) {
            if (scores.getInt(uid) < game.optInt("needs")) {
                continue;
            }
            JSONObject user = store.user(Long.parseLong(uid));
            insertByValue(ranked, new JSONObject().put("userid", Long.parseLong(uid)).put("coins", scores.getInt(uid))
                    .put("name", user == null ? "" : user.optString("nickname"))
                    .put("img", user == null ? "" : user.optString("img")), "coins");
        }
        // the remainder of the share goes one coin each to the first of them
        int coins = game.optInt("coins");
        for (int i = 0; i < ranked.length(); i++) {
            ranked.getJSONObject(i).put("coins", coins / ranked.length() + (i < coins % ranked.length() ? 1 : 0));
        }
        return Store.ok(ranked);
    }

    // ---- starting a guess game ----

    static JSONObject guessApply(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        JSONObject g = store.group(roomId);
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        long memberId = call.num("memberid", call.userId(store));
        if (!Store.contains(Store.list(g, "members"), memberId)) {
            return Store.fail(1004, "你不是该群成员");
        }
        JSONObject game = game(store, roomId);
        JSONArray applicants = game.optJSONArray("applicants");
        if (applicants == null) {
            applicants = new JSONArray();
            game.put("applicants", applicants);
        }
        JSONObject mine = Store.find(applicants, "memberid", memberId);
        if (call.integer("cancel", 0) == 1) {
            if (mine == null) {
                return Store.fail(4003, "没有申请");
            }
            for (int i = 0; i < applicants.length(); i++) {
                if (applicants.getJSONObject(i).optLong("memberid") == memberId) {
                    applicants.remove(i);
                    break;
                }
            }
            applyChanged(roomId, memberId, 2, mine);
            return Store.ok(null);
        }
        if (mine != null) {
            return Store.fail(4002, "你已发送过猜歌红包游戏申请");
        }
        JSONObject user = store.user(memberId);
        applicants.put(new JSONObject().put("memberid", memberId)
                .put("name", user == null ? "" : user.optString("nickname"))
                .put("img", user == null ? "" : user.optString("img")).put("sex", user == null ? 0 : user.optInt("sex"))
                .put("total", call.integer("total", 0)).put("needs", call.integer("needs", 0))
                .put("coins", call.integer("coins", 0)));
        applyChanged(roomId, memberId, 1, applicants.getJSONObject(applicants.length() - 1));
        return Store.ok(null);
    }

    /** Tells the room (message 194 from the server, as GuessInitiateController reads it for the owner) that a
     *  member applied (status 1, its stake and card in "info") or withdrew (status 2). */
    static void applyChanged(long roomId, long memberId, int status, JSONObject info) throws Exception {
        long now = System.currentTimeMillis();
        SocketRelay.startRelay().push(roomId, new JSONObject().put("msgid", now).put("tag", "gfm:" + roomId).put("uid", 0)
                .put("msgtype", 194).put("addtime", now / 1000).put("message", new JSONObject().put("msgtype", 194)
                        .put("roomid", roomId).put("type", 1).put("status", status).put("memberid", memberId)
                        .put("info", info).toString()).toString());
    }

    static JSONObject guessApplyList(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        JSONObject g = store.group(roomId);
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        if (!leads(g, call.num("memberid", call.userId(store)))) {
            return Store.fail(3001, "权限不足");
        }
        JSONArray applicants = game(store, roomId).optJSONArray("applicants");
        return Store.ok(applicants == null ? new JSONArray() : applicants);
    }

    static JSONObject guessBegin(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        JSONObject g = store.group(roomId);
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        long memberId = call.num("memberid", call.userId(store));
        if (!leads(g, memberId)) {
            return Store.fail(3001, "权限不足");
        }
        JSONObject game = game(store, roomId);
        JSONObject stake;
        long player = memberId;
        if (call.integer("type", 1) == 2) {
            JSONArray applicants = game.optJSONArray("applicants");
            long applyId = call.num("apply_id", 0);
            stake = applicants == null ? null : Store.find(applicants, "memberid", applyId);
            if (stake == null) {
                return Store.fail(4003, "申请已失效");
            }
            for (int i = 0; i < applicants.length(); i++) {
                if (applicants.getJSONObject(i).optLong("memberid") == applyId) {
                    applicants.remove(i);
                    break;
                }
            }
            player = applyId;
        } else {
            stake = new JSONObject().put("total", call.integer("total", 0)).put("needs", call.integer("needs", 0))
                    .put("coins", call.integer("coins", 0));
        }
        JSONObject games = store.data.getJSONObject("guess_games");
        game.put("gameid", roomId + "-" + (games.length() + System.currentTimeMillis() / 1000))
                .put("scores", new JSONObject()).put("answered", new JSONObject()).put("starter", player)
                .put("total", stake.optInt("total")).put("needs", stake.optInt("needs")).put("coins", stake.optInt("coins"));
        return Store.ok(new JSONObject().put("gameid", game.getString("gameid")));
    }

    static JSONObject guessReport(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        if (store.group(roomId) == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        JSONObject game = game(store, roomId);
        if (!game.getString("gameid").equals(call.str("gameid", ""))) {
            return Store.fail(1004, "该游戏不存在");
        }
        String memberId = String.valueOf(call.num("memberid", call.userId(store)));
        JSONObject answered = game.optJSONObject("answered");
        if (answered == null) {
            answered = new JSONObject();
            game.put("answered", answered);
        }
        String key = memberId + ":" + call.integer("qus_seq", 0);
        if (answered.has(key)) {
            return Store.fail(6, "这道题已经答过了");
        }
        // the room reports the question's id (its song's), older callers its place: the right answer is the option of that place
        int seq = call.integer("qus_seq", 0);
        JSONArray songIds = Store.list(store.group(roomId), "songs");
        for (int i = 0; i < songIds.length(); i++) {
            if (songIds.optLong(i) == seq) {
                seq = i + 1;
            }
        }
        boolean right = seq > 0 && seq == call.integer("ans_seq", -1);
        answered.put(key, right);
        if (right) {
            JSONObject scores = game.getJSONObject("scores");
            scores.put(memberId, scores.optInt(memberId) + 1);
        }
        return Store.ok(new JSONObject().put("right", right ? 1 : 0));
    }

    // ---- the room's mine PK ----

    static JSONObject pkGame(Store store, long roomId) throws Exception {
        JSONObject games = store.data.optJSONObject("pk_games");
        if (games == null) {
            games = new JSONObject();
            store.data.put("pk_games", games);
        }
        String key = String.valueOf(roomId);
        if (!games.has(key)) {
            games.put(key, new JSONObject().put("status", 0).put("seats", new JSONArray().put(0).put(0).put(0))
                    .put("gameid", "").put("opponent", 0));
        }
        return games.getJSONObject(key);
    }

    static int seatOf(JSONArray seats, long memberId) {
        for (int i = 0; i < seats.length(); i++) {
            if (seats.optLong(i) == memberId) {
                return i;
            }
        }
        return -1;
    }

    static JSONObject mineSwitch(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        JSONObject g = store.group(roomId);
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        long userId = call.userId(store);
        if (!leads(g, userId)) {
            return Store.fail(3001, "权限不足");
        }
        JSONObject game = pkGame(store, roomId);
        boolean open = call.integer("cancel", 0) == 0;
        game.put("status", open ? 1 : 0).put("gameid", "").put("opponent", 0)
                .put("seats", new JSONArray().put(open ? g.optLong("owner") : 0).put(0).put(0));
        return Store.ok(new JSONObject().put("status", game.getInt("status")));
    }

    static JSONObject mineJoin(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        JSONObject g = store.group(roomId);
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        long userId = call.userId(store);
        if (!Store.contains(Store.list(g, "members"), userId)) {
            return Store.fail(1004, "你不是该群成员");
        }
        JSONObject game = pkGame(store, roomId);
        if (game.getInt("status") != 1) {
            return Store.fail(4001, "游戏未开启或正在匹配中");
        }
        int seat = call.integer("seatnum", 0);
        JSONArray seats = game.getJSONArray("seats");
        if (seat < 1 || seat > 2 || seats.optLong(seat) > 0) {
            return Store.fail(4002, "该位置已被占用");
        }
        if (seatOf(seats, userId) >= 0) {
            return Store.fail(4003, "不可申请多个位置");
        }
        seats.put(seat, userId);
        return Store.ok(new JSONObject().put("seatnum", seat));
    }

    static JSONObject mineOffseat(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        JSONObject g = store.group(roomId);
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        long userId = call.userId(store);
        JSONObject game = pkGame(store, roomId);
        int seat = call.integer("seatnum", 0);
        JSONArray seats = game.getJSONArray("seats");
        if (seat < 1 || seat > 2 || seats.optLong(seat) <= 0) {
            return Store.fail(4004, "该位置没有人");
        }
        if (seats.optLong(seat) != userId && !leads(g, userId)) {
            return Store.fail(3001, "权限不足");
        }
        seats.put(seat, 0);
        return Store.ok(new JSONObject().put("seatnum", seat));
    }

    static JSONObject mineMatch(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        JSONObject g = store.group(roomId);
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        if (!leads(g, call.userId(store))) {
            return Store.fail(3001, "权限不足");
        }
        JSONObject game = pkGame(store, roomId);
        if (call.integer("cancel", 0) == 1) {
            long opponent = game.optLong("opponent");
            game.put("status", 1).put("gameid", "").put("opponent", 0);
            if (opponent > 0) {
                pkGame(store, opponent).put("status", 1).put("gameid", "").put("opponent", 0);
            }
            return Store.ok(new JSONObject().put("status", 0));
        }
        JSONArray seats = game.getJSONArray("seats");
        if (game.getInt("status") != 1 || seats.optLong(1) <= 0 && seats.optLong(2) <= 0) {
            return Store.fail(4005, "至少需要一名队员才能匹配");
        }
        game.put("status", 3);
        JSONObject games = store.data.getJSONObject("pk_games");
        for (String other : games.keySet()) {
            JSONObject o = games.getJSONObject(other);
            if (!other.equals(String.valueOf(roomId)) && o.getInt("status") == 3) {
                String gameId = Math.min(roomId, Long.parseLong(other)) + "-" + Math.max(roomId, Long.parseLong(other))
                        + "-" + System.currentTimeMillis() / 1000;
                game.put("status", 5).put("gameid", gameId).put("opponent", Long.parseLong(other));
                o.put("status", 5).put("gameid", gameId).put("opponent", roomId);
                break;
            }
        }
        return Store.ok(new JSONObject().put("status", game.getInt("status")));
    }

    static final int HEAL_SCORE = 10;

    static JSONObject mineAddScore(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        if (store.group(roomId) == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        JSONObject game = pkGame(store, roomId);
        String gameId = call.str("gameid", "");
        if (game.getInt("status") != 5 || gameId.isEmpty() || !gameId.equals(game.getString("gameid"))) {
            return Store.fail(4001, "游戏未开启或正在匹配中");
        }
        long userId = call.userId(store), opponent = game.optLong("opponent");
        long side = seatOf(game.getJSONArray("seats"), userId) >= 0 ? roomId
                : seatOf(pkGame(store, opponent).getJSONArray("seats"), userId) >= 0 ? opponent : 0;
        if (side == 0) {
            return Store.fail(4006, "你不在本局游戏中");
        }
        JSONObject sideGame = pkGame(store, side);
        if (!gameId.equals(sideGame.optString("score_gameid"))) {
            sideGame.put("score_gameid", gameId).put("score", 100);
        }
        sideGame.put("score", sideGame.getInt("score") + HEAL_SCORE);
        return Store.ok(new JSONObject().put("cost", sideGame.getInt("score")).put("timestamp", System.currentTimeMillis()));
    }

    static JSONObject team(Store store, long roomId) throws Exception {
        JSONObject game = pkGame(store, roomId);
        JSONArray seats = game.getJSONArray("seats");
        JSONArray players = new JSONArray();
        for (int i = 0; i < seats.length(); i++) {
            long id = seats.optLong(i);
            if (id > 0) {
                JSONObject user = store.user(id);
                players.put(new JSONObject().put("memberid", id).put("seat", i)
                        .put("name", user == null ? "" : user.optString("nickname"))
                        .put("img", user == null ? "" : user.optString("img"))
                        .put("sex", user == null ? 0 : user.optInt("sex")));
            }
        }
        return new JSONObject().put("roomid", roomId).put("leader", seats.optLong(0)).put("players", players);
    }

    static JSONObject minePlayers(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        if (store.group(roomId) == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        JSONObject game = pkGame(store, roomId);
        JSONArray teams = new JSONArray();
        if (game.getInt("status") > 0) {
            teams.put(team(store, roomId));
            if (game.optLong("opponent") > 0) {
                teams.put(team(store, game.optLong("opponent")));
            }
        }
        return Store.ok(new JSONObject().put("status", game.getInt("status")).put("teams", teams)
                .put("gameid", game.getString("gameid")).put("socket_game_id", game.getString("gameid"))
                .put("servers", game.optLong("opponent") > 0
                        // the game's socket: the relay's room of the pair's lower room id, where both rooms meet
                        ? new JSONArray().put(standin.backend.SocketRelay.startRelay().address(Math.min(roomId, game.optLong("opponent"))))
                        : new JSONArray()));
    }

    // ---- the anchor-to-anchor PK ----

    static JSONObject anchorPk(Store store, long roomId) throws Exception {
        JSONObject pks = store.data.optJSONObject("anchor_pks");
        if (pks == null) {
            pks = new JSONObject();
            store.data.put("anchor_pks", pks);
        }
        String key = String.valueOf(roomId);
        if (!pks.has(key)) {
            pks.put(key, new JSONObject().put("status", 0).put("gameid", "").put("opponent", 0));
        }
        return pks.getJSONObject(key);
    }

    static JSONObject anchorApply(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        JSONObject g = store.group(roomId);
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        if (!leads(g, call.userId(store))) {
            return Store.fail(3001, "权限不足");
        }
        JSONObject pk = anchorPk(store, roomId);
        if (pk.getInt("status") == 2) {
            return Store.fail(2001, "PK进行中");
        }
        pk.put("status", 1).put("streamid", call.str("streamid", "")).put("gameid", "").put("opponent", 0);
        JSONObject pks = store.data.getJSONObject("anchor_pks");
        for (String other : pks.keySet()) {
            JSONObject o = pks.getJSONObject(other);
            if (!other.equals(String.valueOf(roomId)) && o.getInt("status") == 1) {
                long now = System.currentTimeMillis() / 1000;
                String gameId = "apk-" + Math.min(roomId, Long.parseLong(other)) + "-" + Math.max(roomId, Long.parseLong(other)) + "-" + now;
                for (JSONObject side : new JSONObject[]{pk, o}) {
                    side.put("status", 2).put("gameid", gameId).put("starttime", now).put("endtime", now + 300);
                }
                pk.put("opponent", Long.parseLong(other));
                o.put("opponent", roomId);
                // the server tells both rooms (message 198 from uid 0, status 5: the game, its times and the other
                // side); a second later, as the room takes its apply answer first (the answer shows the wait again)
                SocketRelay relay = SocketRelay.startRelay();
                for (long[] side : new long[][]{{roomId, Long.parseLong(other)}, {Long.parseLong(other), roomId}}) {
                    String text = new JSONObject().put("msgid", now * 10000 + side[0]).put("tag", "gfm:" + side[0]).put("uid", 0)
                            .put("msgtype", 198).put("addtime", now).put("message", new JSONObject().put("msgtype", 198)
                                    .put("type", 2).put("roomid", side[0]).put("status", 5).put("gameid", gameId)
                                    .put("info", new JSONObject().put("gameid", gameId).put("starttime", now).put("endtime", now + 300)
                                            .put("timestamp", now).put("players", new JSONArray().put(anchorPlayer(store, side[1], pk))))
                                    .toString()).toString();
                    java.util.concurrent.CompletableFuture.delayedExecutor(1, java.util.concurrent.TimeUnit.SECONDS)
                            .execute(() -> relay.push(side[0], text));
                }
                break;
            }
        }
        return Store.ok(new JSONObject().put("status", pk.getInt("status")));
    }

    /** The coins given in the room since the PK started (the store's giftlog). */
    static int pkValue(Store store, long roomId, long since) throws Exception {
        int sum = 0;
        JSONArray log = Store.list(store.data, "giftlog");
        for (int i = 0; i < log.length(); i++) {
            JSONObject sent = log.getJSONObject(i);
            if (sent.optLong("groupid") == roomId && sent.optLong("time", since) >= since) {
                sum += sent.optInt("coins");
            }
        }
        return sum;
    }

    static JSONObject anchorPlayer(Store store, long roomId, JSONObject pk) throws Exception {
        JSONObject g = store.group(roomId);
        long owner = g == null ? 0 : g.optLong("owner");
        JSONObject user = store.user(owner);
        return new JSONObject().put("memberid", owner).put("roomid", roomId)
                .put("streamid", anchorPk(store, roomId).optString("streamid"))
                .put("nickname", user == null ? "" : user.optString("nickname"))
                .put("header", user == null ? "" : user.optString("img"))
                .put("pk_value", pkValue(store, roomId, pk.optLong("starttime")));
    }

    static void finishAnchorPk(Store store, long roomId, JSONObject pk, long winner) throws Exception {
        long opponent = pk.optLong("opponent");
        JSONArray results = Store.list(store.data, "anchor_pk_results");
        if (results.length() == 0) {
            store.data.put("anchor_pk_results", results);
        }
        results.put(new JSONObject().put("gameid", pk.getString("gameid")).put("winner", winner)
                .put("rooms", new JSONArray().put(roomId).put(opponent)));
        pk.put("status", 3);
        if (opponent > 0) {
            anchorPk(store, opponent).put("status", 3);
        }
    }

    static JSONObject anchorClose(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        JSONObject g = store.group(roomId);
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        if (!leads(g, call.userId(store))) {
            return Store.fail(3001, "权限不足");
        }
        JSONObject pk = anchorPk(store, roomId);
        int cancel = call.integer("cancel", 0);
        if (cancel == 1 && pk.getInt("status") == 1) {
            pk.put("status", 0);
        } else if ((cancel == 2 || cancel == 3) && pk.getInt("status") == 2) {
            // Giving up (2; 3 as the room leaves it): the other room wins; the giver's gave-up count of today goes up.
            finishAnchorPk(store, roomId, pk, pk.optLong("opponent"));
            pk.put("gaveup", pk.optInt("gaveup") + 1);
        } else if ((cancel == 2 || cancel == 3) && pk.getInt("status") == 3) {
            // Ending the result (结束PK): both rooms' PK is over; the server tells each room (message 198 from uid 0,
            // status 3, action 6) that the other room left, then that its own PK is over (its play area goes)
            long other = pk.optLong("opponent"), now = System.currentTimeMillis();
            for (long side : new long[]{roomId, other}) {
                for (long left : new long[]{side == roomId ? other : roomId, side}) {
                    tellPkLink(side, now * 100 + left % 100, pk.getString("gameid"), new JSONObject().put("roomid", left).put("action", 6));
                }
                anchorPk(store, side).put("status", 0).put("gameid", "").put("opponent", 0);
            }
        } else {
            return Store.fail(2002, "PK状态已变化");
        }
        return Store.ok(new JSONObject().put("status", pk.getInt("status")));
    }

    static JSONObject anchorConnects(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        JSONObject g = store.group(roomId);
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        if (!leads(g, call.userId(store))) {
            return Store.fail(3001, "权限不足");
        }
        JSONObject pk = anchorPk(store, roomId);
        if (pk.getInt("status") != 2) {
            return Store.fail(2002, "PK状态已变化");
        }
        if (call.str("streamid") != null) {
            pk.put("streamid", call.str("streamid"));
        }
        pk.put("link", new JSONArray(call.str("connects", "[]")).optJSONObject(0));
        // the server tells the other room (message 198 from uid 0, status 3; info: roomid and mike_conf.streamid of the
        // hearer's other side, action, requestid, made here for a request (1)); an accepted link (2) both rooms
        JSONObject link = pk.optJSONObject("link") == null ? new JSONObject() : pk.getJSONObject("link");
        long other = pk.optLong("opponent"), now = System.currentTimeMillis();
        String requestId = link.optInt("action") == 1 ? pk.getString("gameid") + "-" + roomId : link.optString("requestid");
        for (long[] side : link.optInt("action") == 2 ? new long[][]{{other, roomId}, {roomId, other}} : new long[][]{{other, roomId}}) {
            tellPkLink(side[0], now * 100 + side[0] % 100, pk.getString("gameid"), new JSONObject().put("roomid", side[1])
                    .put("action", link.optInt("action")).put("requestid", requestId)
                    .put("mike_conf", new JSONObject().put("streamid", anchorPk(store, side[1]).optString("streamid"))));
        }
        return Store.ok(new JSONObject().put("status", 1));
    }

    /** The room hears the server's word on a PK's link or end (message 198 from uid 0, status 3, with this info). */
    static void tellPkLink(long roomId, long msgId, String gameId, JSONObject info) throws Exception {
        SocketRelay.startRelay().push(roomId, new JSONObject().put("msgid", msgId).put("tag", "gfm:" + roomId)
                .put("uid", 0).put("msgtype", 198).put("addtime", System.currentTimeMillis() / 1000).put("message", new JSONObject().put("msgtype", 198)
                        .put("type", 2).put("roomid", roomId).put("status", 3).put("gameid", gameId).put("info", info)
                        .toString()).toString());
    }

    static JSONObject anchorInfo(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        if (store.group(roomId) == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        JSONObject pk = anchorPk(store, roomId);
        long now = System.currentTimeMillis() / 1000;
        // A running PK past its end time is over: the room with more PK value wins (0 is a draw).
        if (pk.getInt("status") == 2 && now >= pk.optLong("endtime")) {
            long opponent = pk.optLong("opponent");
            int mine = pkValue(store, roomId, pk.optLong("starttime"));
            int theirs = pkValue(store, opponent, pk.optLong("starttime"));
            finishAnchorPk(store, roomId, pk, mine == theirs ? 0 : (mine > theirs ? roomId : opponent));
        }
        JSONObject data = new JSONObject().put("status", pk.getInt("status")).put("gameid", pk.getString("gameid"))
                .put("starttime", pk.optLong("starttime")).put("endtime", pk.optLong("endtime"))
                .put("timestamp", now).put("connects", new JSONArray());
        JSONArray players = new JSONArray();
        if (pk.getInt("status") >= 2) {
            players.put(anchorPlayer(store, roomId, pk));
            players.put(anchorPlayer(store, pk.optLong("opponent"), pk));
        }
        return Store.ok(data.put("players", players));
    }

    static JSONObject anchorSummary(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        if (store.group(roomId) == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        JSONObject won = new JSONObject();
        JSONArray results = Store.list(store.data, "anchor_pk_results");
        for (int i = 0; i < results.length(); i++) {
            long winner = results.getJSONObject(i).optLong("winner");
            if (winner > 0) {
                won.put(String.valueOf(winner), won.optInt(String.valueOf(winner)) + 1);
            }
        }
        int mine = won.optInt(String.valueOf(roomId));
        int pos = 0;
        if (mine > 0) {
            pos = 1;
            for (String other : won.keySet()) {
                if (won.getInt(other) > mine) {
                    pos++;
                }
            }
        }
        return Store.ok(new JSONObject().put("weekly_rank", new JSONObject().put("pos", pos).put("won", mine))
                .put("today_gaveup", anchorPk(store, roomId).optInt("gaveup")));
    }

    static JSONObject resourceList(Call call, Store store) throws Exception {
        JSONObject res = store.data.optJSONObject("room_resources");
        JSONArray all = res == null ? new JSONArray() : res.optJSONArray("list");
        int known = call.integer("res_version", 0);
        int newest = 0;
        JSONArray list = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            newest = Math.max(newest, item.optInt("res_version"));
            if (item.optInt("res_version") > known) {
                list.put(new JSONObject(item.toString()));
            }
        }
        JSONArray forbidden = res == null ? null : res.optJSONArray("forbidden");
        return Store.ok(new JSONObject().put("res_version", newest).put("list", list)
                .put("forbidden", forbidden == null ? new JSONArray() : forbidden));
    }

    /** A resource package: 4 frames of 32x32, each a square of its own shade, 0.4 s in all. */
    static byte[] resourcePackage(int id) {
        try {
            java.util.Map<String, byte[]> frames = new java.util.LinkedHashMap<>();
            long bytes = 0;
            for (int f = 1; f <= 4; f++) {
                byte[] png = standin.backend.Backend.square(new java.awt.Color((40 * id + 60 * f) % 256, 80, 200 - 30 * f), 4 * f);
                frames.put("frames/" + f + ".png", png);
                bytes += png.length;
            }
            JSONObject config = new JSONObject().put("type", 1).put("count", frames.size())
                    .put("dirs", new JSONArray().put("frames")).put("files", new JSONArray().put("frames"))
                    .put("sizes", new JSONArray().put(bytes)).put("counts", new JSONArray().put(frames.size()))
                    .put("durations", new JSONArray().put(0.4));
            return standin.backend.Backend.zip(config.toString(), frames);
        } catch (Exception e) {
            throw new IllegalStateException("resource package " + id, e);
        }
    }
}

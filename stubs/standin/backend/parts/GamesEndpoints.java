// Stand-in backend (not the host): the room games part's endpoints. Each answer is computed from the call
// and the store, in the JSON shape the module's parser reads (named at each endpoint).
package standin.backend.parts;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.backend.Call;
import standin.backend.Routes;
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
        // read by its GameResultHandler: "data" is the players by coins won, most first.
        routes.key("listen.kugroup2.game.caige_res", GamesEndpoints::gameResult);
        // The contributors of an anchor PK: sent by kuqunchat.linkAnchorPK.protocol.PKRankRequest (type,
        // roomid, gameid, userid), read as PKContributeResult: data.list of {contris, memberid, name, img},
        // the room's gift senders by the coins they gave (the store's giftlog), most first.
        routes.key("listen.kugroup2.game.rank", GamesEndpoints::pkRank);
        // A group battle (kuqunchat.groupbattle.api.GroupBattleApi; roomid, userid, type or fault). Only
        // the group's owner or a manager launches or closes one (3001 otherwise). Launch type 1 announces
        // it (status 0 -> 1), type 2 starts it (1 -> 2, with a new gameid and five minutes); read as
        // KuqunGroupBattleLaunchEntity. Close type 0 cancels an announced one, type 1 ends a running one
        // (back to status 0); read as KuqunNetResult. Info answers the battle as KuqunGroupBattleInfo.
        routes.key("GROUP_BATTLE_LAUNCH_WAR", GamesEndpoints::battleLaunch);
        routes.key("GROUP_BATTLE_CLOSE_WAR", GamesEndpoints::battleClose);
        routes.key("GROUP_BATTLE_GET_INFO", GamesEndpoints::battleInfo);
    }

    static JSONObject battle(Store store, JSONObject group) throws Exception {
        JSONObject battle = group.optJSONObject("battle");
        if (battle == null) {
            battle = new JSONObject().put("status", 0).put("gameid", "").put("version", 0);
            group.put("battle", battle);
        }
        return battle;
    }

    static boolean leads(JSONObject group, long userId) {
        return group.optLong("owner") == userId || Store.contains(Store.list(group, "managers"), userId);
    }

    static JSONObject battleLaunch(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("roomid", 0));
        if (g == null) {
            return Store.fail(1002, "no such group");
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
        } else if (type == 2 && b.getInt("status") == 1) {
            b.put("status", 2).put("gameid", g.optLong("groupid") + "-" + now).put("pk_uid", userId)
                    .put("starttime", now).put("endtime", now + 300);
        } else {
            return Store.fail(3002, "团战状态已变化");
        }
        b.put("version", b.getInt("version") + 1);
        return Store.ok(new JSONObject().put("roomid", g.optLong("groupid")).put("status", b.getInt("status"))
                .put("gameid", b.getString("gameid")).put("launch_created", b.optLong("launch_created"))
                .put("launch_uid", b.optLong("launch_uid")).put("pk_uid", b.optLong("pk_uid"))
                .put("pk_created", b.optLong("starttime")).put("pk_endtime", b.optLong("endtime")));
    }

    static JSONObject battleClose(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("roomid", 0));
        if (g == null) {
            return Store.fail(1002, "no such group");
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
            return Store.fail(1002, "no such group");
        }
        JSONObject b = battle(store, g);
        JSONObject side = new JSONObject().put("current", 0).put("max", 100).put("start", 0);
        return Store.ok(new JSONObject().put("status", b.getInt("status")).put("gameid", b.getString("gameid"))
                .put("starttime", b.optLong("starttime")).put("endtime", b.optLong("endtime"))
                .put("timestamp", System.currentTimeMillis() / 1000).put("js_status", 0).put("result", 0)
                .put("version", b.getInt("version")).put("attack_rank", new JSONArray())
                .put("defend_rank", new JSONArray()).put("attack_info", side)
                .put("defend_info", new JSONObject(side.toString())).put("task_info", new JSONArray()));
    }

    static JSONObject pkRank(Call call, Store store) throws Exception {
        long roomId = call.num("roomid", 0);
        if (store.group(roomId) == null) {
            return Store.fail(1002, "no such group");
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
            return Store.fail(1002, "no such group");
        }
        JSONArray songIds = Store.list(g, "songs");
        if (songIds.length() == 0) {
            return Store.fail(1003, "the group has no songs to guess");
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
            return Store.fail(1002, "no such group");
        }
        JSONObject game = game(store, roomId);
        if (!game.getString("gameid").equals(call.str("gameid", ""))) {
            return Store.fail(1004, "no such game");
        }
        JSONObject scores = game.getJSONObject("scores");
        JSONArray ranked = new JSONArray();
        for (String uid : scores.keySet()) {
            JSONObject user = store.user(Long.parseLong(uid));
            insertByValue(ranked, new JSONObject().put("userid", Long.parseLong(uid)).put("coins", scores.getInt(uid))
                    .put("name", user == null ? "" : user.optString("nickname"))
                    .put("img", user == null ? "" : user.optString("img")), "coins");
        }
        return Store.ok(ranked);
    }
}

// Stand-in backend (not the host): the endpoints of the chat messages part: the emotion pannels and their emotions, and whether a member may send a level-limited emotion; a group's nameplate; a user's photos on the member card. Each
// answer is computed from the call and the store, in the JSON shape the module's parser reads.
package standin.backend.parts;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.backend.Call;
import standin.backend.Endpoint;
import standin.backend.Routes;
import standin.backend.Store;

public final class MessagesEndpoints {
    private MessagesEndpoints() {
    }

    public static void register(Routes routes) {
        // Removing a member from a group, from the member card's menu: the owner may remove managers
        // and members, a manager only members; the removed member is no longer a member, manager, online or
        // seated. Read by kuqunchat.protocol.KickoutApi and KickMemberProtocol (status, errcode, error).
        Endpoint kick = MessagesEndpoints::kick;
        routes.key("kickMember", kick);
        routes.key("kickMemberAlt", kick);
        routes.key("KUQUN_KICKOUT_MEMBER", kick);
        routes.key("KUQUN_KICKOUT_MEMBER_BY_OWNER", kick);

        // A user's top photos, on the member card (kuqunchat.membercard.PhotoApi.parsePhotos: status, error_code,
        // data.total, data.list[].source/photo/pid/like/is_like/likeid): the first "top" of the store user's
        // "photos" (t_userid), as they are (source 1), none liked.
        routes.key("USER_PHOTO_URL", (call, store) -> {
            JSONObject user = store.user(call.num("t_userid", 0));
            if (user == null) {
                return new JSONObject().put("status", 0).put("error_code", 20018);
            }
            JSONArray photos = user.optJSONArray("photos") == null ? new JSONArray() : user.getJSONArray("photos");
            JSONArray list = new JSONArray();
            for (int i = 0; i < photos.length() && i < call.integer("top", 10); i++) {
                list.put(new JSONObject().put("source", 1).put("photo", photos.getString(i)).put("pid", i + 1)
                        .put("like", 0).put("is_like", 0).put("likeid", ""));
            }
            return Store.ok(new JSONObject().put("total", photos.length()).put("list", list));
        });

        // A group's nameplate, from the manager menu's nameplate page. Read by nameplate.KuqunNameplateProtocol
        // (FxDataResult: code 0 = success, msg, data: name, plateId, status 0 under audit / 1 in use, auditMsg).
        Endpoint plate = MessagesEndpoints::nameplate;
        routes.key("listen.kugroup2.nameplate.get_info", plate);
        routes.key("listen.kugroup2.nameplate.check_status", plate);
        // Setting it: only the owner or a manager; a new name waits for audit (status 0).
        routes.key("listen.kugroup2.nameplate.add_plate", (call, store) -> {
            JSONObject g = store.group(call.num("groupId", 0));
            if (g == null) {
                return fx(1, "该酷群不存在", null);
            }
            String name = call.str("name", "").trim();
            if (name.isEmpty()) {
                return fx(2, "名称不能为空", null);
            }
            if (CoreEndpoints.role(g, call.num("kugouId", store.meId())) == 0) {
                return fx(3, "权限不足", null);
            }
            JSONObject np = new JSONObject().put("name", name).put("plateId", g.getLong("groupid"))
                    .put("status", 0).put("auditMsg", "");
            g.put("nameplate", np);
            return fx(0, "", np);
        });

        // The room's quick chat lines. Read by kuqunchat.protocol.QuickChatProtocol into KuqunQuickChatInfo
        // (code 0 = success, data[].text, data[].priority).
        routes.key("listen.kugroup2.fx.chattemp_getinfo", (call, store) ->
                new JSONObject().put("code", 0).put("data", Store.list(store.data, "quick_chats")));

        // The emotion pannels. Read by emotion.request.EmotionPannelRequest (data as text: pannels[].tabid,
        // name, icon, img_s, ver, lv).
        routes.key("listen.kugroup2.emotion.pannel", (call, store) -> {
            JSONArray pannels = new JSONArray();
            JSONArray all = Store.list(store.data, "emotion_pannels");
            for (int i = 0; i < all.length(); i++) {
                pannels.put(Store.pick(all.getJSONObject(i), "tabid", "name", "icon", "img_s", "ver", "lv"));
            }
            return Store.ok(new JSONObject().put("pannels", pannels).toString());
        });

        // The emotions of one pannel. Read by emotion.request.EmotionListRequest (data as text:
        // emotions[].tabid, ver, icons[].emoid/emoname/src/img).
        routes.key("listen.kugroup2.emotion.list", (call, store) -> {
            JSONObject pannel = Store.find(Store.list(store.data, "emotion_pannels"), "tabid", call.num("tabid", -1));
            if (pannel == null) {
                return Store.fail(1002, "该表情包不存在");
            }
            JSONObject tab = Store.pick(pannel, "tabid", "ver", "icons");
            return Store.ok(new JSONObject().put("emotions", new JSONArray().put(tab)).toString());
        });

        // Whether the member may send an emotion: its rich level must reach the pannel's level. Read by
        // emotion.request.MemberStatusRequest (status, errcode, error, data as text: allow, desp).
        routes.key("listen.kugroup2.member.get_status", (call, store) -> {
            JSONObject info = new JSONObject(call.str("info", "{}"));
            JSONObject pannel = Store.find(Store.list(store.data, "emotion_pannels"), "tabid", info.optLong("tabid", -1));
            if (pannel == null) {
                return Store.fail(1002, "该表情包不存在");
            }
            JSONObject user = store.user(call.userId(store));
            int level = user == null ? 0 : user.optInt("richlevel");
            int need = pannel.optInt("lv");
            boolean allow = level >= need;
            return Store.ok(new JSONObject().put("allow", allow)
                    .put("desp", allow ? "" : "此表情包为富豪等级" + need + "级用户的特权").toString());
        });
    }

    private static JSONObject kick(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        long actor = call.userId(store);
        long target = call.num("targetid", 0);
        int actorRole = CoreEndpoints.role(g, actor);
        int targetRole = CoreEndpoints.role(g, target);
        if (!Store.contains(Store.list(g, "members"), target)) {
            return Store.fail(1003, "该用户不是本群成员");
        }
        if (actorRole == 0 || (actorRole == 2 && targetRole != 0) || actor == target) {
            return Store.fail(1004, "权限不足");
        }
        Store.remove(Store.list(g, "members"), target);
        Store.remove(Store.list(g, "managers"), target);
        Store.remove(Store.list(g, "online"), target);
        // a kicked member leaves the live's seat they held
        JSONObject live = g.optJSONObject("live");
        JSONArray seats = live == null ? new JSONArray() : Store.list(live, "seats");
        for (int i = 0; i < seats.length(); i++) {
            if (seats.optLong(i) == target) {
                seats.put(i, 0);
            }
        }
        // The group's room hears the kick: message 108 (KuQunGroupMembersManager drops the member by userid and
        // groupid; the room reloads its group data and names the member in its line by nickname).
        long now = System.currentTimeMillis();
        JSONObject u = store.user(target);
        standin.backend.SocketRelay.startRelay().push(g.optLong("groupid"), new JSONObject().put("msgid", now)
                .put("tag", "gfm:" + g.optLong("groupid")).put("uid", target).put("msgtype", 108).put("addtime", now / 1000)
                .put("message", new JSONObject().put("msgtype", 108).put("userid", target).put("groupid", g.optLong("groupid"))
                        .put("nickname", u == null ? "" : u.optString("nickname")).toString()).toString());
        return Store.ok(new JSONObject());
    }

    private static JSONObject nameplate(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupId", 0));
        if (g == null) {
            return fx(1, "该酷群不存在", null);
        }
        JSONObject np = g.optJSONObject("nameplate");
        return fx(0, "", np == null ? new JSONObject() : np);
    }

    /** The FxDataResult shape: {"code","msg","data"}. */
    private static JSONObject fx(int code, String msg, JSONObject data) throws Exception {
        JSONObject o = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }
}

// Stand-in backend (not the host): the chat room part's endpoints. Each answer is computed from the call
// and the store, in the JSON shape the module's parser reads (named at each endpoint).
package standin.backend.parts;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.backend.Call;
import standin.backend.Endpoint;
import standin.backend.Routes;
import standin.backend.SocketRelay;
import standin.backend.Store;

public final class ChatEndpoints {
    private ChatEndpoints() {
    }

    public static void register(Routes routes) {
        // An empty live room: the owner's live shows no one speaking (stats 1) or that ended (stats 2).
        // Sent by kuqunchat.voicenull.VoiceNullApi (userid, roomid, stats, dt) and read as
        // KuqunNetResult (status, errcode, error). The group keeps since when it is empty.
        routes.url("http://api.example/api/v1/liveroom/rpt_stats", ChatEndpoints::emptyLiveReport);
        // Entering and leaving a room as the room sends it (kuqunchat.protocol2.MemberLoginChatRequest,
        // MemberLogoutRequest: the same answers as core's memberLoginChat/memberLogoutChat).
        // Entering also tells the room: a system notice ("sys_act": member message, msgtype 116, action 1, as
        // KuqunMessage.MemberMessage reads it; UserEnterMsg also reads the user's rich_level) goes to the group's
        // room on the socket relay; the room's member handler takes it and the room shows its enter tip. Only a
        // member not yet in the room is announced.
        Endpoint login = routes.find(Routes.pathOf("memberLoginChat"));
        routes.key("KUQUN_MEMBER_LOGIN_CHAT", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            boolean wasOnline = g != null && Store.contains(Store.list(g, "online"), call.userId(store));
            JSONObject answer = (JSONObject) login.answer(call, store);
            if (answer.optInt("status") == 1 && !wasOnline) {
                announce(g, store.user(call.userId(store)), 1, answer.getJSONObject("data").getJSONObject("info").optInt("role"));
            }
            return answer;
        });
        // Leaving tells the room the same way (action 2); only a member who was in the room is announced.
        Endpoint logout = routes.find(Routes.pathOf("memberLogoutChat"));
        routes.key("KUQUN_MEMBER_LOGOUT", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            long user = call.userId(store);
            boolean wasOnline = g != null && Store.contains(Store.list(g, "online"), user);
            JSONObject answer = (JSONObject) logout.answer(call, store);
            if (answer.optInt("status") == 1 && wasOnline) {
                announce(g, store.user(user), 2, CoreEndpoints.role(g, user));
            }
            return answer;
        });
        // A member's state in a group (kuqunchat.protocol2.KuqunStateProtocol: status, data.info.role/memberid/
        // nickname/mode/join_status/msg_state): the nickname the member has in that group (群名片), else the account's; role 1
        // owner, 2 manager, 0 member, 3 guest (join_status 0); msg_state the message state the member keeps there
        // (members' KUQUN_EDIT_PROFILE_URL), 0 when none.
        routes.key("KUQUN_MEMBER_STATE", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            long member = call.userId(store);
            JSONObject u = store.user(member);
            if (g == null || u == null) {
                return Store.fail(1002, g == null ? "该酷群不存在" : "该用户不存在");
            }
            boolean joined = Store.contains(Store.list(g, "members"), member);
            return Store.ok(new JSONObject().put("info", new JSONObject().put("memberid", member)
                    .put("nickname", MembersEndpoints.nickIn(g, u)).put("role", joined ? CoreEndpoints.role(g, member) : 3)
                    .put("mode", g.optInt("in_mode")).put("join_status", joined ? 1 : 0)
                    .put("member_active", MembersEndpoints.memberActive(g, member))
                    .put("msg_state", g.has("msg_states") ? g.getJSONObject("msg_states").optInt(String.valueOf(member)) : 0)));
        });
        // A group's members as the room asks them (kuqunchat.protocol2.GroupMemberListProtocol:
        // status, data.info.member[].member_id/name/nick_name/role/img/gender/status).
        routes.key("GROUP_MEMBER_LIST_URL", ChatEndpoints::members);
        routes.key("GROUP_MEMBER_LIST_ADMIN_URL", ChatEndpoints::members);
        // The host message center's page of a group's chat ("gfm:<groupid>", seed section "room_messages"),
        // newest first, older than "from" (0 or less: the newest); the stand-in MsgCenterManager.queryMsgList
        // reads it in the wire form of /msgcenter/list.
        routes.path("/msgcenter/room", ChatEndpoints::roomMessages);
        // The group's level page, a web page that the side panel's level row opens in the host's web page with the
        // group's id (KuQunChatRightMenu.openLevelPage: groupid): the group's name, its level (the row's LV), its
        // active points and its members of its capacity.
        routes.key("KUQUN_GROUP_LEVEL_URL", ChatEndpoints::levelPage);
        // A message the module hands the server for a group (kuqunchat.protocol.MessageDeliverProtocol: groupid,
        // fromid, msgtype, info as a JSON string; read as KuqunResponse: status). A follow of the room's anchor
        // (msgtype 172, info nickname/userpic) becomes the group owner's new-follower notice ("gfmsys", as
        // notify.entity.EntityNewKuqunFan reads it: groupid, img, name, userid, nickname, userpic): kept in the
        // store's "notices" for the owner's notice page and sent to the group's room on the relay. A gift combo's
        // end (msgtype 20101/20102) is taken without a room message: the room reads no message of those types.
        routes.key("listen.kugroup2.message.deliver", ChatEndpoints::deliver);
        // The live-end page's 随便看看 (kuqunchat.protocol.RecLiveRoomProtocol: roomid, the room left; read: status,
        // errcode, error, data.roomid): another group whose live is on, the first of the store's; roomid 0 if none.
        routes.key("recLiveroom", (call, store) -> {
            for (int i = 0; i < store.groups().length(); i++) {
                JSONObject g = store.groups().getJSONObject(i);
                if (g.optLong("groupid") != call.num("roomid", 0) && g.optJSONObject("live") != null) {
                    return Store.ok(new JSONObject().put("roomid", g.optLong("groupid")));
                }
            }
            return Store.ok(new JSONObject().put("roomid", 0));
        });
    }

    static JSONObject deliver(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        if (call.integer("msgtype", 0) == 172) {
            JSONObject info = new JSONObject(call.str("info", "{}"));
            long now = System.currentTimeMillis();
            JSONObject notice = new JSONObject().put("msgid", now).put("uid", g.optLong("owner")).put("tag", "gfmsys")
                    .put("msgtype", 172).put("addtime", now / 1000).put("message", new JSONObject()
                            .put("groupid", g.optLong("groupid")).put("img", g.optString("img")).put("name", g.optString("name"))
                            .put("userid", call.num("fromid", 0)).put("nickname", info.optString("nickname"))
                            .put("userpic", info.optString("userpic")));
            Store.list(store.data, "notices").put(notice);
            SocketRelay.startRelay().push(g.optLong("groupid"), new JSONObject(notice.toString())
                    .put("message", notice.get("message").toString()).toString());
        }
        return Store.ok(null);
    }

    static String levelPage(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        if (g == null) {
            return page("酷群等级", "<p>群组未能正常使用</p>");
        }
        String level = g.optString("active_level", "");
        return page(g.optString("name"), "<p>群等级 LV" + (level.isEmpty() ? g.optInt("grade") : html(level)) + "</p>"
                + "<p>活跃度 " + g.optInt("active") + "</p>"
                + "<p>群成员 " + Store.list(g, "members").length() + "/" + g.optInt("capacity") + "</p>");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
                + html(title) + "</h1>" + body + "</body></html>";
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A member entered (action 1) or left (2) the group's room: the system notice goes to the room on the relay. */
    static void announce(JSONObject g, JSONObject u, int action, int role) throws Exception {
        if (g == null || u == null) {
            return;
        }
        long now = System.currentTimeMillis();
        JSONObject body = new JSONObject().put("msgtype", 116).put("action", action).put("groupid", g.optLong("groupid"))
                .put("userid", u.optLong("userid")).put("nickname", u.optString("nickname")).put("pic", u.optString("img"))
                .put("gender", u.optInt("gender", 2)).put("role", role).put("rich_level", u.optInt("richlevel"));
        SocketRelay.startRelay().push(g.optLong("groupid"), new JSONObject().put("msgid", now)
                .put("tag", "sys_act").put("uid", u.optLong("userid")).put("msgtype", 116)
                .put("addtime", now / 1000).put("message", body.toString()).toString());
    }

    static JSONObject members(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        JSONArray ids = Store.list(g, "members");
        JSONArray online = Store.list(g, "online");
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject u = store.user(ids.optLong(i));
            if (u != null) {
                list.put(new JSONObject().put("member_id", u.optLong("userid")).put("name", u.optString("nickname"))
                        .put("nick_name", u.optString("nickname")).put("img", u.optString("img"))
                        .put("gender", u.optInt("gender", 2)).put("role", CoreEndpoints.role(g, u.optLong("userid")))
                        .put("status", Store.contains(online, u.optLong("userid")) ? 1 : 0));
            }
        }
        return Store.ok(new JSONObject().put("info", new JSONObject().put("member", list)));
    }

    static JSONObject roomMessages(Call call, Store store) throws Exception {
        String tag = call.str("tag", "");
        long from = call.num("from", 0);
        int count = Math.max(1, call.integer("count", 20));
        JSONArray all = store.data.optJSONArray("room_messages");
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (tag.equals(m.optString("tag")) && (from <= 0 || m.optLong("msgid") < from)) {
                found.add(m);
            }
        }
        found.sort((a, b) -> Long.compare(b.optLong("msgid"), a.optLong("msgid")));
        JSONArray list = new JSONArray();
        for (int i = 0; i < found.size() && i < count; i++) {
            JSONObject m = found.get(i);
            list.put(new JSONObject().put("msgid", m.optLong("msgid")).put("tag", tag).put("msgtype", m.optInt("msgtype"))
                    .put("addtime", m.optLong("addtime")).put("uid", m.optLong("uid"))
                    .put("message", String.valueOf(m.opt("message"))));
        }
        return Store.ok(new JSONObject().put("list", list).put("more", found.size() > count ? 1 : 0));
    }

    static JSONObject emptyLiveReport(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("roomid", 0));
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        int stats = call.integer("stats", 0);
        if (stats == 1) {
            if (!g.has("empty_live_since")) {
                g.put("empty_live_since", System.currentTimeMillis());
            }
            g.put("empty_live_reporter", call.num("userid", call.userId(store)));
        } else if (stats == 2) {
            g.remove("empty_live_since");
            g.remove("empty_live_reporter");
        } else {
            return Store.fail(1001, "状态只能为1或2");
        }
        return Store.ok(new JSONObject().put("roomid", g.optLong("groupid")).put("stats", stats)
                .put("empty", g.has("empty_live_since")));
    }
}

// Stand-in backend (not the host): the core endpoints, examples for the parts' own files. Each answer is
// computed from the call and the store, in the JSON shape the module's parser reads (named at each endpoint).
package standin.backend.parts;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.backend.Call;
import standin.backend.Routes;
import standin.backend.Store;

public final class CoreEndpoints {
    private CoreEndpoints() {
    }

    public static void register(Routes routes) {
        // Group info. Read by kuqun.detail.KuqunDetailLoader (data.info.*, fans_count).
        routes.key("KUQUN_DETAIL_INFO", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            if (g == null) {
                return Store.fail(1002, "no such group");
            }
            JSONObject info = Store.pick(g, "groupid", "name", "img", "intro", "question", "in_mode", "active",
                    "active_level", "status", "guest_switch", "grade", "capacity", "cycle_play", "total_play",
                    "member_top_limit", "position", "label", "singer");
            info.put("intro_voice", "");
            info.put("intro_len", "0");
            info.put("online_count", Store.list(g, "online").length());
            info.put("fans_count", Store.list(g, "followers").length());
            return Store.ok(new JSONObject().put("info", info));
        });

        // Entering a group's chat: the member joins it (unless blacklisted) and is counted online.
        // Read by kuqunchat.protocol.MemberLoginChatProtocol (through emotion.request.BasePostRequest:
        // status, errcode, error, data.info.role/is_guest/is_followed...).
        routes.key("memberLoginChat", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            long member = call.userId(store);
            if (g == null) {
                return Store.fail(1002, "no such group");
            }
            if (Store.contains(Store.list(g, "blacklist"), member)) {
                return Store.fail(1010, "you are on this group's blacklist");
            }
            Store.add(Store.list(g, "members"), member);
            Store.add(Store.list(g, "online"), member);
            JSONObject info = new JSONObject()
                    .put("is_guest", false)
                    .put("role", role(g, member))
                    .put("is_followed", Store.contains(Store.list(g, "followers"), member) ? 1 : 0)
                    .put("chg_label", 0)
                    .put("verify_status", 0)
                    .put("verify_content", "")
                    .put("add_active", 0)
                    .put("screen", "");
            return Store.ok(new JSONObject().put("info", info));
        });

        // Leaving the chat: no longer online (still a member).
        routes.key("memberLogoutChat", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            if (g == null) {
                return Store.fail(1002, "no such group");
            }
            Store.remove(Store.list(g, "online"), call.userId(store));
            return Store.ok(new JSONObject());
        });

        // Follow / unfollow a group. Read by follow.protocol.BaseRequest (status, errcode, error).
        routes.key("listen.kugroup2.member.follow", (call, store) -> follow(call, store, true));
        routes.key("listen.kugroup2.member.unfollow", (call, store) -> follow(call, store, false));
        // Whether a member follows a group. Read by follow.protocol.FollowStatusRequest (data.info.is_followed).
        routes.key("listen.kugroup2.member.check_follow", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            if (g == null) {
                return Store.fail(1002, "no such group");
            }
            boolean followed = Store.contains(Store.list(g, "followers"), call.userId(store));
            return Store.ok(new JSONObject().put("info", new JSONObject().put("is_followed", followed ? 1 : 0)));
        });

        // Coin balance: the stand-in never sells coins, so it is what the store holds (0: not paid).
        // Read by ktvgift.request.GetKbRequest (code, msg, data.totalKb).
        routes.key("KCOIN_GET_BALANCE", (call, store) -> {
            JSONObject user = store.user(call.num("playerId", call.userId(store)));
            return new JSONObject().put("code", 0).put("msg", "").put("times", System.currentTimeMillis())
                    .put("data", new JSONObject().put("totalKb", user == null ? 0 : user.optLong("coins")));
        });
    }

    private static JSONObject follow(Call call, Store store, boolean on) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        if (g == null) {
            return Store.fail(1002, "no such group");
        }
        long member = call.userId(store);
        JSONArray followers = Store.list(g, "followers");
        if (on) {
            Store.add(followers, member);
        } else {
            Store.remove(followers, member);
        }
        return Store.ok(new JSONObject().put("groupid", g.optLong("groupid")).put("is_followed", on ? 1 : 0));
    }

    /** 1 owner, 2 manager, 0 member. */
    static int role(JSONObject g, long member) {
        if (g.optLong("owner") == member) {
            return 1;
        }
        return Store.contains(Store.list(g, "managers"), member) ? 2 : 0;
    }
}

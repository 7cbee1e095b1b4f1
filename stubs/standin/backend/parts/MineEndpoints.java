// Stand-in backend (not the host): the search endpoints of "my groups, guides and search": group
// search by keyword and by label over the store's groups, the hot words, the
// trial rooms of the guide, the live rooms of the recent live list, the pre-live room update and the user centre's
// real-name and phone state. Each answer is computed from the
// call and the store, in the JSON shape the module's parser reads (named at each endpoint).
package standin.backend.parts;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.backend.Routes;
import standin.backend.Store;

public final class MineEndpoints {
    /** At most this many hot words. */
    static final int HOT_WORDS = 8;

    private MineEndpoints() {
    }

    public static void register(Routes routes) {
        // Groups whose name, intro, label or id holds the keyword (any case), most active first (sorttype 1, 人数最多:
        // most members first); an area keeps the groups whose place (position.poi) it names, a range (km) those whose
        // place lies within it of the caller's latitude/longitude. Read by
        // kuqun.search.request.SearchResultParser.parseSearchResult (status, data.total, data.info[] as
        // parseChildBeans reads).
        routes.key("KUQUN_SEARCH_KEYWORD", (call, store) -> {
            String keyword = call.str("keyword", "").trim().toLowerCase(Locale.ROOT);
            List<JSONObject> found = new ArrayList<>();
            JSONArray groups = store.groups();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                if (keyword.length() > 0 && matches(g, keyword) && near(g, call.str("area", ""), call.num("range", 0),
                        Double.parseDouble(call.str("latitude", "0")), Double.parseDouble(call.str("longitude", "0")))) {
                    found.add(g);
                }
            }
            return result(found, call.num("sorttype", 0) == 1, call.num("page", 1), call.num("pagesize", 20));
        });

        // The groups of one label, most active first; label 0 (the discovery page before a label is picked)
        // is every group. Read by SearchResultParser.parseSearchResult as above.
        routes.key("KUQUN_SEARCH_LABEL", (call, store) -> {
            long labelId = call.num("labelid", 0);
            List<JSONObject> found = new ArrayList<>();
            JSONArray groups = store.groups();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                if (labelId == 0 || Store.find(Store.list(g, "label"), "labelid", labelId) != null) {
                    found.add(g);
                }
            }
            return result(found, false, call.num("page", 1), call.num("pagesize", 20));
        });

        // Hot words: the names of the most active groups. Read by kuqun.search.protocol.HotWordParser
        // (status, data.info[].text/link/type).
        routes.key("KUQUN_SEARCH_HOT_WORD", (call, store) -> {
            List<JSONObject> groups = byActivity(store.groups());
            JSONArray info = new JSONArray();
            for (int i = 0; i < groups.size() && i < HOT_WORDS; i++) {
                info.put(new JSONObject().put("text", groups.get(i).optString("name")).put("link", "").put("type", 0));
            }
            return Store.ok(new JSONObject().put("info", info));
        });

        // The member's groups in three sections: owned (captain), managed (manage), joined (normal). Read by
        // kuqun.grouplist.KuqunListParser (status, data.info.captain/manage/normal[].groupid/name/img/status/
        // online_count/all_count/label[].name).
        routes.key("MY_KUQUN_LIST", (call, store) -> {
            long member = call.num("memberid", 0);
            JSONObject info = new JSONObject().put("captain", new JSONArray()).put("manage", new JSONArray())
                    .put("normal", new JSONArray());
            JSONArray groups = store.groups();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                JSONArray members = Store.list(g, "members");
                String section = g.optLong("owner") == member ? "captain"
                        : Store.contains(Store.list(g, "managers"), member) ? "manage"
                        : Store.contains(members, member) ? "normal" : null;
                if (section != null) {
                    info.getJSONArray(section).put(listRow(g));
                }
            }
            return Store.ok(new JSONObject().put("info", info));
        });

        // The groups of the listening history (groupids, comma separated, as the my tab sends them), in that
        // order; ids with no group are left out. Read by kuqun.main.recentlisten.request.RecentListenRequest
        // (status, data.info[] as KuqunListParser.parseChildren reads).
        routes.key("RECENT_LISTEN_URL", (call, store) -> {
            JSONArray info = new JSONArray();
            for (String id : call.str("groupids", "").split(",")) {
                JSONObject g = id.trim().isEmpty() ? null : store.group(Long.parseLong(id.trim()));
                if (g != null) {
                    info.put(listRow(g));
                }
            }
            return Store.ok(new JSONObject().put("info", info));
        });

        registerRooms(routes);
        registerRoomUpdate(routes);
        registerMyRelated(routes);
        registerRecentListen(routes);
        registerAccount(routes);
    }

    /** The host's user centre on the account before a group is created: real name and phone. */
    static void registerAccount(Routes routes) {
        // Whether the user's real name is verified: the user's "real_name" in the store (1 verified). Read by the
        // host's useraccount.protocol.RealNameStatusProtocol (status, data.auth_state).
        routes.path("/usercenter/realname_status", (call, store) -> {
            JSONObject user = store.user(call.userId(store));
            if (user == null) {
                return Store.fail(1002, "该用户不存在");
            }
            return Store.ok(new JSONObject().put("auth_state", user.optInt("real_name")));
        });

        // How the account stands with a phone: type 1 when the store holds a phone of the user's still to verify,
        // else 2 (none to bind yet). Read by the host's useraccount.protocol.UserBindInfoProtocol (status, data.type).
        routes.path("/usercenter/bind_info", (call, store) -> {
            JSONObject user = store.user(call.userId(store));
            if (user == null) {
                return Store.fail(1002, "该用户不存在");
            }
            return Store.ok(new JSONObject().put("type", user.optString("phone").isEmpty() ? 2 : 1));
        });
    }

    /** A group as a row of the member's group lists (KuqunListParser.parseChildren). */
    static JSONObject listRow(JSONObject g) throws JSONException {
        return new JSONObject().put("groupid", g.getLong("groupid")).put("name", g.optString("name"))
                .put("img", g.optString("img")).put("status", g.optInt("status", 1))
                .put("all_count", Store.list(g, "members").length()).put("online_count", Store.list(g, "online").length())
                .put("label", Store.list(g, "label"));
    }

    /** The my page: the member's own rooms, joined groups and family; choosing the room to go live in. */
    static void registerRecentListen(Routes routes) {
        // The groups asked for by id (roomids, comma separated), in that order; ids with no group are left out.
        // Read by kuqun.main.mykuqun.protocol.BatchRoomFetcher (status, data.info[] as GroupMemberEntity.parse
        // reads: groupid/groupname/groupimg/membercount/capacity/status, the owner's userid/nickname/img).
        routes.key("listen.kugroup2.liveroom.get_rooms_info", (call, store) -> {
            JSONArray info = new JSONArray();
            for (String id : call.str("roomids", "").split(",")) {
                JSONObject g = id.trim().isEmpty() ? null : Store.find(store.groups(), "groupid", Long.parseLong(id.trim()));
                if (g == null) {
                    continue;
                }
                JSONObject owner = store.user(g.optLong("owner"));
                info.put(new JSONObject().put("groupid", g.getLong("groupid")).put("groupname", g.optString("name"))
                        .put("groupimg", g.optString("img")).put("membercount", Store.list(g, "members").length())
                        .put("capacity", g.optInt("capacity"))
                        .put("status", 0).put("userid", g.optLong("owner"))
                        .put("nickname", owner == null ? "" : owner.optString("nickname"))
                        .put("img", owner == null ? "" : owner.optString("img")));
            }
            return Store.ok(new JSONObject().put("info", info));
        });

        // The users the member follows (the store's "follows" of the user). Read by
        // kuqun.main.network.FollowAnchorsFetcher (status, data.total, data.uids[]).
        routes.key("listen.kugroup2.member.follow_anchors", (call, store) -> {
            JSONObject user = store.user(call.num("memberid", 0));
            if (user == null) {
                return Store.fail(20001, "该成员不存在");
            }
            JSONArray follows = Store.list(user, "follows");
            return Store.ok(new JSONObject().put("total", follows.length()).put("uids", follows));
        });
    }

    static void registerMyRelated(Routes routes) {
        // Read by kuqun.main.mykuqun.protocol.MyKuqunRelatedFetcher (status, data.info.joined[],
        // data.info.mine[].roomid/short_group_id/img/name/status/desc/members_cnt/label[], data.info.sociaty
        // .leaderid/sociatyid/unhandle_num): rooms the member owns, groups the member is in but does not
        // own, and the family the member leads.
        routes.key("listen.kugroup2.liveroom.my_related", (call, store) -> {
            long member = call.num("memberid", 0);
            if (member <= 0) {
                return Store.fail(20001, "该成员不存在");
            }
            JSONArray mine = new JSONArray();
            JSONArray joined = new JSONArray();
            JSONArray groups = store.groups();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                JSONArray members = Store.list(g, "members");
                if (g.optLong("owner") == member) {
                    JSONArray labels = new JSONArray();
                    JSONArray gl = Store.list(g, "label");
                    for (int j = 0; j < gl.length(); j++) {
                        labels.put(Store.pick(gl.getJSONObject(j), "labelid", "name"));
                    }
                    mine.put(new JSONObject().put("roomid", g.getLong("groupid"))
                            .put("short_group_id", g.optLong("short_group_id", g.getLong("groupid")))
                            .put("img", g.optString("img")).put("name", g.optString("name"))
                            .put("status", g.optInt("status", 1)).put("desc", g.optString("intro"))
                            .put("members_cnt", members.length()).put("label", labels));
                } else if (Store.contains(members, member)) {
                    joined.put(new JSONObject().put("groupid", g.getLong("groupid")).put("groupname", g.optString("name"))
                            .put("groupimg", g.optString("img")).put("membercount", members.length())
                            .put("capacity", g.optInt("capacity")));
                }
            }
            JSONObject info = new JSONObject().put("joined", joined).put("mine", mine);
            JSONObject family = Store.find(store.data.optJSONArray("families"), "leaderid", member);
            if (family != null) {
                info.put("sociaty", new JSONObject().put("leaderid", member).put("sociatyid", family.getLong("sociatyid"))
                        .put("unhandle_num", Store.list(family, "applies").length()));
            }
            return Store.ok(new JSONObject().put("info", info));
        });

        // Only a room the member owns can be chosen; it is kept as the member's live room. Read by
        // kuqun.main.mykuqun.protocol.ChooseLiveRoomFetcher (status, errcode, error).
        routes.key("listen.kugroup2.liveroom.choose", (call, store) -> {
            long member = call.num("memberid", 0);
            JSONObject g = store.group(call.num("roomid", 0));
            if (g == null) {
                return Store.fail(30001, "该房间不存在");
            }
            if (g.optLong("owner") != member) {
                return Store.fail(30002, "只有房主才能操作");
            }
            JSONObject user = store.user(member);
            if (user != null) {
                user.put("live_room", g.getLong("groupid"));
            }
            return Store.ok(new JSONObject());
        });
    }

    /** Rows and total of the trial rooms, the live list. */
    static void registerRooms(Routes routes) {
        // Trial rooms: the groups that let guests in, most active first, one page. Read by
        // kuqun.main.guide.protocol.TrialRoomApi's converter (code, data.total, data.data[].groupid/name/img/
        // online_count/live_status/live_mode/capacity/audience/play_mode/labels).
        routes.key("listen.kugroup2.trial.get_info", (call, store) -> {
            JSONArray all = new JSONArray();
            for (JSONObject g : byActivity(store.groups())) {
                if (g.optInt("guest_switch") == 1) {
                    JSONObject row = MainEndpoints.miniChild(g);
                    row.put("groupid", g.getInt("groupid"));
                    all.put(row);
                }
            }
            JSONObject page = result(all, call.num("page", 1), call.num("pageSize", 20)).getJSONObject("data");
            return new JSONObject().put("code", 0).put("msg", "")
                    .put("data", new JSONObject().put("total", page.getInt("total")).put("data", page.getJSONArray("info")));
        });

        // Rooms live now (members online), of one label when labelid is given, most active first. Read by
        // kuqun.main.recentLive.RecentLiveDataSource (status, data.info[] as SearchResultParser.parseChildBeans reads).
        routes.key("RECENT_LIVE_URL", (call, store) -> {
            long labelId = call.num("labelid", 0);
            List<JSONObject> live = new ArrayList<>();
            JSONArray groups = store.groups();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                if (Store.list(g, "online").length() > 0
                        && (labelId <= 0 || Store.find(Store.list(g, "label"), "labelid", labelId) != null)) {
                    live.add(g);
                }
            }
            return result(live, false, 1, call.num("pagesize", 20));
        });
    }

    /** The owner's room update before going live. */
    static void registerRoomUpdate(Routes routes) {
        // Only the room's owner may change it: name, label (one of the labels the groups carry), cover file
        // and place. Read by kuqun.main.prein.data.LiveRoomUpdater (status, errcode, error).
        routes.key("listen.kugroup2.liveroom.update", (call, store) -> {
            JSONObject g = store.group(call.num("roomid", 0));
            if (g == null) {
                return Store.fail(30001, "该房间不存在");
            }
            if (g.optLong("owner") != call.userId(store)) {
                return Store.fail(30002, "只有房主才能操作");
            }
            String name = call.str("name", "");
            if (name.length() > 0) {
                g.put("name", name);
            }
            long labelId = call.num("labelid", 0);
            if (labelId > 0) {
                JSONObject label = null;
                JSONArray groups = store.groups();
                for (int i = 0; i < groups.length() && label == null; i++) {
                    label = Store.find(Store.list(groups.getJSONObject(i), "label"), "labelid", labelId);
                }
                if (label == null) {
                    return Store.fail(30003, "该标签不存在");
                }
                JSONArray labels = Store.list(g, "label");
                if (Store.find(labels, "labelid", labelId) == null) {
                    JSONArray updated = new JSONArray().put(new JSONObject(label.toString()));
                    for (int i = 0; i < labels.length(); i++) {
                        updated.put(labels.get(i));
                    }
                    g.put("label", updated);
                }
            }
            String img = call.str("img", "");
            if (img.length() > 0) {
                g.put("img", img);
            }
            if (call.str("longitude", "").length() > 0 && call.str("latitude", "").length() > 0) {
                JSONObject position = g.optJSONObject("position") == null ? new JSONObject() : g.getJSONObject("position");
                position.put("longitude", Double.parseDouble(call.str("longitude"))).put("latitude", Double.parseDouble(call.str("latitude")));
                if (call.str("adcode", "").length() > 0) {
                    position.put("adcode", call.str("adcode"));
                }
                g.put("position", position);
            }
            return Store.ok(new JSONObject());
        });
    }

    private static boolean matches(JSONObject g, String keyword) throws JSONException {
        if (g.optString("name").toLowerCase(Locale.ROOT).contains(keyword)
                || g.optString("intro").toLowerCase(Locale.ROOT).contains(keyword)
                || String.valueOf(g.optLong("groupid")).equals(keyword)) {
            return true;
        }
        JSONArray labels = Store.list(g, "label");
        for (int j = 0; j < labels.length(); j++) {
            if (labels.getJSONObject(j).optString("name").toLowerCase(Locale.ROOT).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the group meets in the area named, or within range km of (lat, lng); true when neither is given. */
    private static boolean near(JSONObject g, String area, long range, double lat, double lng) {
        JSONObject pos = g.optJSONObject("position") == null ? new JSONObject() : g.optJSONObject("position");
        if (!area.isEmpty()) {
            return area.equals(MainEndpoints.city(pos.optString("poi")));
        }
        if (range <= 0) {
            return true;
        }
        if (!pos.has("latitude") || !pos.has("longitude")) {
            return false;
        }
        double dLat = Math.toRadians(pos.optDouble("latitude") - lat), dLng = Math.toRadians(pos.optDouble("longitude") - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(pos.optDouble("latitude"))) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a)) <= range;
    }

    private static List<JSONObject> byActivity(JSONArray groups) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < groups.length(); i++) {
            out.add(groups.getJSONObject(i));
        }
        out.sort((a, b) -> Integer.compare(b.optInt("active"), a.optInt("active")));
        return out;
    }

    private static JSONObject result(List<JSONObject> found, boolean mostMembers, long page, long size) throws JSONException {
        JSONArray all = new JSONArray();
        List<JSONObject> sorted = byActivity(new JSONArray(found));
        if (mostMembers) {
            sorted.sort((a, b) -> Integer.compare(Store.list(b, "members").length(), Store.list(a, "members").length()));
        }
        for (JSONObject g : sorted) {
            all.put(MainEndpoints.miniChild(g));
        }
        return result(all, page, size);
    }

    private static JSONObject result(JSONArray all, long page, long size) throws JSONException {
        JSONArray info = new JSONArray();
        long from = Math.max(0, (page - 1) * Math.max(1, size));
        for (long i = from; i < all.length() && i < from + size; i++) {
            info.put(all.get((int) i));
        }
        return Store.ok(new JSONObject().put("total", all.length()).put("info", info));
    }
}

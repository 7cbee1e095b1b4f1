// Stand-in backend (not the host): the core endpoints, examples for the parts' own files. Each answer is
// computed from the call and the store, in the JSON shape the module's parser reads (named at each endpoint).
package standin.backend.parts;

import org.json.JSONArray;
import org.json.JSONObject;
import standin.backend.Call;
import standin.backend.Endpoint;
import standin.backend.Routes;
import standin.backend.Store;

public final class CoreEndpoints {
    private CoreEndpoints() {
    }
    public static void register(Routes routes) {
        // Activating a dormant (status 0) or frozen (status 2) group: it becomes active (status 1). A group
        // that is active already or gone answers errcode 3011. Read by kuqunchat.protocol2.ReactiveGroupRequest and
        // kuqunchat.protocol.ReactiveGroupProtocol (status, errcode, error).
        Endpoint reactivate = (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            if (g == null || g.optInt("status", 1) != 0 && g.optInt("status", 1) != 2) {
                return Store.fail(3011, "该酷群已激活或已解散");
            }
            g.put("status", 1);
            g.put("activated_by", call.userId(store));
            return Store.ok(new JSONObject().put("groupid", g.optLong("groupid")));
        };
        routes.key("KUQUN_REACTIVE_GROUP", reactivate);
        routes.key("reactiveGroup", reactivate);
        // The ad pages running now (seed section ad_campaigns: startTime <= now < endTime, seconds), with the
        // server's time. Read by adh5.KuqunAdH5Request (Gson into KuqunAdH5Result: status, timestamp, data[]).
        routes.key("KUQUN_AD_H5", (call, store) -> {
            long now = System.currentTimeMillis() / 1000;
            JSONArray running = new JSONArray();
            JSONArray all = Store.list(store.data, "ad_campaigns");
            for (int i = 0; i < all.length(); i++) {
                JSONObject ad = all.getJSONObject(i);
                if (ad.optLong("startTime") <= now && now < ad.optLong("endTime")) {
                    running.put(ad);
                }
            }
            return Store.ok(running).put("timestamp", now);
        });
        // A group's state, asked on entering a room and on sliding to the next one (KuQunJump). Read by
        // kuqunchat.protocol2.GroupStateInfoProtocol (status, errcode, error, data.info.*): member_status
        // is 1 for a member of the group (memberid), counts come from the group's lists.
        routes.key("GROUP_STATE_INFO_URL", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            if (g == null) {
                return Store.fail(1002, "该酷群不存在");
            }
            long member = call.num("memberid", call.userId(store));
            JSONObject info = Store.pick(g, "name", "img", "status", "active", "grade", "active_level", "question",
                    "in_mode", "guest_switch", "capacity", "member_top_limit");
            info.put("member_status", Store.contains(Store.list(g, "members"), member) ? 1 : 0);
            info.put("all_count", Store.list(g, "members").length());
            info.put("online_count", Store.list(g, "online").length());
            info.put("song_count", Store.list(g, "songs").length());
            // gifts: the group's gift points, the coins of all the gifts sent in it (the store's giftlog)
            info.put("gifts", GamesEndpoints.pkValue(store, g.optLong("groupid"), 0));
            // dj_online: the owner or a manager is in the room; hosting_id: the host running the room (LiveEndpoints)
            info.put("dj_online", LiveEndpoints.djOnline(g) ? 1 : 0);
            info.put("hosting_id", g.optLong("hosting_id"));
            // host_mode: 1 while the owner lets the group's hosts run the room (LiveEndpoints.hostMode), else 2
            info.put("host_mode", g.optInt("host_mode", 2));
            // chat_setting: the chat limits the management page stored (MembersEndpoints.chatSetting): words_limit who
            // may speak (chat_type 1), pic_allow the limit's switch (chat_type 2)
            JSONObject chat = g.optJSONObject("chat_settings");
            info.put("chat_setting", new JSONObject().put("words_limit", chat == null ? 0 : chat.optInt("1"))
                    .put("pic_allow", chat == null ? 0 : chat.optInt("2")));
            return Store.ok(new JSONObject().put("info", info));
        });
        // Group info. Read by kuqun.detail.KuqunDetailLoader (data.info.*, fans_count).
        routes.key("KUQUN_DETAIL_INFO", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            if (g == null) {
                return Store.fail(1002, "该酷群不存在");
            }
            JSONObject info = Store.pick(g, "groupid", "name", "img", "intro", "question", "in_mode", "active",
                    "active_level", "status", "guest_switch", "grade", "capacity", "cycle_play", "total_play",
                    "member_top_limit", "position", "label", "singer");
            info.put("intro_voice", PicturesEndpoints.url(g.optString("intro_voice")));
            info.put("intro_len", g.optString("intro_len", "0"));
            info.put("online_count", Store.list(g, "online").length());
            info.put("fans_count", Store.list(g, "followers").length());
            return Store.ok(new JSONObject().put("info", info));
        });

        // Entering a group's chat: a member, or a guest where the group lets guests in (guest_switch 1, role 3),
        // is counted online; the blacklisted are refused, and so, in a members-only group, are non-members, with
        // 3034, which OpenKuqunChatUtil reads as "not a member" and answers with the offer to join. Joining
        // is kuqun_join_group. Read by kuqunchat.protocol.MemberLoginChatProtocol (through
        // emotion.request.BasePostRequest: status, errcode, error, data.info.role/is_guest/is_followed...).
        routes.key("memberLoginChat", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            long member = call.userId(store);
            if (g == null) {
                return Store.fail(1002, "该酷群不存在");
            }
            if (Store.contains(Store.list(g, "blacklist"), member)) {
                return Store.fail(1010, "你已被该群拉入黑名单");
            }
            boolean guest = !Store.contains(Store.list(g, "members"), member);
            if (guest && g.optInt("guest_switch") != 1) {
                return Store.fail(3034, "该群仅限成员进入");
            }
            Store.add(Store.list(g, "online"), member);
            JSONObject info = new JSONObject()
                    .put("is_guest", guest)
                    .put("role", guest ? 3 : role(g, member))
                    .put("is_followed", Store.contains(Store.list(g, "followers"), member) ? 1 : 0)
                    .put("chg_label", 0)
                    .put("verify_status", 0)
                    .put("verify_content", "")
                    .put("add_active", 0)
                    .put("screen", "");
            return Store.ok(new JSONObject().put("info", info));
        });

        // Joining a group (kuqun_join_group) is answered by MembersEndpoints.join.

        // Leaving the chat: no longer online (still a member).
        routes.key("memberLogoutChat", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            if (g == null) {
                return Store.fail(1002, "该酷群不存在");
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
                return Store.fail(1002, "该酷群不存在");
            }
            boolean followed = Store.contains(Store.list(g, "followers"), call.userId(store));
            return Store.ok(new JSONObject().put("info", new JSONObject().put("is_followed", followed ? 1 : 0)));
        });

        // Song play rights in a room: a song the store marks paid (prop 8) comes back not bought (buy 0); the
        // stand-in sells nothing. Read by privilege.KuqunPrivelegeProtocol through the shrunk HTTP client (Gson:
        // status, errcode, data[].hash/prop/buy/songinfo).
        routes.key("PRIVILEGE_URL", CoreEndpoints::privileges);
        // The host's billing service answers a song's fees from the same data (stubs musicfees.FeeQueryManager); a
        // song that the store holds also comes back with its audio_id (the store's songid).
        routes.path("/musicfees/query", CoreEndpoints::privileges);

        // Blacklist. Read by blacklist.protocol.AddBlacklistRequest / RemoveBlacklistRequest (status, errcode,
        // error) and GetBlacklistRequest (data.total, data.info[].member_id/name/img/gender; pages of 20).
        routes.key("KUQUN_BLACKLIST_ADD", (call, store) -> blacklist(call, store, true));
        routes.key("KUQUN_BLACKLIST_REMOVE", (call, store) -> blacklist(call, store, false));
        Endpoint blacklistPage = (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            if (g == null) {
                return Store.fail(1002, "该酷群不存在");
            }
            return memberPage(store, Store.list(g, "blacklist"), Math.max(1, call.integer("page", 1)), 20);
        };
        routes.key("KUQUN_BLACKLIST_GET", blacklistPage);
        // The same list for blacklist.api.GetBlackListApi.
        routes.key("KUQUN_BLACKLIST_LIST", blacklistPage);

        // Reports the module sends (room stats, mic channel, exposure): kept in the store's "reports".
        Endpoint report = (call, store) -> {
            Store.list(store.data, "reports").put(new JSONObject().put("path", call.path)
                    .put("params", new JSONObject(call.params)));
            return Store.ok(new JSONObject());
        };
        routes.key("listen.kugroup2.liveroom.rpt_stats", report);
        routes.key("listen.kugroup2.mike.channel_rpt", report);
        routes.key("listen.kugroup2.group.rpt_exposure", report);

        // A group's followers. Read by follow.protocol.FollowMemberListRequest (data.total, data.info[]).
        routes.key("listen.kugroup2.group.followers", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            if (g == null) {
                return Store.fail(1002, "该酷群不存在");
            }
            return memberPage(store, Store.list(g, "followers"), Math.max(1, call.integer("page", 1)),
                    Math.max(1, call.integer("pagesize", 20)));
        });

        // Reporting a group: kept in the store. Read by kuqunchat.inform.InformProtocol / InformGroupRequest
        // (status, errcode, error).
        Endpoint inform = (call, store) -> {
            if (store.group(call.num("groupid", 0)) == null) {
                return Store.fail(1002, "该酷群不存在");
            }
            Store.list(store.data, "informs").put(new JSONObject().put("groupid", call.num("groupid", 0))
                    .put("memberid", call.userId(store)).put("type", call.integer("type", 0)));
            return Store.ok(new JSONObject());
        };
        routes.key("KUQUN_INFORM_GROUP", inform);
        routes.key("INFORM_GROUP_URL", inform);

        // A group's and a member's activity. Read by kuqunchat.protocol2.KuQunActiveInfoProtocol
        // (data.info.group_active/member_active/member_active_limit/group_active_limit).
        routes.key("KUQUN_ACTIVE_INFO_URL", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            if (g == null) {
                return Store.fail(1002, "该酷群不存在");
            }
            boolean member = Store.contains(Store.list(g, "members"), call.userId(store));
            return Store.ok(new JSONObject().put("info", new JSONObject()
                    .put("group_active", g.optInt("active"))
                    .put("group_active_limit", g.optInt("capacity") * 10)
                    .put("member_active", member ? MembersEndpoints.memberActive(g, call.userId(store)) : 0)
                    .put("member_active_limit", 100)));
        });

        // A family (sociaty). Read by create.family.GetFamilyDetailsProtocol (data.sociaty_name, nickname, leaderid).
        routes.key("GET_FAMILY_DETAILS_URL", (call, store) -> {
            JSONObject fam = Store.find(store.data.optJSONArray("families"), "sociatyid", call.num("sociatyid", 0));
            if (fam == null) {
                return Store.fail(1201, "该鱼团不存在");
            }
            JSONObject leader = store.user(fam.optLong("leaderid"));
            return Store.ok(new JSONObject().put("sociaty_name", fam.optString("sociaty_name"))
                    .put("leaderid", fam.optLong("leaderid"))
                    .put("nickname", leader == null ? "" : leader.optString("nickname")));
        });

        // Sending a gift costs price x number coins unless free; the stand-in sells no coins, so a paid gift
        // with too few coins is refused (code 2801: the short balance, as GiftSendDelegate reads it; nothing is paid). A sent gift is kept in the store's giftlog (what
        // gift ranks and the headline read) and the room hears it (GiftsEndpoints.pushGift). Read by ktvgift.send.GiftSender (code, msg, times).
        Endpoint sendGift = (call, store) -> {
            long sender = call.num("senderId", call.userId(store));
            JSONObject gift = store.gift(call.num("giftId", 0));
            int num = Math.max(1, call.integer("giftNum", 1));
            JSONObject user = store.user(sender);
            if (gift == null || user == null) {
                return new JSONObject().put("code", 1002).put("msg", "礼物或送礼人不存在")
                        .put("times", System.currentTimeMillis());
            }
            long cost = call.integer("isFree", 0) == 1 ? 0 : gift.optLong("price") * num;
            if (cost > user.optLong("coins")) {
                return new JSONObject().put("code", 2801).put("msg", "唱币余额不足，请先充值")
                        .put("times", System.currentTimeMillis());
            }
            user.put("coins", user.optLong("coins") - cost);
            JSONObject sent = new JSONObject().put("senderid", sender)
                    .put("receiverid", call.num("playerId", 0)).put("groupid", call.num("groupId", 0))
                    .put("giftid", gift.optLong("giftid")).put("num", num).put("coins", cost)
                    .put("time", System.currentTimeMillis() / 1000);
            Store.list(store.data, "giftlog").put(sent);
            GiftsEndpoints.pushGift(store, sent);
            return new JSONObject().put("code", 0).put("msg", "").put("times", System.currentTimeMillis());
        };
        routes.key("GiftSendUrl", sendGift);
        routes.key("ktv.gift.url.send_gift_v3", sendGift);

        // The signed-in member's settings in a group. Read by kuqunMembers.protocol.KuqunMySettingProtocol
        // (Gson: status, data.group_host, data.guard_info.role/nickname, data.packages.bubble).
        routes.key("KUQUN_MEMBER_GET_MINE", (call, store) -> {
            // the members manager sends extra 0 and the room under roomid
            JSONObject g = store.group(call.num("extra", 0) > 0 ? call.num("extra", 0) : call.num("roomid", call.num("groupid", 0)));
            long me = call.userId(store);
            if (g == null) {
                return Store.fail(1002, "该酷群不存在");
            }
            JSONObject user = store.user(me);
            return Store.ok(new JSONObject()
                    // group_host: the owner or one of the group's hosts (the admin flag that a host change, message
                    // 175 item type 10, sets in the room)
                    .put("group_host", g.optLong("owner") == me || Store.contains(Store.list(g, "hosts"), me) ? 1 : 0)
                    // one who is not a member visits: role 3 (MemberRoleUtils: 0 member, 1 owner, 2 manager, 3 visitor)
                    .put("guard_info", new JSONObject().put("role", Store.contains(Store.list(g, "members"), me) || role(g, me) > 0 ? role(g, me) : 3)
                            .put("nickname", user == null ? "" : user.optString("nickname")))
                    .put("packages", new JSONObject()));
        });

        // Coin balance: the stand-in never sells coins, so it is what the store holds (0: not paid).
        // Read by ktvgift.request.GetKbRequest (code, msg, data.totalKb).
        routes.key("KCOIN_GET_BALANCE", (call, store) -> {
            JSONObject user = store.user(call.num("playerId", call.userId(store)));
            return new JSONObject().put("code", 0).put("msg", "").put("times", System.currentTimeMillis())
                    .put("data", new JSONObject().put("totalKb", user == null ? 0 : user.optLong("coins")));
        });
    }
    /** A member as the member lists read it: member_id, name, nick_name, img, gender. */
    static JSONObject memberJson(Store store, long id) throws Exception {
        JSONObject u = store.user(id);
        String name = u == null ? String.valueOf(id) : u.optString("nickname");
        return new JSONObject().put("member_id", id).put("name", name).put("nick_name", name)
                .put("img", u == null ? "" : u.optString("img")).put("gender", u == null ? 2 : u.optInt("gender"));
    }
    /** Blacklist add/remove by a manager: adminid must own or manage the group; the owner can't be put in. */
    private static JSONObject blacklist(Call call, Store store, boolean add) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        long admin = call.num("adminid", store.meId());
        long target = call.num("targetid", 0);
        if (role(g, admin) == 0) {
            return Store.fail(1101, "只有群主或管理员才能修改黑名单");
        }
        if (add && (target == g.optLong("owner") || target == admin)) {
            return Store.fail(1102, "不能将该成员加入黑名单");
        }
        JSONArray black = Store.list(g, "blacklist");
        if (add) {
            Store.add(black, target);
            Store.remove(Store.list(g, "members"), target);
            Store.remove(Store.list(g, "managers"), target);
            Store.remove(Store.list(g, "online"), target);
        } else if (!Store.remove(black, target)) {
            return Store.fail(1103, "该用户不在黑名单中");
        }
        return Store.ok(new JSONObject());
    }
    /** One page (1-based) of a list of member ids: data.total and data.info[] as member json. */
    private static JSONObject memberPage(Store store, JSONArray ids, int page, int size) throws Exception {
        JSONArray info = new JSONArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < ids.length() && i < from + size; i++) {
            info.put(memberJson(store, ids.optLong(i)));
        }
        return Store.ok(new JSONObject().put("total", ids.length()).put("info", info));
    }
    private static JSONObject privileges(Call call, Store store) throws Exception {
        JSONArray asked = new JSONArray(call.str("audios", "[]"));
        JSONArray data = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            String hash = asked.getJSONObject(i).optString("hash");
            JSONObject song = null;
            JSONArray songs = store.data.optJSONArray("songs");
            for (int j = 0; songs != null && j < songs.length(); j++) {
                if (hash.equals(songs.getJSONObject(j).optString("hash"))) {
                    song = songs.getJSONObject(j);
                }
            }
            JSONObject p = new JSONObject().put("hash", hash).put("buy", 0);
            if (song == null) {
                p.put("prop", 0);
            } else {
                p.put("prop", song.optInt("prop")).put("audio_id", song.optInt("songid"));
                if (song.optInt("prop") == 8) {
                    p.put("songinfo", new JSONObject().put("hash", hash).put("price", song.optInt("price")));
                }
            }
            data.put(p);
        }
        return Store.ok(data);
    }
    private static JSONObject follow(Call call, Store store, boolean on) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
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

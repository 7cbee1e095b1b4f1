// Stand-in backend (not the host): the members-and-management part's endpoints (blacklist, join, exit,
// nickname, managers, join mode, chat limits, billboard, follow lists, contribution ranks and their rule page, contribute and
// audit). Each answer is computed from the call and the store, in the JSON shape the module's parser reads
// (named at each endpoint). Roles: the group's "owner", its "managers"; members in "members".
package standin.backend.parts;

import org.json.JSONArray;
import org.json.JSONObject;
import standin.backend.Call;
import standin.backend.Endpoint;
import standin.backend.Routes;
import standin.backend.SocketRelay;
import standin.backend.Store;

public final class MembersEndpoints {
    private MembersEndpoints() {
    }
    private static final int BLACKLIST_PAGE = 20;
    public static void register(Routes routes) {
        // A member's activeness in a group with the day's tasks (kuqunMembers.activedetails.KuqunActivenessProtocol:
        // status, data.defeat/active/level/rank/range/more/today, data.tasks.kugou[]/kugroup[].name/desc/current/
        // total). Points from the group's "member_active" map; 100 points a level; rank and the share of members
        // beaten among the group's members; tasks from seed section "activeness_tasks" ({kugou: [...], kugroup:
        // [...]}, each {key, name, desc, total}), the member's progress from the group's "member_tasks"
        // ({memberid: {key: done}}); today is the points done today (each task's progress, at most its total).
        routes.key("ACTIVENESS_DAILY_TASK", MembersEndpoints::activeness);
        // The activeness page's 活跃度说明 (KuQunPersonActiveFragment's title, a web page): 100 points a level and the
        // tasks that give points, from seed section "activeness_tasks".
        routes.key("kuqunActiveHelpUrl", (call, store) -> {
            StringBuilder body = new StringBuilder("<p>每100活跃度升一级</p>");
            JSONObject defs = store.data.optJSONObject("activeness_tasks");
            for (String kind : new String[]{"kugou", "kugroup"}) {
                JSONArray def = defs == null ? null : defs.optJSONArray(kind);
                for (int i = 0; def != null && i < def.length(); i++) {
                    JSONObject t = def.getJSONObject(i);
                    body.append("<p>").append(ChatEndpoints.html(t.optString("name") + "：" + t.optString("desc"))).append("</p>");
                }
            }
            return ChatEndpoints.page("活跃度说明", body.toString());
        });
        // The host message center's messages of a tag for a user (MsgCenterManager.loadMessages, read by
        // the notice page notify.KuqunNotifyFragment: data.list[].msgid/tag/msgtype/addtime/uid/message as a
        // JSON string, data.more), newest first, older than "from" when it is set; seed section "notices".
        // The users a user follows, as the host's user centre lists them (userCenter.protocol.UserInfoProtocol:
        // status, data.list[].userid/nickname/img/remark), from the user's "follows" (user ids) in the store.
        routes.path("/usercenter/follow_list", (call, store) -> {
            JSONObject user = store.user(call.userId(store));
            if (user == null) {
                return Store.fail(1002, "该用户不存在");
            }
            JSONArray list = new JSONArray();
            JSONArray follows = Store.list(user, "follows");
            for (int i = 0; i < follows.length(); i++) {
                JSONObject u = store.user(follows.optLong(i));
                if (u != null) {
                    list.put(new JSONObject().put("userid", u.optLong("userid")).put("nickname", u.optString("nickname"))
                            .put("img", u.optString("img")).put("remark", ""));
                }
            }
            return Store.ok(new JSONObject().put("list", list));
        });

        // Following (type 1) or unfollowing (type 2) a user, as the host's user centre does it (stubs
        // userCenter.protocol.UserFollowProtocol / FollowOperationApi: status, errcode, error): target_id joins or
        // leaves the asking user's "follows"; a user cannot follow themselves or someone who is not there (1002).
        routes.path("/usercenter/follow", (call, store) -> {
            JSONObject user = store.user(call.userId(store));
            long target = call.num("target_id", 0);
            if (user == null || store.user(target) == null || target == user.optLong("userid")) {
                return Store.fail(1002, "该用户不存在");
            }
            JSONArray follows = Store.list(user, "follows");
            if (call.integer("type", 1) == 2) {
                Store.remove(follows, target);
            } else {
                Store.add(follows, target);
            }
            return Store.ok(new JSONObject());
        });

        // A user as the host's user page shows them (stubs com.zaltatro.android.app.HostUserPageFragment: data.userid/
        // nickname/img).
        routes.path("/usercenter/user_info", (call, store) -> {
            JSONObject user = store.user(call.num("userid", 0));
            return user == null ? Store.fail(1002, "该用户不存在") : Store.ok(Store.pick(user, "userid", "nickname", "img"));
        });

        routes.path("/msgcenter/list", (call, store) -> {
            long uid = call.num("uid", 0);
            String tag = call.str("tag", "");
            long from = call.num("from", 0);
            int count = Math.max(1, call.integer("count", 20));
            JSONArray all = store.data.optJSONArray("notices");
            java.util.List<JSONObject> found = new java.util.ArrayList<>();
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject n = all.getJSONObject(i);
                if (n.optLong("uid") == uid && tag.equals(n.optString("tag")) && (from <= 0 || n.optLong("msgid") < from)) {
                    found.add(n);
                }
            }
            found.sort((a, b) -> Long.compare(b.optLong("msgid"), a.optLong("msgid")));
            JSONArray list = new JSONArray();
            for (int i = 0; i < found.size() && i < count; i++) {
                JSONObject n = found.get(i);
                Object body = n.opt("message");
                list.put(new JSONObject().put("msgid", n.optLong("msgid")).put("tag", n.optString("tag"))
                        .put("msgtype", n.optInt("msgtype")).put("addtime", n.optLong("addtime"))
                        .put("uid", n.optLong("uid")).put("message", body == null ? "" : body.toString()));
            }
            return Store.ok(new JSONObject().put("list", list).put("more", found.size() > count ? 1 : 0));
        });

        // A page of a group's blacklist, asked by an admin (blacklist.api.GetBlackListApi: data.total,
        // data.info[].member_id/name/img/gender). Adding, removing and the protocol/ page (KUQUN_BLACKLIST_GET)
        // are answered by CoreEndpoints.
        routes.key("KUQUN_BLACKLIST_LIST", MembersEndpoints::blacklist);

        // Join a group (detail.KuqunJoinTask: status, errcode, error, data.pending). in_mode 3 joins at
        // once, and 2 (the question's right answer) on that answer; 4 is closed; any other mode (0: the owner
        // reviews, as manager.ApplyModeDialog offers) files an application, the answer as its reason. A group
        // with a question wants its answer first (any answer if the owner set none).
        // The user's friends for the invite page (kuqunMembers.protocol.FriendListProtocol: status, errcode,
        // error, data.info.friends[].memberid/name/img/in_group), from seed section "friends"; in_group: already
        // a member of the group.
        routes.key("KUQUN_KG_FRIEND_LIST", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            if (g == null) {
                return Store.fail(1002, "该酷群不存在");
            }
            JSONArray friends = new JSONArray();
            JSONArray ids = friendsOf(store, who(call, "memberid", store));
            for (int i = 0; i < ids.length(); i++) {
                JSONObject u = store.user(ids.optLong(i));
                if (u != null) {
                    friends.put(new JSONObject().put("memberid", String.valueOf(u.optLong("userid")))
                            .put("name", u.optString("nickname")).put("img", u.optString("img"))
                            .put("in_group", Store.contains(Store.list(g, "members"), u.optLong("userid"))));
                }
            }
            return Store.ok(new JSONObject().put("info", new JSONObject().put("friends", friends)));
        });

        // Whether two users are friends, as the host's message server tells it (stubs
        // msgcenter.protocol.FriendshipCheckProtocol: status, data.is_friend 1 or 0), from seed section "friends".
        routes.path("/msgcenter/friendship", (call, store) -> Store.ok(new JSONObject().put("is_friend",
                Store.contains(friendsOf(store, call.userId(store)), call.num("target_id", 0)) ? 1 : 0)));

        // A friend request to the host's message server (stubs msgcenter.protocol.AddFriendProtocol: status,
        // errcode): kept in "friend_requests" as {from, to, source, remark, group_name}; a user who is not there: 1002.
        routes.path("/msgcenter/add_friend", (call, store) -> {
            long to = call.num("target_id", 0);
            if (store.user(to) == null) {
                return Store.fail(1002, "该用户不存在");
            }
            Store.list(store.data, "friend_requests").put(new JSONObject().put("from", call.userId(store)).put("to", to)
                    .put("source", call.integer("source", 0)).put("remark", call.str("remark", ""))
                    .put("group_name", call.str("group_name", "")));
            return Store.ok(new JSONObject());
        });

        // Invite friends into a group (InviteFriendProtocol: status, error, errcode): the inviter must be a
        // member; each target (comma-joined "targetids", at most 15) that is not yet a member is kept in the
        // group's "invites" as {from, to}. errcode 6 carries a reason the page shows.
        routes.key("KUQUN_INVITE_FRIEND_MSG", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            long from = who(call, "memberid", store);
            if (g == null) {
                return Store.fail(1002, "该酷群不存在");
            }
            if (!Store.contains(Store.list(g, "members"), from)) {
                return Store.fail(6, "只有鱼团成员才能邀请好友");
            }
            String[] targets = call.str("targetids", "").split(",");
            if (targets.length > 15) {
                return Store.fail(6, "最多选择15个人");
            }
            JSONArray invites = Store.list(g, "invites");
            int sent = 0;
            for (String t : targets) {
                long to = t.trim().isEmpty() ? 0 : Long.parseLong(t.trim());
                if (to > 0 && !Store.contains(Store.list(g, "members"), to)) {
                    invites.put(new JSONObject().put("from", from).put("to", to));
                    sent++;
                }
            }
            return sent > 0 ? Store.ok(new JSONObject().put("count", sent)) : Store.fail(6, "没有可邀请的好友");
        });

        // A group's invite link for sharing (invite.KuqunInfoLoader: status, data.share_url).
        routes.key("KUQUN_INVITE_LINK", (call, store) -> {
            long groupId = call.num("groupid", 0);
            if (store.group(groupId) == null) {
                return Store.fail(1002, "该酷群不存在");
            }
            return Store.ok(new JSONObject().put("share_url", "http://backend/share/kuqun?groupid=" + groupId
                    + "&inviter=" + who(call, "memberid", store)));
        });

        // A group's members with their role and activeness (kuqunMembers.protocol.MemberRankApi, the
        // member level list: data.info.member[].memberid/name/nick_name/role/img/gender/active/level/
        // active_time): owner 1, managers 2, members 0; nick_name is the group nickname when one is set;
        // activeness and level from the group's optional "member_active"/"member_level" maps.
        routes.key("groupMemberRankInfo", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            if (g == null) {
                return Store.fail(1002, "该酷群不存在");
            }
            JSONObject nicks = g.optJSONObject("nicknames");
            JSONObject active = g.optJSONObject("member_active");
            JSONObject level = g.optJSONObject("member_level");
            JSONArray members = new JSONArray();
            JSONArray ids = Store.list(g, "members");
            for (int i = 0; i < ids.length(); i++) {
                long id = ids.optLong(i);
                String key = String.valueOf(id);
                JSONObject u = store.user(id);
                String name = u == null ? "" : u.optString("nickname");
                members.put(new JSONObject().put("memberid", id).put("name", name)
                        .put("nick_name", nicks != null && nicks.has(key) ? nicks.optString(key) : name)
                        .put("role", CoreEndpoints.role(g, id)).put("img", u == null ? "" : u.optString("img"))
                        .put("gender", u == null ? 2 : u.optInt("gender")).put("active", active == null ? 0 : active.optInt(key))
                        .put("level", level == null ? 1 : level.optInt(key, 1)).put("active_time", ""));
            }
            return Store.ok(new JSONObject().put("info", new JSONObject().put("member", members)));
        });

        // A group's member list (kuqunchat.protocol2.GroupMemberListProtocol, read by the member list page's
        // MemberLoader and the group info page: status, data.info.member[].member_id/name/nick_name/role/img/
        // gender/status/active_time), the group's "members" in order with the role the group gives each, status 1
        // for those in the room (the group's "online"); the admin key (asked by admins) answers the same list.
        routes.key("GROUP_MEMBER_LIST_URL", MembersEndpoints::memberList);
        routes.key("GROUP_MEMBER_LIST_ADMIN_URL", MembersEndpoints::memberList);
        // The same list as the room's members manager asks it (kuqunchat.protocol.GroupMemberListProtocol:
        // groupMemberList, and groupMemberListWithCount, which also reads online_count: 0 when absent).
        routes.key("groupMemberList", MembersEndpoints::memberList);
        routes.key("groupMemberListWithCount", MembersEndpoints::memberList);

        // A member's activeness in a group (kuqunMembers.protocol.PersonActivePresenter: status, data.post_count/
        // reply_count/like_count/level): the counts from the group's optional "member_active_detail" map
        // ({uid: {post_count, reply_count, like_count}}), the level from its "member_level" map (1 when unset).
        // Only a member has one.
        routes.key("KUQUN_PERSON_ACTIVE", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            long member = who(call, "memberid", store);
            if (g == null) {
                return Store.fail(1002, "该酷群不存在");
            }
            if (!Store.contains(Store.list(g, "members"), member)) {
                return Store.fail(3004, "你不是该群成员");
            }
            String key = String.valueOf(member);
            JSONObject details = g.optJSONObject("member_active_detail");
            JSONObject d = details == null ? null : details.optJSONObject(key);
            JSONObject level = g.optJSONObject("member_level");
            return Store.ok(new JSONObject().put("post_count", d == null ? 0 : d.optInt("post_count"))
                    .put("reply_count", d == null ? 0 : d.optInt("reply_count"))
                    .put("like_count", d == null ? 0 : d.optInt("like_count"))
                    .put("level", "Lv" + (level == null ? 1 : level.optInt(key, 1))));
        });

        // A member's card in a group (kuqunMembers.protocol.MemberDetailApi: status, errcode, error, data.nick_name/img/
        // gender/coins_gain/rich_level/role/followed): the coins the member was given in the group (the store's giftlog),
        // the user's rich level ("richlevel"), their role in the group (1 owner, 2 manager, 0 member), the group's other
        // members (members_cnt: the owner's card shows it plus one), whether the asking user follows them (the user's "follows").
        routes.key("listen.kugroup2.member.get_info", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            JSONObject u = store.user(call.num("memberid", 0));
            if (g == null || u == null) {
                return Store.fail(3011, "群组未能正常使用");
            }
            long gained = GamesEndpoints.heartValue(store, g.optLong("groupid"), u.optLong("userid"), 0);
            JSONObject me = store.user(call.userId(store));
            JSONArray members = Store.list(g, "members");
            return Store.ok(new JSONObject().put("nick_name", nickIn(g, u)).put("img", u.optString("img"))
                    .put("gender", u.optInt("gender", 2)).put("coins_gain", gained).put("rich_level", u.optInt("richlevel"))
                    .put("role", CoreEndpoints.role(g, u.optLong("userid")))
                    .put("members_cnt", members.length() - (Store.contains(members, u.optLong("userid")) ? 1 : 0))
                    .put("followed", me != null && Store.contains(Store.list(me, "follows"), u.optLong("userid")) ? 1 : 0));
        });

        // Disband a group, by its owner (manager.DisbandRequest through KuqunRequestBase: status, errcode): the
        // group leaves the store. The same key names the room's song switch (player.songlist.KuqunDisbandFetcher,
        // which sends adminid): that call goes on to LiveEndpoints.
        routes.key("KUQUN_DISBAND", (call, store) -> {
            if (call.str("adminid") != null) {
                return LiveEndpoints.switchSong(call, store);
            }
            JSONObject g = store.group(call.num("groupid", 0));
            JSONObject denied = ownerCheck(g, who(call, "memberid", store));
            if (denied != null) {
                return denied;
            }
            JSONArray groups = Store.list(store.data, "groups");
            for (int i = 0; i < groups.length(); i++) {
                if (groups.getJSONObject(i) == g) {
                    groups.remove(i);
                }
            }
            return Store.ok(new JSONObject());
        });

        routes.key("KUQUN_JOIN_GROUP", MembersEndpoints::join);
        // The join request's config key is named kuqun_join_group (AppConfigKeys.KUQUN_JOIN_GROUP): this
        // part's answer takes over the core file's, so both names answer alike.
        routes.key("kuqun_join_group", MembersEndpoints::join);

        // Leave a group. Read by exitKuqun.ExitKuqunRequest (EXIT_KUQUN) and ExitKuqunRequester
        // (KUQUN_EXIT_GROUP_URL): status, errcode, error. The owner cannot leave.
        routes.key("EXIT_KUQUN", MembersEndpoints::exit);
        routes.key("KUQUN_EXIT_GROUP_URL", MembersEndpoints::exit);

        // Group info edits by the owner or a manager: name, intro, guest_switch, the voice introduction
        // (intro_voice, the uploaded name, and intro_len), the labels (labelids) and the place (poi, poi_type,
        // poi_latitude, poi_longitude, position, latitude, longitude: kept in the group's position), whichever
        // the call sends (detail.KuqunUpdateLoader: status, errcode, error for errcode 6, data.info.img/intro_voice).
        routes.key("KUQUN_UPDATE", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            JSONObject denied = adminCheck(g, who(call, "memberid", store));
            if (denied != null) {
                return denied;
            }
            String name = call.str("name");
            if (name != null) {
                name = name.trim();
                if (name.isEmpty() || name.length() > 20) {
                    return Store.fail(6, "群名称长度不正确");
                }
                g.put("name", name);
            }
            if (call.str("guest_switch") != null) {
                g.put("guest_switch", call.integer("guest_switch", g.optInt("guest_switch")));
            }
            for (String key : new String[] {"intro", "intro_voice", "intro_len"}) {
                if (call.str(key) != null) {
                    g.put(key, call.str(key));
                }
            }
            if (call.str("labelids") != null) {
                g.put("label", CreateEndpoints.labels(store, call.str("labelids")));
            }
            for (String key : new String[] {"poi", "poi_type", "poi_latitude", "poi_longitude", "position", "latitude", "longitude"}) {
                if (call.str(key) != null) {
                    g.getJSONObject("position").put(key, call.str(key));
                }
            }
            return Store.ok(new JSONObject().put("info", new JSONObject().put("img", g.optString("img"))
                    .put("intro_voice", PicturesEndpoints.url(g.optString("intro_voice")))));
        });

        // My nickname in a group (nickname.protocol.NicknameUpdater: status, errcode, error).
        routes.key("KUQUN_EDIT_NICKNAME_URL", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            long member = who(call, "memberid", store);
            if (g == null) {
                return Store.fail(1002, "该酷群不存在");
            }
            if (!Store.contains(Store.list(g, "members"), member)) {
                return Store.fail(3004, "你不是该群成员");
            }
            String nick = call.str("nick_name", "").trim();
            if (nick.isEmpty() || nick.length() > 20) {
                return Store.fail(6, "昵称长度不正确");
            }
            JSONObject nicks = g.optJSONObject("nicknames");
            if (nicks == null) {
                nicks = new JSONObject();
                g.put("nicknames", nicks);
            }
            nicks.put(String.valueOf(member), nick);
            return Store.ok(new JSONObject().put("nick_name", nick));
        });
        // My message state in a group, the side panel's 消息模式 (kuqunchat.protocol2.KuQunEditProfileProtocol:
        // groupid, memberid, profile 0..3; read as MsgListResponse: status, errcode, error): kept in the group's
        // "msg_states" by member, which the member's state answers as msg_state (1 or 3: the switch is on).
        routes.key("KUQUN_EDIT_PROFILE_URL", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            long member = who(call, "memberid", store);
            int profile = call.integer("profile", -1);
            if (g == null) {
                return Store.fail(1002, "该酷群不存在");
            }
            if (!Store.contains(Store.list(g, "members"), member)) {
                return Store.fail(3004, "你不是该群成员");
            }
            if (profile < 0 || profile > 3) {
                return Store.fail(6, "参数错误");
            }
            JSONObject states = g.optJSONObject("msg_states");
            if (states == null) {
                states = new JSONObject();
                g.put("msg_states", states);
            }
            states.put(String.valueOf(member), profile);
            return Store.ok(null);
        });

        // Set or unset a manager, by the owner (manager.KuqunManagerRequest through SignedRequest:
        // status, errcode). The target must be a member.
        routes.key("KUQUN_MANAGER_ADD", (call, store) -> manager(call, store, true));
        routes.key("KUQUN_MANAGER_REMOVE", (call, store) -> manager(call, store, false));

        // Join mode and question, by the owner or a manager (the management page keeps its question row for both;
        // manager.AdminSetRequest: in_mode, question, answer; status, errcode), also from the join-mode dialog
        // (manager.EnterModeRequest: groupid, memberid, question, answer, in_mode).
        Endpoint editMode = (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            JSONObject denied = adminCheck(g, call.userId(store));
            if (denied != null) {
                return denied;
            }
            g.put("in_mode", call.integer("in_mode", g.optInt("in_mode")));
            g.put("question", call.str("question", ""));
            g.put("answer", call.str("answer", ""));
            return Store.ok(new JSONObject());
        };
        routes.key("KUQUN_EDIT_MODE", editMode);
        routes.key("kuqunSetEnterMode", editMode);
        // The same, read back (manager.ManagerInfoRequest: data.info.in_mode/question/answer).
        routes.key("KUQUN_IN_MODE", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            if (g == null) {
                return Store.fail(1002, "该酷群不存在");
            }
            JSONObject info = new JSONObject().put("in_mode", g.optInt("in_mode"))
                    .put("question", g.optString("question"));
            // Only admins see the expected answer.
            if (CoreEndpoints.role(g, call.userId(store)) > 0) {
                info.put("answer", g.optString("answer"));
            }
            return Store.ok(new JSONObject().put("info", info));
        });

        // Chat limits: "settings" of a chat_type, kept per group; given back when settings is absent
        // (manager.chatsetting.ChatSettingProtocol / ChatSettingFetcher: data.settings).
        routes.key("kuqunChatSetting", MembersEndpoints::chatSetting);
        routes.key("KUQUN_CHAT_SETTING", MembersEndpoints::chatSetting);

        // Billboard: written by an admin (billboardfuc.request.ExitKuqunTask / ExitKuqunApi:
        // billboard_title, billboard_content), read by everyone (BillBoardApi / BillBoardFetcher:
        // data.timestamp, data.info.billboard_title/billboard_content).
        routes.key("KUQUN_UPDATE_BILLBOARD", MembersEndpoints::writeBillboard);
        routes.key("EXIT_KUQUN_URL", MembersEndpoints::writeBillboard);
        routes.key("KUQUN_GET_BILLBOARD", MembersEndpoints::readBillboard);
        routes.key("GET_BILLBOARD_URL", MembersEndpoints::readBillboard);

        // Groups a member follows (follow.protocol.FollowGroupListRequest: data.total, data.groups[]
        // with groupid, name, img, status, online_count, all_count, play_status, live_status, v_group, capacity, label).
        routes.key("listen.kugroup2.member.follow_list", (call, store) -> {
            long member = who(call, "memberid", store);
            int page = Math.max(1, call.integer("page", 1));
            int size = Math.max(1, call.integer("pagesize", 20));
            JSONArray all = new JSONArray();
            JSONArray groups = store.groups();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                if (Store.contains(Store.list(g, "followers"), member)) {
                    JSONObject o = Store.pick(g, "groupid", "name", "img", "status", "capacity");
                    o.put("intro_voice", PicturesEndpoints.url(g.optString("intro_voice"))).put("online_count", Store.list(g, "online").length()).put("all_count", Store.list(g, "members").length())
                            .put("play_status", 0)
                            .put("live_status", 0).put("v_group", 0).put("label", g.optJSONArray("label") == null
                            ? new JSONArray() : g.optJSONArray("label"));
                    all.put(o);
                }
            }
            return Store.ok(new JSONObject().put("total", all.length()).put("groups", slice(all, page, size)));
        });
        // Contribution ranks from the gifts sent in a group (contribution.protocol.FansRankProtocol:
        // data.members[] member_id/name/img/nums/coins/promotion/changes, data.mine unless more is 0). days 0: today,
        // 7: the last seven days, absent or negative: all time. No groupid: the gifts of all groups (the gift rank's user page).
        routes.key("KUQUN_FANS_RANK", (call, store) -> {
            long groupId = call.num("groupid", 0);
            long days = call.num("days", -1);
            int top = call.integer("top", 50);
            long me = who(call, "memberid", store);
            long now = System.currentTimeMillis() / 1000;
            long since = days < 0 ? 0 : (days == 0 ? now - now % 86400 : now - days * 86400);
            java.util.Map<Long, long[]> sums = new java.util.LinkedHashMap<>(), before = new java.util.LinkedHashMap<>();
            JSONArray log = Store.list(store.data, "giftlog");
            for (int i = 0; i < log.length(); i++) {
                JSONObject e = log.optJSONObject(i);
                if (e == null || (groupId > 0 && e.optLong("groupid") != groupId)) {
                    continue;
                }
                long time = e.optLong("time", e.optLong("addtime", now));
                if (time > 100000000000L) {
                    time /= 1000;
                }
                if (time < since) {
                    continue;
                }
                long from = e.optLong("from", e.optLong("userid", e.optLong("senderid")));
                long num = Math.max(1, e.optLong("num", 1));
                long coins = e.optLong("coins", e.optLong("price") * num);
                long[] s = sums.computeIfAbsent(from, k -> new long[2]);
                s[0] += num;
                s[1] += coins;
                if (time < now - now % 86400) {
                    before.computeIfAbsent(from, k -> new long[2])[1] += coins;
                }
            }
            java.util.List<java.util.Map.Entry<Long, long[]>> ranked = new java.util.ArrayList<>(sums.entrySet());
            ranked.sort((a, b) -> Long.compare(b.getValue()[1], a.getValue()[1]));
            // promotion: the move since the start of today, 1 up, 2 down, 3 unchanged (0 is read as off the list);
            // a giver new since then rises 50, what the module shows as 新上榜
            java.util.List<Long> was = new java.util.ArrayList<>(before.keySet());
            was.sort((a, b) -> Long.compare(before.get(b)[1], before.get(a)[1]));
            JSONArray members = new JSONArray();
            JSONObject mine = null;
            for (int i = 0; i < ranked.size(); i++) {
                JSONObject u = store.user(ranked.get(i).getKey());
                int then = was.indexOf(ranked.get(i).getKey());
                JSONObject m = new JSONObject().put("member_id", ranked.get(i).getKey())
                        .put("name", u == null ? "" : u.optString("nickname")).put("img", u == null ? "" : u.optString("img"))
                        .put("nums", ranked.get(i).getValue()[0]).put("coins", ranked.get(i).getValue()[1])
                        .put("promotion", then < 0 || then > i ? 1 : then < i ? 2 : 3).put("changes", then < 0 ? 50 : Math.abs(then - i));
                if (i < top) {
                    members.put(m);
                }
                if (ranked.get(i).getKey() == me) {
                    mine = m;
                }
            }
            JSONObject data = new JSONObject().put("members", members);
            if (mine != null && call.integer("more", 1) != 0) {
                data.put("mine", mine);
            }
            return Store.ok(data);
        });
        // The contribution ranks' rule page (ContributionTopsMainFragment's title; its host m.app-host.example in
        // `hosts`): what KUQUN_FANS_RANK counts, the coins of the store's gifts sent in the group, by span.
        routes.url("http://m.app-host.example/chat/static/rule_contribute.html", (call, store) -> {
            StringBuilder body = new StringBuilder("<p>日榜计今日、周榜计近7日、总榜计全部在本群送出的礼物唱币</p>");
            JSONArray gifts = Store.list(store.data, "gifts");
            for (int i = 0; i < gifts.length(); i++) {
                JSONObject g = gifts.getJSONObject(i);
                body.append("<p>").append(ChatEndpoints.html(g.optString("name"))).append("：每个计").append(g.optInt("price")).append("贡献</p>");
            }
            return ChatEndpoints.page("贡献榜规则", body.toString());
        });

        // Contribute a song to a group (contribute.protocol.ContributeProtocol: data.msgid, contri_id,
        // addtime, tag) and an admin's audit of it (AuditProtocol and the room's song row's
        // contribute.protocol.AuditRequest: contri_id, state 1 pass / 0 refuse; stored as 1 passed, 2 refused;
        // the room hears the result, message 106; a passed song joins the group's songs and the room hears the list changed,
        // message 102, as LiveEndpoints' adds).
        // The contribute page's own request (contribute.protocol.ContributeRequest: status, errcode) asks
        // KUQUN_CONTRIBUTE_URL: the same answer.
        routes.key("kuqunContributeKey", MembersEndpoints::contribute);
        routes.key("KUQUN_CONTRIBUTE_URL", MembersEndpoints::contribute);
        routes.key("KUQUN_AUDIT_URL", MembersEndpoints::audit);
        routes.key("kuqunAuditKey", MembersEndpoints::audit);
    }
    private static Object audit(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        JSONObject denied = adminCheck(g, who(call, "adminid", store));
        if (denied != null) {
            return denied;
        }
        JSONObject c = Store.find(Store.list(g, "contributions"), "contri_id", call.num("contri_id", 0));
        if (c == null) {
            return Store.fail(1005, "该投稿不存在");
        }
        if (c.optInt("state") != 0) {
            return Store.fail(1006, "该投稿已审核");
        }
        int state = call.integer("state", -1);
        if (state != 1 && state != 0) {
            return Store.fail(1007, "状态不正确");
        }
        c.put("state", state == 1 ? 1 : 2);
        // The room hears the result (msgtype 106, as KuqunMessage.KuqunSongAdminMessage reads it: state 2 passed, 1 refused).
        JSONObject u = store.user(c.optLong("userid"));
        LiveEndpoints.pushRoom(g, new JSONObject().put("msgtype", 106).put("userid", c.optLong("userid"))
                .put("groupid", g.optLong("groupid")).put("songid", String.valueOf(c.optLong("songid")))
                .put("adminid", who(call, "adminid", store)).put("contri_id", c.optLong("contri_id"))
                .put("state", state == 1 ? 2 : 1).put("nickname", u == null ? "" : u.optString("nickname")));
        if (state == 1 && c.optLong("songid") > 0 && Store.add(Store.list(g, "songs"), c.optLong("songid"))) {
            LiveEndpoints.listChanged(g, who(call, "adminid", store));
        }
        return Store.ok(new JSONObject());
    }
    private static Object memberList(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        JSONObject nicks = g.optJSONObject("nicknames");
        JSONArray members = new JSONArray();
        JSONArray ids = Store.list(g, "members");
        for (int i = 0; i < ids.length(); i++) {
            long id = ids.optLong(i);
            JSONObject u = store.user(id);
            String name = u == null ? "" : u.optString("nickname");
            String key = String.valueOf(id);
            members.put(new JSONObject().put("member_id", id).put("name", name)
                    .put("nick_name", nicks != null && nicks.has(key) ? nicks.optString(key) : name)
                    .put("role", CoreEndpoints.role(g, id)).put("img", u == null ? "" : u.optString("img"))
                    .put("gender", u == null ? 2 : u.optInt("gender"))
                    .put("status", Store.contains(Store.list(g, "online"), id) ? 1 : 0).put("active_time", ""));
        }
        return Store.ok(new JSONObject().put("info", new JSONObject().put("member", members)));
    }
    private static Object contribute(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        long member = who(call, "userid", store);
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        if (!Store.contains(Store.list(g, "members"), member)) {
            return Store.fail(3004, "你不是该群成员");
        }
        JSONArray list = Store.list(g, "contributions");
        long id = list.length() + 1;
        long now = System.currentTimeMillis() / 1000;
        list.put(new JSONObject().put("contri_id", id).put("userid", member).put("songid", call.num("songid", 0))
                .put("songname", call.str("songname", "")).put("singername", call.str("singername", ""))
                .put("reason", call.str("reason", "")).put("state", 0).put("addtime", now));
        // The group hears of it: a song request (msgtype 105, as KuqunMessage.KuqunSongRequestMessage reads it, with
        // the song's hash from the store) goes to the others in the group's room on the socket relay, where its
        // managers audit it (the requester's own message center inserts it from this answer's msgid and tag).
        long msgid = now * 1000 + id;
        JSONObject u = store.user(member);
        JSONObject song = store.song(call.num("songid", 0));
        JSONObject body = new JSONObject().put("msgtype", 105).put("content", call.str("reason", ""))
                .put("userid", member).put("songid", call.str("songid", "")).put("hash", song == null ? "" : song.optString("hash"))
                .put("songname", call.str("songname", ""))
                .put("singername", call.str("singername", "")).put("imgurl", call.str("imgurl", "")).put("contri_id", id)
                .put("state", 0).put("alert", "[点歌]").put("nickname", u == null ? "" : u.optString("nickname"));
        SocketRelay.startRelay().push(g.optLong("groupid"), new JSONObject().put("msgid", msgid)
                .put("tag", "gfm:" + g.optLong("groupid")).put("uid", member).put("msgtype", 105)
                .put("addtime", now).put("message", body.toString()).toString(), member);
        return Store.ok(new JSONObject().put("msgid", String.valueOf(msgid)).put("contri_id", id)
                .put("addtime", now).put("tag", "gfm:" + g.optLong("groupid")));
    }
    private static Object blacklist(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        JSONObject denied = adminCheck(g, who(call, "adminid", store));
        if (denied != null) {
            return denied;
        }
        JSONArray ids = Store.list(g, "blacklist");
        JSONArray all = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject u = store.user(ids.optLong(i));
            JSONObject o = new JSONObject().put("member_id", ids.optLong(i));
            if (u != null) {
                o.put("name", u.optString("nickname")).put("img", u.optString("img")).put("gender", u.optInt("gender"));
            }
            all.put(o);
        }
        int page = Math.max(1, call.integer("page", 1));
        return Store.ok(new JSONObject().put("total", all.length()).put("info", slice(all, page, BLACKLIST_PAGE)));
    }
    private static Object exit(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        long member = who(call, "memberid", store);
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        if (g.optLong("owner") == member) {
            return Store.fail(3004, "群主不能退出酷群");
        }
        if (!Store.remove(Store.list(g, "members"), member)) {
            return Store.fail(3004, "你不是该群成员");
        }
        Store.remove(Store.list(g, "managers"), member);
        Store.remove(Store.list(g, "online"), member);
        return Store.ok(new JSONObject());
    }
    private static Object manager(Call call, Store store, boolean add) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        JSONObject denied = ownerCheck(g, who(call, "memberid", store));
        if (denied != null) {
            return denied;
        }
        long target = call.num("targetid", 0);
        if (!Store.contains(Store.list(g, "members"), target) || target == g.optLong("owner")) {
            return Store.fail(3004, "你不是该群成员");
        }
        JSONArray managers = Store.list(g, "managers");
        if (add) {
            Store.add(managers, target);
        } else {
            Store.remove(managers, target);
        }
        // The group's room hears the role change: message 117 (KuQunGroupMembersManager: userid, action 1 set / 0
        // unset, groupid), as its target's own (only they see its line in the chat).
        long now = System.currentTimeMillis();
        SocketRelay.startRelay().push(g.optLong("groupid"), new JSONObject().put("msgid", now)
                .put("tag", "gfm:" + g.optLong("groupid")).put("uid", target).put("msgtype", 117).put("addtime", now / 1000)
                .put("message", new JSONObject().put("msgtype", 117).put("userid", target).put("action", add ? 1 : 0)
                        .put("groupid", g.optLong("groupid")).toString()).toString());
        return Store.ok(new JSONObject());
    }
    private static Object chatSetting(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        JSONObject settings = g.optJSONObject("chat_settings");
        if (settings == null) {
            settings = new JSONObject();
            g.put("chat_settings", settings);
        }
        String type = call.str("chat_type", "0");
        String value = call.str("settings");
        if (value != null) {
            JSONObject denied = adminCheck(g, who(call, "memberid", store));
            if (denied != null) {
                return denied;
            }
            settings.put(type, value);
        }
        return Store.ok(new JSONObject().put("chat_type", type).put("settings", settings.optString(type, "0")));
    }
    private static Object writeBillboard(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        JSONObject denied = adminCheck(g, who(call, "memberid", store));
        if (denied != null) {
            return denied;
        }
        String title = call.str("billboard_title", "");
        String content = call.str("billboard_content", "");
        if (content.isEmpty()) {
            return Store.fail(6, "公告内容不能为空");
        }
        g.put("billboard", new JSONObject().put("billboard_title", title).put("billboard_content", content)
                .put("timestamp", System.currentTimeMillis() / 1000));
        g.put("notice", content);
        return Store.ok(new JSONObject());
    }
    private static Object readBillboard(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        JSONObject b = g.optJSONObject("billboard");
        if (b == null) {
            b = new JSONObject().put("billboard_title", "").put("billboard_content", g.optString("notice"))
                    .put("timestamp", 0);
        }
        return Store.ok(new JSONObject().put("timestamp", b.optLong("timestamp"))
                .put("info", Store.pick(b, "billboard_title", "billboard_content")));
    }
    /** The member a call names under name; none (or 0: the host sent no signed-in id) is the store's user. */
    private static long who(Call call, String name, Store store) {
        long id = call.num(name, 0);
        return id > 0 ? id : call.userId(store);
    }
    /** null if member is the group's owner or a manager, else the refusal. */
    private static JSONObject adminCheck(JSONObject g, long member) {
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        return CoreEndpoints.role(g, member) > 0 ? null : Store.fail(3004, "只有群主或管理员才能操作");
    }
    private static JSONObject ownerCheck(JSONObject g, long member) {
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        return g.optLong("owner") == member ? null : Store.fail(3004, "只有群主才能操作");
    }
    static String nickIn(JSONObject g, JSONObject u) {
        JSONObject nicks = g.optJSONObject("nicknames");
        String n = nicks == null ? null : nicks.optString(String.valueOf(u.optLong("userid")), null);
        return n == null ? u.optString("nickname") : n;
    }
    /** Page page (1-based) of size items of a. */
    private static JSONArray slice(JSONArray a, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(a.length(), page * size); i++) {
            out.put(a.opt(i));
        }
        return out;
    }
    /** Join a group (see the KUQUN_JOIN_GROUP comment in register). */
    private static Object join(Call call, Store store) throws Exception {
            JSONObject g = store.group(call.num("groupid", 0));
            long member = call.userId(store);
            if (g == null) {
                // as the join pages tell errcode 3011 (KuqunUtils.showJoinError)
                return Store.fail(3011, "群组未能正常使用");
            }
            if (Store.contains(Store.list(g, "blacklist"), member)) {
                return Store.fail(3004, "你已被该群拉入黑名单");
            }
            if (Store.contains(Store.list(g, "members"), member)) {
                return Store.ok(new JSONObject().put("pending", 0));
            }
            int mode = g.optInt("in_mode");
            String answer = call.str("answer", "").trim();
            if (mode == 4) {
                return Store.fail(3004, "该群不接受新成员");
            }
            if (Store.list(g, "members").length() >= g.optInt("member_top_limit", Integer.MAX_VALUE)) {
                return Store.fail(3012, "该酷群已满员");
            }
            String question = g.optString("question");
            if (!question.isEmpty()) {
                String expected = g.optString("answer");
                if (answer.isEmpty() || (!expected.isEmpty() && !expected.equalsIgnoreCase(answer))) {
                    return Store.fail(6, "答案不正确");
                }
            }
            if (mode != 3 && mode != 2) {
                JSONArray applications = Store.list(g, "applications");
                if (Store.find(applications, "member_id", member) == null) {
                    applications.put(new JSONObject().put("member_id", member).put("reason", answer)
                            .put("addtime", System.currentTimeMillis() / 1000));
                }
                return Store.ok(new JSONObject().put("pending", 1));
            }
            Store.add(Store.list(g, "members"), member);
            return Store.ok(new JSONObject().put("pending", 0));
    }
    /** The user's friends (seed section "friends": [{userid, friends: [ids]}]). */
    private static JSONArray friendsOf(Store store, long userId) {
        JSONArray all = store.data.optJSONArray("friends");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject f = all.optJSONObject(i);
            if (f != null && f.optLong("userid") == userId) {
                return Store.list(f, "friends");
            }
        }
        return new JSONArray();
    }
    /** A member's activeness points in a group: the group's "member_active" map (0 when it has none). */
    public static long memberActive(JSONObject g, long member) {
        JSONObject points = g.optJSONObject("member_active");
        return points == null ? 0 : points.optLong(String.valueOf(member));
    }
    static JSONObject activeness(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        long member = call.num("memberid", 0);
        if (g == null) {
            return Store.fail(1002, "该酷群不存在");
        }
        JSONArray members = Store.list(g, "members");
        if (!Store.contains(members, member)) {
            return Store.fail(1003, "你不是该群成员");
        }
        long active = memberActive(g, member);
        int higher = 0;
        int lower = 0;
        for (int i = 0; i < members.length(); i++) {
            long other = memberActive(g, members.optLong(i));
            if (other > active) {
                higher++;
            } else if (other < active) {
                lower++;
            }
        }
        int others = Math.max(1, members.length() - 1);
        JSONObject done = g.optJSONObject("member_tasks");
        done = done == null ? null : done.optJSONObject(String.valueOf(member));
        JSONObject defs = store.data.optJSONObject("activeness_tasks");
        JSONObject tasks = new JSONObject();
        int today = 0;
        for (String kind : new String[]{"kugou", "kugroup"}) {
            JSONArray list = new JSONArray();
            JSONArray def = defs == null ? null : defs.optJSONArray(kind);
            for (int i = 0; def != null && i < def.length(); i++) {
                JSONObject t = def.getJSONObject(i);
                int current = Math.min(t.optInt("total"), done == null ? 0 : done.optInt(t.optString("key")));
                today += current;
                list.put(new JSONObject().put("name", t.optString("name")).put("desc", t.optString("desc"))
                        .put("current", current).put("total", t.optInt("total")));
            }
            tasks.put(kind, list);
        }
        return Store.ok(new JSONObject().put("defeat", (lower * 100 / others) + "%").put("active", active)
                .put("level", active / 100 + 1).put("rank", higher + 1).put("range", 100)
                .put("more", 100 - active % 100).put("today", today).put("tasks", tasks));
    }
}

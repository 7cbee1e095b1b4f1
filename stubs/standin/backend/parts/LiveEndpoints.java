// Stand-in backend (not the host): the live-and-music part's endpoints (the room's song list and song
// switching). Each answer is computed from the call and the store, in the JSON shape the module's parser
// reads (named at each endpoint). A group's songs are its "songs" (song ids); the one playing is
// "cur_song" (the first song until someone switches); in DJ mode (mode 1) a switch drops the songs before it.
package standin.backend.parts;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.backend.Call;
import standin.backend.Routes;
import standin.backend.Store;

public final class LiveEndpoints {
    private LiveEndpoints() {
    }

    public static void register(Routes routes) {
        // The room's song list, from the playing song on (player.songlist.KuqunSonglistFetcher
        // parseSonglistResponse: status, errcode, data.mode, data.song_count, data.song_info[].hash/songname/
        // filename/filesize/duration/singername, data.progress_info.cur_song/play_progress). songid names
        // the song to start from.
        routes.key("KUQUN_SONGLIST", LiveEndpoints::songList);

        // Switch the room's song (player.songlist.KuqunDisbandFetcher, read by MsgListResponse: status,
        // errcode, error, data.next (the hash now playing), data.msg.tag/msgid/addtime). song_dst names the
        // song; without it the next one plays. Only the owner and managers may switch (3001). The key is also the
        // group's disband: MembersEndpoints answers it and hands a call with adminid on to switchSong.

        // The group's music library, in the group's order (songlist.protocol.SongListLibraryProtocol
        // parseSongList: status, errcode, data.song_count, data.song_info[].hash/songname/filename/
        // filesize/duration/singername/album_audio_id). songid, when given, asks for that one song.
        routes.key("KUQUN_MUSIC_LIBRARY", LiveEndpoints::musicLibrary);

        // Edit the room's song list (songlist.protocol.SongListEditProtocol and SongOperationProtocol:
        // status, errcode, error, data.cur_song/filename/singername/songname/nleft/switch,
        // data.msg.tag/msgid/addtime). operation is SongOperateQueue's JSON: operate_list[] of type,
        // song_src, song_dst; type 0 removes song_src (the DJ queue's delete), type 1 moves it to follow
        // song_dst (its "to top": after the song playing). Only the
        // owner and managers edit (3001); an unknown song fails with 10002.
        routes.key("KUQUN_SONGLIST_EDIT", LiveEndpoints::editSongList);
        routes.key("KUQUN_SONGLIST_EDIT_ALT", LiveEndpoints::editSongList);

        // Switch to a song of the DJ list (djsonglist.protocol.DjSongSkipProtocol: status, errcode, error;
        // sent when a manager taps a row of the DJ queue or the history): songid plays now. Owner and
        // managers only (3001); a song not in the list fails with 10002; the room hears message 101.
        routes.key("KUQUN_SONG_SKIP_URL", LiveEndpoints::skipSong);

        // Add songs to the group's songs (songlist.protocol.AddSongsProtocol, MultiAddSongProtocol: status, errcode,
        // error): audios[] of hash/audio_id, songs of the catalogue; owner and managers (3001), an unknown song 10002.
        // Songs added: the room hears the list changed (message 102), as after an edit.
        routes.key("KUQUN_MULTI_ADD_SONG", LiveEndpoints::addSongs);
        routes.key("KUQUN_MULTI_ADD_SONG_ALT", LiveEndpoints::addSongs);

        // The sing-along catalogue (the KTV plug-in stand-in's delegate, ktv.module.KtvDialogFactory: data.total,
        // data.list[].songid/songname/singername/hash/duration): the store's songs whose name or singer holds the
        // keyword (all for none), page (from 1) of pagesize.
        routes.key("ktv.song.search", (call, store) -> {
            String keyword = call.str("keyword", "").toLowerCase(java.util.Locale.ROOT);
            JSONArray all = Store.list(store.data, "songs");
            JSONArray found = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject song = all.getJSONObject(i);
                if ((song.optString("songname") + "\n" + song.optString("singername")).toLowerCase(java.util.Locale.ROOT).contains(keyword)) {
                    found.put(Store.pick(song, "songid", "songname", "singername", "hash", "duration"));
                }
            }
            int size = Math.max(1, call.integer("pagesize", 20));
            JSONArray page = new JSONArray();
            for (int i = (Math.max(1, call.integer("page", 1)) - 1) * size; i < found.length() && page.length() < size; i++) {
                page.put(found.get(i));
            }
            return Store.ok(new JSONObject().put("total", found.length()).put("list", page));
        });

        // A member marks a song of the room a favourite (player.songlist.FavSongApi, read by
        // MsgListResponse: status, errcode, error, data.msg.tag/msgid/addtime). The group keeps
        // "favs" (memberid, song_name, song_contri, song_src); a second mark of the same song by the same
        // member changes nothing. Members only (3002).
        routes.key("KUQUN_FAV_SONG", LiveEndpoints::favSong);

        // The group's hosts: members the owner lets run the room (kuqunchat.grouphost.protocol.HostApi,
        // Gson into HostListResult: status, errcode, error, data.max/hosting_id/is_open/list[].userid/
        // name/img; the others into KuqunNetResult). The group keeps "hosts", "hosting_id", "host_mode".
        routes.key("listen.kugroup2.url.host_get_info", LiveEndpoints::hostInfo);
        // type 1 adds target_id, 2 removes it; the owner only (3001); a host must be a member (3002),
        // at most HOST_MAX (3003).
        routes.key("listen.kugroup2.url.host_handle", LiveEndpoints::hostHandle);
        // A host starts (type 1) or stops (2) hosting the room; hosts only (3001).
        routes.key("listen.kugroup2.url.host_hosting", LiveEndpoints::hostHosting);
        // The owner opens (type 1) or closes (2) hosting for the group (3001 for anyone else).
        routes.key("listen.kugroup2.url.host_mode", LiveEndpoints::hostMode);

        // The 连麦 invite (kuqunchat.managelive.ManageLiveApi, Gson into KuqunRequestStatus: status, errcode,
        // error). MANAGE_LIVE_MEMBER: the owner or a manager (memberid) invites a member (userid) of the live room
        // (roomid) to the mic: 3001 for anyone else, 3002 for a non-member, 3004 when the group is not live. The room
        // hears it: message 175 with an info item of type 8, status 3, extra.userid the inviter and extra.memberid
        // the invitee (kuqunchat.message.GroupInfoMessage, KuQunMessageDispatcher). MANAGE_LIVE_ROOM: the invitee
        // (userid) declines: the room hears status 4 with the invitee as memberid.
        routes.key("MANAGE_LIVE_MEMBER", (call, store) -> {
            JSONObject g = store.group(call.num("roomid", 0));
            if (g == null) {
                return Store.fail(2045, "该酷群不存在");
            }
            long who = call.num("memberid", call.userId(store));
            if (g.optLong("owner") != who && !Store.contains(Store.list(g, "managers"), who)) {
                return Store.fail(3001, "只有群主或管理员才能邀请上麦");
            }
            long target = call.num("userid", 0);
            if (!Store.contains(Store.list(g, "members"), target)) {
                return Store.fail(3002, "该用户不是本群成员");
            }
            if (g.optJSONObject("live") == null) {
                return Store.fail(3004, "该群尚未开播");
            }
            pushInvite(g, 3, who, target);
            return Store.ok(new JSONObject());
        });
        // The room's live info and its seats (player.network.RtmpAddrFetcher parseRtmpResponse: status,
        // errcode, error, data.timestamp, data.info.url[]/live_mode/live_style/frd_mode/manager_mike/
        // mike_white/seats[].seatnum/member_id/status/glamour). A group's "live" (set when its owner goes
        // live) holds mode, seats (8 member ids, 0 for an empty seat), seat_status (bit 1 mic off,
        // bit 2 locked), frd_mode (1, else 2: the seats show their charm), manager_mike (the owner's 允许管理员管理连麦:
        // 1 on, 2 off, 0 never set) and mike_white (1: the group may let its managers manage the links, which shows
        // that switch; the group's own, as the seed gives group 2001, unless the live sets it); a group that is not
        // live answers mode 0 and no stream.
        routes.key("RTMP_ADDR_FETCH_MORE", LiveEndpoints::liveInfo);
        // The owner or a manager opens (live_style 2) or closes (1) linking in the live (the link member list's
        // switch: player.network.LiveNotifyApi.notifyLiveStyle, category 1; its parser reads status, errcode).
        // The live keeps it as "style" and the live info answers it as live_style. 3001 for anyone else, 3004
        // when the group is not live, 1001 for another category or style. The room hears of it: message 175 with an
        // info item of type 2, status the style (kuqunchat.message.GroupInfoMessage, KuQunMessageDispatcher).
        // Category 3 with manager_mike 1 or 2 (KuqunMemberDialog's 允许管理员管理连麦, notifyCategoryManagerMike): the
        // owner's only (3001), kept as the live's manager_mike; the room hears 175 with an info item of type 8, status it.
        // With no category, the play mode (live_mode, host_mode; the more-menu's 切换模式) is kept as the live's
        // mode (the live info's live_mode) and host_mode.
        routes.key("LIVE_NOTIFY_ON", LiveEndpoints::liveStyle);
        routes.key("RTMP_ADDR_FETCH", LiveEndpoints::liveInfo);
        // Where the owner sends its voice live (player.songlist.RtmpAddressApi.fetchRtmpInfoWithMode, read by
        // RtmpAddrResponse: status, errcode, error, data.timestamp, data.info.url[]): the owner (memberid) whose
        // live application for the group passed (CreateEndpoints' LIVE_AUTH_STATE 1); 3001 for anyone else, 6
        // (its error shown) before the application passed.
        routes.key("KUQUN_RTMP_ADDR_MODE", (call, store) -> {
            JSONObject g = store.group(call.num("groupid", 0));
            if (g == null) {
                return Store.fail(2045, "该酷群不存在");
            }
            long who = call.num("memberid", call.userId(store));
            if (g.optLong("owner") != who) {
                return Store.fail(3001, "只有群主才能开启直播");
            }
            JSONObject auth = CreateEndpoints.application(store, who, g.optLong("groupid"));
            if (auth == null || auth.optInt("status") != 1) {
                return Store.fail(6, "直播认证通过后才能开启语音直播");
            }
            return Store.ok(new JSONObject().put("timestamp", System.currentTimeMillis() / 1000).put("info",
                    new JSONObject().put("url", new JSONArray().put("rtmp://backend/live/" + g.optLong("groupid")))));
        });
        // The owner's voice live is on or off (player.songlist.LiveNotifyApi.notifyLive: status, errcode): the
        // group gets its "live" (no seat taken; the live info answers it) or loses it. The owner only (3001). The
        // room hears it: message 175 with an info item of type 3, status the live's mode (3) or 0 when it ends,
        // extra.frd_mode (kuqunchat.message.GroupInfoMessage, KuQunMessageDispatcher.handleLiveModeChange).
        routes.key("KUQUN_LIVE_NOTIFY_ON", (call, store) -> liveOnOff(call, store, true));
        routes.key("KUQUN_LIVE_NOTIFY_OFF", (call, store) -> liveOnOff(call, store, false));
        // A seat's mic (event 1) or lock (event 2) set to event_val (multilive.MultiLiveSeatPresenter through
        // protocol.SeatControlProtocol, read by MsgPageResponse: status, errcode, error): num is the seat
        // (1..8), memberid who asks. The owner and managers may; a seated member may switch its own mic;
        // others get 3001; a group that is not live 3004.
        routes.key("listen.kugroup2.mike.event", LiveEndpoints::seatEvent);
        routes.key("MANAGE_LIVE_ROOM", (call, store) -> {
            JSONObject g = store.group(call.num("roomid", 0));
            if (g == null) {
                return Store.fail(2045, "该酷群不存在");
            }
            long who = call.num("userid", call.userId(store));
            pushInvite(g, 4, 0, who);
            return Store.ok(new JSONObject());
        });
        // The live engine's server tells of a member's own link in a group's live (the host's engine, on the
        // module's link event 3: an accepted invite or an immediate join): groupid, userid, live_seat (the seat
        // asked for, 0 for any). She keeps a seat she holds, else takes the one asked for if free, else the first
        // free one; the live's seats hold her and the room hears message 174, event 3, event_val 1, num the seat
        // (linklive.LinkLiveDispatcher.onLinkMessage, message.GroupEventMessage). 3004 when the group is not
        // live, 3002 for a non-member, 3005 when no seat is free. With link=0 her link ends (the engine, on the
        // module's 下麦): the seat she holds is freed and the room hears 174, event 3, event_val 0, num the seat;
        // 3006 when she holds none.
        routes.path("/live/link", LiveEndpoints::linkUp);
        // A song's file, where the host's players stream it from (its play address, KGMusicWrapper.getPlayUrl:
        // /song/<hash>): a song of the catalogue (the store's songs) as silence of its length (WAV, 8 kHz, 8 bit,
        // mono); an unknown hash fails with 10002.
        routes.prefix("/song/", (call, store) -> {
            JSONObject song = bySongHash(store, call.path.substring("/song/".length()));
            if (song == null) {
                return Store.fail(10002, "歌曲不存在");
            }
            return silence(1000L * song.optInt("duration"));
        });
    }

    /** A WAV (8 kHz, 8 bit, mono) of silence as long as the time given (ms); the host's recorder writes the same. */
    public static byte[] silence(long ms) {
        int n = (int) (8 * ms);
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        java.util.Arrays.fill(wav.array(), 44, 44 + n, (byte) 128);
        return wav.array();
    }

    static JSONObject liveInfo(Call call, Store store) throws Exception {
        int gid = (int) call.num("groupid", 0);
        JSONObject g = store.group(gid);
        if (g == null) {
            return Store.fail(2045, "该酷群不存在");
        }
        JSONObject live = g.optJSONObject("live");
        JSONObject info = new JSONObject().put("live_mode", live == null ? 0 : live.optInt("mode", 3))
                .put("live_style", live == null ? 0 : live.optInt("style")).put("frd_mode", live == null ? 1 : live.optInt("frd_mode", 1))
                .put("manager_mike", live == null ? 0 : live.optInt("manager_mike")).put("mike_white", live == null ? 0 : live.optInt("mike_white", g.optInt("mike_white")));
        if (live != null) {
            info.put("url", new JSONArray().put("rtmp://backend/live/" + gid));
            JSONArray ids = Store.list(live, "seats");
            JSONArray bits = Store.list(live, "seat_status");
            JSONArray seats = new JSONArray();
            for (int i = 0; i < 8; i++) {
                seats.put(new JSONObject().put("seatnum", i + 1).put("member_id", ids.optLong(i))
                        .put("status", bits.optInt(i)).put("img", "")
                        // a seat's charm: the coins its member was given in the room (the store's giftlog)
                        .put("glamour", ids.optLong(i) > 0 ? GamesEndpoints.heartValue(store, gid, ids.optLong(i), 0) : 0));
            }
            info.put("seats", seats);
        }
        return Store.ok(new JSONObject().put("timestamp", System.currentTimeMillis() / 1000).put("info", info));
    }

    static JSONObject liveOnOff(Call call, Store store, boolean on) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        if (g == null) {
            return Store.fail(2045, "该酷群不存在");
        }
        if (g.optLong("owner") != call.num("memberid", call.userId(store))) {
            return Store.fail(3001, "只有群主才能开启直播");
        }
        if (!on) {
            g.remove("live");
        } else if (g.optJSONObject("live") == null) {
            g.put("live", new JSONObject());
        }
        JSONObject live = g.optJSONObject("live");
        pushInfo(g, new JSONObject().put("type", 3).put("status", live == null ? 0 : live.optInt("mode", 3)).put("msgtxt", "")
                .put("extra", new JSONObject().put("frd_mode", live == null ? 0 : live.optInt("frd_mode", 1))));
        return Store.ok(new JSONObject());
    }

    static JSONObject liveStyle(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        if (g == null) {
            return Store.fail(2045, "该酷群不存在");
        }
        long who = call.num("memberid", call.userId(store));
        if (g.optLong("owner") != who && !Store.contains(Store.list(g, "managers"), who)) {
            return Store.fail(3001, "只有群主或管理员才能开启连麦");
        }
        JSONObject live = g.optJSONObject("live");
        if (live == null) {
            return Store.fail(3004, "该群尚未开播");
        }
        if (call.str("category") == null && call.integer("live_mode", 0) > 0) {
            // the play mode chosen (menu.PlayModeDialog.applyPlayMode: live_mode, host_mode): the live keeps it
            live.put("mode", call.integer("live_mode", 0)).put("host_mode", call.integer("host_mode", 1));
            return Store.ok(new JSONObject());
        }
        int mike = call.integer("manager_mike", 0);
        if (call.integer("category", 0) == 3 && (mike == 1 || mike == 2)) {
            if (g.optLong("owner") != who) {
                return Store.fail(3001, "只有群主才能设置管理员管理连麦");
            }
            live.put("manager_mike", mike);
            pushInfo(g, new JSONObject().put("type", 8).put("status", mike).put("msgtxt", mike == 1 ? "群主已允许管理员管理连麦" : "群主已关闭管理员管理连麦"));
            return Store.ok(new JSONObject());
        }
        int style = call.integer("live_style", 0);
        if (call.integer("category", 0) != 1 || (style != 1 && style != 2)) {
            return Store.fail(1001, "类型或样式不正确");
        }
        live.put("style", style);
        pushInfo(g, new JSONObject().put("type", 2).put("status", style).put("msgtxt", ""));
        return Store.ok(new JSONObject());
    }

    /** The room hears an invite to the mic (status 3) or its refusal (4): message 175, an info item of type 8. */
    static void pushInvite(JSONObject g, int status, long inviter, long invitee) throws Exception {
        pushInfo(g, new JSONObject().put("type", 8).put("status", status).put("msgtxt", "")
                .put("extra", new JSONObject().put("userid", inviter).put("memberid", invitee)));
    }

    /** The room hears one item of its group's info: message 175. */
    static void pushInfo(JSONObject g, JSONObject item) throws Exception {
        pushRoom(g, new JSONObject().put("msgtype", 175).put("groupid", g.optLong("groupid"))
                .put("info", new JSONArray().put(item)));
    }

    /** The room hears a message of its group (uid 0) with this body, of the body's msgtype. */
    static void pushRoom(JSONObject g, JSONObject body) throws Exception {
        long now = System.currentTimeMillis();
        standin.backend.SocketRelay.startRelay().push(g.optLong("groupid"), new JSONObject().put("msgid", now)
                .put("tag", "gfm:" + g.optLong("groupid")).put("uid", 0).put("msgtype", body.getInt("msgtype"))
                .put("addtime", now / 1000).put("message", body.toString()).toString());
    }

    static JSONObject seatEvent(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        if (g == null) {
            return Store.fail(2045, "该酷群不存在");
        }
        JSONObject live = g.optJSONObject("live");
        int seat = call.integer("num", 0);
        int event = call.integer("event", 0);
        if (live == null) {
            return Store.fail(3004, "该群尚未开播");
        }
        if (seat < 1 || seat > 8 || (event != 1 && event != 2)) {
            return Store.fail(10002, "位置或操作不正确");
        }
        long who = call.num("memberid", call.userId(store));
        boolean self = event == 1 && Store.list(live, "seats").optLong(seat - 1) == who;
        if (g.optLong("owner") != who && !Store.contains(Store.list(g, "managers"), who) && !self) {
            return Store.fail(3001, "只有群主或管理员才能管理麦位");
        }
        JSONArray bits = Store.list(live, "seat_status");
        while (bits.length() < 8) {
            bits.put(0);
        }
        int bit = event == 1 ? 1 : 2;
        int old = bits.optInt(seat - 1);
        bits.put(seat - 1, call.integer("event_val", 0) == 1 ? old | bit : old & ~bit);
        return Store.ok(new JSONObject());
    }

    static JSONObject linkUp(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        if (g == null) {
            return Store.fail(2045, "该酷群不存在");
        }
        JSONObject live = g.optJSONObject("live");
        if (live == null) {
            return Store.fail(3004, "该群尚未开播");
        }
        long who = call.userId(store);
        if (g.optLong("owner") != who && !Store.contains(Store.list(g, "members"), who)) {
            return Store.fail(3002, "该用户不是本群成员");
        }
        JSONArray seats = Store.list(live, "seats");
        JSONArray bits = Store.list(live, "seat_status");
        int asked = call.integer("live_seat", 0);
        int num = 0;
        for (int i = 1; i <= 8 && num == 0; i++) {
            num = seats.optLong(i - 1) == who ? i : 0;
        }
        int link = call.integer("link", 1);
        if (link == 0 && num == 0) {
            return Store.fail(3006, "该用户不在麦上");
        }
        // a free seat: nobody on it and not locked (bit 2)
        if (num == 0 && asked >= 1 && asked <= 8 && seats.optLong(asked - 1) == 0 && (bits.optInt(asked - 1) & 2) == 0) {
            num = asked;
        }
        for (int i = 1; i <= 8 && num == 0; i++) {
            num = seats.optLong(i - 1) == 0 && (bits.optInt(i - 1) & 2) == 0 ? i : 0;
        }
        if (num == 0) {
            return Store.fail(3005, "麦位已满");
        }
        for (int i = seats.length(); i < num; i++) {
            seats.put(i, 0);
        }
        seats.put(num - 1, link == 0 ? 0 : who);
        pushRoom(g, new JSONObject().put("msgtype", 174).put("groupid", g.optLong("groupid")).put("event", 3)
                .put("event_val", link).put("num", num).put("userid", who));
        return Store.ok(new JSONObject().put("num", num));
    }

    private static final int HOST_MAX = 3;

    static JSONObject hostInfo(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("group_id", 0));
        if (g == null) {
            return Store.fail(2045, "该酷群不存在");
        }
        JSONArray hosts = Store.list(g, "hosts");
        JSONArray list = new JSONArray();
        for (int i = 0; i < hosts.length(); i++) {
            JSONObject u = store.user(hosts.optLong(i));
            list.put(new JSONObject().put("userid", hosts.optLong(i))
                    .put("name", u == null ? "" : u.optString("nickname")).put("img", u == null ? "" : u.optString("img")));
        }
        return Store.ok(new JSONObject().put("max", HOST_MAX).put("hosting_id", g.optLong("hosting_id"))
                .put("is_open", g.optInt("host_mode", 2) == 1 ? 1 : 0).put("list", list));
    }

    static JSONObject hostHandle(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("group_id", 0));
        long who = call.num("userid", call.userId(store));
        long target = call.num("target_id", 0);
        if (g == null) {
            return Store.fail(2045, "该酷群不存在");
        }
        if (g.optLong("owner") != who) {
            return Store.fail(3001, "只有群主才能设置主持人");
        }
        JSONArray hosts = Store.list(g, "hosts");
        if (call.integer("type", 0) == 2) {
            Store.remove(hosts, target);
            if (g.optLong("hosting_id") == target) {
                g.put("hosting_id", 0);
            }
            return Store.ok(new JSONObject());
        }
        if (!Store.contains(Store.list(g, "members"), target)) {
            return Store.fail(3002, "该用户不是本群成员");
        }
        if (!Store.contains(hosts, target) && hosts.length() >= HOST_MAX) {
            return Store.fail(3003, "主持人人数已达上限");
        }
        Store.add(hosts, target);
        return Store.ok(new JSONObject());
    }

    static JSONObject hostHosting(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("group_id", 0));
        long who = call.num("userid", call.userId(store));
        if (g == null) {
            return Store.fail(2045, "该酷群不存在");
        }
        if (!Store.contains(Store.list(g, "hosts"), who)) {
            return Store.fail(3001, "你不是该群主持人");
        }
        if (call.integer("type", 0) == 1) {
            g.put("hosting_id", who);
        } else if (g.optLong("hosting_id") == who) {
            g.put("hosting_id", 0);
        }
        return Store.ok(new JSONObject());
    }

    static JSONObject hostMode(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("group_id", 0));
        long who = call.num("userid", call.userId(store));
        if (g == null) {
            return Store.fail(2045, "该酷群不存在");
        }
        if (g.optLong("owner") != who) {
            return Store.fail(3001, "只有群主才能操作");
        }
        g.put("host_mode", call.integer("type", 2) == 1 ? 1 : 2);
        return Store.ok(new JSONObject());
    }

    static JSONObject skipSong(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        long who = call.num("adminid", call.userId(store));
        if (g == null) {
            return Store.fail(2045, "该酷群不存在");
        }
        if (g.optLong("owner") != who && !Store.contains(Store.list(g, "managers"), who)) {
            return Store.fail(3001, "只有群主或管理员才能切歌");
        }
        JSONArray songs = songsOf(g, store);
        int at = indexOf(songs, call.str("songid", ""));
        if (at < 0) {
            return Store.fail(10002, "歌单中没有这首歌");
        }
        // a manager taps a song of the DJ queue or of the history: the group plays it now
        JSONObject skipped = songs.getJSONObject(at);
        g.put("cur_song", skipped.optString("hash"));
        dropPlayed(g, songs, at);
        g.put("cur_since", System.currentTimeMillis());
        // the room's players hear the change: message 101 of the group ({msgtype, userid, songid}, the group's mode)
        long now = System.currentTimeMillis();
        standin.backend.SocketRelay.startRelay().push(g.optLong("groupid"), new JSONObject().put("msgid", now)
                .put("tag", "gfm:" + g.optLong("groupid")).put("uid", who).put("msgtype", 101).put("mode", g.optInt("mode"))
                .put("addtime", now / 1000).put("message", new JSONObject().put("msgtype", 101).put("userid", who)
                        .put("songid", skipped.optString("hash")).toString()).toString());
        return Store.ok(new JSONObject().put("songid", skipped.optString("hash")));
    }

    static JSONObject favSong(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        long member = call.num("memberid", call.userId(store));
        if (g == null) {
            return Store.fail(2045, "该酷群不存在");
        }
        if (!Store.contains(Store.list(g, "members"), member)) {
            return Store.fail(3002, "你不是该群成员");
        }
        String name = call.str("song_name", "");
        if (name.isEmpty()) {
            return Store.fail(1001, "缺少歌曲名称");
        }
        JSONArray favs = Store.list(g, "favs");
        boolean known = false;
        for (int i = 0; i < favs.length(); i++) {
            JSONObject f = favs.getJSONObject(i);
            known |= f.optLong("memberid") == member && f.optString("song_name").equals(name);
        }
        if (!known) {
            favs.put(new JSONObject().put("memberid", member).put("song_name", name)
                    .put("song_contri", call.str("song_contri", "")).put("song_src", call.integer("song_src", 0)));
        }
        return Store.ok(new JSONObject().put("msg", new JSONObject().put("tag", "kuqun_" + g.optLong("groupid"))
                .put("msgid", "fav" + favs.length()).put("addtime", System.currentTimeMillis() / 1000)));
    }

    static JSONObject editSongList(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        long who = call.num("adminid", call.userId(store));
        if (g == null) {
            return Store.fail(2045, "该酷群不存在");
        }
        if (g.optLong("owner") != who && !Store.contains(Store.list(g, "managers"), who)) {
            return Store.fail(3001, "只有群主或管理员才能编辑歌单");
        }
        JSONObject operation = new JSONObject(call.str("operation", "{}"));
        JSONArray ops = operation.optJSONArray("operate_list");
        if (ops == null || ops.length() == 0) {
            return Store.fail(1001, "缺少操作");
        }
        JSONArray songs = songsOf(g, store);
        java.util.List<JSONObject> order = new java.util.ArrayList<>();
        for (int i = 0; i < songs.length(); i++) {
            order.add(songs.getJSONObject(i));
        }
        String curHash = songs.length() == 0 ? "" : songs.getJSONObject(current(g, songs)).optString("hash");
        for (int k = 0; k < ops.length(); k++) {
            JSONObject op = ops.getJSONObject(k);
            int src = indexOf(songs, op.optString("song_src"));
            if (src < 0) {
                return Store.fail(10002, "歌单中没有这首歌");
            }
            JSONObject song = songs.getJSONObject(src);
            order.remove(song);
            if (op.optInt("type") != 0) {
                int dst = positionOf(order, op.optString("song_dst"));
                if (dst < 0) {
                    return Store.fail(10002, "歌单中没有这首歌");
                }
                order.add(Math.max(0, Math.min(dst + 1, order.size())), song);
            }
            songs = new JSONArray(order);
        }
        JSONArray ids = new JSONArray();
        for (JSONObject song : order) {
            ids.put(song.optLong("songid"));
        }
        g.put("songs", ids);
        // switch 1: the list changed, so the editor's player reloads it (djsonglist.KuqunSongNetOperation).
        // The song playing stays the one playing, wherever the edit moved it; a removed one gives way to the first.
        if (positionOf(order, curHash) < 0) {
            curHash = order.isEmpty() ? "" : order.get(0).optString("hash");
        }
        g.put("cur_song", curHash);
        JSONObject cur = order.isEmpty() ? new JSONObject() : order.get(Math.max(0, positionOf(order, curHash)));
        int msgId = listChanged(g, who);
        return Store.ok(new JSONObject().put("cur_song", cur.optString("hash"))
                .put("filename", cur.optString("singername") + " - " + cur.optString("songname"))
                .put("singername", cur.optString("singername")).put("songname", cur.optString("songname"))
                .put("nleft", order.size()).put("switch", 1)
                .put("msg", new JSONObject().put("tag", "kuqun_" + g.optLong("groupid"))
                        .put("msgid", String.valueOf(msgId)).put("addtime", System.currentTimeMillis() / 1000)));
    }

    /** The owner or a manager of the group is in its room. */
    static boolean djOnline(JSONObject g) {
        JSONArray online = Store.list(g, "online");
        for (int i = 0; i < online.length(); i++) {
            if (CoreEndpoints.role(g, online.optLong(i)) > 0) {
                return true;
            }
        }
        return false;
    }

    static JSONObject addSongs(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        long who = call.num("adminid", call.userId(store));
        if (g == null) {
            return Store.fail(2045, "该酷群不存在");
        }
        if (g.optLong("owner") != who && !Store.contains(Store.list(g, "managers"), who)) {
            return Store.fail(3001, "只有群主或管理员才能添加歌曲");
        }
        JSONArray audios = new JSONArray(call.str("audios", "[]"));
        JSONArray ids = Store.list(g, "songs");
        int added = 0;
        for (int i = 0; i < audios.length(); i++) {
            JSONObject song = bySongHash(store, audios.getJSONObject(i).optString("hash"));
            if (song == null) {
                return Store.fail(10002, "该歌曲不存在");
            }
            added += Store.add(ids, song.optLong("songid")) ? 1 : 0;
        }
        if (added > 0) {
            listChanged(g, who);
        }
        return Store.ok(new JSONObject().put("added", added).put("song_count", ids.length()));
    }

    /** The room's players hear the group's song list changed (message 102) and take it up again; the message's id. */
    static int listChanged(JSONObject g, long who) throws Exception {
        int msgId = g.optInt("switch_count") + 1;
        g.put("switch_count", msgId);
        standin.backend.SocketRelay.startRelay().push(g.optLong("groupid"), new JSONObject().put("msgid", msgId)
                .put("tag", "gfm:" + g.optLong("groupid")).put("uid", who).put("msgtype", 102).put("mode", g.optInt("mode"))
                .put("addtime", System.currentTimeMillis() / 1000).put("message", new JSONObject().put("msgtype", 102).toString()).toString());
        return msgId;
    }

    /** In DJ mode (mode 1) the songs before the one now playing are played: they leave the group's songs, as the module drops them from its queue. */
    private static void dropPlayed(JSONObject g, JSONArray songs, int playing) throws Exception {
        if (g.optInt("mode") == 1) {
            JSONArray ids = new JSONArray();
            for (int i = playing; i < songs.length(); i++) {
                ids.put(songs.getJSONObject(i).optLong("songid"));
            }
            g.put("songs", ids);
        }
    }

    /** The catalogue's song (the store's songs) with this hash, else null. */
    static JSONObject bySongHash(Store store, String hash) throws Exception {
        JSONArray all = Store.list(store.data, "songs");
        int at = indexOf(all, hash);
        return at < 0 ? null : all.getJSONObject(at);
    }

    private static int positionOf(java.util.List<JSONObject> order, String hash) {
        for (int i = 0; i < order.size(); i++) {
            if (order.get(i).optString("hash").equalsIgnoreCase(hash)) {
                return i;
            }
        }
        return -1;
    }

    private static JSONArray songsOf(JSONObject g, Store store) {
        JSONArray ids = Store.list(g, "songs");
        JSONArray songs = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject s = store.song(ids.optLong(i));
            if (s != null) {
                songs.put(s);
            }
        }
        return songs;
    }

    private static int indexOf(JSONArray songs, String hash) {
        for (int i = 0; i < songs.length(); i++) {
            if (songs.optJSONObject(i).optString("hash").equalsIgnoreCase(hash)) {
                return i;
            }
        }
        return -1;
    }

    private static int current(JSONObject g, JSONArray songs) {
        int i = indexOf(songs, g.optString("cur_song"));
        return i < 0 ? 0 : i;
    }

    static JSONObject songList(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        if (g == null) {
            return Store.fail(2045, "该酷群不存在");
        }
        if (g.optInt("status", 1) != 1) {
            return Store.fail(2045, "群组未能正常使用");
        }
        JSONArray songs = songsOf(g, store);
        if (songs.length() == 0) {
            return Store.ok(new JSONObject().put("mode", g.optInt("mode")).put("song_count", 0)
                    .put("song_info", new JSONArray()));
        }
        int cur = current(g, songs);
        int from = cur;
        String songId = call.str("songid", "");
        if (!songId.isEmpty() && indexOf(songs, songId) >= 0) {
            from = indexOf(songs, songId);
        }
        JSONArray info = new JSONArray();
        for (int k = 0; k < songs.length(); k++) {
            JSONObject s = songs.getJSONObject((from + k) % songs.length());
            info.put(new JSONObject().put("hash", s.optString("hash"))
                    .put("songname", s.optString("songname"))
                    .put("filename", s.optString("singername") + " - " + s.optString("songname"))
                    .put("singername", s.optString("singername"))
                    .put("filesize", s.optInt("filesize", 3000000))
                    .put("duration", s.optInt("duration"))
                    .put("bitrate", 128)
                    .put("album_audio_id", s.optLong("songid")));
        }
        String curHash = songs.getJSONObject(cur).optString("hash");
        long since = g.optLong("cur_since", System.currentTimeMillis());
        int progress = (int) Math.max(0, (System.currentTimeMillis() - since) / 1000);
        return Store.ok(new JSONObject().put("mode", g.optInt("mode")).put("song_count", songs.length())
                .put("song_info", info)
                .put("progress_info", new JSONObject().put("cur_song", curHash).put("play_progress", progress)
                        .put("quantity", 0).put("switch_time", 0)));
    }

    static JSONObject musicLibrary(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        if (g == null) {
            return Store.fail(2045, "该酷群不存在");
        }
        JSONArray songs = songsOf(g, store);
        String songId = call.str("songid", "");
        JSONArray info = new JSONArray();
        for (int k = 0; k < songs.length(); k++) {
            JSONObject s = songs.getJSONObject(k);
            if (!songId.isEmpty() && !songId.equalsIgnoreCase(s.optString("hash"))) {
                continue;
            }
            info.put(new JSONObject().put("hash", s.optString("hash"))
                    .put("songname", s.optString("songname"))
                    .put("filename", s.optString("singername") + " - " + s.optString("songname"))
                    .put("singername", s.optString("singername"))
                    .put("filesize", s.optInt("filesize", 3000000))
                    .put("duration", s.optInt("duration"))
                    .put("album_audio_id", s.optLong("songid")));
        }
        return Store.ok(new JSONObject().put("song_count", info.length()).put("song_info", info));
    }

    static JSONObject switchSong(Call call, Store store) throws Exception {
        JSONObject g = store.group(call.num("groupid", 0));
        long who = call.num("adminid", call.userId(store));
        if (g == null) {
            return Store.fail(2045, "该酷群不存在");
        }
        if (g.optLong("owner") != who && !Store.contains(Store.list(g, "managers"), who)) {
            return Store.fail(3001, "只有群主或管理员才能切歌");
        }
        JSONArray songs = songsOf(g, store);
        if (songs.length() == 0) {
            return Store.fail(10001, "该群没有歌曲");
        }
        String dst = call.str("song_dst", "");
        int next = dst.isEmpty() ? (current(g, songs) + 1) % songs.length() : indexOf(songs, dst);
        if (next < 0) {
            // The asked song is gone: the room goes on with the next one.
            next = (current(g, songs) + 1) % songs.length();
        }
        String hash = songs.getJSONObject(next).optString("hash");
        g.put("cur_song", hash);
        dropPlayed(g, songs, next);
        g.put("cur_since", System.currentTimeMillis());
        int msgId = g.optInt("switch_count") + 1;
        g.put("switch_count", msgId);
        return Store.ok(new JSONObject().put("next", hash)
                .put("msg", new JSONObject().put("tag", "kuqun_" + g.optLong("groupid"))
                        .put("msgid", String.valueOf(msgId)).put("addtime", System.currentTimeMillis() / 1000)));
    }
}

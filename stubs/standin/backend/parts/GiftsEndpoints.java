// Stand-in backend (not the host): the gifts part's endpoints (backpack props: list, use, batch use, send,
// status; coin balance; gift animation lists and their packages; recharge pannels and the real-name check before a recharge). Each answer is computed
// from the call and the store, in the JSON shape the module's parser reads (named at each endpoint).
// Props are the store's "props" (owner "userid", "type", "status" 0 unused / 1 in use / 3 paused,
// "prop_num"); coins are the users' "coins"; the pannels are "recharge_pannels". Nothing is ever paid here:
// a recharge never adds coins, and the real-name check answers "not authenticated" unless a test set
// the user's "real_auth".
package standin.backend.parts;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.backend.Call;
import standin.backend.Routes;
import standin.backend.Store;

public final class GiftsEndpoints {
    private GiftsEndpoints() {
    }

    public static void register(Routes routes) {
        // The gift panel's tabs (ktvgift.protocol.GiftPanelProtocol: status, errcode, error, data[].id/name/
        // g_type, data[].list[].gift_id/img/icon/name/coins/glamour/suprt): the store's gifts by category,
        // in category order; a tab's g_type is its category (the panel shows tabs of type 4 and 8), its name the
        // store's "gift_categories" name of that category.
        routes.key("kuqunGiftPanel", (call, store) -> {
            java.util.TreeMap<Integer, JSONArray> tabs = new java.util.TreeMap<>();
            JSONArray gifts = Store.list(store.data, "gifts");
            for (int i = 0; i < gifts.length(); i++) {
                JSONObject g = gifts.getJSONObject(i);
                tabs.computeIfAbsent(g.optInt("category"), k -> new JSONArray()).put(new JSONObject()
                        .put("gift_id", g.optInt("giftid")).put("img", g.optString("img")).put("icon", g.optString("img"))
                        .put("name", g.optString("name")).put("coins", g.optInt("price"))
                        .put("glamour", g.optInt("price")).put("suprt", 0));
            }
            java.util.Map<Integer, String> names = new java.util.HashMap<>();
            JSONArray categories = Store.list(store.data, "gift_categories");
            for (int i = 0; i < categories.length(); i++) {
                names.put(categories.getJSONObject(i).optInt("category"), categories.getJSONObject(i).optString("name"));
            }
            JSONArray data = new JSONArray();
            for (java.util.Map.Entry<Integer, JSONArray> e : tabs.entrySet()) {
                data.put(new JSONObject().put("id", e.getKey()).put("name", names.getOrDefault(e.getKey(), ""))
                        .put("g_type", e.getKey()).put("list", e.getValue()));
            }
            return Store.ok(data);
        });

        // Send a gift in a room (ktvgift.protocol.GiftSendProtocol: status, errcode, error, data.gift_id/
        // prop_id/refund/bundle[].memberid/gift_id). It costs price x giftnums coins; no coins are sold
        // here, so a gift the sender cannot pay is refused (2801: the short balance, as GiftSendDelegate reads it). A sent gift goes to giftlog, and the room hears it (pushGift).
        routes.key("kuqunGiftSend", (call, store) -> {
            long sender = call.num("memberid", call.userId(store));
            long receiver = call.num("receiver", 0);
            int num = Math.max(1, call.integer("giftnums", 1));
            JSONObject gift = store.gift(call.num("giftid", 0));
            JSONObject user = store.user(sender);
            if (gift == null || user == null) {
                return Store.fail(1002, "礼物或送礼人不存在");
            }
            long cost = gift.optLong("price") * num;
            if (cost > user.optLong("coins")) {
                return Store.fail(2801, "唱币余额不足，请先充值");
            }
            user.put("coins", user.optLong("coins") - cost);
            JSONObject sent = new JSONObject().put("senderid", sender).put("receiverid", receiver)
                    .put("groupid", call.num("roomid", 0)).put("giftid", gift.optLong("giftid")).put("num", num)
                    .put("coins", cost).put("time", now());
            Store.list(store.data, "giftlog").put(sent);
            pushGift(store, sent);
            return Store.ok(new JSONObject().put("gift_id", gift.optInt("giftid")).put("prop_id", 0).put("refund", 0)
                    .put("bundle", new JSONArray().put(new JSONObject().put("memberid", receiver)
                            .put("gift_id", gift.optInt("giftid")))));
        });

        // The backpack, grouped by type (packprop.entity.PackagePropTypeListEntity: status, errcode, error,
        // timestamp, data[].type, data[].list[] as PackagePropItem). prop_type narrows it to one type.
        routes.key("PACK_PROP_LIST", (call, store) -> {
            long user = call.userId(store);
            String only = call.str("prop_type", "");
            JSONArray groups = new JSONArray();
            JSONArray props = Store.list(store.data, "props");
            for (int i = 0; i < props.length(); i++) {
                JSONObject p = props.getJSONObject(i);
                if (p.optLong("userid") != user || p.optInt("prop_num") <= 0) {
                    continue;
                }
                if (!only.isEmpty() && !only.equals(String.valueOf(p.optInt("type")))) {
                    continue;
                }
                JSONObject group = null;
                for (int j = 0; j < groups.length(); j++) {
                    if (groups.getJSONObject(j).optInt("type") == p.optInt("type")) {
                        group = groups.getJSONObject(j);
                    }
                }
                if (group == null) {
                    group = new JSONObject().put("type", p.optInt("type")).put("list", new JSONArray());
                    groups.put(group);
                }
                group.getJSONArray("list").put(p);
            }
            return Store.ok(groups).put("timestamp", now());
        });

        // Use (switch=1) a prop in a room (PackPropUseEntity: status, errcode, error, data.timestamp). One
        // prop of a type is worn at once: the others of its type in use are paused. A single-use prop (type
        // 4, 7, 8) is used up: one leaves the stack. 2003: no such prop.
        routes.key("PACK_PROP_USE", (call, store) -> {
            JSONObject p = ownProp(call, store);
            if (p == null) {
                return Store.fail(2003, "道具不存在");
            }
            if (p.optInt("type") == 4 || p.optInt("type") == 7 || p.optInt("type") == 8) {
                p.put("prop_num", p.optInt("prop_num") - 1);
                return Store.ok(new JSONObject().put("timestamp", now()));
            }
            JSONArray props = Store.list(store.data, "props");
            for (int i = 0; i < props.length(); i++) {
                JSONObject other = props.getJSONObject(i);
                if (other != p && other.optLong("userid") == p.optLong("userid")
                        && other.optInt("type") == p.optInt("type") && other.optInt("status") == 1) {
                    other.put("status", 3);
                }
            }
            long ts = now();
            if (p.optInt("status") == 0) {
                p.put("starttime", ts);
            }
            p.put("status", 1);
            return Store.ok(new JSONObject().put("timestamp", ts));
        });

        // Send gift props (PackPropBatchUseEntity: status, errcode, error, data.timestamp, data.prop_type,
        // data.box_info). "number" are taken from the stack; the gift goes to the receiver's tally
        // in giftlog, and the room hears it as of a bought gift (pushGift). 2003: not that many left.
        routes.key("PACK_PROP_BATCH_USE", (call, store) -> {
            JSONObject p = ownProp(call, store);
            int number = Math.max(1, call.integer("number", 1));
            if (p == null || p.optInt("prop_num") < number) {
                return Store.fail(2003, "道具数量不足");
            }
            p.put("prop_num", p.optInt("prop_num") - number);
            JSONObject gift = p.optJSONObject("gift_info");
            JSONObject sent = new JSONObject()
                    .put("senderid", p.optLong("userid"))
                    .put("receiverid", call.num("receiver", 0))
                    .put("groupid", call.num("roomid", 0))
                    .put("giftid", gift != null ? gift.optInt("gift_id") : 0)
                    .put("num", number)
                    .put("coins", (gift != null ? gift.optLong("coins") : 0) * number)
                    .put("time", now());
            Store.list(store.data, "giftlog").put(sent);
            pushGift(store, sent);
            return Store.ok(new JSONObject().put("timestamp", now()).put("prop_type", p.optInt("type")));
        });

        // Take a prop off / hand it on (PackPropBaseEntity: status, errcode, error).
        routes.key("PACK_PROP_SEND", (call, store) -> {
            JSONObject p = ownProp(call, store);
            if (p == null) {
                return Store.fail(2003, "道具不存在");
            }
            if (p.optInt("status") == 1) {
                p.put("status", 3);
            }
            return Store.ok(null);
        });

        // The gift panel's rule page (KtvGiftPanelPresenter.ruleUrl, a web page): each gift of the store with the
        // coins it costs and the charm it gives (as the panel's tabs answer them).
        routes.url("https://m3ws.example/chat/static/rule_box.html", (call, store) -> {
            StringBuilder body = new StringBuilder();
            JSONArray gifts = Store.list(store.data, "gifts");
            for (int i = 0; i < gifts.length(); i++) {
                JSONObject g = gifts.getJSONObject(i);
                body.append("<p>").append(ChatEndpoints.html(g.optString("name"))).append("：").append(g.optInt("price"))
                        .append("唱币，魅力+").append(g.optInt("price")).append("</p>");
            }
            return ChatEndpoints.page("礼物规则", body.toString());
        });

        // Whether anything in the backpack is in use (PackPropBaseEntity: status, errcode, error).
        routes.key("PACK_PROP_STATUS", (call, store) -> {
            long user = call.userId(store);
            JSONArray props = Store.list(store.data, "props");
            int inUse = 0;
            for (int i = 0; i < props.length(); i++) {
                JSONObject p = props.getJSONObject(i);
                if (p.optLong("userid") == user && p.optInt("status") == 1) {
                    inUse++;
                }
            }
            return Store.ok(new JSONObject().put("in_use", inUse));
        });

        // Coin balance (ktvgift.protocol.KuqunGetKBProtocol.KBDetailsResult: status, data.coin/recharge/dou/free).
        routes.key("KUQUN_GET_KB", (call, store) -> {
            JSONObject u = store.user(call.userId(store));
            if (u == null) {
                return Store.fail(1, "该用户不存在");
            }
            long coins = u.optLong("coins");
            return Store.ok(new JSONObject().put("coin", coins).put("recharge", coins).put("dou", 0).put("free", 0));
        });

        // The recharge pannels (recharge.bean.KuqunRechargePannelResult: status, errcode, error,
        // data.balance, data.pannels[] as RechargePannelBean, data.activity). A user who never recharged
        // (not_first=0) also sees the first-recharge pannels (spec 1); others see the rest.
        routes.key("listen.kugroup2.recharge.pannel", (call, store) -> {
            JSONObject u = store.user(call.userId(store));
            if (u == null) {
                return Store.fail(1, "该用户不存在");
            }
            boolean first = call.integer("not_first", 1) == 0;
            JSONArray pannels = new JSONArray();
            JSONArray all = Store.list(store.data, "recharge_pannels");
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                if ((p.optInt("spec") & 1) == 0 || first) { // spec bit 0: a first-recharge pannel
                    pannels.put(p);
                }
            }
            return Store.ok(new JSONObject().put("balance", u.optLong("coins")).put("pannels", pannels));
        });

        // The groups ranked by the coins of the gifts sent in them (gift.network.GiftRankApi.GiftRankResult: status,
        // errcode, error, data.remains/mine/groups[].group_id/name/img/score/promotion/changes/online_count/capacity/
        // live_status/live_mode/play_mode), from the store's giftlog; hours > 0 keeps only the last hours' gifts
        // (a logged gift without a time counts as now); top caps the list.
        routes.key("KUQUN_GIFT_RANK", (call, store) -> {
            long since = call.integer("hours", 0) > 0 ? now() - call.integer("hours", 0) * 3600L : Long.MIN_VALUE;
            java.util.Map<Long, Long> scores = new java.util.HashMap<>();
            JSONArray log = Store.list(store.data, "giftlog");
            for (int i = 0; i < log.length(); i++) {
                JSONObject g = log.getJSONObject(i);
                if (g.optLong("time", now()) >= since && g.optLong("groupid") > 0) {
                    scores.merge(g.optLong("groupid"), g.optLong("coins"), Long::sum);
                }
            }
            java.util.List<java.util.Map.Entry<Long, Long>> ranked = new java.util.ArrayList<>(scores.entrySet());
            ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            JSONArray groups = new JSONArray();
            for (java.util.Map.Entry<Long, Long> e : ranked) {
                JSONObject g = store.group(e.getKey());
                if (g == null || groups.length() >= Math.max(1, call.integer("top", 100))) {
                    continue;
                }
                groups.put(new JSONObject().put("group_id", e.getKey()).put("name", g.optString("name"))
                        .put("img", g.optString("img")).put("score", e.getValue()).put("promotion", 0).put("changes", 0)
                        .put("online_count", Store.list(g, "online").length()).put("capacity", g.optInt("capacity"))
                        .put("live_status", 0).put("live_mode", -1).put("play_mode", 0));
            }
            return Store.ok(new JSONObject().put("remains", "").put("groups", groups));
        });

        // The headline (kuqunchat.headline.protocol.Result: status, errcode, error, data.roomid/spare_time/tips/
        // gift.id/from/nums/img/coins/name/sender and receiver.memberid/nickname/img/grab_gift_condition): the
        // gift that cost the most among those sent in any room in the last HEADLINE_SECONDS (the latest on a tie),
        // with the seconds it still stays; grabbing it takes more coins, in the priciest gift. No such gift: no data.
        routes.key("listen.kugroup2.head_panel.get_info", (call, store) -> {
            JSONObject top = headline(store);
            if (top == null) {
                return Store.ok(null);
            }
            JSONObject gift = store.gift(top.optLong("giftid"));
            JSONObject grab = grabGift(store, gift);
            int grabNums = grabNums(top, grab);
            return Store.ok(new JSONObject().put("roomid", top.optLong("groupid"))
                    .put("spare_time", HEADLINE_SECONDS - (now() - top.optLong("time")))
                    .put("gift", headlineGift(gift, top.optInt("num")).put("coins", top.optLong("coins")))
                    .put("sender", headlineMember(store.user(top.optLong("senderid"))))
                    .put("receiver", headlineMember(store.user(top.optLong("receiverid"))))
                    .put("grab_gift_condition", headlineGift(grab, grabNums).put("coins", grab.optLong("price") * grabNums))
                    .put("tips", "送出" + grabNums + "个" + grab.optString("name") + "即可抢头条"));
        });

        // Taking the headline (the headline dialog's 抢头条: headline.protocol.HeadlineProtocol.requestLock, read as
        // KuqunNetResult: status, errcode, error): memberid locks the headline for roomid, then the dialog sends the
        // grab gift, which costs its coins and is the headline from then on (get_info). The member must hold the coins
        // the grab takes (2801, the short balance); while another member's lock of the last HEADLINE_LOCK_SECONDS
        // stands, the headline is being taken (2802). The lock is the store's "headline_lock" (memberid, roomid, time).
        routes.key("listen.kugroup2.head_panel.get_lock", (call, store) -> {
            long member = call.num("memberid", call.userId(store));
            JSONObject user = store.user(member);
            if (user == null) {
                return Store.fail(1002, "该成员不存在");
            }
            JSONObject held = store.data.optJSONObject("headline_lock");
            if (held != null && held.optLong("memberid") != member && held.optLong("time") > now() - HEADLINE_LOCK_SECONDS) {
                return Store.fail(2802, "头条正在被抢，请稍后再试");
            }
            JSONObject top = headline(store);
            if (top != null) {
                JSONObject grab = grabGift(store, store.gift(top.optLong("giftid")));
                if (user.optLong("coins") < grab.optLong("price") * grabNums(top, grab)) {
                    return Store.fail(2801, "唱币余额不足，请先充值");
                }
            }
            store.data.put("headline_lock", new JSONObject().put("memberid", member)
                    .put("roomid", call.num("roomid", 0)).put("time", now()));
            return Store.ok(new JSONObject());
        });

        // The real-name check before a recharge (ktvgift.protocol.KuqunRechargeSSAProtocol.SSAResult: code,
        // msg, data.real_auth). real_auth 10: not authenticated (the default), 0/12 passed (only a test sets
        // it), 11/22 refused.
        routes.key("listen.kugroup.sing7_recharge.real_auth_check", (call, store) -> {
            JSONObject u = store.user(call.userId(store));
            if (u == null) {
                return new JSONObject().put("code", 1).put("msg", "该用户不存在");
            }
            return new JSONObject().put("code", 0).put("msg", "").put("time", now())
                    .put("data", new JSONObject().put("real_auth", u.optInt("real_auth", 10)));
        });

        // The gift animations' lists (kuqunchat.gift.svga.ResConfigRequester: big_gift sends gift_version, resouces
        // res_version and filter_version), read by GiftResourceManager (GiftResFileUtils.parseConfig): data.timestamp
        // (the newest res_version of the store's "gift_resources" group: the version the client sends back),
        // forbidden, and list, the items newer than the client's version (0 while one is not on disk): identify,
        // name, res_version, url, classify.
        routes.key("listen.kugroup2.gift.big_gift", (call, store) -> giftResources(store, "big_gift", call.integer("gift_version", 0)));
        routes.key("listen.kugroup2.gift.resouces", (call, store) -> giftResources(store, "resources", call.integer("res_version", 0)));
        // Their packages, built here at start from the seed's gift_resources and served at their urls' paths: a zip
        // as GiftResHandler.handleDownloadedRes unzips it and the surface players read it (BaseGiftSurfaceView:
        // config.txt, type 1 for the handler, count/dir/file for GiftConfig; frames/1.png.., thumb/1.png).
        JSONObject gifts = Store.seed().optJSONObject("gift_resources");
        for (String group : new String[]{"big_gift", "resources"}) {
            JSONObject g = gifts == null ? null : gifts.optJSONObject(group);
            JSONArray items = g == null ? null : g.optJSONArray("list");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                final byte[] zip = giftPackage(item);
                routes.url(item.optString("url"), (call, store) -> zip);
            }
        }
        // The seed's users' and gifts' pictures (their "img" urls): a plain square each, of a colour of its own.
        JSONObject seed = Store.seed();
        for (String list : new String[]{"users", "gifts"}) {
            JSONArray items = seed.optJSONArray(list);
            for (int i = 0; items != null && i < items.length(); i++) {
                String img = items.optJSONObject(i).optString("img");
                if (img.startsWith("http://backend/")) {
                    final byte[] png = picture(img);
                    routes.url(img, (call, store) -> png);
                }
            }
        }
    }

    /**
     * The rooms hear of a gift logged in giftlog (sent). Its room gets message 164 on the room's own tag, as the room's
     * KuqunMsgParserUtil and GiftMessageHandler read it (gift.GiftMessage: groupid, userid, nickname, imgurl, nums, gift_id, gift_img,
     * grp_count, the group's gift points after it, as the group state answers gifts; a
     * gift to one member adds extras.r_userid/r_name/glamour, the receiver's charm: the coins given to it in the
     * room, as the live info answers a seat's glamour). A gift that is now the headline goes to every room as
     * message 2002, cmd 1 (headline.HeadlineMessageInfo.fromJson). From the server, so no sender uid: the rooms'
     * lists show no row for them.
     */
    static void pushGift(Store store, JSONObject sent) throws Exception {
        long room = sent.optLong("groupid");
        JSONObject sender = store.user(sent.optLong("senderid"));
        JSONObject gift = store.gift(sent.optLong("giftid"));
        JSONObject body = new JSONObject().put("msgtype", 164).put("groupid", room).put("userid", sender.optLong("userid"))
                .put("nickname", sender.optString("nickname")).put("imgurl", sender.optString("img"))
                .put("nums", sent.optInt("num")).put("gift_id", gift.optInt("giftid")).put("gift_img", gift.optString("img"))
                .put("grp_count", GamesEndpoints.pkValue(store, room, 0));
        JSONObject to = store.user(sent.optLong("receiverid"));
        if (to != null) {
            body.put("extras", new JSONObject().put("r_userid", to.optLong("userid")).put("r_name", to.optString("nickname"))
                    .put("glamour", GamesEndpoints.heartValue(store, room, to.optLong("userid"), 0)));
        }
        push(room, 164, body);
        GamesEndpoints.battleGift(store, sent);
        if (headline(store) != sent) {
            return;
        }
        JSONObject receiver = store.user(sent.optLong("receiverid"));
        JSONObject g = store.group(room);
        JSONObject info = new JSONObject().put("gift_from", 3).put("groupid", room).put("group_name", g == null ? "" : g.optString("name"))
                .put("nickname", sender.optString("nickname")).put("img", sender.optString("img"))
                .put("receive_name", receiver == null ? "" : receiver.optString("nickname"))
                .put("receiver_id", receiver == null ? 0 : receiver.optLong("userid"))
                .put("receiver_img", receiver == null ? "" : receiver.optString("img"))
                .put("gift_name", gift.optString("name")).put("gift_nums", sent.optInt("num"))
                .put("gift_img", gift.optString("img")).put("gift_coins", sent.optLong("coins"));
        JSONArray groups = Store.list(store.data, "groups");
        for (int i = 0; i < groups.length(); i++) {
            push(groups.getJSONObject(i).optLong("groupid"), 2002, new JSONObject().put("cmd", 1).put("info", info));
        }
    }

    /** A message from the server to a group's room, on the system tag (a gift, 164, on the room's own tag). */
    private static void push(long room, int msgtype, JSONObject body) throws Exception {
        standin.backend.SocketRelay.startRelay().push(room, new JSONObject().put("msgid", System.nanoTime())
                .put("tag", msgtype == 164 ? "gfm:" + room : "gfmsys").put("uid", 0).put("msgtype", msgtype).put("addtime", now())
                .put("message", body.put("msgtype", msgtype).toString()).toString());
    }

    /** A picture's placeholder: a square whose colour follows its url. */
    static byte[] picture(String url) {
        try {
            return standin.backend.Backend.square(java.awt.Color.getHSBColor((url.hashCode() & 0xff) / 255f, 0.5f, 0.8f), 0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(url, e);
        }
    }

    /** The caller's prop named by id (the backpack record) and prop_id. */
    private static JSONObject ownProp(Call call, Store store) throws Exception {
        long user = call.userId(store);
        long id = call.num("id", 0);
        long propId = call.num("prop_id", 0);
        JSONArray props = Store.list(store.data, "props");
        for (int i = 0; i < props.length(); i++) {
            JSONObject p = props.getJSONObject(i);
            if (p.optLong("id") == id && p.optLong("prop_id") == propId && p.optLong("userid") == user) {
                return p;
            }
        }
        return null;
    }

    /** How long a gift stays the headline, in seconds. */
    private static final int HEADLINE_SECONDS = 120;
    /** How long a member's lock on the headline keeps others from taking it, in seconds. */
    private static final int HEADLINE_LOCK_SECONDS = 10;

    /** The headline: the gift that cost the most among those sent in any room in the last HEADLINE_SECONDS (the latest on a tie), or null. */
    private static JSONObject headline(Store store) throws Exception {
        JSONObject top = null;
        JSONArray log = Store.list(store.data, "giftlog");
        for (int i = 0; i < log.length(); i++) {
            JSONObject g = log.getJSONObject(i);
            if (g.optLong("time") > now() - HEADLINE_SECONDS && store.gift(g.optLong("giftid")) != null && (top == null || g.optLong("coins") >= top.optLong("coins"))) {
                top = g;
            }
        }
        return top;
    }

    /** The gift that takes the headline: the priciest gift (the headline's own when none costs more). */
    private static JSONObject grabGift(Store store, JSONObject gift) throws Exception {
        JSONObject grab = gift;
        JSONArray gifts = Store.list(store.data, "gifts");
        for (int i = 0; i < gifts.length(); i++) {
            grab = gifts.getJSONObject(i).optLong("price") > grab.optLong("price") ? gifts.getJSONObject(i) : grab;
        }
        return grab;
    }

    /** How many of the grab gift cost more than the headline did. */
    private static int grabNums(JSONObject top, JSONObject grab) {
        return (int) (top.optLong("coins") / Math.max(1, grab.optLong("price")) + 1);
    }

    /** A gift of the headline answer (from 3: a plain send). */
    private static JSONObject headlineGift(JSONObject gift, int nums) throws Exception {
        return new JSONObject().put("id", gift.optInt("giftid")).put("from", 3).put("nums", nums)
                .put("img", gift.optString("img")).put("name", gift.optString("name"));
    }

    /** A member of the headline answer. */
    private static JSONObject headlineMember(JSONObject user) throws Exception {
        JSONObject u = user != null ? user : new JSONObject();
        return new JSONObject().put("memberid", u.optLong("userid")).put("nickname", u.optString("nickname"))
                .put("img", u.optString("img"));
    }

    static JSONObject giftResources(Store store, String group, int known) throws Exception {
        JSONObject all = store.data.optJSONObject("gift_resources");
        JSONObject g = all == null ? null : all.optJSONObject(group);
        JSONArray items = g == null ? null : g.optJSONArray("list");
        int newest = 0;
        JSONArray list = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            newest = Math.max(newest, item.optInt("res_version"));
            if (item.optInt("res_version") > known) {
                list.put(new JSONObject().put("identify", item.optInt("identify")).put("name", item.optString("name"))
                        .put("res_version", item.optInt("res_version")).put("url", item.optString("url"))
                        .put("classify", item.optInt("classify")));
            }
        }
        JSONArray forbidden = g == null ? null : g.optJSONArray("forbidden");
        return Store.ok(new JSONObject().put("timestamp", newest).put("res_version", newest).put("list", list)
                .put("forbidden", forbidden == null ? new JSONArray() : forbidden));
    }

    /** A gift animation's package: its frames (32x32 squares of their own shades) and, if it has one, a thumb. */
    static byte[] giftPackage(JSONObject item) {
        int id = item.optInt("identify");
        int count = item.optInt("frames", 1);
        boolean thumb = item.optBoolean("thumb");
        try {
            JSONObject config = new JSONObject().put("type", 1).put("count", count).put("dir", "frames")
                    .put("dirs", thumb ? new JSONArray().put("frames").put("thumb") : new JSONArray().put("frames"));
            if (thumb) {
                config.put("file", "thumb");
            }
            java.util.Map<String, byte[]> files = new java.util.LinkedHashMap<>();
            for (int f = 1; f <= count + (thumb ? 1 : 0); f++) {
                files.put(f <= count ? "frames/" + f + ".png" : "thumb/1.png",
                        standin.backend.Backend.square(new java.awt.Color((50 * id + 70 * f) % 256, 160, 40 * f % 256), 2 * f));
            }
            return standin.backend.Backend.zip(config.toString(), files);
        } catch (Exception e) {
            throw new IllegalStateException("gift package " + id, e);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}

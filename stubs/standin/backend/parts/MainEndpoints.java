// Stand-in backend (not the host): the main screens' endpoints: classify tabs and their lists,
// banners, followed live groups, group infos, categories and labels, cities. Each answer is computed from
// the call and the store, in the JSON shape the module's parser reads (named at each endpoint).
package standin.backend.parts;

import org.json.JSONArray;
import org.json.JSONObject;
import standin.backend.Call;
import standin.backend.Endpoint;
import standin.backend.Routes;
import standin.backend.Store;

public final class MainEndpoints {
    /** The first classify tab lists every group; the others list the groups of one label (id 100 + labelid). */
    static final int ALL_TAB = 1;
    static final int LABEL_TAB_BASE = 100;
    /** The nearby tab (type 3: the module sends its location; the cards show the distance). */
    static final int NEARBY_TAB = 3;
    private MainEndpoints() {
    }
    public static void register(Routes routes) {
        // The module's base config: its switches and the main guide. Read by kuqun.main.config.KuqunBaseConfigClient
        // (status, errcode, data.switch, data.currency, data.guide) and main.guide.protocol.GuideProtocol
        // (guide.guideType, photoInfoList[].photoId/priority/urlData[].position/url/colorData[].position/value).
        // The guide is the store's guide photos (type 1, the static photo guide); with none there is no guide (3).
        routes.key("kuqunBaseConfig", (call, store) -> {
            JSONArray photos = store.data.has("guide") ? Store.list(store.data.getJSONObject("guide"), "photos") : new JSONArray();
            JSONArray list = new JSONArray();
            for (int i = 0; i < photos.length(); i++) {
                JSONObject ph = photos.getJSONObject(i);
                list.put(new JSONObject().put("photoId", ph.getString("photoId")).put("priority", ph.optInt("priority"))
                        .put("urlData", new JSONArray().put(new JSONObject().put("position", 1).put("url", ph.getString("url"))))
                        .put("colorData", new JSONArray().put(new JSONObject().put("position", 1).put("value", ph.getString("color")))));
            }
            JSONObject guide = new JSONObject().put("guideType", list.length() > 0 ? 1 : 3).put("photoInfoList", list);
            return Store.ok(new JSONObject().put("switch", 0).put("guide", guide));
        });

        // Classify tabs. Read by kuqun.main.network.ClassifyTabsFetcher (data.info[].id/name/is_default/type/
        // is_alert/show/module/children[], data.timestamp).
        routes.key("listen.kugroup2.label.tabs", (call, store) -> {
            JSONArray info = new JSONArray();
            info.put(tab(ALL_TAB, "推荐", 5, 1));
            JSONArray labels = labels(store);
            for (int i = 0; i < labels.length(); i++) {
                JSONObject l = labels.getJSONObject(i);
                // type 0: a plain list page (the KTV merge page drops type-1 tabs and makes no page for them)
                info.put(tab(LABEL_TAB_BASE + l.getInt("labelid"), l.getString("name"), 0, 0));
            }
            info.put(tab(NEARBY_TAB, "附近", 3, 0));
            return Store.ok(new JSONObject().put("info", info).put("timestamp", System.currentTimeMillis() / 1000));
        });

        // One page of a classify tab's groups. Read by kuqun.main.network.ClassifyListFetcher
        // (status, errcode, error, data.info[] as search.request.SearchResultParser.parseMiniChildBean reads).
        routes.key("listen.kugroup2.find.tab", (call, store) -> {
            int tab = (int) call.num("tab_id", ALL_TAB);
            if (call.num("type", 0) == 3) {
                JSONArray near = nearby(store, Double.parseDouble(call.str("latitude", "0")), Double.parseDouble(call.str("longitude", "0")));
                return Store.ok(new JSONObject().put("info", page(near, call.num("page", 1), call.num("pagesize", 20))).put("total", near.length()));
            }
            JSONArray all = new JSONArray();
            JSONArray groups = store.groups();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                // tab 2 is the list the room slides through (kuqunchat.slidenext.SlideNextManager): every group
                if (tab == ALL_TAB || tab == 2 || hasLabel(g, tab - LABEL_TAB_BASE)) {
                    // the row's tip is the song playing (KuqunMiniGridAdapter shows songname on the tab's cards)
                    all.put(miniChild(g).put("songname", playing(store, g)));
                }
            }
            JSONArray page = page(all, call.num("page", 1), call.num("pagesize", 20));
            return Store.ok(new JSONObject().put("info", page).put("total", all.length()));
        });

        // Banners: one block whose items open the groups that have a picture; its position 1 puts it as a row of
        // the list after the first row of cards (0 would be the header banner above the list, BannerFilter). Read by
        // kuqun.main.network.BannerFetcher (status, errcode, error, data[].width/high/banner_id/position/
        // info[].url/type/jump.groupid/h5_url).
        routes.key("listen.kugroup2.ad.get_banner", (call, store) -> {
            JSONArray items = new JSONArray();
            JSONArray groups = store.groups();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                if (g.optString("img").length() > 0) {
                    items.put(new JSONObject().put("url", g.optString("img")).put("type", 1)
                            .put("jump", new JSONObject().put("groupid", g.getInt("groupid")).put("h5_url", "")));
                }
            }
            JSONArray data = new JSONArray();
            if (items.length() > 0) {
                data.put(new JSONObject().put("width", 720).put("high", 240).put("banner_id", 1).put("position", 1)
                        .put("info", items));
            }
            return new JSONObject().put("status", 1).put("errcode", 0).put("error", "").put("data", data);
        });

        // The followed groups that have members online. Read by kuqun.main.network.FollowedLiveFetcher
        // (data.total, data.info[] as parseMiniChildBean reads).
        routes.key("followedLive", (call, store) -> {
            long member = call.num("memberid", store.meId());
            JSONArray live = new JSONArray();
            JSONArray groups = store.groups();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                if (Store.contains(Store.list(g, "followers"), member) && Store.list(g, "online").length() > 0) {
                    live.put(miniChild(g));
                }
            }
            // page is 0-based here.
            JSONArray page = page(live, call.num("page", 0) + 1, call.num("pageSize", 20));
            return Store.ok(new JSONObject().put("total", live.length()).put("info", page));
        });

        // Live state of the groups asked for by id. Read by kuqun.main.network.GroupInfoFetcher
        // (data.info[].live_time/captain_id/live_mode/live_status/capacity/online_count/audience/img/name/groupid/...).
        routes.key("listen.kugroup2.group.general_info", (call, store) -> {
            JSONArray info = new JSONArray();
            for (String id : call.str("groupids", "").split(",")) {
                JSONObject g = id.trim().isEmpty() ? null : store.group(Long.parseLong(id.trim()));
                if (g == null) {
                    continue;
                }
                JSONObject m = miniChild(g);
                m.put("groupid", g.getInt("groupid")).put("captain_id", g.optLong("owner")).put("live_time", 0);
                info.put(m);
            }
            return Store.ok(new JSONObject().put("info", info));
        });

        // Categories: one category of the groups' labels. Read by kuqun.main.category.CategoryParser
        // (status, data.info[].name/img/children[].id/name, data.timestamp within ten minutes).
        Endpoint categories = (call, store) -> {
            JSONArray children = new JSONArray();
            JSONArray labels = labels(store);
            for (int i = 0; i < labels.length(); i++) {
                JSONObject l = labels.getJSONObject(i);
                children.put(new JSONObject().put("id", l.getInt("labelid")).put("name", l.getString("name")));
            }
            JSONArray info = new JSONArray().put(new JSONObject().put("name", "标签").put("img", "http://backend/img/category_labels.png").put("children", children));
            return Store.ok(new JSONObject().put("info", info).put("timestamp", System.currentTimeMillis() / 1000));
        };
        routes.key("KUQUN_CATEGORY_LIST", categories);
        // The same list under the key of category.CategoryFetcher (used by prein and create).
        routes.key("kuqunCategory", categories);

        // One page of a label's groups. Read by kuqun.main.category.LabelLoader (status, data.total,
        // data.info[] as SearchResultParser.parseChildBeans reads: group_id, name, ...).
        routes.key("KUQUN_CATEGORY_LABEL_LIST", (call, store) -> {
            int label = (int) call.num("labelid", 0);
            JSONArray all = new JSONArray();
            JSONArray groups = store.groups();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                if (hasLabel(g, label)) {
                    all.put(miniChild(g));
                }
            }
            // page is 1-based (LabelLoader sends CategoryPresenter's offset, 1 for the first load).
            JSONArray page = page(all, call.num("page", 1), call.num("pagesize", 20));
            return Store.ok(new JSONObject().put("total", all.length()).put("info", page));
        });

        // Room backgrounds of a group. Read by kuqun.main.background.BackgroundPresenter
        // (status, errcode, error, data.info[].id/type/name/img/use_status).
        routes.key("KUQUN_ROOM_BG_LIST", (call, store) -> {
            JSONObject g = store.group(call.num("roomid", 0));
            if (g == null) {
                return Store.fail(1002, "该酷群不存在");
            }
            return Store.ok(new JSONObject().put("info", backgrounds(store, g)));
        });

        // Using (use=1) or taking off (use=0) a room background; only the owner or a manager may.
        // Read by kuqun.main.background.BackgroundPresenter (status, errcode, error, data.info: the background).
        routes.key("KUQUN_ROOM_BG_USE", (call, store) -> {
            JSONObject g = store.group(call.num("roomid", 0));
            long member = call.userId(store);
            if (g == null) {
                return Store.fail(1002, "该酷群不存在");
            }
            if (g.optLong("owner") != member && !Store.contains(Store.list(g, "managers"), member)) {
                return Store.fail(1011, "只有群主或管理员才能更换背景");
            }
            int id = (int) call.num("bgid", 0);
            JSONObject bg = Store.find(store.data.optJSONArray("room_backgrounds"), "id", id);
            if (bg == null) {
                return Store.fail(1012, "该背景不存在");
            }
            if (call.num("use", 1) == 1) {
                g.put("bg", id);
            } else if (g.optInt("bg", 0) == id) {
                g.remove("bg");
            }
            return Store.ok(new JSONObject().put("info", Store.find(backgrounds(store, g), "id", id)));
        });

        // Cities: the areas of the groups' places. Read by kuqun.main.discovery.parser.CityParser
        // (status, data.adcode[].adcode/name/children[], data.range[].range/name).
        routes.key("KUQUN_CITY_LIST", (call, store) -> {
            JSONArray provinces = new JSONArray();
            JSONArray groups = store.groups();
            java.util.Set<String> places = new java.util.HashSet<>();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject pos = groups.getJSONObject(i).optJSONObject("position");
                String poi = city(pos == null ? "" : pos.optString("poi"));
                // each place once, however many groups meet there
                if (!poi.isEmpty() && places.add(poi)) {
                    // the parser keeps only a province with cities: the place is its one city
                    JSONObject city = new JSONObject().put("adcode", String.valueOf(440100 + i)).put("name", poi);
                    provinces.put(new JSONObject(city.toString()).put("children", new JSONArray().put(city)));
                }
            }
            JSONArray ranges = new JSONArray()
                    .put(new JSONObject().put("range", "1").put("name", "1km"))
                    .put(new JSONObject().put("range", "5").put("name", "5km"));
            return Store.ok(new JSONObject().put("adcode", provinces).put("range", ranges));
        });
    }
    /** The area a group's place names: the city of a map page's poi ("province|city|district|adcode|name|address"), else the place. */
    static String city(String poi) {
        return poi.contains("|") ? poi.split("\\|")[1] : poi;
    }
    /** The room backgrounds of a group: the store's catalogue, the one in the group's "bg" in use (1). */
    static JSONArray backgrounds(Store store, JSONObject g) throws org.json.JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = store.data.optJSONArray("room_backgrounds");
        int inUse = g == null ? 0 : g.optInt("bg", 0);
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            out.put(new JSONObject().put("id", b.getInt("id")).put("type", b.getInt("type"))
                    .put("name", b.optString("name")).put("img", b.optString("img"))
                    .put("use_status", b.getInt("id") == inUse ? 1 : 0));
        }
        return out;
    }
    private static JSONObject tab(int id, String name, int type, int isDefault) throws org.json.JSONException {
        return new JSONObject().put("id", id).put("name", name).put("type", type).put("is_default", isDefault)
                // module: the panels above the tab's list (normal.panel.NormalPanelPresenter: 1 tips, 2 gift rank,
                // 4 banner); the first tab shows the banners and the gift rank entry
                .put("is_alert", 0).put("show", 1).put("module", id == ALL_TAB ? 4 | 2 : 0).put("children", new JSONArray());
    }
    /** The groups that have a position (seed main.positions), nearest first, each with its distance in metres from (lat, lng). */
    private static JSONArray nearby(Store store, double lat, double lng) throws org.json.JSONException {
        JSONArray pos = store.data.has("main") ? Store.list(store.data.getJSONObject("main"), "positions") : new JSONArray();
        java.util.List<JSONObject> rows = new java.util.ArrayList<>();
        for (int i = 0; i < pos.length(); i++) {
            JSONObject p = pos.getJSONObject(i);
            JSONObject g = store.group(p.getLong("groupid"));
            if (g != null) {
                double dLat = Math.toRadians(p.getDouble("latitude") - lat), dLng = Math.toRadians(p.getDouble("longitude") - lng);
                double a = Math.pow(Math.sin(dLat / 2), 2)
                        + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(p.getDouble("latitude"))) * Math.pow(Math.sin(dLng / 2), 2);
                rows.add(miniChild(g).put("songname", playing(store, g)).put("distance", (int) Math.round(12742000 * Math.asin(Math.sqrt(a)))));
            }
        }
        rows.sort((x, y) -> Integer.compare(x.optInt("distance"), y.optInt("distance")));
        return new JSONArray(rows);
    }
    /** The distinct labels of all groups, in the order first seen. */
    static JSONArray labels(Store store) throws org.json.JSONException {
        JSONArray out = new JSONArray();
        JSONArray groups = store.groups();
        for (int i = 0; i < groups.length(); i++) {
            JSONArray ls = Store.list(groups.getJSONObject(i), "label");
            for (int j = 0; j < ls.length(); j++) {
                JSONObject l = ls.getJSONObject(j);
                if (Store.find(out, "labelid", l.getLong("labelid")) == null) {
                    out.put(new JSONObject().put("labelid", l.getInt("labelid")).put("name", l.getString("name")));
                }
            }
        }
        return out;
    }
    private static boolean hasLabel(JSONObject g, int labelId) throws org.json.JSONException {
        return Store.find(Store.list(g, "label"), "labelid", labelId) != null;
    }
    /** A group in the list row shape the parsers read. */
    static JSONObject miniChild(JSONObject g) throws org.json.JSONException {
        JSONArray names = new JSONArray();
        JSONArray ls = Store.list(g, "label");
        for (int j = 0; j < ls.length(); j++) {
            names.put(ls.getJSONObject(j).getString("name"));
        }
        int online = Store.list(g, "online").length();
        return new JSONObject()
                .put("group_id", g.getInt("groupid"))
                .put("name", g.optString("name"))
                .put("img", g.optString("img"))
                .put("intro_voice", PicturesEndpoints.url(g.optString("intro_voice")))
                .put("all_count", Store.list(g, "members").length())
                .put("online_count", online)
                .put("live_status", online > 0 ? 1 : 0)
                .put("live_mode", g.optJSONObject("live") == null ? 0 : g.getJSONObject("live").optInt("mode", 3))  // as LiveEndpoints.liveInfo gives it
                .put("capacity", g.optInt("capacity"))
                .put("audience", online)
                .put("play_mode", 0)
                .put("status", g.optInt("status", 1))
                // a room open to guests can be reached by sliding from the next one (chat part)
                .put("slide_flag", g.optInt("guest_switch"))
                .put("labels", names);
    }
    /** The name of the song the group plays: its cur_song, else the first of its songs. */
    static String playing(Store store, JSONObject g) throws org.json.JSONException {
        JSONArray ids = Store.list(g, "songs");
        String first = "";
        for (int i = 0; i < ids.length(); i++) {
            JSONObject song = store.song(ids.getLong(i));
            if (song == null) {
                continue;
            }
            if (song.optString("hash").equals(g.optString("cur_song"))) {
                return song.optString("songname");
            }
            first = first.isEmpty() ? song.optString("songname") : first;
        }
        return first;
    }
    /** Items of the 1-based page. */
    private static JSONArray page(JSONArray all, long page, long size) throws org.json.JSONException {
        JSONArray out = new JSONArray();
        long from = Math.max(0, (page - 1) * Math.max(1, size));
        for (long i = from; i < all.length() && i < from + size; i++) {
            out.put(all.get((int) i));
        }
        return out;
    }
}

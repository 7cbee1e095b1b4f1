// Stand-in backend (not the host): the endpoints of group creation, real-name / live auth and their
// uploads (part create). Each answer is computed from the call and the store, in the JSON shape that the
// module's parser reads (named at each endpoint).
package standin.backend.parts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import standin.backend.Call;
import standin.backend.Endpoint;
import standin.backend.Routes;
import standin.backend.Store;

public final class CreateEndpoints {
    private CreateEndpoints() {
    }

    public static void register(Routes routes) {
        // Whether a text holds no sensitive word. Read by create.auth.SensitiveWordChecker
        // (status, error, errcode, data.info.result: true when the text passed).
        routes.key("CHECK_SENSITIVE_WORD", (call, store) -> {
            String text = decode(call.str("keyword", "")).toLowerCase();
            JSONArray words = Store.list(create(store), "sensitive_words");
            boolean passed = true;
            for (int i = 0; i < words.length(); i++) {
                if (text.contains(words.optString(i).toLowerCase())) {
                    passed = false;
                }
            }
            return Store.ok(new JSONObject().put("info", new JSONObject().put("result", passed)));
        });

        // How many groups the user built and joined, and the limits. Read by create.auth.KuqunBuildCountLoader
        // (data.info.top_limit, count, join_top_limit, join_num).
        routes.key("KUQUN_BUILD_COUNT", (call, store) -> {
            long me = call.userId(store);
            int built = 0;
            int joined = 0;
            JSONArray groups = store.groups();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                if (g.optLong("owner") == me) {
                    built++;
                } else if (Store.contains(Store.list(g, "members"), me)) {
                    joined++;
                }
            }
            JSONObject c = create(store);
            return Store.ok(new JSONObject().put("info", new JSONObject()
                    .put("top_limit", c.optInt("create_limit")).put("count", built)
                    .put("join_top_limit", c.optInt("join_limit")).put("join_num", joined)));
        });

        // The create page's info: the four POI keywords. Read by create.auth.KuqunInfoRequest (data.info.poi_type1..4).
        routes.key("kuqun_create_info", (call, store) -> {
            JSONArray types = Store.list(create(store), "poi_types");
            JSONObject info = new JSONObject();
            for (int i = 0; i < 4; i++) {
                info.put("poi_type" + (i + 1), types.optString(i, ""));
            }
            return Store.ok(new JSONObject().put("info", info));
        });

        // Creating a group: refused when the name is empty, holds a sensitive word or the user reached the
        // limit; otherwise the group is added to the store with the user as owner and member. Read by
        // create.auth.KuqunCreator (status, errcode, error, data.info.groupid/name/img/status/grade...).
        routes.key("KUQUN_CREATE", (call, store) -> {
            long me = call.userId(store);
            String name = call.str("name", "").trim();
            if (name.isEmpty()) {
                return Store.fail(1001, "群名称不能为空");
            }
            JSONArray words = Store.list(create(store), "sensitive_words");
            for (int i = 0; i < words.length(); i++) {
                if (name.toLowerCase().contains(words.optString(i).toLowerCase())) {
                    return Store.fail(1003, "群名称含有敏感词");
                }
            }
            JSONArray groups = store.groups();
            long maxId = 0;
            int built = 0;
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                maxId = Math.max(maxId, g.optLong("groupid"));
                if (g.optLong("owner") == me) {
                    built++;
                }
            }
            if (built >= create(store).optInt("create_limit")) {
                return Store.fail(1004, "创建的酷群数量已达上限");
            }
            JSONArray label = labels(store, call.str("labelids", ""));
            JSONObject g = new JSONObject()
                    .put("groupid", maxId + 1).put("name", name).put("img", call.str("img", ""))
                    .put("intro", call.str("intro", "")).put("question", call.str("question", ""))
                    .put("answer", call.str("answer", ""))
                    .put("in_mode", call.integer("in_mode", 0)).put("active", 0).put("active_level", "1")
                    .put("status", 1).put("guest_switch", 1).put("grade", 1).put("capacity", 200)
                    .put("member_top_limit", 500).put("cycle_play", 0).put("total_play", 0)
                    .put("position", new JSONObject().put("poi", call.str("poi", "")))
                    .put("label", label).put("singer", new JSONArray())
                    .put("owner", me).put("managers", new JSONArray()).put("members", new JSONArray().put(me))
                    .put("followers", new JSONArray()).put("blacklist", new JSONArray())
                    .put("notice", "").put("songs", songIds(store, call.str("song_hash", "")))
                    .put("intro_voice", call.str("intro_voice", "")).put("intro_len", call.str("intro_len", "0"));
            if (call.integer("live_apply", 0) == 1) {
                liveApplication(call, store, maxId + 1);
            }
            groups.put(g);
            return Store.ok(new JSONObject().put("info", new JSONObject()
                    .put("groupid", g.getLong("groupid")).put("name", name).put("img", g.getString("img"))
                    .put("status", 1).put("grade", 1).put("experience", 0).put("experience_top_limit", 100)
                    .put("active", 0).put("active_level", "1").put("active_top_limit", 100)
                    .put("manager_top_limit", 5).put("today_exp_limit", 20)));
        });

        // An application to go live in a group: stored as under review. Read by create.auth.LiveAuthSubmitter
        // (status, errcode, error); errcode 6 when the group already has one under review.
        routes.key("LIVE_AUTH", (call, store) -> {
            long group = call.num("groupid", 0);
            JSONObject pending = application(store, call.userId(store), group);
            if (pending != null && pending.optInt("status") == 2) {
                return Store.fail(6, "已有申请正在审核中");
            }
            liveApplication(call, store, group);
            return Store.ok(new JSONObject());
        });

        // The anchor recruitment page that the live auth info page's title button opens (KUQUN_LIVE_RECRUIT_URL):
        // a web page of the application's steps and the number of approved applications in the store.
        routes.key("KUQUN_LIVE_RECRUIT_URL", (call, store) -> {
            JSONArray apps = Store.list(create(store), "live_auth");
            int approved = 0;
            for (int i = 0; i < apps.length(); i++) {
                approved += apps.getJSONObject(i).optInt("status") == 1 ? 1 : 0;
            }
            return ChatEndpoints.page("酷群主播招募", "<p>群主填写直播资料，上传身份证照片，审核通过后即可在群里开启语音直播。</p>"
                    + "<p>已通过审核的主播 " + approved + " 位</p>");
        });

        // The live application state of a group: type and status (0 none, 1 passed, 2 under review: as the room reads it).
        // Read by create.auth.LiveAuthStateLoader (data.type, data.status).
        routes.key("LIVE_AUTH_STATE", (call, store) -> {
            JSONObject a = application(store, call.userId(store), call.num("groupid", 0));
            return Store.ok(new JSONObject().put("type", call.integer("type", 1))
                    .put("status", a == null ? 0 : a.optInt("status")));
        });

        // Before an ID card picture is uploaded: where to and the sign. Read by create.auth.KuqunAuthApi
        // (status, data.url, data.sign).
        routes.key("kuqun_id_verify_sign", (call, store) -> {
            long me = call.userId(store);
            String biz = call.str("biz_type", "");
            if (biz.isEmpty()) {
                return Store.fail(1001, "缺少业务类型");
            }
            JSONArray uploads = Store.list(create(store), "uploads");
            String sign = Long.toHexString((me * 31 + biz.hashCode()) * 131 + uploads.length() + 1);
            return Store.ok(new JSONObject().put("url", Routes.pathOf("kuqun_id_upload")).put("sign", sign));
        });

        // The picture itself: kept (its size) and named. Read by create.auth.KuqunIdVerifyConfig
        // (status, errcode, data.filename, data.bucket).
        routes.key("kuqun_id_upload", (call, store) -> {
            String sign = call.str("sign", "");
            if (sign.isEmpty()) {
                return Store.fail(1005, "上传缺少签名");
            }
            if (call.body.isEmpty()) {
                return Store.fail(1006, "文件为空");
            }
            JSONArray uploads = Store.list(create(store), "uploads");
            String name = "idcard/" + sign + "_" + (uploads.length() + 1) + ".jpg";
            uploads.put(new JSONObject().put("filename", name).put("size", call.body.length()));
            return Store.ok(new JSONObject().put("filename", name).put("bucket", "idcard"));
        });
        // Whether the user leads a family, and which. Read by create.family.CheckIsFamilyLeaderProtocol
        // (status, data.is_leader, data.sociatyid).
        routes.key("listen.kugroup2.sociaty.check_identity", (call, store) -> {
            long me = call.userId(store);
            JSONArray families = store.data.optJSONArray("families");
            JSONObject info = new JSONObject().put("is_leader", 0);
            for (int i = 0; families != null && i < families.length(); i++) {
                JSONObject f = families.getJSONObject(i);
                if (f.optLong("leaderid") == me) {
                    info.put("is_leader", 1).put("sociatyid", f.optLong("sociatyid"));
                }
            }
            return Store.ok(info);
        });

        // Songs whose name or singer, or singer and name written together (as the song lists search a song
        // they cannot add), hold the keyword (no case), a page at a time. Read by the host's
        // song search stand-in (netmusic.search.protocol.SongSearchProtocol): data.total, data.songs[]
        // (songid, hash, songname, singername, duration).
        routes.key("kuqun_song_search", (call, store) -> {
            String keyword = call.str("keyword", "").trim().toLowerCase(java.util.Locale.ROOT);
            int page = Math.max(1, call.integer("page", 1));
            int size = Math.max(1, call.integer("pagesize", 20));
            JSONArray found = new JSONArray();
            JSONArray songs = store.data.optJSONArray("songs");
            for (int i = 0; songs != null && i < songs.length(); i++) {
                JSONObject song = songs.getJSONObject(i);
                String text = (song.optString("songname") + " " + song.optString("singername") + " " + song.optString("singername") + song.optString("songname")).toLowerCase(java.util.Locale.ROOT);
                if (!keyword.isEmpty() && text.contains(keyword)) {
                    found.put(song);
                }
            }
            JSONArray data = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(found.length(), page * size); i++) {
                data.put(found.get(i));
            }
            return Store.ok(new JSONObject().put("total", found.length()).put("songs", data));
        });
        registerVoiceCards(routes);
        registerPoiSearch(routes);
    }

    /** The voice card endpoints (voicecard.api.VoiceCardApi through the host's HTTP client c.t). */
    private static void registerVoiceCards(Routes routes) {
        // Published cards (status 1, in use) a page at a time, of users of one sex (0: all, 1: men, 2: women; a
        // user's gender: 0 female, 1 male). A card's status is
        // as the card page reads it (voicecard.adapter.VoiceCardAdapter): 0 under review, 1 in use, 2 refused.
        // Read by VoiceCardApi's CardListConverterFactory (status, errcode, error, data[]: VoiceCardBean).
        routes.key("listen.kugroup2.voice.cardlist", (call, store) -> {
            int sex = call.integer("sex", 0);
            int page = Math.max(1, call.integer("page", 1));
            int size = Math.max(1, call.integer("pageSize", 20));
            JSONArray all = new JSONArray();
            JSONArray cards = Store.list(create(store), "voice_cards");
            for (int i = 0; i < cards.length(); i++) {
                JSONObject card = cards.getJSONObject(i);
                JSONObject user = store.user(card.optLong("kugouId"));
                if (card.optInt("status") != 1 || (sex != 0 && (user == null || user.optInt("gender") != (sex == 2 ? 0 : sex)))) {
                    continue;
                }
                JSONObject bean = new JSONObject(card.toString());
                bean.put("nickname", user == null ? "" : user.optString("nickname"));
                bean.put("userLogo", user == null ? "" : user.optString("img"));
                all.put(bean);
            }
            JSONArray data = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) {
                data.put(all.get(i));
            }
            return Store.ok(data);
        });
        // A passage to read, picked by the request time from the stored ones. Read as
        // KuqunVoiceCardPassageEntity (code, msg, data: passage, song, singer).
        routes.key("show.kugroup.voicecard.passage", (call, store) -> {
            JSONArray passages = Store.list(create(store), "voice_passages");
            if (passages.length() == 0) {
                return voice(1, "暂无可读的文字", null);
            }
            return voice(0, "", passages.get((int) (System.currentTimeMillis() / 1000 % passages.length())));
        });
        // Publishes a card of the caller in a group, to be reviewed. Read as KuqunVoiceCardPublishEntity
        // (code, msg, data.cardId).
        routes.key("show.kugroup.voicecard.publish", (call, store) -> {
            JSONArray cards = Store.list(create(store), "voice_cards");
            long id = 0;
            for (int i = 0; i < cards.length(); i++) {
                id = Math.max(id, cards.getJSONObject(i).optLong("cardId"));
            }
            JSONObject card = new JSONObject().put("cardId", id + 1).put("kugouId", call.userId(store))
                    .put("groupId", call.integer("groupId", 0)).put("image", call.str("image", ""))
                    .put("audio", call.str("audio", "")).put("passage", call.str("passage", ""))
                    .put("duration", call.num("duration", 0)).put("status", 0);
            cards.put(card);
            return voice(0, "", new JSONObject().put("cardId", id + 1));
        });
        // Takes one of the caller's cards back. Read as KuqunVoiceCardBaseEntity (code, msg).
        routes.key("show.kugroup.voicecard.revocation", (call, store) -> {
            JSONArray cards = Store.list(create(store), "voice_cards");
            long me = call.userId(store);
            for (int i = 0; i < cards.length(); i++) {
                JSONObject card = cards.getJSONObject(i);
                if (String.valueOf(card.optLong("cardId")).equals(call.str("cardId", "")) && card.optLong("kugouId") == me) {
                    cards.remove(i);
                    return voice(0, "", null);
                }
            }
            return voice(1, "该声音名片不存在", null);
        });
        // The caller's own cards with their review state. Read as KuqunVoiceCardMineEntity (code, msg, data.cards[]).
        routes.key("show.kugroup.voicecard.mine", (call, store) -> {
            return voice(0, "", new JSONObject().put("cards", cardsOf(store, call.userId(store), false)));
        });
        // Songs to start a new group with: those of the groups that carry any of the chosen labels (tagids), or
        // one group's songs (groupid). Read by create.auth.KuqunSongSelector (status, error, errcode,
        // data.count, data.song_info[].hash/songname/singername/duration/filename).
        Endpoint byTag = (call, store) -> {
            java.util.Set<String> tags = new java.util.HashSet<>(java.util.Arrays.asList(call.str("tagids", "").split(",")));
            long only = call.num("groupid", 0);
            java.util.LinkedHashSet<Long> ids = new java.util.LinkedHashSet<>();
            JSONArray groups = store.data.optJSONArray("groups");
            for (int i = 0; groups != null && i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                boolean take = only > 0 ? g.optLong("groupid") == only : false;
                JSONArray labels = g.optJSONArray("label");
                for (int j = 0; only == 0 && labels != null && j < labels.length(); j++) {
                    take |= tags.contains(String.valueOf(labels.getJSONObject(j).optLong("labelid")));
                }
                JSONArray songs = g.optJSONArray("songs");
                for (int j = 0; take && songs != null && j < songs.length(); j++) {
                    ids.add(songs.optLong(j));
                }
            }
            JSONArray info = new JSONArray();
            for (long id : ids) {
                JSONObject song = store.song(id);
                if (song != null && info.length() < call.num("count", 30)) {
                    info.put(new JSONObject().put("hash", song.optString("hash")).put("songname", song.optString("songname"))
                            .put("singername", song.optString("singername")).put("duration", song.optInt("duration"))
                            .put("filename", song.optString("singername") + " - " + song.optString("songname")));
                }
            }
            return Store.ok(new JSONObject().put("count", info.length()).put("song_info", info)).put("error", "");
        };
        routes.key("SELECT_SONG_BY_TAG", byTag);
        routes.key("SELECT_SONG_BY_GROUP", byTag);
        // A group's cover or another picture, sent by the host's uploader stand-in (fanxing PictureUploader) with
        // its type. Keeps the file, which the picture server answers under what follows /v2/<type>/ (the name the
        // create pages keep). Answers the stored file name under /v2/<type>/.
        routes.key("kuqun_picture_upload", (call, store) -> {
            String type = call.str("type", "");
            if (type.isEmpty() || call.body.isEmpty()) {
                return Store.fail(1006, "缺少图片或类型");
            }
            JSONArray uploads = Store.list(create(store), "uploads");
            String file = call.userId(store) + "_" + (uploads.length() + 1) + ".png";
            String name = "/v2/" + type + "/" + file;
            uploads.put(new JSONObject().put("filename", name).put("size", call.body.length()));
            Store.list(store.data, "files").put(new JSONObject().put("filename", file).put("bytes", java.util.Base64.getEncoder().encodeToString(call.bytes)));
            return Store.ok(new JSONObject().put("filename", name));
        });
        // A voice card's picture or recording, or a picture or voice sent in a room, sent by the host's uploader
        // stand-in (msgcenter.upload.FileUploader) with the token it was given. Keeps the file; answers its url.
        routes.key("kuqun_voicecard_upload", (call, store) -> {
            String type = call.str("type", "");
            if (!call.str("token", "").startsWith("tk_")) {
                return Store.fail(1005, "上传缺少凭证");
            }
            if (call.body.isEmpty()) {
                return Store.fail(1006, "文件为空");
            }
            JSONArray uploads = Store.list(create(store), "uploads");
            String name = "voicecard/" + type + "_" + (uploads.length() + 1) + ("voice".equals(type) ? ".m4a" : ".jpg");
            uploads.put(new JSONObject().put("filename", name).put("size", call.body.length()));
            // the file itself, which the picture server and the big file server answer under its name
            Store.list(store.data, "files").put(new JSONObject().put("filename", name).put("bytes", java.util.Base64.getEncoder().encodeToString(call.bytes)));
            return Store.ok(new JSONObject().put("url", name));
        });
        // The big file server, where a voice card's recording is played from (VoiceCardHelper.buildUrl; the setting
        // bigFileHost puts it under /bigfiles/): an uploaded file is answered with its bytes, a card's recording that
        // no upload holds (the seed's) with silence of the card's length (WAV, as a song's file); another name
        // fails with 404.
        routes.prefix("/bigfiles/", (call, store) -> {
            String name = call.path.substring("/bigfiles/".length());
            JSONArray files = Store.list(store.data, "files");
            for (int i = 0; i < files.length(); i++) {
                if (files.getJSONObject(i).getString("filename").equals(name)) {
                    return java.util.Base64.getDecoder().decode(files.getJSONObject(i).getString("bytes"));
                }
            }
            JSONArray cards = Store.list(create(store), "voice_cards");
            for (int i = 0; i < cards.length(); i++) {
                if (cards.getJSONObject(i).optString("audio").equals(name)) {
                    return LiveEndpoints.silence(1000L * cards.getJSONObject(i).optInt("duration"));
                }
            }
            return Store.fail(404, "文件不存在");
        });
        // A member's published cards. Read as KuqunVoiceCardOtherEntity (code, msg, data[]).
        routes.key("show.kugroup.voicecard.anchor_card", (call, store) -> {
            return voice(0, "", cardsOf(store, call.num("kugouId", 0), true));
        });
    }

    /**
     * Places of a type or with a keyword in a city around a point, nearest first, a page at a time. Read by
     * the map SDK stand-in com.amap.api.services.b.b (data.page_count, data.pois[]: title, latitude,
     * longitude, address, province, city, district, adcode).
     */
    private static void registerPoiSearch(Routes routes) {
        routes.key("amap.poi.search", (call, store) -> {
            String keyword = call.str("keyword", "");
            String type = call.str("type", "");
            String city = call.str("city", "");
            double lat = Double.parseDouble(call.str("latitude", "0"));
            double lon = Double.parseDouble(call.str("longitude", "0"));
            double radius = call.num("radius", 0);
            int page = call.integer("page", 0);
            int size = Math.max(1, call.integer("pageSize", 20));
            java.util.List<JSONObject> found = new java.util.ArrayList<>();
            JSONArray pois = Store.list(create(store), "pois");
            for (int i = 0; i < pois.length(); i++) {
                JSONObject poi = pois.getJSONObject(i);
                boolean match = keyword.isEmpty() ? type.isEmpty() || type.contains(poi.optString("type"))
                        : poi.optString("title").contains(keyword) || poi.optString("address").contains(keyword);
                if (match && (city.isEmpty() || city.equals(poi.optString("city")))
                        && (radius <= 0 || metres(lat, lon, poi) <= radius)) {
                    found.add(poi);
                }
            }
            found.sort(java.util.Comparator.comparingDouble(p -> metres(lat, lon, p)));
            JSONArray out = new JSONArray();
            for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
                out.put(found.get(i));
            }
            return Store.ok(new JSONObject().put("page_count", (found.size() + size - 1) / size).put("pois", out));
        });
    }

    private static double metres(double lat, double lon, JSONObject poi) {
        double dLat = Math.toRadians(poi.optDouble("latitude") - lat);
        double dLon = Math.toRadians(poi.optDouble("longitude") - lon);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(poi.optDouble("latitude"))) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static JSONArray cardsOf(Store store, long user, boolean publishedOnly) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray cards = Store.list(create(store), "voice_cards");
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if (card.optLong("kugouId") == user && (!publishedOnly || card.optInt("status") == 1)) {
                out.put(card);
            }
        }
        return out;
    }

    private static String voice(int code, String msg, Object data) throws Exception {
        JSONObject o = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            o.put("data", data);
        }
        return o.toString();
    }

    private static JSONObject create(Store store) throws Exception {
        JSONObject c = store.data.optJSONObject("create");
        if (c == null) {
            c = new JSONObject();
            store.data.put("create", c);
        }
        return c;
    }

    static JSONObject application(Store store, long member, long group) throws Exception {
        JSONArray apps = Store.list(create(store), "live_auth");
        for (int i = apps.length() - 1; i >= 0; i--) {
            JSONObject a = apps.getJSONObject(i);
            if (a.optLong("memberid") == member && a.optLong("groupid") == group) {
                return a;
            }
        }
        return null;
    }

    private static void liveApplication(Call call, Store store, long group) throws Exception {
        JSONObject a = new JSONObject().put("memberid", call.userId(store)).put("groupid", group).put("status", 2);
        for (String k : new String[]{"expirence", "planning", "works_addr", "qq", "card_img_1", "card_img_2",
                "photo_url"}) {
            a.put(k, call.str(k, ""));
        }
        Store.list(create(store), "live_auth").put(a);
    }

    /** The known labels (those of the store's groups) of a comma-separated list of label ids, as the create and edit pages send them. */
    static JSONArray labels(Store store, String ids) throws Exception {
        JSONArray label = new JSONArray();
        JSONArray known = MainEndpoints.labels(store);
        for (String id : ids.split(",")) {
            JSONObject l = id.trim().isEmpty() ? null : Store.find(known, "labelid", Long.parseLong(id.trim()));
            if (l != null) {
                label.put(l);
            }
        }
        return label;
    }

    /** The store's ids of the songs whose hashes the comma-separated list names, in its order (unknown hashes left out). */
    private static JSONArray songIds(Store store, String hashes) throws Exception {
        JSONArray ids = new JSONArray();
        for (String hash : hashes.split(",")) {
            JSONObject song = hash.isEmpty() ? null : LiveEndpoints.bySongHash(store, hash);
            if (song != null) {
                ids.put(song.optLong("songid"));
            }
        }
        return ids;
    }

    /** The code percent-encodes the keyword before the request encodes it again. */
    private static String decode(String s) {
        try {
            return s.contains("%") ? URLDecoder.decode(s, StandardCharsets.UTF_8) : s;
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}

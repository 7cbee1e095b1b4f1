// Stand-in backend (not the host, not the module): the picture server (part host stand-ins). The pictures the store
// names lie under /img/ (users' avatars, group and gift pictures, pictures sent in a room): each name there is a
// plain square whose colour follows its URL, as the gifts part draws the seed's; an uploaded file is its own bytes.
// The host's singer service answers a singer's picture, and its portrait service the file of his portrait.
package standin.backend.parts;

import standin.backend.Routes;
import standin.backend.Store;

public final class PicturesEndpoints {
    private PicturesEndpoints() {
    }

    /** The address under /img/ of a file the store names ("" for none), as the picture server answers it. */
    static String url(String name) {
        return name.isEmpty() ? "" : "http://backend/img/" + name;
    }

    public static void register(Routes routes) {
        routes.prefix("/img/", (call, store) -> {
            // an uploaded file (in each of its sizes, "<name>_<w>x<h>.<format>") is answered with its bytes
            org.json.JSONArray files = Store.list(store.data, "files");
            for (int i = 0; i < files.length(); i++) {
                if (call.path.startsWith("/img/" + files.getJSONObject(i).getString("filename"))) {
                    return java.util.Base64.getDecoder().decode(files.getJSONObject(i).getString("bytes"));
                }
            }
            return GiftsEndpoints.picture("http://backend" + call.path);
        });

        // The host's singer service (BillsApi.requestSingerInfo, AvatarLoader: data.singername, imgurl): the singer of
        // the store's song of that hash, else of a song's file name ("singer - song"), as a group's singer list holds
        // them, with their picture; an unknown singer 1002.
        routes.path("/singer/info", (call, store) -> {
            String name = call.str("filename", "").split(" - ")[0].trim();
            org.json.JSONArray songs = Store.list(store.data, "songs");
            for (int i = 0; i < songs.length(); i++) {
                if (!call.str("hash", "").isEmpty() && songs.getJSONObject(i).optString("hash").equalsIgnoreCase(call.str("hash", ""))) {
                    name = songs.getJSONObject(i).optString("singername");
                }
            }
            for (int i = 0; i < store.groups().length(); i++) {
                org.json.JSONArray singers = Store.list(store.groups().getJSONObject(i), "singer");
                for (int j = 0; j < singers.length(); j++) {
                    if (singers.getJSONObject(j).optString("singername").equals(name)) {
                        return Store.ok(new org.json.JSONObject().put("singername", name).put("imgurl", singers.getJSONObject(j).optString("imgurl")));
                    }
                }
            }
            return Store.fail(1002, "该歌手不存在");
        });

        // The host's singer portraits (kuqunchat.protocol2.AvatarProtocol: a JSON body, type and data [{hash}]; it reads
        // data, for each hash a list of singers, each with imgs.<type> [{filename}]): the singer of the store's song of
        // that hash, as a group's singer list holds him, and his portrait's file, which the setting
        // SINGER_PORTRAIT_CDN_URL puts under /img/; none for a song or singer that the store does not know.
        routes.key("SINGER_AVATAR_URL", (call, store) -> {
            String type = String.valueOf(call.json().optInt("type"));
            org.json.JSONArray asked = call.json().optJSONArray("data"), songs = Store.list(store.data, "songs"), data = new org.json.JSONArray();
            for (int h = 0; asked != null && h < asked.length(); h++) {
                org.json.JSONArray found = new org.json.JSONArray();
                for (int s = 0; s < songs.length(); s++) {
                    if (!songs.getJSONObject(s).optString("hash").equalsIgnoreCase(asked.getJSONObject(h).optString("hash"))) {
                        continue;
                    }
                    for (int i = 0; i < store.groups().length() && found.length() == 0; i++) {
                        org.json.JSONArray singers = Store.list(store.groups().getJSONObject(i), "singer");
                        for (int j = 0; j < singers.length() && found.length() == 0; j++) {
                            if (singers.getJSONObject(j).optString("singername").equals(songs.getJSONObject(s).optString("singername"))) {
                                found.put(new org.json.JSONObject().put("singername", singers.getJSONObject(j).optString("singername")).put("imgs",
                                        new org.json.JSONObject().put(type, new org.json.JSONArray().put(new org.json.JSONObject()
                                                .put("filename", "singer" + singers.getJSONObject(j).optLong("singerid") + ".png")))));
                            }
                        }
                    }
                }
                data.put(found);
            }
            return Store.ok(data);
        });
    }
}

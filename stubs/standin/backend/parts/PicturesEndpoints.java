// Stand-in backend (not the host, not the module): the picture server (part host stand-ins). The pictures the store
// names lie under /img/ (users' avatars, group and gift pictures, pictures sent in a room): each name there is a
// plain square whose colour follows its URL, as the gifts part draws the seed's; an uploaded file is its own bytes.
// The host's singer service answers a singer's picture.
package standin.backend.parts;

import standin.backend.Routes;
import standin.backend.Store;

public final class PicturesEndpoints {
    private PicturesEndpoints() {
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
    }
}

// Stand-in for the host app's SongSearchProtocol: the host is not part of this module; only what the module calls.
// The host's song search: asks the music search service (the stand-in backend's /song/search) for one page of
// songs whose name or singer holds the keyword. No answer: status 0.
package com.zaltatro.framework.netmusic.search.protocol;

import com.zaltatro.common.network.HostHttp;
import com.zaltatro.common.network.ServerRoutes;
import com.zaltatro.framework.netmusic.search.entity.SearchSongItem;
import com.zaltatro.framework.netmusic.search.entity.SongSearchResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongSearchProtocol {
    public SongSearchProtocol() {
    }
    public com.zaltatro.framework.netmusic.search.entity.SongSearchResponse search(android.content.Context a0, java.lang.String a1, int a2, java.lang.String a3, boolean a4, boolean a5) {
        SongSearchResponse response = new SongSearchResponse();
        try {
            String url = ServerRoutes.rewrite("http://service.example/song/search?keyword="
                    + java.net.URLEncoder.encode(a1 == null ? "" : a1, "UTF-8") + "&page=" + a2);
            HostHttp.Result res = HostHttp.send("GET", url, null, null);
            if (res.code != 200) {
                return response;
            }
            JSONObject json = new JSONObject(res.text());
            response.status = json.optInt("status");
            JSONObject data = json.optJSONObject("data");
            JSONArray info = data == null ? null : data.optJSONArray("info");
            response.songs = new java.util.ArrayList<SearchSongItem>();
            for (int i = 0; info != null && i < info.length(); i++) {
                JSONObject o = info.getJSONObject(i);
                SearchSongItem item = new SearchSongItem();
                item.songName = o.optString("songname");
                item.singerName = o.optString("singername");
                item.hash = o.optString("hash");
                item.duration = o.optLong("duration");
                item.fileSize = o.optLong("filesize");
                response.songs.add(item);
            }
        } catch (Exception e) {
            response.status = 0;
        }
        return response;
    }
}

// Stand-in for the host app's SongSearchProtocol: the host is not part of this module; only what the module calls.
// Searches songs by keyword on the stand-in backend (config key kuqun_song_search), 20 a page.
package com.zaltatro.framework.netmusic.search.protocol;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.HostHttp;
import com.zaltatro.common.network.ServerRoutes;
import com.zaltatro.framework.netmusic.search.entity.SearchSongItem;
import com.zaltatro.framework.netmusic.search.entity.SongSearchResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SongSearchProtocol {
    public SongSearchProtocol() {
    }

    /** page: from 1, a3: where the search was made; the two flags don't change the stand-in. */
    public SongSearchResponse search(android.content.Context a0, java.lang.String keyword, int page, java.lang.String a3, boolean a4, boolean a5) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("keyword", keyword == null ? "" : keyword);
        params.put("page", page);
        params.put("pagesize", 20);
        HostHttp.Result res = HostHttp.send("GET", HostHttp.withQuery(ServerRoutes.url("kuqun_song_search"),
                HostHttp.encodeParams(params)), null, null);
        try {
            JSONObject json = new JSONObject(res.text());
            JSONObject data = json.optJSONObject("data");
            if (json.optInt("status") != 1 || data == null) {
                return new SongSearchResponse(false, 0, null);
            }
            List<KGSong> songs = new ArrayList<KGSong>();
            ArrayList<SearchSongItem> items = new ArrayList<SearchSongItem>();
            JSONArray list = data.optJSONArray("songs");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                KGSong song = new KGSong();
                song.setSongId(String.valueOf(o.optLong("songid")));
                song.setHash(o.optString("hash"));
                song.setSongName(o.optString("songname"));
                song.setSingerName(o.optString("singername"));
                song.setDuration(o.optLong("duration") * 1000L);
                // its file name, as the host's song lists write it ("singer - song")
                song.setFileName(o.optString("singername") + " - " + o.optString("songname"));
                songs.add(song);
                SearchSongItem item = new SearchSongItem();
                item.songName = o.optString("songname");
                item.singerName = o.optString("singername");
                item.hash = o.optString("hash");
                item.duration = o.optLong("duration");
                items.add(item);
            }
            SongSearchResponse response = new SongSearchResponse(true, data.optInt("total"), songs);
            // The same page as the host's search items, for the searches that read those.
            response.status = 1;
            response.items = items;
            return response;
        } catch (Exception e) {
            return new SongSearchResponse(false, 0, null);
        }
    }
}

/*
 * Routes song-list actions to the favourites playlist that KuqunFavUtil returns: membership
 * checks, removal by hash, and additions through CloudMusicUtil. Each add or remove first needs a
 * non-null song with a non-empty hash and an existing playlist; otherwise it does nothing or
 * returns false. toSongInfoJson turns a wrapped song into a small JSON string with its source,
 * display name and contributor.
 */
package com.zaltatro.android.kuqun.songlist;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistSong;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.djsonglist.KuqunFavUtil;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.callback.AddMusicCallback;
import com.zaltatro.framework.database.PlaylistSongDao;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicModel;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class SongListHelper {
    /**
     * Every playlist lookup here goes through this method, so add, remove and membership all act
     * on the same favourites playlist.
     */
    public static Playlist getCurrentPlaylist() {
        return KuqunFavUtil.getFavPlaylist();
    }

    public static boolean isInCurrentPlaylist(KGMusic kGMusic) {
        return KuqunFavUtil.isInFavPlaylist(kGMusic);
    }

    public static boolean removeMusicFromPlaylist(KGMusic kGMusic) {
        Playlist currentPlaylist;
        // The assignment inside the condition runs only after the song and hash checks pass, so
        // getCurrentPlaylist is not called for a null song or an empty hash.
        if (kGMusic == null || TextUtils.isEmpty(kGMusic.getHash()) || (currentPlaylist = getCurrentPlaylist()) == null) {
            return false;
        }
        // The stored row is found by playlist id and hash; a song that is not in the playlist
        // returns false without calling the cloud delete.
        PlaylistSong playlistSong = PlaylistSongDao.querySongByHash(currentPlaylist.getPlaylistId(), kGMusic.getHash());
        if (playlistSong == null) {
            return false;
        }
        // Deletion takes a list of playlist rows, so the single row is wrapped; the boolean result
        // of deleteMusicsBySongs is returned unchanged.
        ArrayList arrayList = new ArrayList();
        arrayList.add(playlistSong);
        return CloudMusicUtil.getInstance().deleteMusicsBySongs(KGCommonApplication.getContext(), arrayList, currentPlaylist.getPlaylistId(), false);
    }

    public static void addMusicToPlaylist(KGMusic kGMusic, String source, String extraInfo, AddMusicCallback callback) {
        Playlist currentPlaylist;
        // Returns silently when the song, its hash or the playlist is missing, and in that case
        // the callback is never invoked.
        if (kGMusic != null && !TextUtils.isEmpty(kGMusic.getHash()) && (currentPlaylist = getCurrentPlaylist()) != null) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(kGMusic);
            // This differs from addMusicToPlaylistWithoutCloud only in the first CloudMusicModel
            // flag: true here, false there. source goes to the constructor and extraInfo becomes the extra
            // info.
            CloudMusicModel cloudMusicModel = new CloudMusicModel(true, true, null, source, false);
            cloudMusicModel.setExtraInfo(extraInfo);
            CloudMusicUtil.getInstance().addMusicToPlayList(true, arrayList, currentPlaylist, cloudMusicModel, callback);
        }
    }

    public static void addMusicToPlaylistWithoutCloud(KGMusic kGMusic, String source, String extraInfo, AddMusicCallback callback) {
        Playlist currentPlaylist;
        if (kGMusic != null && !TextUtils.isEmpty(kGMusic.getHash()) && (currentPlaylist = getCurrentPlaylist()) != null) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(kGMusic);
            CloudMusicModel cloudMusicModel = new CloudMusicModel(false, true, null, source, false);
            cloudMusicModel.setExtraInfo(extraInfo);
            CloudMusicUtil.getInstance().addMusicToPlayList(true, arrayList, currentPlaylist, cloudMusicModel, callback);
        }
    }

    /**
     * Returns null for a null wrapper or song, or when building the JSON throws.
     */
    public static String toSongInfoJson(KGMusicFavWrapper kGMusicFavWrapper) {
        if (kGMusicFavWrapper == null || kGMusicFavWrapper.music == null) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("song_source", kGMusicFavWrapper.music.getSource());
            jSONObject.put("song_name", getSongDisplayName(kGMusicFavWrapper.music));
            jSONObject.put("song_src", kGMusicFavWrapper.songSrc);
            String contributor = "";
            // The contributor text depends on songSrc: 1 uses contributorName and falls back to
            // contributorId as text (id 42 gives "42"), 2 formats contributorId through
            // getDisplayNumber, and any other value leaves an empty string.
            if (kGMusicFavWrapper.songSrc == 1) {
                if (!TextUtils.isEmpty(kGMusicFavWrapper.contributorName)) {
                    contributor = kGMusicFavWrapper.contributorName;
                } else {
                    contributor = String.valueOf(kGMusicFavWrapper.contributorId);
                }
            } else if (kGMusicFavWrapper.songSrc == 2) {
                contributor = KuqunUtils.getDisplayNumber(kGMusicFavWrapper.contributorId);
            }
            jSONObject.put("song_contri", contributor);
            return jSONObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getSongDisplayName(KGMusic kGMusic) {
        return KuQunUtils.getSongDisplayName(kGMusic);
    }
}

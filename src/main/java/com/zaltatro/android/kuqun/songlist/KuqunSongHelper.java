/*
 * Static helpers that tie kuqun songs to the user's favourite playlist through FavPlaylistUtils,
 * PlaylistMusicDao and CloudMusicUtil, and serialize a favourite song's source details to JSON.
 * The two playlist calls stop without acting when the music has no hash or no favourite playlist
 * exists, and buildFavJson returns null instead of throwing.
 */
package com.zaltatro.android.kuqun.songlist;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.musicfees.MusicFeesDelegate;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FavPlaylistUtils;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.mymusic.cloudtool.CloudFavTraceModel;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicModel;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KuqunSongHelper {
    public static Playlist getPlaylist() {
        return FavPlaylistUtils.getFavPlaylist();
    }

    public static boolean isAvailable(KGMusic kgMusic) {
        return FavPlaylistUtils.isFavorite(kgMusic);
    }

    /**
     * Looks up the stored entry by list id, music id and hash and copies the caller's extra info
     * onto it. It then passes the entry as a one-element list to CloudMusicUtil.deleteMusics and
     * returns that call's result; a missing music, hash, playlist or entry gives false.
     */
    public static boolean uploadSong(Initiator initiator, KGMusic kgMusic, CloudFavTraceModel model) {
        if (kgMusic == null || TextUtils.isEmpty(kgMusic.getHashValue())) {
            return false;
        }
        Playlist playlist = getPlaylist();
        if (playlist == null) {
            return false;
        }
        PlaylistMusic musicInfo = PlaylistMusicDao.queryPlaylistMusic(playlist.getListId(), kgMusic.getMusicId(), kgMusic.getHashValue());
        if (musicInfo == null) {
            return false;
        }
        musicInfo.getMusic().setExtraInfo(kgMusic.getExtraInfo());
        List<PlaylistMusic> list = new ArrayList<>();
        list.add(musicInfo);
        return CloudMusicUtil.getInstance().deleteMusics(KGCommonApplication.getContext(), initiator, list, playlist.getListId(), false,
                true, null, model);
    }

    /**
     * Wraps the single song in a list and hands it to addMusicsToPlaylist with a model whose
     * module type and trace tag come from the caller and whose source name is fixed; nothing is
     * returned, so the caller gets no outcome.
     */
    public static void uploadMusicModel(Initiator initiator, KGMusic kgMusic, String moduleType, String traceTag, MusicFeesDelegate delegate) {
        if (kgMusic == null || TextUtils.isEmpty(kgMusic.getHashValue())) {
            return;
        }
        Playlist playlist = getPlaylist();
        if (playlist == null) {
            return;
        }
        List<KGMusic> list = new ArrayList<>();
        list.add(kgMusic);

        CloudMusicModel cloudModel = new CloudMusicModel(true, true, null, traceTag, false);
        cloudModel.setModuleType(moduleType);
        cloudModel.setSourceName("酷群");
        CloudMusicUtil.getInstance().addMusicsToPlaylist(initiator, true, list, playlist, cloudModel, delegate);
    }

    /**
     * Returns null for a missing wrapper or music, or when building fails; song_contri depends on
     * songSrc, and contributer is written only for a positive contributor id.
     */
    public static String buildFavJson(KGMusicFavWrapper kgMusicFavWrapper) {
        if (kgMusicFavWrapper == null || kgMusicFavWrapper.music == null) {
            return null;
        }
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("song_source", kgMusicFavWrapper.music.getSongSource());
            object.put("song_name", getDisplayName(kgMusicFavWrapper.music));
            object.put("song_src", kgMusicFavWrapper.songSrc);

            String displayContributor = "";
            // Example: songSrc 1, an empty name and contributorId 42 give song_contri "42" and
            // contributer 42; a songSrc other than 1 or 2 gives an empty song_contri.
            if (kgMusicFavWrapper.songSrc == 1) {
                displayContributor = TextUtils.isEmpty(kgMusicFavWrapper.contributorName) ?
                        String.valueOf(kgMusicFavWrapper.contributorId) : kgMusicFavWrapper.contributorName;
            } else if (kgMusicFavWrapper.songSrc == 2) {
                displayContributor = KuqunUtils.getDisplayNumber(kgMusicFavWrapper.contributorId);
            }
            object.put("song_contri", displayContributor);
            if (kgMusicFavWrapper.contributorId > 0) {
                object.put("contributer", kgMusicFavWrapper.contributorId);
            }
            return object.toString();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return null;
    }

    public static String getDisplayName(KGMusic kgMusic) {
        return KuqunUtils2.getSongDisplayName(kgMusic);
    }
}

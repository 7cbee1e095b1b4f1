// Stand-in for the host app's CloudMusicUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.mymusic.cloudtool;

public class CloudMusicUtil {
    public CloudMusicUtil() {
    }
    public static java.lang.Object checkSongs(java.lang.Object a0, java.util.ArrayList a1, boolean a2) {
        return null;
    }
    private static com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil sInstance;
    public static synchronized com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil();
        }
        return sInstance;
    }
    public static java.lang.Object findCloudMusic(java.lang.Object a0, java.util.ArrayList a1, boolean a2) {
        return null;
    }
    /** The song on the device as the catalogue knows it (source 1; its hash when the catalogue holds it); null when the catalogue did not answer. */
    public static com.zaltatro.android.common.entity.LocalMusic fetchSongInfo(com.zaltatro.android.common.entity.LocalMusic localMusic) {
        return com.zaltatro.android.mymusic.localmusic.match.LocalMusicMatcher.lookUp(localMusic);
    }
    /** The songs that have a hash are valid; the others are left out. */
    public static FilterResult filterValidSongs(java.lang.Object a0, java.util.List songs, boolean a2) {
        FilterResult r = new FilterResult();
        if (songs != null) {
            for (Object o : songs) {
                if (o instanceof com.zaltatro.android.common.entity.KGMusic
                        && !android.text.TextUtils.isEmpty(((com.zaltatro.android.common.entity.KGMusic) o).getHashValue())) {
                    r.validSongs.add((com.zaltatro.android.common.entity.KGMusic) o);
                }
            }
        }
        return r;
    }
    /** What filterValidSongs keeps. */
    public static class FilterResult {
        public final java.util.List<com.zaltatro.android.common.entity.KGMusic> validSongs = new java.util.ArrayList<>();
    }
    public boolean addToPlaylist(android.content.Context a0, java.lang.Object a1, java.util.ArrayList a2) {
        return false;
    }
    public boolean deleteCloudMusic(android.content.Context a0, java.lang.Object a1, java.util.ArrayList a2) {
        return false;
    }
    /** Deletes the songs from the list and tells the app which (cloud_music_delete_success); true when each was in it. */
    public boolean deleteMusicsBySongs(android.content.Context a0, java.util.ArrayList songs, long playlistId, boolean a3) {
        boolean all = songs != null && !songs.isEmpty();
        java.util.List<String> deleted = new java.util.ArrayList<>();
        for (Object o : songs == null ? java.util.Collections.emptyList() : songs) {
            boolean done = o instanceof com.zaltatro.android.common.entity.PlaylistSong
                    && com.zaltatro.framework.database.PlaylistSongDao.delete(playlistId, ((com.zaltatro.android.common.entity.PlaylistSong) o).getHash());
            if (done) {
                deleted.add(String.valueOf(((com.zaltatro.android.common.entity.PlaylistSong) o).getHash()));
            }
            all &= done;
        }
        if (!deleted.isEmpty()) {
            com.zaltatro.common.broadcast.ReceiverHelper.sendBroadcast(new android.content.Intent("com.zaltatro.android.cloud_music_delete_success")
                    .putExtra("playlistId", playlistId).putExtra("delSongHash", deleted.toArray(new String[0])));
        }
        return all;
    }
    /**
     * Adds the songs to the list (the cloud copy is not kept; a song already in it is not added again) and tells the
     * app each song is in it: cloudmusic.success with the song's hash as its tag, flag true and the model.
     */
    public java.lang.Object addMusicToPlayList(boolean a0, java.util.ArrayList songs, com.zaltatro.android.common.entity.Playlist playlist, com.zaltatro.framework.mymusic.cloudtool.CloudMusicModel a3, com.zaltatro.common.callback.AddMusicCallback a4) {
        for (Object o : songs == null || playlist == null ? java.util.Collections.emptyList() : songs) {
            if (o instanceof com.zaltatro.android.common.entity.KGMusic) {
                com.zaltatro.android.common.entity.KGMusic m = (com.zaltatro.android.common.entity.KGMusic) o;
                if (com.zaltatro.framework.database.PlaylistSongDao.querySongByHash(playlist.getPlaylistId(), m.getHash()) == null) {
                    com.zaltatro.framework.database.PlaylistSongDao.insert(playlist.getPlaylistId(), m);
                }
                com.zaltatro.common.broadcast.ReceiverHelper.sendBroadcast(new android.content.Intent("android.intent.action.cloudmusic.success")
                        .putExtra("android.intent.action.cloudmusic.success.tag", m.getHash())
                        .putExtra("android.intent.action.cloudmusic.success.flag", true)
                        .putExtra("android.intent.action.cloudmusic.success.model", a3));
            }
        }
        return null;
    }
    /** Deletes the list's entries (PlaylistMusic) from list playlistId, as deleteMusicsBySongs does. */
    public boolean deleteMusics(android.content.Context context, com.zaltatro.common.player.manager.Initiator a1, java.util.List a2, int playlistId, boolean a4, boolean a5, java.lang.Object a6, com.zaltatro.framework.mymusic.cloudtool.CloudFavTraceModel a7) {
        java.util.ArrayList<com.zaltatro.android.common.entity.PlaylistSong> songs = new java.util.ArrayList<>();
        for (Object o : a2 == null ? java.util.Collections.emptyList() : a2) {
            songs.add(new com.zaltatro.android.common.entity.PlaylistSong(playlistId, ((com.zaltatro.android.common.entity.PlaylistMusic) o).getMusic()));
        }
        return deleteMusicsBySongs(context, songs, playlistId, a4);
    }
    public java.lang.Object addMusicsToPlaylist(com.zaltatro.common.player.manager.Initiator a0, boolean a1, java.util.List a2, com.zaltatro.android.common.entity.Playlist a3, com.zaltatro.framework.mymusic.cloudtool.CloudMusicModel a4, com.zaltatro.common.musicfees.MusicFeesDelegate a5) {
        return null;
    }
    /** Adds the songs to the user's favourites list, as addMusicToPlayList does; true when there were songs to add. */
    public boolean addToFavorite(android.content.Context a0, java.lang.Object a1, java.util.List songs) {
        addMusicToPlayList(true, songs == null ? null : new java.util.ArrayList(songs), com.zaltatro.common.utils.FavPlaylistUtils.getFavPlaylist(), null, null);
        return songs != null && !songs.isEmpty();
    }
}

// Stand-in for the host app's LocalMusicMatcher: the host is not part of this module; only what the module calls.
// Matches a song on the device against the catalogue by its singer and name, through the host's song search.
package com.zaltatro.android.mymusic.localmusic.match;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.framework.netmusic.search.entity.SongSearchResponse;
import com.zaltatro.framework.netmusic.search.protocol.SongSearchProtocol;

public class LocalMusicMatcher {
    public LocalMusicMatcher() {
    }
    /** A copy of the song, with the catalogue's hash and song id when the catalogue holds a song of its singer and name. */
    public com.zaltatro.android.common.entity.LocalMusic match(com.zaltatro.android.common.entity.LocalMusic localMusic) {
        LocalMusic found = lookUp(localMusic);
        return found != null ? found : localMusic.copy();
    }
    /** As match, with source 1 (looked up in the catalogue); null when the search did not answer. */
    public static LocalMusic lookUp(LocalMusic music) {
        SongSearchResponse r = new SongSearchProtocol().search(com.zaltatro.common.app.KGCommonApplication.getContext(),
                music.getSingerName() + music.getTrackName(), 1, "local", false, false);
        if (!r.isSuccess()) {
            return null;
        }
        LocalMusic found = music.copy();
        found.setSource(1);
        for (KGSong song : r.getSongs()) {
            if (song.getSongName().equalsIgnoreCase(music.getTrackName()) && song.getSingerName().equalsIgnoreCase(music.getSingerName())) {
                found.setHashValue(song.getHash());
                found.setSongId(song.getSongId());
            }
        }
        return found;
    }
}

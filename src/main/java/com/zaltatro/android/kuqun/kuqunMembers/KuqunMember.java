package com.zaltatro.android.kuqun.kuqunMembers;

import com.zaltatro.framework.service.entity.KGMusicWrapper;

/**
 * One row of the room's play history (own type written from its callers in djsonglist): the song
 * and its favourite flags, where index 1 is "in the favourites list".
 */
public class KuqunMember {
    private final KGMusicWrapper musicWrapper;
    private boolean[] favFlags = new boolean[2];

    public KuqunMember(KGMusicWrapper musicWrapper) {
        this.musicWrapper = musicWrapper;
    }

    public KGMusicWrapper getMusicWrapper() {
        return musicWrapper;
    }

    public KGMusicWrapper getSong() {
        return musicWrapper;
    }

    public boolean[] getFavFlags() {
        return favFlags;
    }

    public void setFavFlags(boolean[] favFlags) {
        this.favFlags = favFlags;
    }

    public void setFav(boolean fav) {
        favFlags[1] = fav;
    }
}

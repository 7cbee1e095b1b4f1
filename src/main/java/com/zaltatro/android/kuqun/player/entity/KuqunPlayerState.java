/*
 * Mutable holder for the player's mode, config, current and listed favorites, position and status,
 * with two checks over those fields.
 */
package com.zaltatro.android.kuqun.player.entity;

import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;

import java.util.ArrayList;

/**
 * 播放器状态
 */
public class KuqunPlayerState {
    public int mode;
    public PlayerConfig config;
    public KGMusicFavWrapper currentFav;
    public int status;
    public int errcode;
    public ArrayList<KGMusicFavWrapper> favList;
    public int index;
    public int count;
    public boolean repeat;

    /**
     * Only status 1 counts as active; every other value, including the default 0, is inactive.
     */
    public boolean isActive() {
        return status == 1;
    }

    public boolean hasConfig() {
        return config != null;
    }

    public static class PlayerConfig {
        public int limit;
        public int level;
        public int type;
        public String name;
    }
}

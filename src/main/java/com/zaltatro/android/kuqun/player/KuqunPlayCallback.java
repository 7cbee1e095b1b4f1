package com.zaltatro.android.kuqun.player;

/**
 * Told of the group player's changes. type says which player it listens to (1 the room's songs,
 * 2 the dj list).
 */
public abstract class KuqunPlayCallback {
    private final int type;

    public KuqunPlayCallback() {
        this(1);
    }

    public KuqunPlayCallback(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The playing state or song changed. */
    public void onPlayChanged(int event) {
    }

    /** A song of the group started playing. */
    public void onKuqunPlaying(int event) {
    }
}

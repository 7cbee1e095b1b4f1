// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.bean;

/**
 * Wraps a song (music) with room and order details; getHash and getCloudTag derive their values
 * from the fields set here, falling back to the wrapped song.
 */
public class KGMusicFavWrapper {
    /**
     * When set, overrides the song's own hash in getHash.
     */
    private java.lang.CharSequence hash;
    private boolean unplayable;
    private boolean deleted;
    private long mixId;
    private java.lang.Object cloudTag;
    private long audioId;
    private int prop;
    private int buy;
    private boolean forbidden;
    private java.lang.Object forbiddenInfo;
    private int buyStatus;
    private int privilege;
    public KGMusicFavWrapper() {
    }
    /**
     * The wrapped song; getHash, toMusicList and toSongList read it, and a null song is allowed.
     */
    public com.zaltatro.android.common.entity.KGMusic music;
    public boolean isFav;
    /** Extra text that came with the song: the nickname of the member who ordered it. */
    public String extra;
    public boolean isSameSong(com.zaltatro.android.kuqun.bean.KGMusicFavWrapper other) {
        return false;
    }
    public java.lang.String getHash() {
        // Order of choice: the own hash as text, then the song's hash, then null; with hash null
        // and a song of hash "A1", the result is "A1".
        return hash != null ? hash.toString() : music != null ? music.getHash() : null;
    }
    public boolean faved;
    public int chooseType;
    public java.lang.CharSequence nickname;
    public long userId;
    public boolean matchesHash(java.lang.String a0) {
        return false;
    }
    public boolean isUnplayable() {
        return unplayable;
    }
    public boolean isDeleted() {
        return deleted;
    }
    public long getMixId() {
        return mixId;
    }
    public java.lang.Object song;
    public boolean flag;
    public java.lang.String orderName;
    public int orderUserId;
    public int orderType;
    public boolean isFavorite;
    /** The tag the host's favourites broadcast names the song by: its hash, unless a tag was given. */
    public java.lang.Object getCloudTag() {
        // Falls back along cloudTag, then the own hash, then the song's hash, so a wrapper with
        // none of these gives null.
        return cloudTag != null ? cloudTag : getHash();
    }
    public long getAudioId() {
        return audioId;
    }
    public java.lang.String userName;
    public int sourceType;
    public long memberId;
    public long songSrc;
    public java.lang.String contributorName;
    public long contributorId;
    public void setProp(int prop) {
        this.prop = prop;
    }
    public void setBuy(int buy) {
        this.buy = buy;
    }
    public boolean fav;
    public java.lang.String nickName;
    public boolean favorite;
    public boolean isForbidden() {
        return forbidden;
    }
    public java.lang.Object kgMusic;
    public java.lang.Object getForbiddenInfo() {
        return forbiddenInfo;
    }
    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }
    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }
    public int src;
    public java.lang.String content;
    /** The songs of the wrappers, in order; wrappers without a song are left out. */
    public static java.util.List<com.zaltatro.android.common.entity.KGMusic> toMusicList(java.util.List<KGMusicFavWrapper> wrappers) {
        // Always a new list, empty when wrappers is null, so callers need no null check.
        java.util.List<com.zaltatro.android.common.entity.KGMusic> list = new java.util.ArrayList<>();
        if (wrappers != null) {
            for (KGMusicFavWrapper w : wrappers) {
                // Null wrappers and wrappers without a song are both skipped, so the result may be
                // shorter than the input.
                if (w != null && w.music != null) {
                    list.add(w.music);
                }
            }
        }
        return list;
    }
    /** The songs of a loaded list as the song pages' rows (KGSong: hash, names, duration), in order. */
    public static java.util.ArrayList<com.zaltatro.android.common.entity.KGSong> toSongList(java.util.Collection<?> items) {
        java.util.ArrayList<com.zaltatro.android.common.entity.KGSong> list = new java.util.ArrayList<>();
        if (items != null) {
            for (Object o : items) {
                // Accepts a mixed collection: a wrapper gives its song, a KGMusic is taken as it
                // is, and anything else gives null and is skipped.
                com.zaltatro.android.common.entity.KGMusic m = o instanceof KGMusicFavWrapper ? ((KGMusicFavWrapper) o).music
                        : o instanceof com.zaltatro.android.common.entity.KGMusic ? (com.zaltatro.android.common.entity.KGMusic) o : null;
                if (m != null) {
                    // Only hash, song name, singer name and duration are copied; other KGMusic
                    // fields do not reach the row. For [wrapper(m1), "x", m2, wrapper without a
                    // song] the result holds two rows, from m1 and m2, in that order.
                    com.zaltatro.android.common.entity.KGSong song = new com.zaltatro.android.common.entity.KGSong();
                    song.setHash(m.getHash());
                    song.setSongName(m.getSongName());
                    song.setSingerName(m.getSingerName());
                    song.setDuration(m.getDuration());
                    list.add(song);
                }
            }
        }
        // Empty, never null, when items is null or nothing matched.
        return list;
    }
    public int djOrder;
    public java.lang.String getMetaData(boolean a0) {
        return null;
    }
    public static com.zaltatro.android.kuqun.bean.KGMusicFavWrapper parse(java.lang.String a0, java.lang.String a1) {
        return null;
    }
}

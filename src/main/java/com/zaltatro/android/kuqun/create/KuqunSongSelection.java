/*
 * Holds one shared song-picking session. The session keeps the chosen songs keyed by song key in
 * insertion order, per-key flags, an id-to-name map, favored ids, three slots of keys, and plain
 * text and score fields. getInstance creates the object on first use, and every caller then shares
 * it until reset clears it. addSong is the gate for new songs, and its rule depends on mode: a cap
 * of 20, a cap of 200 shared with SelectedSongIds, a single replaceable song, or appending up to
 * the seat count. The last two modes also check for duplicates against the playback queue when DJ
 * mode is on. addSongToSlot, removeSong and removeFromSlots keep the slots in step with the songs
 * map.
 */
package com.zaltatro.android.kuqun.create;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.authlive.KuqunLiveAuthEntity;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.songlist.SelectedSongIds;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public class KuqunSongSelection {
    public String album;
    public String author;
    /**
     * This list always holds three slots, created in the constructor; clearCollections empties
     * their names but keeps the slot objects.
     */
    private ArrayList<SongSlot> songSlots;
    private HashSet<Long> favoredIds;
    /**
     * Each key is true, false or absent, and isFlagged and isUnflagged tell the three cases apart.
     */
    private HashMap<String, Boolean> flags;
    private static KuqunSongSelection instance;
    private int djId;
    private KuqunLiveAuthEntity liveAuth;
    private int kuqunType;
    /**
     * The four scores are -1.0 after construction and after reset.
     */
    public double scoreA;
    public double scoreB;
    public double scoreC;
    public double scoreD;
    public ArrayList<KuqunTagEntity> tags;
    /**
     * Insertion-ordered and keyed by song key; putting a key again replaces its song but keeps its
     * first position.
     */
    public LinkedHashMap<String, KGSong> songs;
    /**
     * findIdsByNames and removeIdsByNames search the values of this map, not its keys.
     */
    public HashMap<Long, String> songIdMap;
    public boolean locked;
    public String title;
    public String subtitle;
    public int position;
    public String cover;
    public String notice;
    public AbsFrameworkFragment fragment;
    /**
     * Instance constants set to 0 through 3 in the constructor; mode is compared against these.
     */
    public final int MODE_NORMAL;
    public final int MODE_ONE;
    public final int MODE_TWO;
    public final int MODE_THREE;
    /**
     * Starts at MODE_NORMAL and selects the rule that addSong applies.
     */
    private int mode;
    /**
     * djId and playId are -1 until set and again after reset.
     */
    private int playId;
    public String text1;
    public String text2;
    public String text3;
    public String text4;
    public String text5;
    public String text6;
    public String text7;
    public String text8;
    public String text9;
    public String text10;
    // entry modes under the names the song pages use
    public final int MODE_POINT_SONG_BUT_NO_NETWORK = 0;
    public final int MODE_POINT_SONG = 1;
    public final int MODE_ADD_SONGLIST = 2;
    public final int MODE_DJ_CHOOSE = 3;

    private KuqunSongSelection() {
        super();
        fragment = null;
        title = "";
        subtitle = "";
        author = "";
        album = "";
        cover = "";
        notice = "";
        this.scoreA = -1.0;
        this.scoreB = -1.0;
        this.scoreC = -1.0;
        this.scoreD = -1.0;
        text1 = "";
        text2 = "";
        text3 = "";
        text4 = "";
        text5 = "";
        text6 = "";
        text7 = "";
        text8 = "";
        text9 = "";
        text10 = "";
        position = 0;
        tags = new ArrayList<KuqunTagEntity>();
        songs = new LinkedHashMap<String, KGSong>();
        flags = new HashMap<String, Boolean>();
        songIdMap = new HashMap<Long, String>();
        favoredIds = new HashSet<Long>();
        locked = false;
        MODE_NORMAL = 0;
        MODE_ONE = 1;
        MODE_TWO = 2;
        MODE_THREE = 3;
        mode = MODE_NORMAL;
        djId = -1;
        playId = -1;
        liveAuth = new KuqunLiveAuthEntity();
        songSlots = new ArrayList<SongSlot>(3);
        for (int i = 0; i < 3; i++) {
            songSlots.add(new SongSlot());
        }
    }

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static KuqunSongSelection getInstance() {
        if (KuqunSongSelection.instance == null) {
            KuqunSongSelection.instance = new KuqunSongSelection();
        }
        return KuqunSongSelection.instance;
    }

    /**
     * Empties the collections in place rather than replacing them and resets whichever liveAuth
     * object is current. kuqunType keeps its value.
     */
    public void reset() {
        this.title = "";
        this.subtitle = "";
        this.author = "";
        this.album = "";
        this.cover = "";
        this.notice = "";
        this.scoreA = -1.0;
        this.scoreB = -1.0;
        this.scoreC = -1.0;
        this.scoreD = -1.0;
        this.text1 = "";
        this.text2 = "";
        this.text3 = "";
        this.text4 = "";
        this.text5 = "";
        this.text6 = "";
        this.text7 = "";
        this.text8 = "";
        this.text9 = "";
        this.text10 = "";
        this.position = 0;
        this.clearCollections();
        this.locked = false;
        this.fragment = null;
        this.mode = MODE_NORMAL;
        this.djId = -1;
        this.playId = -1;
        this.liveAuth.reset();
    }

    /**
     * Each collection is cleared only when it is present and non-empty. The slot list keeps its
     * three entries, and only their names are removed.
     */
    public void clearCollections() {
        if (this.tags != null && this.tags.size() > 0) {
            this.tags.clear();
        }
        if (this.songs != null && this.songs.size() > 0) {
            this.songs.clear();
        }
        if (CollectionUtils.isNotEmpty(this.flags)) {
            this.flags.clear();
        }
        if (this.songIdMap != null && this.songIdMap.size() > 0) {
            this.songIdMap.clear();
        }
        if (this.favoredIds != null && this.favoredIds.size() > 0) {
            this.favoredIds.clear();
        }
        if (this.songSlots != null) {
            for (int i = 0; i < this.songSlots.size(); ++i) {
                this.songSlots.get(i).names.clear();
            }
        }
    }

    /**
     * Returns a new list in insertion order, so adding to or removing from it does not change
     * songs.
     */
    public ArrayList<KGSong> getSongs() {
        final ArrayList<KGSong> list = new ArrayList<KGSong>();
        if (CollectionUtils.isNotEmpty(this.songs)) {
            for (final String key : this.songs.keySet()) {
                list.add(this.songs.get(key));
            }
        }
        return list;
    }

    public int getDjId() {
        return this.djId;
    }

    public void setDjId(final int djId) {
        this.djId = djId;
    }

    public int getPlayId() {
        return this.playId;
    }

    public void setPlayId(final int playId) {
        this.playId = playId;
    }

    public void setMode(final int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public int getKuqunType() {
        return this.kuqunType;
    }

    public void setKuqunType(final int kuqunType) {
        this.kuqunType = kuqunType;
    }

    public KuqunLiveAuthEntity getLiveAuth() {
        return this.liveAuth;
    }

    public void setLiveAuth(final KuqunLiveAuthEntity liveAuth) {
        this.liveAuth = liveAuth;
    }

    public boolean containsSong(final String songKey) {
        return !TextUtils.isEmpty(songKey) && this.songs != null && this.songs.size() != 0 && this.songs.containsKey(songKey);
    }

    /**
     * A null song or an empty key returns false with no toast.
     */
    public boolean addSong(final Context context, final KGSong song) {
        if (song != null && !TextUtils.isEmpty(song.getSongKey())) {
            if (this.songs == null) {
                this.songs = new LinkedHashMap<String, KGSong>();
            }
            boolean added = true;
            final String key = song.getSongKey();
            // in DJ mode a song already held by the playback service may not be added twice
            if ((this.mode == MODE_THREE || this.mode == MODE_ONE) && PlaybackServiceUtil.isKuqunDJMode(this.djId)) {
                final KGMusicFavWrapper[] wrappers = PlaybackServiceUtil.getKuqunQueueWrappers();
                if (CollectionUtils.isNotEmpty(wrappers)) {
                    for (final KGMusicFavWrapper wrapper : wrappers) {
                        if (wrapper != null && wrapper.music != null && key.equals(wrapper.music.getMusicKey())) {
                            ToastUtil.showToast(context, "\u6b4c\u66f2\u5df2\u5b58\u5728\uff0c\u8bf7\u52ff\u91cd\u590d\u6dfb\u52a0");
                            return false;
                        }
                    }
                }
            }
            if (this.mode == MODE_NORMAL) {
                // Example: with 19 songs a new key is stored and true is returned. With 20, any
                // key, even one already present, is refused without a toast.
                if (this.songs.size() < 20) {
                    this.songs.put(key, song);
                } else {
                    added = false;
                }
            }
            else if (this.mode == MODE_TWO) {
                // Keys already in SelectedSongIds are refused. Otherwise both counts together must
                // stay under 200, so 5 here plus 194 there still accepts one more.
                if (SelectedSongIds.getInstance().containsId(song.getSongKey())) {
                    added = false;
                    ToastUtil.showToast(context, "\u8be5\u6b4c\u66f2\u5df2\u5b58\u5728");
                } else if (this.songs.size() + SelectedSongIds.getInstance().size() < 200) {
                    this.songs.put(key, song);
                } else {
                    added = false;
                }
            }
            else if (this.mode == MODE_ONE) {
                // Clearing before the put keeps at most one song. The capacity check refuses only
                // when the kuqun type is limited.
                if (this.isCapacityReached() && KuqunRoleUtils.isLimitedType(this.kuqunType)) {
                    added = false;
                    ToastUtil.showToast(context, KGCommonApplication.getContext().getResources().getString(2131820839));
                } else {
                    this.songs.clear();
                    this.songs.put(key, song);
                }
            }
            else if (this.mode == MODE_THREE) {
                // Appends without clearing, so songs grows until isCapacityReached and a limited
                // type stop it.
                if (this.isCapacityReached() && KuqunRoleUtils.isLimitedType(this.kuqunType)) {
                    added = false;
                    ToastUtil.showToast(context, KGCommonApplication.getContext().getResources().getString(2131820839));
                } else {
                    this.songs.put(key, song);
                }
            }
            else {
                // Any other mode value accepts nothing.
                added = false;
            }
            return added;
        }
        return false;
    }

    /**
     * Always false in MODE_NORMAL and MODE_TWO. Example: in MODE_THREE with a seat count of 8, it
     * turns true once the eighth song is stored.
     */
    public boolean isCapacityReached() {
        return (this.mode == MODE_THREE || this.mode == MODE_ONE) && this.getSongCount() >= KuqunViewUtils.getMaxSeatCount(this.djId);
    }

    /**
     * The slot changes only when addSong accepted the song and the mode is MODE_NORMAL. A slot
     * outside 0 to 2 leaves the song in songs but in no slot. Each slot holds a key at most once.
     */
    public boolean addSongToSlot(final Context context, final KGSong kgSong, final int slot) {
        final boolean added = this.addSong(context, kgSong);
        if (added && this.mode == MODE_NORMAL) {
            switch (slot) {
                case 0: {
                    final SongSlot songSlot = this.songSlots.get(0);
                    final String key = kgSong.getSongKey();
                    if (!songSlot.names.contains(key)) {
                        songSlot.names.add(key);
                        break;
                    }
                    break;
                }
                case 1: {
                    final SongSlot songSlot2 = this.songSlots.get(1);
                    final String key2 = kgSong.getSongKey();
                    if (!songSlot2.names.contains(key2)) {
                        songSlot2.names.add(key2);
                        break;
                    }
                    break;
                }
                case 2: {
                    final SongSlot songSlot3 = this.songSlots.get(2);
                    final String key3 = kgSong.getSongKey();
                    if (!songSlot3.names.contains(key3)) {
                        songSlot3.names.add(key3);
                        break;
                    }
                    break;
                }
            }
        }
        return added;
    }

    /**
     * Nothing happens for an empty key or an empty songs map, even if a slot still holds the key.
     * Otherwise each slot loses one copy of the key, which is all a slot filled through
     * addSongToSlot can hold.
     */
    public void removeSong(final String songKey) {
        if (!TextUtils.isEmpty(songKey) && this.songs != null && this.songs.size() != 0) {
            this.songs.remove(songKey);
            if (this.songSlots != null) {
                for (int i = 0; i < this.songSlots.size(); ++i) {
                    final ArrayList<String> list = this.songSlots.get(i).names;
                    for (int j = 0; j < list.size(); ++j) {
                        if (list.contains(songKey)) {
                            list.remove(songKey);
                            break;
                        }
                    }
                }
            }
        }
    }

    public int getSongCount() {
        return (this.songs != null) ? this.songs.size() : 0;
    }

    /**
     * Example: MODE_TWO with 5 songs and 190 ids in SelectedSongIds gives 195; MODE_ONE gives 0.
     */
    public int getTotalSongCount() {
        if (this.mode == MODE_TWO) {
            if (this.songs == null) {
                return SelectedSongIds.getInstance().size();
            }
            return this.songs.size() + SelectedSongIds.getInstance().size();
        }
        else if (this.mode == MODE_NORMAL || this.mode == MODE_THREE) {
            if (this.songs == null) {
                return 0;
            }
            return this.songs.size();
        }
        else {
            return 0;
        }
    }

    /**
     * A key that was never set is neither flagged nor unflagged, so these two checks are not
     * negations of each other.
     */
    public boolean isUnflagged(final String key) {
        return !TextUtils.isEmpty(key) && this.flags != null && this.flags.size() != 0 && this.flags.containsKey(key) && !this.flags.get(key);
    }

    public boolean isFlagged(final String key) {
        return !TextUtils.isEmpty(key) && this.flags != null && this.flags.size() != 0 && this.flags.containsKey(key) && this.flags.get(key);
    }

    /**
     * Empty keys are ignored, and setting a key again overwrites its value.
     */
    public void setFlag(final String key, final boolean flagged) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (this.flags == null) {
            this.flags = new HashMap<String, Boolean>();
        }
        this.flags.put(key, flagged);
    }

    /**
     * Returns null when the map or the list is empty; otherwise it returns a list that may itself
     * be empty. Every entry whose name equals a listed name adds its id when the id is positive,
     * and a name listed twice adds the id twice.
     */
    private ArrayList<Long> findIdsByNames(final ArrayList<String> list) {
        if (!CollectionUtils.isNotEmpty(this.songIdMap) || !CollectionUtils.isNotEmpty(list)) {
            return null;
        }
        final ArrayList<Long> list2 = new ArrayList<Long>();
        for (final Map.Entry<Long, String> entry : this.songIdMap.entrySet()) {
            if (entry != null) {
                final String filename = entry.getValue();
                if (filename == null || TextUtils.isEmpty(filename)) {
                    continue;
                }
                for (int i = 0; i < list.size(); ++i) {
                    final String name = list.get(i);
                    if (name != null && !TextUtils.isEmpty(name) && filename.equals(name)) {
                        final Long id = entry.getKey();
                        if (id == null || id <= 0L) {
                            continue;
                        }
                        list2.add(id);
                    }
                }
            }
        }
        return list2;
    }

    /**
     * Repeated ids do no harm because containsKey is checked first, and the loop stops once the
     * map is empty.
     */
    public void removeIdsByNames(final ArrayList<String> list) {
        if (!CollectionUtils.isNotEmpty(this.songIdMap) || !CollectionUtils.isNotEmpty(list)) {
            return;
        }
        final ArrayList<Long> ids = this.findIdsByNames(list);
        if (ids == null) {
            return;
        }
        if (ids.size() > 0) {
            for (int i = 0; i < ids.size(); ++i) {
                final Long id = ids.get(i);
                if (!CollectionUtils.isNotEmpty(this.songIdMap)) {
                    break;
                }
                if (this.songIdMap.containsKey(id)) {
                    this.songIdMap.remove(id);
                }
            }
        }
    }

    /**
     * Ids of zero or below are never stored, and isFavoredId also answers false for them.
     */
    public void addFavoredId(final long id) {
        if (id <= 0L) {
            return;
        }
        if (this.favoredIds == null) {
            this.favoredIds = new HashSet<Long>();
        }
        if (!this.favoredIds.contains(id)) {
            this.favoredIds.add(id);
        }
    }

    public boolean isFavoredId(final long id) {
        return this.favoredIds != null && this.favoredIds.size() != 0 && id > 0L && this.favoredIds.contains(id);
    }

    /**
     * Returns the live slot list, so changes made by a caller affect the shared session.
     */
    public ArrayList<SongSlot> getSlots() {
        return this.songSlots;
    }

    /**
     * Unlike removeSong, this stops at the first slot that holds the name and leaves songs
     * untouched.
     */
    public void removeFromSlots(final String name) {
        for (int i = 0; i < this.songSlots.size(); ++i) {
            final ArrayList<String> names = this.songSlots.get(i).getNames();
            if (names.contains(name)) {
                names.remove(name);
                break;
            }
        }
    }

    /**
     * An inner class that holds one slot's song keys; getNames returns the live list.
     */
    public class SongSlot
    {
        private ArrayList<String> names;

        public SongSlot() {
            this.names = new ArrayList<String>();
        }

        public ArrayList<String> getNames() {
            return this.names;
        }

        public int getNameCount() {
            return this.names.size();
        }
    }
}

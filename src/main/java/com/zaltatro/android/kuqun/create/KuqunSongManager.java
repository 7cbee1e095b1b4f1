/*
 * Holds one app-wide, lazily created instance with the metadata of a group being set up and the
 * songs picked for it. Picked songs are kept by hash in insertion order. Beside them sit a
 * synchronized list of song-id strings, per-hash enable flags and privilege helpers, an id-to-hash
 * map, a set of added ids and three id buffers. How addSong treats a new song depends on the mode
 * given earlier through setMode, together with the source type and the seat limit for the session.
 * reset restores the metadata fields it names and then calls clearAll to empty every collection.
 */
package com.zaltatro.android.kuqun.create;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.authlive.KuqunLiveAuthEntity;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.songlist.SelectedSongIds;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KuqunSongManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile KuqunSongManager instance;
    public boolean flagged;
    private int mode;
    private int sourceType;
    /**
     * Keyed by song hash; LinkedHashMap keeps add order, which getSongs relies on to return songs
     * in the order they were picked.
     */
    public LinkedHashMap<String, KGSong> songs;
    public ArrayList<KuqunTagEntity> tags;
    public int memberCount = 0;
    /**
     * Hash to enabled state; a hash with no entry counts as neither enabled nor disabled.
     */
    private final HashMap<String, Boolean> songFlags = new HashMap<>();
    private final HashMap<String, KuqunVipMusicHelper> songPrivileges = new HashMap<>();
    /**
     * Song id to hash; entries are dropped by removeIdsByHash and cleared by clearAll.
     */
    public HashMap<Long, String> songIdToHash = new HashMap<>();
    /**
     * Holds only positive ids, since addAddedId ignores zero and negatives.
     */
    private HashSet<Long> addedIds = new HashSet<>();
    private boolean locked = false;
    /**
     * -1 means unset; getSessionId then falls back to another source, but isQueueFull reads this
     * raw value.
     */
    private int sessionId = -1;
    private long lastSongId = -1;
    private KuqunLiveAuthEntity authEntity = new KuqunLiveAuthEntity();
    /**
     * Exactly three buffers are created in the constructor; clearAll empties their contents but
     * keeps the buffer objects.
     */
    private ArrayList<SongIdBuffer> listBuffers = new ArrayList<>(3);

    public class SongIdBuffer {
        private ArrayList<String> ids = new ArrayList<>();

        public ArrayList<String> getIds() {
            return this.ids;
        }
    }

    public AbsFrameworkFragment pathFragment = null;
    public String kuqunId = "";
    public String kuqunTitle = "";
    public String kuqunCover = "";
    public String creatorName = "";
    public String categoryName = "";
    public String description = "";
    public double latitude = -1.0d;
    public double longitude = -1.0d;
    public double lastLatitude = -1.0d;
    public double lastLongitude = -1.0d;
    public String coverUrl = "";
    public String backgroundUrl = "";
    public String liveId = "";
    public String streamUrl = "";
    public String pushUrl = "";
    public String chatRoomId = "";
    public String tagName = "";
    public String topic = "";
    public String anchorId = "";
    public String notice = "";
    /**
     * Each call on this list is synchronized, but the list holds numeric song ids as text, not
     * hashes.
     */
    private final List<String> songIds = Collections.synchronizedList(new ArrayList());

    private KuqunSongManager() {
        this.flagged = false;
        this.mode = 0;
        this.tags = new ArrayList<>();
        this.songs = new LinkedHashMap<>();
        for (int i = 0; i < 3; i++) {
            this.listBuffers.add(new SongIdBuffer());
        }
    }

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists, and the second check inside the lock stops two threads from both creating one.
     */
    public static KuqunSongManager getInstance() {
        if (instance == null) {
            synchronized (KuqunSongManager.class) {
                if (instance == null) {
                    instance = new KuqunSongManager();
                }
            }
        }
        return instance;
    }

    /**
     * Text fields go back to empty strings, coordinates to -1, counters and session/last-song ids
     * to their unset values, then clearAll empties the collections.
     */
    public void reset() {
        this.kuqunId = "";
        this.kuqunTitle = "";
        this.kuqunCover = "";
        this.creatorName = "";
        this.categoryName = "";
        this.description = "";
        this.latitude = -1.0d;
        this.longitude = -1.0d;
        this.lastLatitude = -1.0d;
        this.lastLongitude = -1.0d;
        this.coverUrl = "";
        this.backgroundUrl = "";
        this.liveId = "";
        this.streamUrl = "";
        this.pushUrl = "";
        this.chatRoomId = "";
        this.tagName = "";
        this.anchorId = "";
        this.notice = "";
        this.memberCount = 0;
        clearAll();
        this.flagged = false;
        this.pathFragment = null;
        this.mode = 0;
        this.sessionId = -1;
        this.lastSongId = -1L;
        this.locked = false;
        this.authEntity.reset();
    }

    /**
     * Empties every collection but leaves metadata and mode alone, so a caller can drop a
     * selection without losing the group details.
     */
    public void clearAll() {
        if (this.tags != null && this.tags.size() > 0) {
            this.tags.clear();
        }
        if (this.songs != null && this.songs.size() > 0) {
            this.songs.clear();
        }
        this.songIds.clear();
        if (CollectionUtils.isNotEmpty(this.songFlags)) {
            this.songFlags.clear();
        }
        if (CollectionUtils.isNotEmpty(this.songPrivileges)) {
            this.songPrivileges.clear();
        }
        if (this.songIdToHash != null && this.songIdToHash.size() > 0) {
            this.songIdToHash.clear();
        }
        if (this.addedIds != null && this.addedIds.size() > 0) {
            this.addedIds.clear();
        }
        if (this.listBuffers != null) {
            for (int i = 0; i < this.listBuffers.size(); i++) {
                this.listBuffers.get(i).ids.clear();
            }
        }
    }

    /**
     * Builds a new list on each call, in insertion order; an empty or missing map gives an empty
     * list, never null.
     */
    public ArrayList<KGSong> getSongs() {
        ArrayList<KGSong> arrayList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(this.songs)) {
            for (String str : this.songs.keySet()) {
                arrayList.add(this.songs.get(str));
            }
        }
        return arrayList;
    }

    public int getSessionId() {
        // the group the song pages pick for: the select page sets it on KuqunSongSelection (its djId)
        return sessionId > 0 ? sessionId : KuqunSongSelection.getInstance().getDjId();
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public long getLastSongId() {
        return this.lastSongId;
    }

    public void setLastSongId(long songId) {
        this.lastSongId = songId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * An empty hash or an empty map gives false without a lookup.
     */
    public boolean containsSong(String hash) {
        LinkedHashMap<String, KGSong> songMap;
        if (TextUtils.isEmpty(hash) || (songMap = this.songs) == null || songMap.size() == 0) {
            return false;
        }
        return this.songs.containsKey(hash);
    }

    public boolean hasSongIds() {
        return this.songIds.size() > 0;
    }

    /**
     * The song must have a non-empty hash even though what is stored is its numeric song id as
     * text.
     */
    public boolean addSongIdFromSong(KGSong song) {
        if (song == null || TextUtils.isEmpty(song.getHash())) {
            return false;
        }
        return addSongId(String.valueOf(song.getSongId()));
    }

    /**
     * Returns true only when the id was not already present; a duplicate or empty id gives false,
     * and "0" is logged but still stored.
     */
    public boolean addSongId(String songId) {
        if (!TextUtils.isEmpty(songId)) {
            if (TextUtils.equals(songId, "0")) {
                DebugLog.log("devlog");
            }
            if (!this.songIds.contains(songId)) {
                return this.songIds.add(songId);
            }
            return false;
        }
        return false;
    }

    public List<String> getSongIds() {
        return this.songIds;
    }

    /**
     * Mode 2 appends unless the hash is already in SelectedSongIds or the two counts together
     * reach 200, e.g. 150 picked plus 50 selected is rejected. Mode 1 replaces the whole pick with
     * this one song. Mode 3 appends. Modes 1 and 3 refuse when the queue is full and the source
     * type is limited, and any other mode returns false.
     */
    public boolean addSong(Context context, KGSong song) {
        if (song == null || TextUtils.isEmpty(song.getHash())) {
            return false;
        }
        // Recreating the map also empties songIds so the two stay in step.
        if (this.songs == null) {
            this.songIds.clear();
            this.songs = new LinkedHashMap<>();
        }
        String hash = song.getHash();
        int checkMode = this.mode;
        if (checkMode == 3 || checkMode == 1) {
            // In DJ mode a song already in the play queue may not be added again
            if (PlaybackServiceUtil.isKuqunDJMode(getSessionId())) {
                // Checked only in modes 1 and 3: a hash already in the DJ play queue shows a toast
                // and returns false.
                KGMusicFavWrapper[] queue = PlaybackServiceUtil.getKuqunQueueWrappers();
                if (CollectionUtils.isNotEmpty(queue)) {
                    for (KGMusicFavWrapper wrapper : queue) {
                        if (wrapper != null && wrapper.music != null && hash.equals(wrapper.music.getHash())) {
                            ToastUtils.showToast(context, "歌曲已存在，请勿重复添加");
                            return false;
                        }
                    }
                }
            }
        }
        int addMode = this.mode;
        if (addMode == 2) {
            if (!SelectedSongIds.getInstance().containsId(song.getHash())) {
                if (this.songs.size() + SelectedSongIds.getInstance().size() >= 200) {
                    return false;
                }
                this.songs.put(hash, song);
            } else {
                ToastUtils.showToast(context, "该歌曲已存在");
                return false;
            }
        } else if (addMode == 1) {
            if (isQueueFull() && MemberRoleUtils.isQueueLimited(this.sourceType)) {
                ToastUtils.showToast(context, context.getResources().getString(2131428084));
                return false;
            }
            // Mode 1 keeps a single pick, so both the song map and the id list are emptied before
            // the new song goes in.
            this.songs.clear();
            this.songIds.clear();
            this.songs.put(hash, song);
        } else if (addMode == 3) {
            if (isQueueFull() && MemberRoleUtils.isQueueLimited(this.sourceType)) {
                ToastUtils.showToast(context, context.getResources().getString(2131428084));
                return false;
            }
            this.songs.put(hash, song);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Only modes 1 and 3 can be full; e.g. with a seat limit of 8, the ninth add is blocked once 8
     * songs are held.
     */
    public boolean isQueueFull() {
        int i = this.mode;
        return (i == 3 || i == 1) && getSongCount() >= KuqunViewUtils.getMaxSeatCount(this.sessionId);
    }

    /**
     * The third argument is not used; this behaves exactly like addSong.
     */
    public boolean addSongWithSource(Context context, KGSong song, int i) {
        return addSong(context, song);
    }

    public void removeSong(String hash) {
        LinkedHashMap<String, KGSong> songMap;
        if (TextUtils.isEmpty(hash) || (songMap = this.songs) == null || songMap.size() == 0) {
            return;
        }
        // The song comes out of the map, then songIds loses both the hash string and the song's
        // numeric id, whichever of them it holds.
        KGSong removedSong = this.songs.remove(hash);
        this.songIds.remove(hash);
        if (removedSong != null) {
            this.songIds.remove(String.valueOf(removedSong.getSongId()));
        }
        // Every buffer is visited, but the break means each loses at most one copy of the hash per
        // call.
        if (this.listBuffers != null) {
            for (int i = 0; i < this.listBuffers.size(); i++) {
                ArrayList<String> bufferIds = this.listBuffers.get(i).ids;
                for (int j = 0; j < bufferIds.size(); j++) {
                    if (bufferIds.contains(hash)) {
                        bufferIds.remove(hash);
                        break;
                    }
                }
            }
        }
    }

    public int getSongCount() {
        if (this.songs != null) {
            return this.songs.size();
        }
        return 0;
    }

    /**
     * Mode 2 counts picked songs plus those in SelectedSongIds, e.g. 3 + 10 = 13; mode 3 counts
     * only picked songs; every other mode, including 1, gives 0.
     */
    public int getTotalSongCount() {
        if (this.mode == 2) {
            if (this.songs == null) {
                return SelectedSongIds.getInstance().size();
            }
            return this.songs.size() + SelectedSongIds.getInstance().size();
        }
        if (this.mode == 3) {
            LinkedHashMap<String, KGSong> songMap = this.songs;
            if (songMap != null) {
                return songMap.size();
            }
        }
        return 0;
    }

    /**
     * True only when a flag was stored as false; with the matching isSongEnabled, an unknown hash
     * gives false from both.
     */
    public boolean isSongDisabled(String hash) {
        if (TextUtils.isEmpty(hash) || this.songFlags.size() == 0) {
            return false;
        }
        if (this.songFlags.containsKey(hash)) {
            return !this.songFlags.get(hash).booleanValue();
        }
        return false;
    }

    public boolean isSongEnabled(String hash) {
        if (TextUtils.isEmpty(hash) || this.songFlags.size() == 0) {
            return false;
        }
        if (this.songFlags.containsKey(hash)) {
            return this.songFlags.get(hash).booleanValue();
        }
        return false;
    }

    /**
     * Returns null for an empty hash or when no helper was stored for it.
     */
    public KuqunVipMusicHelper getSongPrivilege(String hash) {
        if (TextUtils.isEmpty(hash) || this.songPrivileges.size() == 0) {
            return null;
        }
        if (this.songPrivileges.containsKey(hash)) {
            return this.songPrivileges.get(hash);
        }
        return null;
    }

    public void setSongFlag(String hash, boolean enabled) {
        if (TextUtils.isEmpty(hash)) {
            return;
        }
        this.songFlags.put(hash, Boolean.valueOf(enabled));
    }

    /**
     * A null helper is logged and nothing is stored, not even the flag, so flag and helper are set
     * together or not at all.
     */
    public void setSongPrivilege(String hash, boolean enabled, KuqunVipMusicHelper kuqunVipMusicHelper) {
        if (TextUtils.isEmpty(hash)) {
            return;
        }
        if (kuqunVipMusicHelper == null) {
            DebugLog.log("使用错误");
            return;
        }
        setSongFlag(hash, enabled);
        this.songPrivileges.put(hash, kuqunVipMusicHelper);
    }

    /**
     * Compares every map entry with every given hash; returns null when either side is empty and
     * keeps only positive ids, so a hash given twice adds its id twice.
     */
    private ArrayList<Long> findIdsByHash(ArrayList<String> hashes) {
        if (CollectionUtils.isNotEmpty(this.songIdToHash) && CollectionUtils.isNotEmpty(hashes)) {
            ArrayList<Long> foundIds = new ArrayList<>();
            for (Map.Entry<Long, String> entry : this.songIdToHash.entrySet()) {
                if (entry != null) {
                    String value = entry.getValue();
                    if (value != null && !TextUtils.isEmpty(value)) {
                        for (int i = 0; i < hashes.size(); i++) {
                            String hash = hashes.get(i);
                            if (hash != null && !TextUtils.isEmpty(hash) && value.equals(hash)) {
                                Long key = entry.getKey();
                                if (key != null && key.longValue() > 0) {
                                    foundIds.add(key);
                                }
                            }
                        }
                    }
                }
            }
            return foundIds;
        }
        return null;
    }

    /**
     * Repeated ids from findIdsByHash do no harm, because containsKey skips ids already removed,
     * and the loop stops early once the map is empty.
     */
    public void removeIdsByHash(ArrayList<String> hashes) {
        if (CollectionUtils.isNotEmpty(this.songIdToHash) && CollectionUtils.isNotEmpty(hashes)) {
            ArrayList<Long> foundIds = findIdsByHash(hashes);
            if (foundIds != null && foundIds.size() > 0) {
                for (int i = 0; i < foundIds.size(); i++) {
                    Long songId = foundIds.get(i);
                    if (!CollectionUtils.isNotEmpty(this.songIdToHash)) {
                        return;
                    }
                    if (this.songIdToHash.containsKey(songId)) {
                        this.songIdToHash.remove(songId);
                    }
                }
            }
        }
    }

    /**
     * Zero and negative ids are ignored, and the set is recreated if it was null.
     */
    public void addAddedId(long id) {
        if (id > 0) {
            if (this.addedIds == null) {
                this.addedIds = new HashSet<>();
            }
            if (!this.addedIds.contains(Long.valueOf(id))) {
                this.addedIds.add(Long.valueOf(id));
            }
        }
    }

    public boolean isAddedId(long id) {
        if (this.addedIds != null && this.addedIds.size() != 0 && id > 0) {
            return this.addedIds.contains(Long.valueOf(id));
        }
        return false;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return this.locked;
    }

    /**
     * Unlike removeSong, this stops at the first buffer holding the id, so later buffers keep
     * their copies.
     */
    public void removeFromBuffers(String songId) {
        for (int i = 0; i < this.listBuffers.size(); i++) {
            ArrayList<String> ids = this.listBuffers.get(i).getIds();
            if (ids.contains(songId)) {
                ids.remove(songId);
                return;
            }
        }
    }
}

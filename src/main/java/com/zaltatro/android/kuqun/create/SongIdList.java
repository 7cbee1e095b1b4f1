/*
 * Keeps an ordered list of song hash strings: addSongId appends a song's hash with no duplicate
 * check, and setIds replaces the contents only when given a non-empty list.
 */
package com.zaltatro.android.kuqun.create;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;

import java.util.ArrayList;

public class SongIdList {
    private ArrayList<String> ids;

    public SongIdList() {
        ArrayList<String> initialIds = new ArrayList<>();
        this.ids = initialIds;
        if (initialIds == null) {
            this.ids = new ArrayList<>();
        }
    }

    /**
     * Null or empty input leaves the current ids unchanged, so use clearIds to empty the list; the
     * elements are copied into this object's own list.
     */
    public void setIds(ArrayList<String> newIds) {
        if (newIds != null && newIds.size() > 0) {
            ArrayList<String> currentIds = this.ids;
            if (currentIds != null && currentIds.size() > 0) {
                this.ids.clear();
            } else {
                this.ids = new ArrayList<>();
            }
            this.ids.addAll(newIds);
        }
    }

    /**
     * Returns the live list, so changes a caller makes show up in this object.
     */
    public ArrayList<String> getIds() {
        return this.ids;
    }

    public int getIdCount() {
        ArrayList<String> currentIds = this.ids;
        if (currentIds != null && currentIds.size() > 0) {
            return this.ids.size();
        }
        return 0;
    }

    public void clearIds() {
        ArrayList<String> currentIds = this.ids;
        if (currentIds != null && currentIds.size() > 0) {
            this.ids.clear();
        }
    }

    public void addSongId(KGSong song) {
        if (song == null || song.getHash() == null || TextUtils.isEmpty(song.getHash())) {
            return;
        }
        if (this.ids == null) {
            this.ids = new ArrayList<>();
        }
        this.ids.add(song.getHash());
    }

    /**
     * An empty list gives null; otherwise index is not checked and an out-of-range index throws.
     */
    public String getIdAt(int index) {
        if (getIdCount() > 0) {
            return this.ids.get(index);
        }
        return null;
    }
}

/*
 * Keeps an ordered list of song keys. setNames replaces the contents with the elements of a
 * non-empty list, and addSong appends a song's key when it has one. getSize and getName read the
 * list back, treating an empty list as size 0 and name null.
 */
package com.zaltatro.android.kuqun.create;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;

import java.util.ArrayList;

public class SongNameList
{
    private ArrayList<String> names;

    public SongNameList() {
        this.names = new ArrayList<String>();
        if (this.names == null) {
            this.names = new ArrayList<String>();
        }
    }

    /**
     * A null or empty argument leaves the current names unchanged.
     */
    public void setNames(final ArrayList<String> list) {
        if (list != null && list.size() > 0) {
            if (this.names != null && this.names.size() > 0) {
                this.names.clear();
            }
            else {
                this.names = new ArrayList<String>();
            }
            this.names.addAll(list);
        }
    }

    public ArrayList<String> getNames() {
        return this.names;
    }

    public int getSize() {
        int size;
        if (this.names != null && this.names.size() > 0) {
            size = this.names.size();
        }
        else {
            size = 0;
        }
        return size;
    }

    public void clear() {
        if (this.names != null && this.names.size() > 0) {
            this.names.clear();
        }
    }

    /**
     * Duplicates are not checked, so the same key can appear more than once.
     */
    public void addSong(final KGSong song) {
        if (song != null && song.getSongKey() != null && !TextUtils.isEmpty(song.getSongKey())) {
            if (this.names == null) {
                this.names = new ArrayList<String>();
            }
            this.names.add(song.getSongKey());
        }
    }

    /**
     * On an empty list any index gives null; otherwise an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public String getName(final int index) {
        return (this.getSize() > 0) ? this.names.get(index) : null;
    }
}

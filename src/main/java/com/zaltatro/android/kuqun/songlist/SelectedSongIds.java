/*
 * Keeps one shared, lazily created list of song id strings that callers fill with addId, query
 * with containsId and size, and reset with clear.
 */
package com.zaltatro.android.kuqun.songlist;

import java.util.ArrayList;

public class SelectedSongIds {
    private static volatile SelectedSongIds instance;
    private ArrayList<String> ids = new ArrayList<>();

    private SelectedSongIds() {
    }

    public static SelectedSongIds getInstance() {
        if (instance == null) {
            instance = new SelectedSongIds();
        }
        return instance;
    }

    public void addId(String id) {
        this.ids.add(id);
    }

    /**
     * Matches by equals in a linear scan; addId keeps duplicates, so size counts every add.
     */
    public boolean containsId(String id) {
        return this.ids.contains(id);
    }

    public void clear() {
        this.ids.clear();
    }

    public int size() {
        return this.ids.size();
    }
}

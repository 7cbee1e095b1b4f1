/*
 * Records one Entry per name in a HashMap guarded by a private lock object, so addIfAbsent and
 * clear can be called from different threads; addIfAbsent reports whether it inserted.
 */
package com.zaltatro.android.kuqun.player.entity;

import java.util.HashMap;

public class EntryCache {
    private Object lock = new Object();
    private HashMap<String, Entry> entries = new HashMap<>();

    public boolean addIfAbsent(String name, String key, long timestamp) {
        synchronized (lock) {
            // A duplicate name keeps the first entry unchanged and returns false; the new key and
            // timestamp are dropped.
            if (!entries.containsKey(name)) {
                Entry entry = new Entry(name, key, timestamp);
                entries.put(name, entry);
                return true;
            }
            return false;
        }
    }

    public void clear() {
        synchronized (lock) {
            entries.clear();
        }
    }

    public static class Entry {
        public Entry(String key, String name, long time) {
            this.key = key;
            this.path = name;
            this.timestamp = time;
        }

        public String key;
        public String path;
        public long timestamp;
    }
}

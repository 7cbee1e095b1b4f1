/*
 * Records one stream id, url and start time per stream under a private lock, so concurrent callers
 * agree on which registration came first; clear drops every record.
 */
package com.zaltatro.android.kuqun.player.model;

import java.util.HashMap;

public class StreamRegistry {
    private Object lock;
    private HashMap<String, StreamRecord> records;

    public StreamRegistry() {
        this.lock = new Object();
        this.records = new HashMap<String, StreamRecord>();
    }

    /**
     * Returns true only for the first registration of an id; a later call with the same id returns
     * false and keeps the earlier url and start time.
     */
    public boolean register(final String streamId, final String url, final long startTime) {
        synchronized (this.lock) {
            if (!this.records.containsKey(streamId)) {
                final StreamRecord value = new StreamRecord(streamId, url, startTime);
                this.records.put(streamId, value);
                return true;
            }
            return false;
        }
    }

    public void clear() {
        synchronized (this.lock) {
            this.records.clear();
        }
    }
    
    public static class StreamRecord {
        public String streamId;
        public String url;
        public long startTime;
        
        public StreamRecord(final String streamId, final String url, final long startTime) {
            this.streamId = streamId;
            this.url = url;
            this.startTime = startTime;
        }
    }
}

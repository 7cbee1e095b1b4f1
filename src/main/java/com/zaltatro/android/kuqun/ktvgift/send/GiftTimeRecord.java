/*
 * Holds a key fixed at construction plus start, end and elapsed times, all three of which setTimes
 * writes in one call.
 */
package com.zaltatro.android.kuqun.ktvgift.send;

public class GiftTimeRecord {

    private long key;

    public long start;

    public long end;

    public long elapsed;


    public GiftTimeRecord(long key) {
        this.key = key;
    }

    public long getKey(){
        return key;
    }

    public void setTimes(long start,long end,long elapsed){
        this.start=start;
        this.end=end;
        this.elapsed =elapsed;
    }


}

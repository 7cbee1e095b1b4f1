/*
 * Mutable holder for a count, a total and a last timestamp, with plain accessors and no range
 * checks.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

/**
 * 计数状态
 */
public class CountState {

    private int count;
    private int total;
    private long lastTime;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Zeroes all three fields together, so the instance can be reused for a fresh count.
     */
    public void reset() {
        count = 0;
        total = 0;
        lastTime = 0L;
    }
}

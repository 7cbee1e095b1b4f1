package com.zaltatro.android.kuqun.packprop.entity;

/**
 * Answer of using a prop: the time it counts from.
 */
public class PackPropUseEntity extends PackPropBaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long timestamp;

        public long getTimestamp() {
            return timestamp;
        }
    }

    /** A box's running tally: its image, today's count and the times it takes. */
    public static class Accumulation {
        public String img;
        public int daily_cnt;
        public int times;
    }
}

package com.zaltatro.android.kuqun.packprop.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of using props in a batch (batchuse): time, the prop type and what a box gave.
 */
public class PackPropBatchUseEntity extends PackPropBaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long timestamp;
        private int prop_type;
        @SerializedName("box_info")
        private BoxInfoBean boxInfoBean;

        public long getTimestamp() {
            return timestamp;
        }

        public int getProp_type() {
            return prop_type;
        }

        public BoxInfoBean getBoxInfoBean() {
            return boxInfoBean;
        }
    }
}

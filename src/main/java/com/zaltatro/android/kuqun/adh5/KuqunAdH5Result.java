package com.zaltatro.android.kuqun.adh5;

import com.zaltatro.android.common.entity.INotObfuscateEntity;

import java.util.List;

/**
 * The ad campaigns the ad service answers: the server time (seconds) and the items. An item's
 * action is a bit set of where it may show (1 entering, 2 leaving a room, 4 in a room); type 1
 * items are limited to count shows per interval, others by limitTime hours between shows.
 */
public class KuqunAdH5Result implements INotObfuscateEntity {
    private int status;
    private long timestamp;
    private List<KuqunAdH5Item> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<KuqunAdH5Item> getData() {
        return data;
    }

    public void setData(List<KuqunAdH5Item> data) {
        this.data = data;
    }

    public static class KuqunAdH5Item implements INotObfuscateEntity {
        private String url;
        private int action;
        private int type;
        private int count;
        private int roomId;
        private long startTime;
        private long endTime;
        private long limitTime;
        private long intervalEndTime;

        /** A copy of the item listed under the given show type. */
        public KuqunAdH5Item cloneItem(int type) {
            KuqunAdH5Item c = cloneItem();
            c.type = type;
            return c;
        }

        public KuqunAdH5Item cloneItem() {
            KuqunAdH5Item c = new KuqunAdH5Item();
            c.url = url;
            c.action = action;
            c.type = type;
            c.count = count;
            c.roomId = roomId;
            c.startTime = startTime;
            c.endTime = endTime;
            c.limitTime = limitTime;
            c.intervalEndTime = intervalEndTime;
            return c;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCount() {
            return count;
        }

        public int getRoomId() {
            return roomId;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getLimitTime() {
            return limitTime;
        }

        public long getIntervalEndTime() {
            return intervalEndTime;
        }
    }
}

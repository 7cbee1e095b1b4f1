package com.zaltatro.android.kuqun.packprop.entity;

import java.util.List;

/**
 * The prop list as the panels show it: the answer's header, all props, the valid ones, the
 * bubbles (type 2), the props for the gift panel and the gifts that only go to scattered
 * receivers.
 */
public class PackPropTypeResult {
    public Header header;
    public Header base;
    public Header response;
    public List<PackagePropItem> allItems;
    public List<PackagePropItem> validItems;
    public List<PackagePropItem> typeTwoItems;
    public List<PackagePropItem> propList;
    public List<PackagePropItem> onlyScatterGiftList;
    public List<PackagePropItem> propInfos;

    public static class Header {
        private final int code;
        private final String error;
        private final int timestamp;
        private final int errcode;
        private long balance;

        public Header(int code, String error, int timestamp, int errcode) {
            this.code = code;
            this.error = error;
            this.timestamp = timestamp;
            this.errcode = errcode;
        }

        public int getCode() {
            return code;
        }

        public int getStatus() {
            return code;
        }

        public String getError() {
            return error;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public int getErrcode() {
            return errcode;
        }

        public long getBalance() {
            return balance;
        }
    }
}

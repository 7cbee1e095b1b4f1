/*
 * Holds the parameters for entering a group chat. Callers fill a Builder through chained setters
 * and call build, which copies the builder's current values into a new instance through the
 * eight-argument constructor.
 */
package com.zaltatro.android.kuqun;

/**
 * 酷群进群参数封装实体。
 */
public class KuqunGroupParams {
    /**
     * Fields are package-private and not final, so code in this package can read or change them
     * after construction.
     */
    int groupId;
    String groupName;
    int unreadCount;
    int sourceType;
    int chatRole;
    int jumpMode;
    int fromWhere;
    boolean showGuide;

    /**
     * Assigns each argument to its field without checks. Most parameters are ints, so swapped
     * arguments still compile; build must pass them in this order.
     */
    public KuqunGroupParams(int groupId, String groupName, int unreadCount, int sourceType, int chatRole, int jumpMode, int fromWhere, boolean showGuide) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.unreadCount = unreadCount;
        this.sourceType = sourceType;
        this.chatRole = chatRole;
        this.jumpMode = jumpMode;
        this.fromWhere = fromWhere;
        this.showGuide = showGuide;
    }

    /**
     * 酷群进群参数构造器。
     * <p>
     * 未设置时 sourceType、chatRole 为 -1，jumpMode 为 0，showGuide 为 false。
     */
    public static class Builder {
        /**
         * Fields never set keep Java defaults: groupId, unreadCount and fromWhere are 0, and
         * groupName is null.
         */
        int groupId;
        String groupName;
        int unreadCount;
        int sourceType = -1;
        int chatRole = -1;
        int jumpMode = 0;
        int fromWhere;
        boolean showGuide = false;

        public Builder() {
        }

        /**
         * Each setter overwrites any earlier value, so the last call wins. It returns this builder
         * so calls can be chained.
         */
        public Builder setGroupId(int groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public Builder setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
            return this;
        }

        public Builder setSourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder setChatRole(int chatRole) {
            this.chatRole = chatRole;
            return this;
        }

        public Builder setJumpMode(int jumpMode) {
            this.jumpMode = jumpMode;
            return this;
        }

        public Builder setFromWhere(int fromWhere) {
            this.fromWhere = fromWhere;
            return this;
        }

        public Builder setShowGuide(boolean showGuide) {
            this.showGuide = showGuide;
            return this;
        }

        /**
         * Only groupId and groupName can be read back from the builder before build.
         */
        public int getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        /**
         * Each call makes a new instance from the current values. Later setter calls leave earlier
         * built objects unchanged, so one builder can produce several variants.
         */
        public KuqunGroupParams build() {
            return new KuqunGroupParams(groupId, groupName, unreadCount, sourceType, chatRole, jumpMode, fromWhere, showGuide);
        }
    }

}

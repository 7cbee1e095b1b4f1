package com.zaltatro.android.kuqun;

/**
 * Where a jump into a group room goes: the group, the page it comes from, and the room's
 * delay, flag and type as the launch passes them on.
 */
public class ChatRoute {
    public final int groupId;
    public final String source;
    public final int delay;
    public final int flag;
    public final int type;

    private ChatRoute(Builder builder) {
        this.groupId = builder.groupId;
        this.source = builder.source;
        this.delay = builder.delay;
        this.flag = builder.flag;
        this.type = builder.type;
    }

    public static class Builder {
        private int groupId;
        private String source = "";
        private int delay;
        private int flag;
        private int type;

        public Builder setGroupId(int groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setDelay(int delay) {
            this.delay = delay;
            return this;
        }

        public Builder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public ChatRoute build() {
            return new ChatRoute(this);
        }
    }
}

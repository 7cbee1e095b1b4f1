// Stand-in for the host app's TraceEvents: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace;

public class TraceEvents {
    public TraceEvents() {
    }
    public static java.lang.Object HISTORY_SWITCH_SONG_OWNER;
    public static java.lang.Object HISTORY_SWITCH_SONG_ADMIN;
    public static java.lang.Object HISTORY_FAVORITE_SONG;
    public static java.lang.Object KUQUN_NAME_MODIFY;
    public static com.zaltatro.framework.statistics.easytrace.TraceKey KUQUN_INVITE_FRIEND_SUCCESS = new com.zaltatro.framework.statistics.easytrace.TraceKey();
    public static java.lang.Object KUQUN_SEARCH_HOT_WORD_CLICK;
    public static class HISTORY_FAVORITE_SONG {
        public HISTORY_FAVORITE_SONG() {
        }
    }
    public static class HISTORY_SWITCH_SONG_ADMIN {
        public HISTORY_SWITCH_SONG_ADMIN() {
        }
    }
    public static class HISTORY_SWITCH_SONG_OWNER {
        public HISTORY_SWITCH_SONG_OWNER() {
        }
    }
}

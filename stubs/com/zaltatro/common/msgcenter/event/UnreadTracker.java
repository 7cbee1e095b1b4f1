// Stand-in for the host app's UnreadTracker: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.event;

public class UnreadTracker {
    public UnreadTracker() {
    }
    private static final UnreadTracker INSTANCE = new UnreadTracker();
    private final java.util.Set<Integer> groups = new java.util.HashSet<>();

    public static UnreadTracker getInstance() {
        return INSTANCE;
    }

    /** Whether the group has unread messages marked. */
    public boolean contains(int groupId) {
        return groups.contains(groupId);
    }

    public void add(int groupId) {
        groups.add(groupId);
    }

    public void remove(int groupId) {
        groups.remove(groupId);
    }
}

// Stand-in for the host app's Initiator: the host is not part of this module; only what the module calls.
package com.zaltatro.common.player.manager;

public class Initiator {
    public Initiator() {
    }
    /** Names who asked for the play (statistics only). */
    public Initiator withSource(java.lang.String source) {
        return this;
    }
    public static Initiator from(long a0) {
        return new Initiator();
    }
    public static Initiator from(java.lang.Object a0) {
        return new Initiator();
    }
    public static java.lang.Object create(java.lang.Object a0) {
        return null;
    }
}

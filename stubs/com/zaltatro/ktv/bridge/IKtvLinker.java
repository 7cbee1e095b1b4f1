// Stand-in for the host app's IKtvLinker: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.bridge;

public class IKtvLinker {
    public IKtvLinker() {
    }
    public KtvTarget getKtvTarget() {
        return new KtvTarget();
    }
    /** The KTV side's page opener: a page opens by name as the plug-in's target opens it (the host's plain page). */
    public static class KtvTarget extends com.zaltatro.ktv.plugin.KtvTarget {
    }
}

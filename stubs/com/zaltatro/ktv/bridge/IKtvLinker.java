// Stand-in for the host app's IKtvLinker: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.bridge;

public class IKtvLinker {
    public IKtvLinker() {
    }
    public KtvTarget getKtvTarget() {
        return new KtvTarget();
    }
    /** The KTV side's page opener (the plug-in's pages are not part of this build). */
    public static class KtvTarget {
        public void startFragment(java.lang.String page, android.os.Bundle args) {
        }
    }
}

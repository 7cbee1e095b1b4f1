// Stand-in for the host app's KTV page target: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.module;

public class KtvTarget {
    public KtvTarget() {
    }
    /** Opens a KTV page by name: the KTV plug-in is not part of this build, so nothing opens. */
    public void startFragment(String a0, android.os.Bundle a1) {
    }
}

// Stand-in for the host app's KTV plug-in entry target: the host is not part of this module; only what the module calls.
// The KTV plug-in is not part of this build, so no KTV page opens and no balance is read.
package com.zaltatro.ktv.plugin;

public class KtvTarget {
    public KtvTarget() {
    }
    /** Opens a page of the KTV plug-in by name. */
    public void startFragment(java.lang.String name, android.os.Bundle args) {
    }
    /** Asks the KTV plug-in for the user's bean balance. */
    public void getMyKBean(android.content.Context context) {
    }
}

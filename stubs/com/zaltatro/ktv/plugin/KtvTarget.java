// Stand-in for the host app's KTV plug-in entry target: the host is not part of this module; only what the module calls.
// The KTV plug-in is another program, not part of this build: its pages open as the host's plain page (its name and
// the values handed), and no balance is read.
package com.zaltatro.ktv.plugin;

public class KtvTarget {
    public KtvTarget() {
    }
    /** Opens a page of the KTV plug-in by name: the host's plain page, titled with that name, shows the values handed. */
    public void startFragment(java.lang.String name, android.os.Bundle args) {
        android.os.Bundle page = args == null ? new android.os.Bundle() : new android.os.Bundle(args);
        page.putString(com.zaltatro.android.app.HostPlainPageFragment.ARG_TITLE, name);
        com.zaltatro.common.base.FragmentStack.open(com.zaltatro.android.app.HostPlainPageFragment.class, page);
    }
    /** Asks the KTV plug-in for the user's bean balance. */
    public void getMyKBean(android.content.Context context) {
    }
}

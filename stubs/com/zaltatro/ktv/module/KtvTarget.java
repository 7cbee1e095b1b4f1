// Stand-in for the host app's KTV page target: the host is not part of this module; only what the module calls.
// A KTV page opens by name as the plug-in's target opens it (the host's plain page).
package com.zaltatro.ktv.module;

public class KtvTarget extends com.zaltatro.ktv.plugin.KtvTarget {
    public KtvTarget() {
    }
}

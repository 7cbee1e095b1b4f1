// Stand-in for the host app's KGCommonApplication: the host is not part of this module; only what the module calls.
package com.zaltatro.common.broadcast;

public class KGCommonApplication extends com.zaltatro.common.app.KGCommonApplication {
    public KGCommonApplication() {
    }
}

// Stand-in for the host app's ShareService: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.share.common;

public class ShareService {
    public ShareService() {
    }
    public java.lang.Object share(android.app.Activity a0, com.zaltatro.common.player.manager.Initiator a1, com.zaltatro.common.share.model.ShareCustomContent a2, android.os.Bundle a3) {
        return null;
    }
    /** Sharing to another app is outside the module: nothing is shared. */
    public java.lang.Object share(android.app.Activity a0, com.zaltatro.common.share.model.ShareCustomContent a1, java.util.Map<java.lang.String, java.lang.Integer> a2) {
        return null;
    }
}

// Stand-in for the host app's ShareDispatcher: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.share.common;

public class ShareDispatcher {
    public ShareDispatcher() {
    }
    public java.lang.Object share(android.app.Activity a0, com.zaltatro.common.share.model.ShareCustomContent a1, android.os.Bundle a2) {
        return null;
    }
}

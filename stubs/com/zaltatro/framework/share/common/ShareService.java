// Stand-in for the host app's ShareService: the host is not part of this module; only what the module calls.
// Both forms share as the host's ShareDispatcher does: its plain page titled 分享, on the share and the arguments handed
// (the Bundle, or the Map's entries, e.g. the platform share_type).
package com.zaltatro.framework.share.common;

public class ShareService {
    public ShareService() {
    }
    public java.lang.Object share(android.app.Activity activity, com.zaltatro.common.player.manager.Initiator a1, com.zaltatro.common.share.model.ShareCustomContent content, android.os.Bundle bundle) {
        return new ShareDispatcher().share(activity, content, bundle);
    }
    public java.lang.Object share(android.app.Activity activity, com.zaltatro.common.share.model.ShareCustomContent content, java.util.Map<java.lang.String, java.lang.Integer> a2) {
        android.os.Bundle args = new android.os.Bundle();
        for (java.util.Map.Entry<java.lang.String, java.lang.Integer> e : a2.entrySet()) {
            args.putInt(e.getKey(), e.getValue());
        }
        return new ShareDispatcher().share(activity, content, args);
    }
}

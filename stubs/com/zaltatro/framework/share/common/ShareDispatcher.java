// Stand-in for the host app's ShareDispatcher: the host is not part of this module; only what the module calls.
// The host's share is not rebuilt: share opens the host's plain page, titled 分享, on what the module handed it (the
// share's title, its content or else its description, its picture, the link it leads to, and the arguments).
package com.zaltatro.framework.share.common;

import com.zaltatro.android.app.HostPlainPageFragment;

public class ShareDispatcher {
    public ShareDispatcher() {
    }
    public java.lang.Object share(android.app.Activity activity, com.zaltatro.common.share.model.ShareCustomContent content, android.os.Bundle bundle) {
        android.os.Bundle args = new android.os.Bundle(bundle);
        args.putString(HostPlainPageFragment.ARG_TITLE, "分享");
        args.putString("title", content.title);
        args.putString("content", content.content != null ? content.content : content.description);
        args.putString("imageUrl", content.imageUrl);
        if (content.targetUrl != null) {
            args.putString("targetUrl", content.targetUrl);
        }
        ((com.zaltatro.common.base.AbsFrameworkActivity) activity).startFragment(HostPlainPageFragment.class, args);
        return null;
    }
}

// Stand-in for the host app's IKugouWebUtilsDele: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.flexowebview;

public class IKugouWebUtilsDele {
    public IKugouWebUtilsDele() {
    }
    /** Opens the host's web page (HostWebPageFragment) titled title (the page's title) on the address url, as the router's web key does. */
    public java.lang.Object openWebFragment(java.lang.String title, java.lang.String url, boolean a2) {
        android.os.Bundle args = new android.os.Bundle();
        args.putString("web_title", title);
        args.putString("web_url", url);
        com.zaltatro.framework.router.FragmentRouter.getInstance().startFragment(com.zaltatro.android.app.HostWebPageFragment.KEY, args);
        return null;
    }
    public java.lang.Object openWebFragment(java.lang.String title, java.lang.String url) {
        return openWebFragment(title, url, false);
    }
    public java.lang.Object openWebPage(java.lang.String title, java.lang.String url, android.os.Bundle a2) {
        return openWebFragment(title, url, false);
    }
    /** The host's page logic: the stand-in answers no page calls. */
    public com.zaltatro.common.web.WebLogicCallBack createWebLogicCallBack(com.zaltatro.android.common.delegate.DelegateFragment a0, java.lang.Object a1) {
        return new com.zaltatro.common.web.WebLogicCallBack();
    }
}

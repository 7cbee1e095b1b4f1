// Stand-in for the host app's IKugouWebUtilsDele: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.flexowebview;

public class IKugouWebUtilsDele {
    public IKugouWebUtilsDele() {
    }
    /** Opens the host's web page (HostWebPageFragment) titled a0 on the address a1, as the router's web key does. */
    public java.lang.Object openWebFragment(java.lang.String a0, java.lang.String a1, boolean a2) {
        android.os.Bundle args = new android.os.Bundle();
        args.putString("web_title", a0);
        args.putString("web_url", a1);
        com.zaltatro.framework.router.FragmentRouter.getInstance().startFragment(com.zaltatro.android.app.HostWebPageFragment.KEY, args);
        return null;
    }
    public java.lang.Object openWebFragment(java.lang.String a0, java.lang.String a1) {
        return openWebFragment(a0, a1, false);
    }
    public java.lang.Object openWebPage(java.lang.String a0, java.lang.String a1, android.os.Bundle a2) {
        return openWebFragment(a0, a1, false);
    }
    /** The host's page logic: the stand-in answers no page calls. */
    public com.zaltatro.common.web.WebLogicCallBack createWebLogicCallBack(com.zaltatro.android.common.delegate.DelegateFragment a0, java.lang.Object a1) {
        return new com.zaltatro.common.web.WebLogicCallBack();
    }
}

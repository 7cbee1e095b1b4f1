// Stand-in for the host app's PageRouter: the host is not part of this module; only what the module calls.
// Opens pages by key through the FragmentRouter stand-in.
package com.zaltatro.framework.router;

public class PageRouter {
    private static final PageRouter INSTANCE = new PageRouter();

    public PageRouter() {
    }
    public static com.zaltatro.framework.router.PageRouter getInstance() {
        return INSTANCE;
    }
    public java.lang.Object startFragment(java.lang.String key, android.os.Bundle bundle) {
        return FragmentRouter.getInstance().startFragment(key, bundle);
    }
    public java.lang.Object startActivity(android.app.Activity activity, java.lang.String key, android.os.Bundle bundle) {
        return FragmentRouter.getInstance().startActivity(activity, key, bundle);
    }
}

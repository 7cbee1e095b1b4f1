// Stand-in for the host app's main activity: the host is not part of this module; only what it does for the module.
// The manifest's launcher: sets up the host core, registers the module the way the host does
// (KuqunModule.registerRouterByFactory(), then registerFragmentAndActivity(), both reached by name), and, once its window
// is up, opens a registered key through the router: the extra "router_key", else the module's main screen.
package com.zaltatro.android.app;

import android.content.Intent;
import android.os.Bundle;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.framework.router.FragmentRouter;

public class HostMainActivity extends AbsBaseActivity {
    public static final String EXTRA_ROUTER_KEY = "router_key";
    public static final String EXTRA_ROUTER_ARGS = "router_args";
    public static final String MAIN_KEY = "kugou@moduleTingKuqun@CoolGroupMainFragment";
    public static final String MODULE_CLASS = "com.zaltatro.android.kuqun.KuqunModule";
    private static boolean sModuleRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (KGCommonApplication.getContext() == null) {
            KGCommonApplication.setContext(getApplicationContext());
        }
        HostServices.register();
        // the module's servers: the stand-in backend and socket relay on loopback (stubs/standin/backend);
        // started each time the host comes up (a test may have stopped the last one)
        standin.backend.Backend.start();
        // the device's network state, kept as the system keeps it: a sticky broadcast that a receiver hears on registering
        getApplicationContext().sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        super.onCreate(savedInstanceState);
        registerModule();
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            final String key = intent == null ? null : intent.getStringExtra(EXTRA_ROUTER_KEY);
            final Bundle args = intent == null ? null : intent.getBundleExtra(EXTRA_ROUTER_ARGS);
            // the screen opens once the host's window is up, so its views are on screen when its first answers arrive
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    FragmentRouter.getInstance().startFragment(HostMainActivity.this, key == null ? MAIN_KEY : key, args);
                }
            });
        }
    }

    /** What the host does once when it loads the module. */
    public static synchronized void registerModule() {
        if (sModuleRegistered) {
            return;
        }
        sModuleRegistered = true;
        // the host's own pages that the module opens by their keys: the user page, the web page and the plain pages
        java.util.Map<String, Class<?>> hostPages = new java.util.HashMap<String, Class<?>>();
        for (String key : HostPlainPageFragment.KEYS.keySet()) {
            hostPages.put(key, HostPlainPageFragment.class);
        }
        hostPages.put(HostUserPageFragment.KEY, HostUserPageFragment.class);
        hostPages.put(HostWebPageFragment.KEY, HostWebPageFragment.class);
        FragmentRouter.getInstance().registerModule("host", hostPages, null, null);
        // The host loads the module as a plug-in: it reaches KuqunModule by name, so the host builds
        // while the module's classes come in part by part.
        try {
            Class<?> module = Class.forName(MODULE_CLASS);
            module.getMethod("registerRouterByFactory").invoke(null);
            module.getMethod("registerFragmentAndActivity").invoke(null);
        } catch (ReflectiveOperationException e) {
            sModuleRegistered = false;
            throw new IllegalStateException("cannot load " + MODULE_CLASS, e);
        }
    }
}

// Stand-in for the host app's FragmentRouter: the host is not part of this module; only what the module calls.
// Modules register their fragments and activities by key; startFragment(key) opens the fragment in the host
// activity that is in front (AbsFrameworkActivity), startActivity(key) starts the registered activity.
package com.zaltatro.framework.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zaltatro.common.base.AbsFrameworkActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentRouter {
    private static final String TAG = "FragmentRouter";
    /** The argument under which a host page (registered by the module "host") finds the key it was opened by. */
    public static final String ARG_KEY = "router_key";
    private static FragmentRouter sInstance;
    private static WeakReference<AbsFrameworkActivity> sHost = new WeakReference<AbsFrameworkActivity>(null);
    private final Map<String, Class<?>> fragments = new LinkedHashMap<String, Class<?>>();
    private final Map<String, Class<?>> activities = new LinkedHashMap<String, Class<?>>();
    private final Map<String, String> keyModules = new LinkedHashMap<String, String>();

    public FragmentRouter() {
    }
    public static synchronized com.zaltatro.framework.router.FragmentRouter getInstance() {
        if (sInstance == null) {
            sInstance = new FragmentRouter();
        }
        return sInstance;
    }

    /** The host activity in front; fragments opened by key go there. */
    public static void setHostActivity(AbsFrameworkActivity activity) {
        sHost = new WeakReference<AbsFrameworkActivity>(activity);
    }

    /** The host activity in front, or null. */
    public static AbsFrameworkActivity getHostActivity() {
        return sHost.get();
    }

    public synchronized java.lang.Object registerModule(java.lang.Object module, java.util.Map map, java.util.Map a2, java.lang.Object a3) {
        register(fragments, module, map);
        register(activities, module, a2);
        return null;
    }

    @SuppressWarnings("unchecked")
    private void register(Map<String, Class<?>> into, Object module, Map map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, Class<?>> e : ((Map<String, Class<?>>) map).entrySet()) {
            into.put(e.getKey(), e.getValue());
            keyModules.put(e.getKey(), String.valueOf(module));
        }
    }

    /** The keys registered for fragments, in registration order. */
    public synchronized Map<String, Class<?>> getFragmentKeys() {
        return new LinkedHashMap<String, Class<?>>(fragments);
    }

    public synchronized Class<?> getFragmentClass(String key) {
        return fragments.get(key);
    }

    public java.lang.Object startFragment(java.lang.String key, android.os.Bundle bundle) {
        return startFragment(sHost.get(), key, bundle);
    }
    public java.lang.Object startFragment(com.zaltatro.android.common.activity.AbsBaseActivity activity, java.lang.String key, android.os.Bundle bundle) {
        return startFragment((AbsFrameworkActivity) activity, key, bundle);
    }
    /** Opens the fragment registered under the key; returns it, or null when the key names no fragment. */
    public android.support.v4.app.Fragment startFragment(AbsFrameworkActivity host, String key, Bundle args) {
        Class<?> cls = getFragmentClass(key);
        if (host == null) {
            host = sHost.get();
        }
        if (cls == null || host == null) {
            Log.w(TAG, "no fragment for " + key + (host == null ? " (no host activity)" : ""));
            return null;
        }
        if ("host".equals(keyModules.get(key))) {
            args = args == null ? new Bundle() : new Bundle(args);
            args.putString(ARG_KEY, key);
        }
        return host.startFragment(cls, args);
    }
    /**
     * A link that a host page opens (a search hit, a message, a web page). A registered key opens its screen;
     * a kuqun link goes to the routers the module registered with the ServiceLocator, from the page on top:
     * kuqun://room?groupid=G&source=S enters the group's room (KuqunRouter.enterGroupWithRoomType),
     * kuqun://chat?groupid=G&source=N opens its chat (KuqunRouterImpl.openKuqunChat). Else nothing (false).
     */
    public boolean openLink(String link) {
        if (getFragmentClass(link) != null) {
            return startFragment(link, null) != null;
        }
        android.net.Uri uri = android.net.Uri.parse(link);
        AbsFrameworkActivity host = sHost.get();
        android.support.v4.app.Fragment top = host == null ? null : host.getTopFragment();
        if (!"kuqun".equals(uri.getScheme()) || !(top instanceof com.zaltatro.common.base.AbsFrameworkFragment)) {
            return false;
        }
        com.zaltatro.common.base.AbsFrameworkFragment page = (com.zaltatro.common.base.AbsFrameworkFragment) top;
        int groupId = Integer.parseInt(uri.getQueryParameter("groupid"));
        String source = uri.getQueryParameter("source");
        com.zaltatro.framework.module.service.ServiceLocator services = com.zaltatro.framework.module.service.ServiceLocator.getInstance();
        if ("room".equals(uri.getHost())) {
            services.getService(com.zaltatro.android.kuqun.KuqunRouter.class).enterGroupWithRoomType(page, groupId, 0, source);
            return true;
        }
        if ("chat".equals(uri.getHost()) && (source == null || source.matches("-?\\d+"))) {
            services.getService(com.zaltatro.android.kuqun.KuqunRouterImpl.class).openKuqunChat(page, groupId,
                    source == null ? 0 : Integer.parseInt(source), null);
            return true;
        }
        return false;
    }
    public java.lang.Object navigate(java.lang.String key, android.os.Bundle bundle) {
        return startFragment(key, bundle);
    }
    public java.lang.Object open(java.lang.String key, android.os.Bundle bundle) {
        return startFragment(key, bundle);
    }
    public java.lang.Object startActivity(android.app.Activity activity, java.lang.String key, android.os.Bundle bundle) {
        Class<?> cls;
        synchronized (this) {
            cls = activities.get(key);
        }
        if (cls == null && getFragmentClass(key) != null) {
            // a host page that the host shows as an activity of its own opens in the host activity
            return startFragment(key, bundle);
        }
        Activity from = activity != null ? activity : sHost.get();
        if (cls == null || from == null) {
            Log.w(TAG, "no activity for " + key);
            return null;
        }
        Intent intent = new Intent(from, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
        return null;
    }
}

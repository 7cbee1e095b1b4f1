/*
 * Static entry points that wire the kuqun module into the host. registerRouterByFactory puts the
 * module API proxy and router objects into the ServiceLocator, registerFragmentAndActivity maps
 * routing keys to fragment classes and hands them to FragmentRouter, and getKuqunPlayerDele
 * returns the player manager singleton. The two register methods do not depend on each other.
 */
package com.zaltatro.android.kuqun;

import com.zaltatro.android.kuqun.create.CreateKuqunNameFragment;
import com.zaltatro.android.kuqun.detail.KuqunEditInfoFragment;
import com.zaltatro.android.kuqun.detail.KuqunInfoFragment;
import com.zaltatro.android.kuqun.detail.KuqunVeriDetailFragment;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunInviteContactsFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunNoNetTipFragment;
import com.zaltatro.android.kuqun.main.CoolGroupMainFragment;
import com.zaltatro.android.kuqun.notify.KuqunNotifyFragment;
import com.zaltatro.android.kuqun.player.KuqunPlayerDelegate;
import com.zaltatro.android.kuqun.player.KuqunPlayerManager;
import com.zaltatro.common.msgcenter.MsgCenterUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.framework.router.FragmentRouter;
import com.zaltatro.framework.router.module.RouterModules;
import com.zaltatro.framework.router.service.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

/**
 * kugou@moduleTingKuqun [酷群] 模块
 */
public class KuqunModule {

    /**
     * 获取Delegate
     */
    public static KuqunPlayerDelegate getKuqunPlayerDele() {
        // Returns the KuqunPlayerManager singleton typed as the delegate interface, so callers
        // need not know the manager class.
        return KuqunPlayerManager.getInstance();
    }

    public static void registerRouterByFactory() {

        // Each registration is keyed by a class object; lookups must use that same class to get
        // the instance.
        ServiceLocator.getInstance().register(KuqunModuleApi.class, new KuqunModuleProxy());
        // The routers the host opens rooms and pages with (each says so: KuqunRouteHandler, KuqunRouterImpl).
        ServiceLocator.getInstance().register(KuqunRouter.class, new KuqunRouteHandler());
        // This one is registered under its own class rather than an interface.
        ServiceLocator.getInstance().register(KuqunRouterImpl.class, new KuqunRouterImpl());
    }

    /**
     * 注册Fragment和Activity
     */
    public static void registerFragmentAndActivity() {
        if (KGLog.DEBUG) {
            KGLog.debug("torahlog KuqunModule", "registerFragmentAndActivity --- 1:");
        }

        // act stays empty because the module registers fragments only, but it is still passed to
        // registerModule.
        Map<String, Class<?>> frag = new HashMap<String, Class<?>>();
        Map<String, Class<?>> act = new HashMap<String, Class<?>>();

        // Each key is the module prefix plus the fragment's class name; routes resolve only by
        // these exact strings.
        frag.put("kugou@moduleTingKuqun@CoolGroupMainFragment", CoolGroupMainFragment.class);
        frag.put("kugou@moduleTingKuqun@KuqunInfoFragment", KuqunInfoFragment.class);
        frag.put("kugou@moduleTingKuqun@KuQunChatFragment", KuQunChatFragment.class);
        frag.put("kugou@moduleTingKuqun@KuqunInviteContactsFragment", KuqunInviteContactsFragment.class);
        frag.put("kugou@moduleTingKuqun@CreateKuqunNameFragment", CreateKuqunNameFragment.class);
        frag.put("kugou@moduleTingKuqun@KuqunNotifyFragment", KuqunNotifyFragment.class);
        frag.put("kugou@moduleTingKuqun@KuqunEditInfoFragment", KuqunEditInfoFragment.class);
        frag.put("kugou@moduleTingKuqun@KuqunVeriDetailFragment", KuqunVeriDetailFragment.class);
        frag.put("kugou@moduleTingKuqun@KuqunNoNetTipFragment", KuqunNoNetTipFragment.class);

        if (KGLog.DEBUG) {
            KGLog.debug("torahlog KuqunModule", "registerFragmentAndActivity --- 2:");
        }
        // Makes the fragment map routable under KUQUN_MODULE.
        FragmentRouter.getInstance().registerModule(RouterModules.KUQUN_MODULE, frag, act, null);

        // Adds the module's message-center entry after the fragments are registered.
        MsgCenterUtil.addNewMsg("gfmsys", 172, true, false);
    }
}

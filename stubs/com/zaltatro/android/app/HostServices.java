// Stand-in for the host app's service set-up: the host is not part of this module; only what it does for the module.
// The host registers its own services with ServiceLocator before it loads modules; the module asks for these.
package com.zaltatro.android.app;

import com.zaltatro.framework.router.service.ServiceLocator;

public final class HostServices {
    private static boolean sRegistered;

    private HostServices() {
    }

    public static synchronized void register() {
        if (sRegistered) {
            return;
        }
        sRegistered = true;
        // the host's image loading: Glide keeps its request under an id of its own, so the module's views keep their tags
        com.bumptech.glide.request.target.ViewTarget.setTagId(com.zaltatro.common.R.id.host_glide_request);
        // and its pictures come from the servers the host knows (the stand-in backend)
        if (com.zaltatro.common.app.KGCommonApplication.getContext() != null) {
            com.zaltatro.glide.HostUrlLoader.register(com.zaltatro.common.app.KGCommonApplication.getContext());
        }
        ServiceLocator locator = ServiceLocator.getInstance();
        locator.register(com.zaltatro.android.monthlyproxy.MonthlyProxyManager.class,
                new com.zaltatro.android.monthlyproxy.MonthlyProxyManager());
        locator.register(com.zaltatro.framework.share.common.ShareDispatcher.class,
                new com.zaltatro.framework.share.common.ShareDispatcher());
        locator.register(com.zaltatro.framework.share.common.ShareService.class,
                new com.zaltatro.framework.share.common.ShareService());
        locator.register(com.zaltatro.android.app.flexowebview.IKugouWebUtilsDele.class,
                new com.zaltatro.android.app.flexowebview.IKugouWebUtilsDele());
        locator.register(com.zaltatro.framework.netmusic.search.protocol.SongSearchProtocol.class,
                new com.zaltatro.framework.netmusic.search.protocol.SongSearchProtocol());
        locator.register(com.zaltatro.android.app.player.runmode.player.RunModePlayerManager.class,
                new com.zaltatro.android.app.player.runmode.player.RunModePlayerManager());
        locator.register(com.zaltatro.android.app.player.runmode.player.RunModePlayerService.class,
                new com.zaltatro.android.app.player.runmode.player.RunModePlayerService());
        locator.register(com.zaltatro.android.app.player.runmode.player.RunModePlayer.class,
                new com.zaltatro.android.app.player.runmode.player.RunModePlayer());
    }
}

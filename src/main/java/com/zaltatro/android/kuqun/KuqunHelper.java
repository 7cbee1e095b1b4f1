// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun;

import android.os.Bundle;

/**
 * A module page's dealings with the host: the page mode it asks of the host's page delegate, the
 * arguments that open a group's room, and the host's web page. The router hands the host one
 * (KuqunRouterImpl.createHelper: the debug page's, IDebugDelegate).
 */
public interface KuqunHelper {
    /** The host delegate's mode for a module page that slides like the room's pages. */
    int PAGE_MODE = 1;

    /** The arguments that open a group's room (see KuqunPageNavigator.createGroupBundle). */
    public static Bundle createGroupBundle(int groupId, int unreadCount, String groupName, String imageUrl,
                                           int repeatGroup, String enterType) {
        return KuqunPageNavigator.createGroupBundle(groupId, unreadCount, groupName, imageUrl, repeatGroup, enterType);
    }

    /** Opens the host's web page on url, titled title. */
    public static void openWebPage(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        bundle.putString("web_title", title);
        KuQunLauncher.startWebPage(bundle);
    }
}

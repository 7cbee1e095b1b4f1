package com.zaltatro.android.kuqun.activate;

import android.os.Bundle;

import com.zaltatro.framework.router.PageRouter;
import com.zaltatro.framework.share.entity.ShareList;

/**
 * Opens what a chat card shares in the host's pages: a shared playlist opens the host's playlist
 * page, as the other user's list when fromOther is set.
 */
public class ActivateHelper {

    public static void openShareList(ShareList shareList, boolean fromOther) {
        if (shareList == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("list_id", shareList.getListId());
        bundle.putInt("specialid", shareList.getSpecialId());
        bundle.putInt("list_user_id", shareList.getUserId());
        bundle.putString("title_key", shareList.getTitle());
        bundle.putBoolean("from_other", fromOther);
        PageRouter.getInstance().startFragment("PlaylistDetailFragment", bundle);
    }
}

package com.zaltatro.android.kuqun.kuqunMembers;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.share.model.ShareCustomContent;

/**
 * The service that shares a group invitation (KuqunUtils.inviteFriends looks it up through the
 * ServiceProvider). bundle holds grouid and the page title; the callback hears how the share went.
 */
public interface KuqunInviteService {

    void share(Activity activity, Initiator initiator, ShareCustomContent content, Bundle bundle,
               InviteCallback callback);

    interface InviteCallback {
    }
}

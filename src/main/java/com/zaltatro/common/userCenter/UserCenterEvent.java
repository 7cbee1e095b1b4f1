/*
 * Posts a user's login state on the default EventBus as a UserCenterEvent. The three-argument form
 * sets broadcast to true.
 */
package com.zaltatro.common.userCenter;

import de.greenrobot.event.EventBus;

public class UserCenterEvent {
    public int type;
    public int source;
    public long userId;
    public boolean loggedIn;

    public boolean broadcast;

    public static void postEvent(int typeFlag, long pid, boolean isLogin) {
        postEvent(typeFlag,pid,isLogin,true);
    }
    public static void postEvent(int typeFlag, long pid, boolean isLogin,boolean broadcast) {
        UserCenterEvent event = new UserCenterEvent();
        // type is always 3 here, and the caller's typeFlag is stored in source instead.
        event.type = 3;
        event.source = typeFlag;
        event.userId = pid;
        event.loggedIn = isLogin;
        event.broadcast=broadcast;
        EventBus.getDefault().post(event);
    }

}

// Own type of the module, written from its caller (CoolGroupNewMineFragment): what the my page asks
// of its presenter.
package com.zaltatro.android.kuqun.main.mykuqun.presenter;

import android.content.Context;

import com.zaltatro.android.kuqun.authlive.dialog.AuthDialogs;
import com.zaltatro.android.kuqun.main.entity.KuQunRoom;
import com.zaltatro.android.kuqun.main.entity.MyGroupInfo;
import com.zaltatro.android.kuqun.utils.ResultCodeHandler;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

public interface IMinePresenter {

    /** The first load passes true for the parts it fetches: all, the followed groups, my profile, the joined groups. */
    void loadData(boolean loadAll, boolean loadFollowed, boolean loadMine, boolean loadJoined);

    void refresh();

    void loadFamilyRequestCount();

    void loadFamilyMessageCount();

    void loadRedirectTip();

    void loadRoomInfo();

    void loadFollowedPage(int page);

    int getFollowedCount();

    /** 1: the family's applications; 0: the family's messages. */
    void openFamilyPage(int page);

    void setAuthCallback(AuthDialogs.AuthResultListener callback);

    void checkLiveAuth();

    void applyLive(Context context, int applyType);

    void chooseGroup(MyGroupInfo group);

    void chooseGroup(KuQunRoom room);

    void checkResultCode(int code, ResultCodeHandler.Callback callback);

    void onReceiveMsgs(MsgEntity[] msgs);

    void destroy();
}

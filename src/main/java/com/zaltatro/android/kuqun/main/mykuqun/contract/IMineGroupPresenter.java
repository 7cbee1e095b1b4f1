package com.zaltatro.android.kuqun.main.mykuqun.contract;

import android.content.Context;

import com.zaltatro.android.kuqun.dialog.KuqunLoginHelper;
import com.zaltatro.android.kuqun.main.entity.KuQunRoom;

/**
 * What the my-kuqun page asks of its presenter (MineGroupPresenter): auth and live checks, the
 * page's loads, choosing the live room and creating a family.
 */
public interface IMineGroupPresenter {

    void checkAuthStatus();

    void requestStartLive();

    void loadData(boolean loginStateChanged, boolean refreshGroupCount, boolean loadAccountLevel, boolean loadWealthLevel);

    void refreshAll();

    void chooseLiveRoom(KuQunRoom liveGroup);

    void checkCertification(Context context, int familyMode);

    void createFamily(int familyMode, KuqunLoginHelper.CertificationInfo entity);

    void checkAuthState();

    void destroy();
}

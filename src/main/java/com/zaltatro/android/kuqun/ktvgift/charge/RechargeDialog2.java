/*
 * Contract shared by the recharge dialogs. Callers pass panel data, the activity bean and the room
 * and user ids, then show or dismiss the dialog. Listener gets a boolean through onStateChanged.
 */
package com.zaltatro.android.kuqun.ktvgift.charge;

import android.content.DialogInterface;

import com.zaltatro.android.kuqun.recharge.bean.RechargeActivityBean;
import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;

import java.util.List;

public interface RechargeDialog2 {
    interface Listener {
        void onStateChanged(boolean show);

    }

    void setRechargeData(final boolean showDialog, List<RechargePannelBean> rechargeList, long rmb, List<RechargePannelBean> activityList);

    void setActivityBean(RechargeActivityBean activityBean);

    void setRoomId(long roomId);

    void setUserId(long userId);

    void show();

    void dismiss();

    boolean isShowing();

    void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);
}

/*
 * Results the recharge presenter delivers to the page: the activity banner, the pannel list, the
 * balance and a load failure; the recharge fragment implements it.
 */
package com.zaltatro.android.kuqun.recharge;

import com.zaltatro.android.kuqun.recharge.bean.RechargeActivityBean;
import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;

import java.util.List;

public interface RechargeCallback {
    void onActivityLoaded(RechargeActivityBean bean);

    void onPannelLoaded(boolean firstCharge, int packageId, long balance, List<RechargePannelBean> pannels);

    void onBalanceLoaded(long balance);

    void onLoadFailed(String message);
}

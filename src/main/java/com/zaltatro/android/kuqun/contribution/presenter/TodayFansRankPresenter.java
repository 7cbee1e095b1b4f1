/*
 * Supplies the base presenter's rank fetch with days=0. requestRank creates one FansRankProtocol
 * on first use and reuses it on later loads. days=0 is still sent, because fetchFansRank sends any
 * days of 0 or more. It asks for type 1 and at most 50 rows.
 */
package com.zaltatro.android.kuqun.contribution.presenter;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.contribution.contract.ContributionContract;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankProtocol;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankResponse;

public class TodayFansRankPresenter extends BaseContributionPresenter {

    private FansRankProtocol protocol = null;
    public TodayFansRankPresenter(DelegateFragment fragment, ContributionContract.ViewCallback viewCallback) {
        super(fragment, viewCallback);
    }

    @Override
    protected FansRankResponse requestRank() {
        if (protocol == null)
            protocol = new FansRankProtocol();
        //days=0&type=1
        return protocol.fetchFansRank(groupId, -1, 0, 1, 50);
    }
}

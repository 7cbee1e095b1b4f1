/*
 * Supplies the base presenter's rank fetch with days=1. requestRank creates one FansRankProtocol
 * on first use and reuses it on later loads. It asks for type 1 and at most 50 rows. adcode is -1,
 * which fetchFansRank leaves out of the request because only positive adcodes are sent.
 */
package com.zaltatro.android.kuqun.contribution.presenter;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.contribution.contract.ContributionContract;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankProtocol;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankResponse;

public class DailyFansRankPresenter extends BaseContributionPresenter {

    private FansRankProtocol protocol = null;
    public DailyFansRankPresenter(DelegateFragment fragment, ContributionContract.ViewCallback viewCallback) {
        super(fragment, viewCallback);
    }

    @Override
    protected FansRankResponse requestRank() {
        if (protocol == null)
            protocol = new FansRankProtocol();
        //days=1&type=1
        return protocol.fetchFansRank(groupId, -1, 1, 1, 50);
    }
}

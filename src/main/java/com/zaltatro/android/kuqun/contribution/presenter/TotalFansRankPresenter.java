package com.zaltatro.android.kuqun.contribution.presenter;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.contribution.contract.ContributionContract;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankProtocol;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankResponse;

public class TotalFansRankPresenter extends BaseContributionPresenter {

    private FansRankProtocol protocol = null;
    public TotalFansRankPresenter(DelegateFragment fragment, ContributionContract.ViewCallback callback) {
        super(fragment, callback);
    }

    /**
     * Creates one protocol per presenter on first use. Asks for the all-time rank (days -1 leaves days out), type 1, top 50.
     * adcode -1 keeps adcode out of the request.
     */
    @Override
    protected FansRankResponse requestRank() {
        if (protocol == null)
            protocol = new FansRankProtocol();
        //type=1
        return protocol.fetchFansRank(groupId, -1, -1, 1, 50);
    }
}

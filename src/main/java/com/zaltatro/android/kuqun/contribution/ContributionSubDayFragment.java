/*
 * Daily ranking tab: it supplies the daily presenter, sets its own empty-state text and returns
 * adapter type 0, so the rank-change column is hidden.
 */
package com.zaltatro.android.kuqun.contribution;

import android.os.Bundle;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.contribution.presenter.BaseContributionPresenter;
import com.zaltatro.android.kuqun.contribution.presenter.DailyFansRankPresenter;

public class ContributionSubDayFragment extends ContributionSubBaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView tv_placeholder = TextView.class.cast(emptyLayout.findViewById(R.id.fo));
        // Runs after super, on the empty layout bound in onCreateView; each tab sets its own
        // empty-state string here.
        tv_placeholder.setText(2131821856);
    }

    @Override
    protected BaseContributionPresenter createPresenter() {
        return new DailyFansRankPresenter(this, this);
    }

    @Override
    protected int getAdapterType() {
        return 0;
    }
}

/*
 * Weekly ranking tab: it supplies the weekly presenter and its own empty-state text, and keeps the
 * base adapter type 1, so rank changes are shown.
 */
package com.zaltatro.android.kuqun.contribution;

import android.os.Bundle;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.contribution.presenter.BaseContributionPresenter;
import com.zaltatro.android.kuqun.contribution.presenter.WeeklyFansRankPresenter;

public class ContributionSubWeekFragment extends ContributionSubBaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView tv_placeholder = TextView.class.cast(emptyLayout.findViewById(R.id.fo));
        // Runs after super, on the empty layout bound in onCreateView; this string is specific to
        // the weekly tab.
        tv_placeholder.setText(2131821861);
    }

    @Override
    protected BaseContributionPresenter createPresenter() {
        return new WeeklyFansRankPresenter(this, this);
    }

}

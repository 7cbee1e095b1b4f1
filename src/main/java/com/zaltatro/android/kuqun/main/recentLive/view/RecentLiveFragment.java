/*
 * Shows the newest-live group list as a category page. It sets the page title, creates a
 * RecentLivePresenter with itself as both view and fragment, and forwards each fetchData call to
 * the presenter's load. The other overrides give the base fragment its empty-state text and its
 * statistics path.
 */
package com.zaltatro.android.kuqun.main.recentLive.view;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.kuqun.main.category.KuqunCategoryBaseFragment;
import com.zaltatro.android.kuqun.main.recentLive.presenter.RecentLivePresenter;
import com.zaltatro.android.kuqun.search.adapter.ChildAdapter;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;

public class RecentLiveFragment extends KuqunCategoryBaseFragment implements RecentLiveView, ChildAdapter.OnChildActionListener  {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleDelegate().setTitle("最新开播");
    }

    @Override
    protected void initPresenter() {
        presenter = new RecentLivePresenter(this, this);
    }

    @Override
    protected void fetchData(RequestInfo requestInfo) {
        presenter.load(requestInfo);
    }

    @Override
    protected void showEmptyHint() {
        emptyText.setText("没有新打碟的酷群");
    }

    @Override
    protected String getStatPath() {
        return "/电台/酷群/发现/最新开播/更多";
    }
}

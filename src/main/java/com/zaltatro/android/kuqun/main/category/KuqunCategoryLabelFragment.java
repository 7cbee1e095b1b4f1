/*
 * Lists the groups under one label: CategoryPresenter loads first and next pages, and the title
 * and statistics path come from the label name in the arguments.
 */
package com.zaltatro.android.kuqun.main.category;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.kuqun.search.entity.RequestInfo;

/**
 * 用于标签的分类浏览
 */

public class KuqunCategoryLabelFragment extends KuqunCategoryBaseFragment {

    private String labelName = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.setDisplayMode(3);
        labelName = getArguments().getString("category_label_name");
        getTitleDelegate().setTitle(labelName);
    }

    @Override
    protected void initPresenter() {
        presenter = new CategoryPresenter(this, this);
    }

    @Override
    protected void fetchData(RequestInfo request) {
        // Goes straight to presenter.load instead of the empty requestData hook; the base has
        // already set isLoading before calling this.
        presenter.load(request);
    }

    @Override
    protected void loadMore(RequestInfo requestInfo) {
        presenter.loadMore(requestInfo);
    }

    @Override
    protected void showEmptyHint() {
        emptyText.setText("这里没有酷群");
    }

    @Override
    protected String getStatPath() {
        return "/电台/酷群/分类/" + labelName;
    }
}

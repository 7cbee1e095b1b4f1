package com.zaltatro.android.kuqun.follow.app;

/**
 * The page FollowListPresenter loads the user's follows for: told on the main thread when the
 * merged list is ready or the load failed; the presenter waits for its first start before merging.
 */
public interface FollowListView {
    void waitForFragmentFirstStart();

    void onLoadSucceeded(MultiLiveSeatPresenter result);

    void onLoadFailed();
}

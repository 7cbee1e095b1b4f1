/*
 * A list view that asks for the next page when the user stops scrolling at the bottom. It adds a
 * progress footer, hidden at first, shows it when scrolling goes idle with the last row visible,
 * and calls the registered OnLoadMoreListener. The caller hides the footer after a page loads, or
 * disables loading once no pages remain.
 */
package com.zaltatro.android.kuqun.blacklist.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.zaltatro.android.R;
import com.zaltatro.common.datacollect.view.KgListView;

public class LoadMoreListView extends KgListView {

	private boolean loadMoreEnabled = true;
	private View footerView;
	private OnLoadMoreListener loadMoreListener;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		
		// The footer is added right away and then hidden, so it still counts in getCount.
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.kuqun_dialog_user_blacklist_item_progressbar, null);
		addFooterView(footerView);
		footerView.setVisibility(View.GONE); 
		// A ListView keeps one scroll listener, so calling setOnScrollListener anywhere else
		// removes this trigger.
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so with 20 rows the count is 21, and the trigger
				// needs position 20, the footer, to be visible.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && loadMoreEnabled) {
					footerView.setVisibility(View.VISIBLE);
					if (loadMoreListener != null) {
						loadMoreListener.onLoadMore();			
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}


	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public void hideFooter()
	{
		footerView.setVisibility(View.GONE);
	}
	/**
	 * Nothing in this class sets loadMoreEnabled back to true.
	 */
	public void disableLoadMore() {
		loadMoreEnabled = false;
		footerView.setVisibility(View.GONE);
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

}

/*
 * Turns AbsListView scroll callbacks into up or down events that subclasses receive by overriding
 * onScrollUp and onScrollDown. While the first visible item stays the same, it compares the first
 * child's top offset with the previous one and fires only when the change exceeds the touch slop.
 * When the first visible item changes, it picks the direction from whether the index grew. The
 * list and the slop are captured the first time onScroll runs.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.view.ViewConfiguration;
import android.widget.AbsListView;

public class ScrollDirectionListener implements AbsListView.OnScrollListener
{
	private int anchorPosition;
	private int lastScrollTop;
	/**
	 * Integer.MIN_VALUE means the slop has not been read yet.
	 */
	private int touchSlop = Integer.MIN_VALUE;
	private AbsListView listView;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (listView == null)
		{
			listView = view;
		}

		if (touchSlop == Integer.MIN_VALUE)
		{
			touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
		}

		if (totalItemCount == 0)
		{
			return;
		}

		if (isAtAnchor(firstVisibleItem))
		{
			int nowScrollTop = getScrollTop();
			// For example, with a slop of 8, a top moving from 0 to -20 differs by 20, which
			// exceeds 8, and counts as scrolling up.
			boolean flag = Math.abs(lastScrollTop - nowScrollTop) > touchSlop;

			if (flag)
			{
				if (lastScrollTop > nowScrollTop) // 向上滚动
				{
					onScrollUp();
				} else
				// 向下滚动
				{
					onScrollDown();
				}
			}

			// This is updated even when the change stays under the slop, so each offset is
			// compared with the one just before it rather than accumulated.
			lastScrollTop = nowScrollTop;
		} else
		{
			// 暂时保存
			if (firstVisibleItem > anchorPosition)
			{
				onScrollUp();
			} else
			{
				onScrollDown();
			}
			lastScrollTop = getScrollTop();
			anchorPosition = firstVisibleItem;
		}

	}

	private boolean isAtAnchor(int firstVisibleItem)
	{
		return firstVisibleItem == anchorPosition;
	}

	private int getScrollTop()
	{
		// Returns 0 when the list has no child views.
		if (listView != null
				&& listView.getChildAt(0) != null)
		{
			return listView.getChildAt(0).getTop();
		}

		return 0;
	}

	protected void onScrollUp()
	{

	}

	protected void onScrollDown()
	{

	}
}

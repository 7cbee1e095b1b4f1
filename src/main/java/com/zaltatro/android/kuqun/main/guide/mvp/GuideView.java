package com.zaltatro.android.kuqun.main.guide.mvp;

import com.zaltatro.android.kuqun.main.entity.MiniChildBean;

import java.util.ArrayList;

/**
 * The trial room page as its loader sees it.
 */
public interface GuideView {

    void onLoadResult(boolean success, ArrayList<MiniChildBean> radios, int pageIndex);

    void setHasMore(boolean hasMore);

    boolean isAlive();
}

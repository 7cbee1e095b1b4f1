/*
 * Carries one fetch outcome: the parsed group list, which starts as an empty list rather than
 * null, and a noData flag.
 */
package com.zaltatro.android.kuqun.main.recentLive;

import com.zaltatro.android.kuqun.main.entity.ChildBean;

import java.util.ArrayList;

public class RecentLiveResult {
    /**
     * 最新开播群的列表
     */
    public ArrayList<ChildBean> items = new ArrayList<ChildBean>();
    /**
     * 是否没有拉到数据
     */
    public boolean noData;
}

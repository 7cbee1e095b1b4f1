package com.zaltatro.android.kuqun.search.entity;

import com.zaltatro.android.kuqun.main.entity.ChildBean;

import java.util.ArrayList;

/**
 * One page of group search results; extendCount leading entries came from "extend".
 */
public class SearchResult {

    public boolean error;

    public int total;

    public int extendCount;

    public ArrayList<ChildBean> childBeans;

}

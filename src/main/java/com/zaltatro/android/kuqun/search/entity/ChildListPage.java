/*
 * Holds one page of child entries with its page number, page total and a more-pages flag.
 */
package com.zaltatro.android.kuqun.search.entity;

import com.zaltatro.android.kuqun.main.entity.ChildBean;

import java.util.ArrayList;

public class ChildListPage {
    public int pageNum;
    public int totalPages;
    public boolean hasMore;

    public ArrayList<ChildBean> children;
}

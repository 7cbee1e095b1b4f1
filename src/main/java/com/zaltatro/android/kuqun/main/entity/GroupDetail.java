/*
 * Pairs a GroupBean with a list of ChildBean items, and the initializer makes both non-null from
 * construction.
 */
package com.zaltatro.android.kuqun.main.entity;

import java.util.ArrayList;

//群的详细信息
public class GroupDetail {

    public GroupBean group;

    public ArrayList<ChildBean> children;

    {
        group = new GroupBean();
        children = new ArrayList<ChildBean>();
    }

}

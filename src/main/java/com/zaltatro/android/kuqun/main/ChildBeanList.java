/*
 * Wraps a list of ChildBean entries in a public field, keeping the caller's list by reference
 * rather than copying it.
 */
package com.zaltatro.android.kuqun.main;

import com.zaltatro.android.kuqun.main.entity.ChildBean;

import java.util.ArrayList;

public class ChildBeanList {
    public ArrayList<ChildBean> children;

    public ChildBeanList(ArrayList<ChildBean> children) {
        this.children = children;
    }
}

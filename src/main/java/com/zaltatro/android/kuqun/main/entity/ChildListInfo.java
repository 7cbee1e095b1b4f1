/*
 * Holds a titled page of MiniChildBean children with status, count and total.
 */
package com.zaltatro.android.kuqun.main.entity;

import java.util.List;

public class ChildListInfo {
    public List<MiniChildBean> children;
    public int count;
    public int status;
    public String title;
    public int total;
}

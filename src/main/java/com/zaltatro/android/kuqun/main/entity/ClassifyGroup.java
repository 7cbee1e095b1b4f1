/*
 * Holds a titled list of classify tabs, initially empty, with status, count and total.
 */
package com.zaltatro.android.kuqun.main.entity;

import java.util.ArrayList;

public class ClassifyGroup {
    public int count;
    public int status;
    public ArrayList<KuQunClassifyTabInfo> tabs = new ArrayList();
    public String title;
    public int total;
}

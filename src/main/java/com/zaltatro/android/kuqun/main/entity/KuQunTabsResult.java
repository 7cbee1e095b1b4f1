package com.zaltatro.android.kuqun.main.entity;

import java.util.ArrayList;

/**
 * Answer of the classify tabs request: the top-level tabs and the server time.
 */
public class KuQunTabsResult {
    public int status;
    public int errcode;
    public String error;
    public int timestamp;
    public ArrayList<KuQunClassifyTabInfo> tabs = new ArrayList<>();
}

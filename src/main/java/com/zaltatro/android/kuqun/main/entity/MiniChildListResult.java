package com.zaltatro.android.kuqun.main.entity;

import java.util.ArrayList;

/**
 * One page of small group rows: the server's code (0 is success, -1 an unreadable answer), the
 * rows and the total count.
 */
public class MiniChildListResult {
    public int code;
    public int total;
    public ArrayList<MiniChildBean> childList;
}

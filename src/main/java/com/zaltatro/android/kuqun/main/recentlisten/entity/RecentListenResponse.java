/*
 * Carries a recent-listen server reply: the child list plus status, code and error message.
 * toString prints only the status and message.
 */
package com.zaltatro.android.kuqun.main.recentlisten.entity;

import com.zaltatro.android.kuqun.main.entity.ChildBean;

import java.util.ArrayList;

public class RecentListenResponse {
    public ArrayList<ChildBean> childList;
    public int status;
    public int code;
    public String errorMsg;

    @Override
    public String toString() {
        return "status :" + status + "  errorMsg : " + errorMsg;
    }
}

/*
 * Holds one group-list outcome: success starts false, error fields come from a failed response,
 * and hasContent is true when any group has a child.
 */
package com.zaltatro.android.kuqun.grouplist;

import com.zaltatro.android.kuqun.main.entity.GroupDetail;

import java.util.ArrayList;

public class ListResult
{
    public boolean success = false;
    public int errorCode;
    public String errorMessage;
    public ArrayList<GroupDetail> groups;
    public boolean hasContent;
}

// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.main.entity;

public class GroupInfo {
    public GroupInfo() {
    }
    public int status;
    public java.util.List list;
    public int errcode;
    public java.lang.String error;
    public java.util.ArrayList infoList;
}

// Stand-in for the host app's EmoticonBean: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.bean;

public class EmoticonBean {
    public EmoticonBean() {
    }
    public EmoticonBean(int resId, java.lang.String name) {
        this.resId = resId;
        this.name = name;
    }
    public int resId;
    public java.lang.String name;
}

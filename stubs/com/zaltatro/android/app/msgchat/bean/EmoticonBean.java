// Stand-in for the host app's EmoticonBean: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.bean;

public class EmoticonBean {
    public EmoticonBean() {
    }
    public EmoticonBean(int a0, java.lang.String a1) {
        resId = a0;
        name = a1;
    }
    public int resId;
    public java.lang.String name;
}

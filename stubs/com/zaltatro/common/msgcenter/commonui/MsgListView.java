// Stand-in for the host app's MsgListView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.commonui;

public class MsgListView extends android.widget.ListView {
    public MsgListView(android.content.Context context) {
        super(context);
    }
    public MsgListView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public MsgListView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public java.lang.Object scrollToBottom() {
        return null;
    }
}

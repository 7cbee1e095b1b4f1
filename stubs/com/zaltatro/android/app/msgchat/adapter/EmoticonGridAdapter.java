// Stand-in for the host app's EmoticonGridAdapter: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.adapter;

public class EmoticonGridAdapter {
    public EmoticonGridAdapter() {
    }
    public interface OnEmoticonClickListener2 {
        void onEmotionClicked(com.zaltatro.android.app.msgchat.bean.EmoticonBean emotion);
    }
}

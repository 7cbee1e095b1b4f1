// Stand-in for the host app's chat menu adapter: the host is not part of this module; only what the module calls.
// Holds the entries of the chat input's "more" menu; the host's menu grid shows them.
package com.zaltatro.android.app.msgchat.adapter;

import com.zaltatro.android.app.msgchat.bean.ChatMenuItem;

import java.util.ArrayList;
import java.util.List;

public class ChatMenuAdapter {
    private final List<ChatMenuItem> data = new ArrayList<>();
    private int version;

    public void setData(List<ChatMenuItem> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
    }

    public void clearData() {
        data.clear();
    }

    public List<ChatMenuItem> getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        version++;
    }
}

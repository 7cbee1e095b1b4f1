// Stand-in for the host app's ChatMenuItem: the host is not part of this module; only what the module calls.
// One entry of the chat input's "more" menu: an action id, its title and icon.
package com.zaltatro.android.app.msgchat.bean;

public class ChatMenuItem {
    public int id;
    public String title;
    public int iconRes;

    public ChatMenuItem() {
    }

    public ChatMenuItem(int id, String title, int iconRes) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
    }
}

// Own type of the module, written from its callers (the my page's followed, joined and applied
// groups, the more-groups list): one group as a list shows it.
package com.zaltatro.android.kuqun.main.entity;

public class KuqunGroupInfo {
    public int groupId;
    public String name;
    public String imgUrl;
    public int hasNewChat;
    public int unreadCount;
}

// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunMembers.manager;

public class KuQunMemberManager {
    private int groupId;
    private boolean anchor;
    private java.lang.String groupName;
    private com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMemberManager groupInfo;
    private boolean name;
    private java.lang.Object imageUrl;
    public KuQunMemberManager() {
    }
    public static boolean useThemeColor() {
        return false;
    }
    public static com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMemberManager getInstance() {
        return null;
    }
    public int getGroupId() {
        return groupId;
    }
    public boolean isAnchor() {
        return anchor;
    }
    public java.lang.String getGroupName() {
        return groupName;
    }
    public com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMemberManager getGroupInfo() {
        return groupInfo;
    }
    public boolean getName() {
        return name;
    }
    public java.lang.Object getImageUrl() {
        return imageUrl;
    }
}

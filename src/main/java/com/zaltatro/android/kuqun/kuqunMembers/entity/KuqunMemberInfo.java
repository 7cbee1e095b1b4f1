// Own type of the module, written from its reader (the my page's header): the signed-in member's
// profile tags, level, level tips and VIP or music pack.
package com.zaltatro.android.kuqun.kuqunMembers.entity;

public class KuqunMemberInfo {
    /** 0 female, 1 male, else unknown. */
    public int gender;
    public int tagValue;
    public int level;
    public String birthday;
    /** 1 or 2: a VIP kind; 0 none. */
    public int vipType;
    /** 1 or 2: a music pack kind, shown when there is no VIP. */
    public int musicPackType;
    private String levelTips;

    public String getLevelTips() {
        return levelTips;
    }

    public void setLevelTips(String levelTips) {
        this.levelTips = levelTips;
    }
}

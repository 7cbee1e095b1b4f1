package com.zaltatro.android.kuqun.kuqunchat.entities;

/**
 * A tip shown in the room's online tip bar: the title is its text, the sub title the part drawn
 * highlighted.
 */
public class OnlineTipEntity {
    private String title;
    private String subTitle;

    public OnlineTipEntity(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}

package com.zaltatro.android.kuqun.kuqunchat.data;

/**
 * Posted when the group's name or image changes; a field that did not change stays null.
 */
public class GroupInfoChangedEvent {
    private String name;
    private String image;

    private GroupInfoChangedEvent(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public static GroupInfoChangedEvent create(String name, String image) {
        return new GroupInfoChangedEvent(name, image);
    }

    public static GroupInfoChangedEvent createWithName(String name) {
        return new GroupInfoChangedEvent(name, null);
    }

    public static GroupInfoChangedEvent create(String image) {
        return new GroupInfoChangedEvent(null, image);
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}

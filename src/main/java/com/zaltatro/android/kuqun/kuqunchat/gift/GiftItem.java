package com.zaltatro.android.kuqun.kuqunchat.gift;

/**
 * A gift of the gift lists as a page outside the gift panel offers it: its id, how many go in one
 * send, its type, its image and its title.
 */
public class GiftItem {
    public int id;
    public int num;
    public int type;
    public String imageUrl;
    public String title;

    public GiftItem(int id, int num, int type, String imageUrl, String title) {
        this.id = id;
        this.num = num;
        this.type = type;
        this.imageUrl = imageUrl;
        this.title = title;
    }
}

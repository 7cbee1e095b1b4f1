package com.zaltatro.android.kuqun.main.mykuqun;

/**
 * Posted on the event bus once the owner's room was saved before going live: its new title and
 * cover, for the my-groups page to show.
 */
public class MyKuqunModel {

    private final String title;

    private final String imageUrl;

    public MyKuqunModel(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

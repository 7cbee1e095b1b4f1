package com.zaltatro.android.kuqun.main.background.event;

/**
 * Posted by the background setting page with the background now previewed; an empty url means the
 * default background.
 */
public class BackgroundChangedEvent {
    private final String url;

    public BackgroundChangedEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

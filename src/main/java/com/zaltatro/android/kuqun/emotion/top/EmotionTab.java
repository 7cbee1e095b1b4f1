package com.zaltatro.android.kuqun.emotion.top;

/**
 * A page of the emotion panel's pager.
 */
public class EmotionTab {

    private final EmotionPage page;

    public EmotionTab(EmotionPage page) {
        this.page = page;
    }

    public EmotionPage getPage() {
        return page;
    }
}

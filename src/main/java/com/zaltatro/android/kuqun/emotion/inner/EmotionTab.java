/*
 * Holds one pannel's emotion list together with the version it was fetched at and an up-to-date
 * flag. It stores whatever list it is given, by reference.
 */
package com.zaltatro.android.kuqun.emotion.inner;

import java.util.List;

/**
 * The cached emotions of one pannel, with the version they were fetched at.
 */
public class EmotionTab {

    private List<EmotionItem> emotions;
    /**
     * false until a caller sets it.
     */
    private boolean upToDate;
    /**
     * 0 until a caller sets it.
     */
    private int version;

    public EmotionTab(List<EmotionItem> emotions) {
        this.emotions = emotions;
    }

    public List<EmotionItem> getEmotions() {
        return emotions;
    }

    /**
     * Replaces the list by reference; changes to the caller's list are seen here.
     */
    public void setEmotions(List<EmotionItem> emotions) {
        this.emotions = emotions;
    }

    public boolean isUpToDate() {
        return upToDate;
    }

    public void setUpToDate(boolean upToDate) {
        this.upToDate = upToDate;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}

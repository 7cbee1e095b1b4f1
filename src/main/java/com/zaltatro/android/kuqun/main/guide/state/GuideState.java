package com.zaltatro.android.kuqun.main.guide.state;

import com.zaltatro.android.kuqun.main.guide.protocol.GuideResult;

/**
 * The guide that GuideManager resolved last: its type and data, and whether the user is being
 * guided (sent into a trial group). clearInstance starts over.
 */
public class GuideState {
    private static GuideState instance;

    private int guideType;
    private GuideResult.GuideData guideData;
    private boolean guideShown;

    public static synchronized GuideState getInstance() {
        if (instance == null) {
            instance = new GuideState();
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    public void setGuideTypeAndData(int type, GuideResult.GuideData data) {
        this.guideType = type;
        this.guideData = data;
    }

    public int getGuideType() {
        return guideType;
    }

    public GuideResult.GuideData getGuideData() {
        return guideData;
    }

    public void setGuideShown(boolean shown) {
        this.guideShown = shown;
    }

    public boolean isGuideShown() {
        return guideShown;
    }
}

package com.zaltatro.android.kuqun.emotion.top;

import android.view.View;

import com.zaltatro.android.kuqun.emotion.inner.EmotionItem;

import java.util.List;

/**
 * The page of one pannel in the emotion panel's pager.
 */
public interface EmotionPage {

    View getView();

    void onSelected();

    int getType();

    void setEmotionData(List<EmotionItem> data);
}

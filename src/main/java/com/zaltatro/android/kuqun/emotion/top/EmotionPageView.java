/*
 * Wraps one EmotionContainerLayout as the pager page of one pannel type. The listener is handed to
 * the container at construction. onSelected asks the container to load the page for this type, and
 * setEmotionData passes fetched emotions to it together with the same type.
 */
package com.zaltatro.android.kuqun.emotion.top;

import android.content.Context;
import android.view.View;

import com.zaltatro.android.kuqun.emotion.inner.EmotionContainerLayout;
import com.zaltatro.android.kuqun.emotion.inner.EmotionItem;

import java.util.List;

/**
 * The page of one pannel: an EmotionContainerLayout that loads the pannel's emotions the first
 * time the page is selected.
 */
public class EmotionPageView implements EmotionPage {

    private final EmotionContainerLayout container;
    private final int type;

    public EmotionPageView(Context context, EmotionListener listener, int type) {
        this.type = type;
        this.container = new EmotionContainerLayout(context);
        this.container.setEmotionListener(listener);
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void onSelected() {
        container.loadEmotionPage(type);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setEmotionData(List<EmotionItem> data) {
        container.showEmotions(data, type);
    }
}

package com.zaltatro.android.kuqun.emotion.top;

import android.view.View;

import com.zaltatro.android.app.msgchat.EditTextProvider;
import com.zaltatro.android.kuqun.emotion.inner.EmotionItem;

import java.util.List;

/**
 * What the emotion panel asks of the chat input: the emotions of a pannel, sending a picked
 * emotion, and its preview popup.
 */
public interface EmotionListener extends EditTextProvider {

    void onEmotionSelected(EmotionItem emotion, int offsetX);

    void showEmotionPopup(View view, EmotionItem emotion, int offsetX);

    void dismissEmotionPopup();

    /**
     * Returns null while the pannel's emotions are still being fetched.
     */
    List<EmotionItem> getEmotionsByTab(int pannelId);

    /**
     * The finger left the emotion grid: a preview shown by a long press goes away.
     */
    default void onTouchEnd() {
        dismissEmotionPopup();
    }
}

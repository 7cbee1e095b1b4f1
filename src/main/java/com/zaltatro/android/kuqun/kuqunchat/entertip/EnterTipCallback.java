/*
 * Hooks that let the entry-tip view ask its owner to play an entry gift, report a tag's entry
 * state, advance the queue, and fill a name label.
 */
package com.zaltatro.android.kuqun.kuqunchat.entertip;

import android.widget.TextView;

import com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo;

public interface EnterTipCallback {
    void sendGift(TipInfo kuQunEnterEntity);

    int getEnterState(String tag);

    void refresh();

    boolean showNameTip(TextView nameTips, String hightLightTxt);
}

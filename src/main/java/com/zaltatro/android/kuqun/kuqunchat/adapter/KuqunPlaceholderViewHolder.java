/*
 * Handles a message type that has a layout but no content binding: createViewHolder returns null
 * and bindViewHolder does nothing.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.content.Context;
import android.view.View;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.ChatActionCallback;

public class KuqunPlaceholderViewHolder extends BaseMsgAdapter<KuqunMsgEntityForUI> {

    public KuqunPlaceholderViewHolder(Context context, ChatActionCallback actionCallback) {
        super(context, actionCallback);
    }

    @Override
    public BaseViewHolder createViewHolder(View convertView) {
        // Callers receive null here, so they get no holder for rows of this type.
        return null;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, KuqunMsgEntityForUI message, int pos) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.ao;
    }
}

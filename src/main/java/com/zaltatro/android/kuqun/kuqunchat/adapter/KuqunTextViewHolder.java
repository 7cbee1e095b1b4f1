/*
 * Binds text chat messages on top of the member header. bindViewHolder sets the text and then
 * chooses a bubble: auto messages get the plain and default styles, messages with a bubble id get
 * the pack style, and all others get the plain and theme styles. Finally it reserves a right
 * margin for the sending icon or delete button. In the separate extra-holder path,
 * createExtraHolder wraps the position and message in a KuqunPartMessageModel, and bindExtraHolder
 * reapplies only the bubble styling, through TextHolder.bindContent, for type 2.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunTextMessage;
import com.zaltatro.android.kuqun.kuqunchat.adapter.extra.ExtraMsgHolder;
import com.zaltatro.android.kuqun.kuqunchat.adapter.part.KuqunPartMessageModel;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.ChatActionCallback;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper.MemberOpCallback;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ViewFinder;

public class KuqunTextViewHolder extends KuqunMemberMessageViewHolder {

    /**
     * When true, every row shows a fixed upgrade notice instead of its content, but the bubble
     * styling below still runs.
     */
    private boolean unsupportedVersion;

    public KuqunTextViewHolder(Fragment fragment, ChatActionCallback actionCallback, MemberOpCallback callback, boolean unsupportedVersion) {

        super(fragment, actionCallback, callback);
        this.unsupportedVersion = unsupportedVersion;
    }

    /**
     * Same tag-cached holder pattern as the image rows: the text view's long-click listener is
     * attached once per inflated view.
     */
    @Override
    public BaseMsgAdapter.BaseViewHolder createViewHolder(View convertView) {
        // setup a message holder
        TextHolder holder = (TextHolder) convertView.getTag();
        if (holder == null) {
            holder = new TextHolder(convertView);
            holder.textView.setOnLongClickListener(itemLongClickListener);
            convertView.setTag(holder);
        }
        return holder;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, KuqunMsgEntityForUI message, int pos) {
        super.bindViewHolder(holder, message, pos);

        TextHolder textHolder = (TextHolder) holder;
        KuqunTextMessage attach = (KuqunTextMessage) message.getExtra();

        if (unsupportedVersion) {
            textHolder.textView.setText("当前版本暂不支持查看该消息，请升级到新版后查看");
        } else if (attach != null) {

            SpannableString msgHigh = attach.getSpannableText();
            // If setting the spannable text throws, the text is shown again as a plain string,
            // without spans, and the exception is logged.
            try {
                textHolder.textView.setText(msgHigh);
            } catch (Exception e) {
                DebugLog.logException(e);
                textHolder.textView.setText(msgHigh.toString());
            }
            // The message tag is set when content exists and cleared for an empty row, so
            // long-click handlers do not pick up a previous message.
            textHolder.textView.setTag(messageTagKey, message);
        } else {
            textHolder.textView.setText(" ");
            textHolder.textView.setTag(messageTagKey, null);
        }

        // Computed once, after the header bind, and reused by every bubble helper call below.
        boolean anyTextViewVisible = textHolder.applyLayoutRules();
        BubbleStyleHelper.setBubbleTopMargin(textHolder.rowLayout, anyTextViewVisible);

        // Auto messages (getAuto() == 1) ignore any bubble id and always get the plain and default
        // bubble.
        if (message.getAuto() == 1) {
            BubbleStyleHelper.applyPlainBubble(textHolder.rowLayout, textHolder.textView, anyTextViewVisible);
            BubbleStyleHelper.applyDefaultBubble(textHolder.textView);
        } else {
            boolean packed = false;
            if (attach != null) {
                if (!TextUtils.isEmpty(attach.getBubbleId())) {
                    BubbleStyleHelper.applyPackBubble(textHolder.rowLayout, textHolder.textView, attach.getBubbleId(), attach.getBubbleUrl(),
                            anyTextViewVisible);
                    packed = true;
                }
            }
            if (!packed) {
                BubbleStyleHelper.applyPlainBubble(textHolder.rowLayout, textHolder.textView, anyTextViewVisible);
                BubbleStyleHelper.applyThemeBubble(textHolder.textView);
            }
        }

        updateRightMargin(textHolder);
    }

    /**
     * A new WRAP_CONTENT LayoutParams replaces the text view's params on each bind. The right
     * margin is toPx(28) when either the sending icon or the delete button is visible, and 0
     * otherwise.
     */
    private void updateRightMargin(TextHolder holder) {
        // 发送中图标或删除按钮可见时，文本留出右边距
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (holder.sendingIcon.getVisibility() == View.VISIBLE || holder.deleteButton.getVisibility() == View.VISIBLE) {
            lp.rightMargin = KuqunViewUtils.toPx(28.0F);
        } else {
            lp.rightMargin = 0;
        }
        holder.textView.setLayoutParams(lp);
    }

    @Override
    public int getLayoutId() {
        return R.layout.au;
    }

    @Override
    public ExtraMsgHolder createExtraHolder(int pos, KuqunMsgEntityForUI message) {
        return new KuqunPartMessageModel(pos, message);
    }

    /**
     * A null extra holder is ignored, and only type 2 is handled; the cast assumes type 2 holders
     * are KuqunPartMessageModel instances.
     */
    @Override
    public void bindExtraHolder(ExtraMsgHolder extraHolder, BaseViewHolder holder) {
        if (extraHolder == null) {
            return;
        }

        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("torahlog", "updatePartView --- kuqunViewHolder:" + holder);
        }
        int type = extraHolder.getType();
        if (type == 2) {
            ((TextHolder) holder).bindContent(((KuqunPartMessageModel) extraHolder).getContent());
        }
    }

    /**
     * Adds the text view and its surrounding row layout to the member header views; rowLayout is
     * the view that gets the bubble top margin and the pack or plain bubble.
     */
    private static class TextHolder extends MemberMessageHolder {
        TextView textView;
        RelativeLayout rowLayout;

        public TextHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewFinder.find(itemView, R.id.me);
            rowLayout = (RelativeLayout) ViewFinder.find(itemView, R.id.lx);
        }

        /**
         * Repeats the bubble choice from bindViewHolder for a message supplied by the extra
         * holder, but the auto path applies only the default bubble, and applyLayoutRules is
         * recomputed at each use.
         */
        private void bindContent(KuqunMsgEntityForUI message) {
            if (message.getAuto() == 1) {
                BubbleStyleHelper.applyDefaultBubble(textView);
            } else {
                boolean packed = false;
                KuqunTextMessage attach = (KuqunTextMessage) message.getExtra();
                if (attach != null) {
                    if (!TextUtils.isEmpty(attach.getBubbleId())) {
                        BubbleStyleHelper.applyPackBubble(rowLayout, textView, attach.getBubbleId(), attach.getBubbleUrl(), applyLayoutRules());
                        packed = true;
                    }
                }
                if (!packed) {
                    BubbleStyleHelper.applyPlainBubble(rowLayout, textView, applyLayoutRules());
                    BubbleStyleHelper.applyThemeBubble(textView);
                }
            }
        }
    }
}

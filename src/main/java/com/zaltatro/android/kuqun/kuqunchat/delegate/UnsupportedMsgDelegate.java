/*
 * Shows a group-chat message of a type this client cannot display, as a text bubble. createView
 * picks an inner layout by whether the message counts as a user message in the current skin mode.
 * createViewHolder caches the text and container views in the view's tag. bindView then styles the
 * bubble and fills the text: a fixed upgrade notice when the delegate was built with isOldVersion,
 * otherwise the message's own spannable text.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate;

import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunTextMessage;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.MemberActionHandler.MemberActionListener;
import com.zaltatro.common.msgcenter.commonui.delegate.MsgItemDelegate;
import com.zaltatro.common.utils.ViewUtils;

public class UnsupportedMsgDelegate extends BaseMsgHolder {
    /**
     * Fixed at construction; when true, every message shows the same notice and the message detail
     * is ignored.
     */
    private boolean isOldVersion = false;

    public UnsupportedMsgDelegate(Fragment fragment, MsgChatAdapter adapter,
            MemberActionListener clickListener, boolean isOldVersion) {
        super(fragment, adapter, clickListener);
        this.isOldVersion = isOldVersion;
    }

    @Override
    public View createView(LayoutInflater inflater, KuqunMsgEntityForUI msg) {
        View view = inflateBaseView(inflater, msg);
        ViewGroup contentContainer = (ViewGroup) view.findViewById(R.id.kuqun_chat_item_content);
        // User messages get one layout; non-user messages, and a null msg, get the other.
        if (msg != null && !msg.isNotUser(skinMode)) {
            inflater.inflate(R.layout.x, contentContainer);
        } else {
            inflater.inflate(R.layout.q, contentContainer);
        }
        return view;
    }

    @Override
    public MsgItemDelegate.BaseViewHolder createViewHolder(View view) {
        UnsupportedMsgViewHolder holder = (UnsupportedMsgViewHolder) view.getTag();
        if (holder == null) {
            holder = new UnsupportedMsgViewHolder(view);
            view.setTag(holder);
            // The shared long-click listener is attached only once, when the holder is first
            // created.
            holder.contentText.setOnLongClickListener(longClickListener);
        }
        return holder;
    }

    @Override
    public void bindView(MsgItemDelegate.BaseViewHolder baseViewHolder, KuqunMsgEntityForUI msg,
            int position) {
        super.bindView(baseViewHolder, msg, position);
        final UnsupportedMsgViewHolder holder = (UnsupportedMsgViewHolder) baseViewHolder;
        final KuqunTextMessage detail = (KuqunTextMessage) msg.getDetail();
        if (msg.isOtherUser()) {
            KuQunUtils.setBubbleStyle(holder.container, null, false);
        } else {
            KuQunUtils.setBubbleStyle(holder.container, null, true);
        }
        // The colour is reset on every bind because the auto-flag branch below turns the text
        // white; otherwise a recycled view would keep that colour.
        holder.contentText.setTextColor(context.getResources().getColor(R.color.black_20));
        if (isOldVersion) {
            holder.contentText.setText("当前版本暂不支持查看该消息，请升级到新版后查看");
        } else {
            if (detail != null) {
                SpannableString spannable = detail.getSpannable();
                // If setting the spannable throws, its plain string is shown instead so the row
                // still has text.
                try {
                    holder.contentText.setText(spannable);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.contentText.setText(spannable.toString());
                }
                holder.contentText.setTag(entityTagKey, msg);
            } else {
                // With no detail, a single space is shown and the tag is cleared, so the message
                // from an earlier bind is not left on the view.
                holder.contentText.setText(" ");
                holder.contentText.setTag(entityTagKey, null);
            }
        }
        // Auto-flagged messages override the bubble and set the text to -1, which as an ARGB int
        // is opaque white.
        if (msg.isAutoFlag() == 1) {
            KuQunUtils.resetBubble(holder.container);
            holder.contentText.setTextColor(-1);
        }
    }

    private static class UnsupportedMsgViewHolder extends BaseMsgHolder.BaseViews {
        TextView contentText;
        ViewGroup container;

        public UnsupportedMsgViewHolder(View view) {
            super(view);
            contentText = (TextView) ViewUtils.findView(view, R.id.b_);
            container = (ViewGroup) ViewUtils.findView(view, R.id.b5);
        }
    }
}

/*
 * Binds a system-defined tip message. It shows an optional formatted time, then the content with a
 * colored link span over each valid placeholder range. A tap on a span goes to a UserClickListener
 * built from the placeholder's memberId and the MemberOpCallback passed in. The class extends
 * BaseMsgAdapter directly, so it has no member bubble, avatar or follow handling.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.SysCustomTipMsg;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.ChatActionCallback;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper.MemberOpCallback;
import com.zaltatro.android.kuqun.notify.entity.EntitySysCustomTip;
import com.zaltatro.common.msgcenter.utils.MsgTimeUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.List;

/**
 * 系统自定义消息
 */
public class SystemTipHolder extends BaseMsgAdapter<KuqunMsgEntityForUI> {

    private static class Views extends BaseViewHolder {
        TextView timeView;
        TextView contentView;

        public Views(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.g8);
            contentView = (TextView) view.findViewById(R.id.m_);
        }
    }

    private DelegateFragment fragment;
    private MemberOpCallback clickListener;

    /**
     * The callback comes first here, unlike in the sibling holders. The context passed to the
     * parent is taken from the fragment.
     */
    public SystemTipHolder(ChatActionCallback callback, DelegateFragment fragment, MemberOpCallback clickListener) {
        super(fragment.getContext(), callback);
        this.fragment = fragment;
        this.clickListener = clickListener;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Views views = (Views) view.getTag();
        if (views == null) {
            views = new Views(view);
            view.setTag(views);
        }
        return views;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewholder, KuqunMsgEntityForUI msgEntityForUI, int position) {
        super.bindViewHolder(viewholder, msgEntityForUI, position);
        Views views = (Views) viewholder;
        SysCustomTipMsg msg = (SysCustomTipMsg) msgEntityForUI.getExtra();
        // The time line is shown only for messages flagged with isShowTime, and is otherwise
        // removed from layout.
        if (msgEntityForUI.isShowTime()) {
            views.timeView.setText(MsgTimeUtils.formatTime(msgEntityForUI.addtime, true, true));
            views.timeView.setVisibility(View.VISIBLE);
        } else {
            views.timeView.setVisibility(View.GONE);
        }
        String content = msg.getContent();
        // A new builder on each bind keeps spans from the message previously shown in this
        // recycled row from carrying over.
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        List<EntitySysCustomTip.Placeholder> list = msg.getPlaceholders();
        // A null or empty list leaves the content as plain text, and null or invalid placeholders
        // are skipped one by one.
        if (CollectionUtils.isNotEmpty(list)) {
            for (EntitySysCustomTip.Placeholder placeholder : list) {
                if (placeholder != null && placeholder.isValid()) {
                    // placeholder.end is passed as the length parameter and used as the exclusive
                    // span end. For example, start 2 and end 5 color characters 2 to 4.
                    builder = appendLink(builder, placeholder.start, placeholder.end, new KuqunMsgAdapter.UserClickListener(placeholder.memberId, clickListener), Color.parseColor("#F5FA50"));
                }
            }
        }
        // The movement method lets spans in the text receive taps, and the transparent highlight
        // keeps the pressed span from being tinted.
        views.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        views.contentView.setHighlightColor(Color.TRANSPARENT);
        views.contentView.setText(builder);

    }

    private SpannableStringBuilder appendLink(SpannableStringBuilder builder, int start, int length, View.OnClickListener listener, int color) {
        KuqunMsgAdapter.ListenerLinkSpan span = new KuqunMsgAdapter.ListenerLinkSpan(listener, color);
        // SpannableStringBuilder throws IndexOutOfBoundsException if start or end lies outside the
        // content. With EXCLUSIVE_EXCLUSIVE, text inserted at either edge stays outside the span.
        builder.setSpan(span, start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public int getLayoutId() {
        // Layout for this row; it must contain the R.id.g8 and R.id.m_ views.
        return R.layout.b_;
    }
}

/*
 * Renders a chat row for a notice message. createView inflates one fixed layout, getViewHolder
 * looks the views up once and caches the holder in the view's tag, and bindView fills the holder
 * from the entity and its KuqunNoticeMessage detail. Holders are reused across rows, so bindView
 * writes every text field on each call, empty ones included, to keep text from a previous row from
 * showing.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter;
import com.zaltatro.android.chat.delegate.ChatItemDelegate;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunNoticeMessage;
import com.zaltatro.common.msgcenter.commonui.delegate.MsgItemDelegate;
import com.zaltatro.common.msgcenter.util.MsgTimeUtils;

public class KuqunMsgAdapter extends ChatItemDelegate<KuqunMsgEntityForUI> {

	public KuqunMsgAdapter(Context context, MsgChatAdapter adapter) {
		super(context, adapter);
	}
	
	/**
	 * Holds the five text views, looked up once per inflated row, so binding does not repeat
	 * findViewById.
	 */
	private static class ViewHolder extends ChatItemDelegate.ChatViewHolder {

        TextView timeView, nameView, contentView, dateView, statusView;

        @SuppressWarnings("rawtypes")
        public ViewHolder(View v, MsgItemDelegate adapter) {
            super(v);
            this.timeView = (TextView) v.findViewById(R.id.adq);
            this.nameView = (TextView) v.findViewById(R.id.a_);
            this.contentView = (TextView) v.findViewById(R.id.aa);
            this.dateView = (TextView) v.findViewById(R.id.ab);
            this.statusView = (TextView) v.findViewById(R.id.ac);
        }
    }

	@Override
	public View createView(LayoutInflater inflater, KuqunMsgEntityForUI entity) {
		return inflater.inflate(R.layout.e, null);
	}

	@SuppressWarnings({ "javadoc", "unused" })
	@Override
    public MsgItemDelegate.ItemViewHolder getViewHolder(View v) {
        // The tag is null only on a freshly inflated view; after that the cached holder is
        // returned, so the cast relies on the tag having been set here.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            holder = new ViewHolder(v, this);
            v.setTag(holder);
        }
        return holder;
    }

	@Override
    public void bindView(MsgItemDelegate.ItemViewHolder v, KuqunMsgEntityForUI entity, int position) {
        super.bindView(v, entity, position);

        ViewHolder holder = (ViewHolder) v;

        // The cast assumes this delegate only receives entities whose detail is a notice message;
        // any other detail type throws ClassCastException.
        KuqunNoticeMessage msg = (KuqunNoticeMessage) entity.getDetail();
        // The header time is shown only for entities flagged to show it, and is set to GONE
        // otherwise so the row leaves no space for it.
        if (entity.isShowTime()) {
            holder.timeView.setText(MsgTimeUtils.formatHeaderTime(entity.addtime, true, true));
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
        // Go by the views, not their names: contentView gets the display name resolved from the
        // notice's admin id, nameView gets the title and statusView gets the content.
        holder.contentView.setText(KuqunChatUtils.resolveDisplayName(msg.getAdminId(), entity));
        if (!TextUtils.isEmpty(msg.getTitle())) {
        	holder.nameView.setText(msg.getTitle());
        } else{
        	holder.nameView.setText("");
        }
        if (!TextUtils.isEmpty(msg.getContent())) {
        	holder.statusView.setText(msg.getContent());
        } else {
        	holder.statusView.setText("");
        }

        holder.dateView.setText(MsgTimeUtils.formatItemTime(entity.addtime, true, true));
    }
	
}

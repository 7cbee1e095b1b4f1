// Stand-in for the host app's MsgDelegate: the host is not part of this module; only what the module calls.
// A message row with the sender's avatar.
package com.zaltatro.common.msgcenter.commonui.delegate;

public class MsgDelegate {
    public MsgDelegate() {
    }
    public static final int TAG_KEY_ENTITY = 0x7e001009; // a tag key (View.setTag takes only keys of an application package's id range)

    public static class ViewHolder extends MsgItemDelegate.BaseViewHolder {
        public android.widget.ImageView avatarView;

        public ViewHolder(android.view.View itemView) {
            super(itemView);
            android.view.View avatar = itemView.findViewById(com.zaltatro.android.R.bool.kuqun_msg_avatar);
            avatarView = avatar instanceof android.widget.ImageView ? (android.widget.ImageView) avatar
                    : new android.widget.ImageView(itemView.getContext());
        }

        public void showAvatar(String url) {
            if (android.text.TextUtils.isEmpty(url)) {
                showDefaultAvatar();
            } else {
                // the default avatar stands while the image loads and where it can't be had
                com.bumptech.glide.Glide.with(avatarView.getContext()).load(url)
                        .placeholder(com.zaltatro.android.R.drawable.kuqun_chatroom_avatar).into(avatarView);
            }
        }

        public void showDefaultAvatar() {
            com.bumptech.glide.Glide.clear(avatarView); // a load still pending for the row's earlier sender
            avatarView.setImageResource(com.zaltatro.android.R.drawable.kuqun_chatroom_avatar);
        }
    }
}

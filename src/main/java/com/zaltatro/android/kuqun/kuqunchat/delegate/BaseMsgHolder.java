/*
 * Binds the parts that group chat message rows share: the avatar, the sender name, the role label
 * and the gender badge. Subclasses inflate their own content layout and call bindView through
 * super. That call looks up the sender with KuqunMemberHelper.getMember(entity.uid) and fills the
 * shared views from that member, or falls back to a default avatar and fallback role label when
 * the lookup returns null. Clicks and long clicks on the avatar read the message entity back from
 * the view's tag and pass the freshly looked-up member to the MemberActionListener given at
 * construction. BaseViews looks up the shared child views once per inflated row.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter;
import com.zaltatro.android.chat.delegate.ChatMsgDelegate;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.MemberActionHandler;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.msgcenter.commonui.delegate.MsgDelegate;

public abstract class BaseMsgHolder extends ChatMsgDelegate<KuqunMsgEntityForUI> {
    /**
     * May be null; both avatar handlers check it before use, so a null listener makes avatar taps
     * do nothing.
     */
    protected MemberActionHandler.MemberActionListener listener;
    /**
     * Holds the value of UserEnvironment.getUserId() and is passed by subclasses to
     * entity.isNotUser to choose the layout variant.
     */
    protected int skinMode;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The entity is read from the view's TAG_KEY_ENTITY tag, so it has to be set on the
            // view before a click arrives.
            KuqunMsgEntityForUI entity = (KuqunMsgEntityForUI) v.getTag(MsgDelegate.TAG_KEY_ENTITY);
            int id = v.getId();
            // Only a view whose id equals this constant reacts; for any other view the click does
            // nothing.
            if (id == 2131689620) {
                if (listener != null) {
                    // The member is looked up at click time rather than bind time, and a null
                    // result is passed to the listener as is.
                    KuQunMember member = KuqunMemberHelper.getMember(entity.uid);
                    listener.onMemberRemove(member);
                }
            }

        }
    };

    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            KuqunMsgEntityForUI entity = (KuqunMsgEntityForUI) v.getTag(MsgDelegate.TAG_KEY_ENTITY);
            int id = v.getId();
            if (id == 2131689620) {
                if (listener != null) {
                    KuQunMember member = KuqunMemberHelper.getMember(entity.uid);
                    listener.onMemberBlock(member);
                }
            }

            // Returns true even when nothing was handled, so the long press is always consumed and
            // no click follows it.
            return true;
        }
    };


    public BaseMsgHolder(Fragment fragment, MsgChatAdapter adapter, MemberActionHandler.MemberActionListener listener) {
        // The fragment is used only to supply its activity to the parent constructor.
        super(fragment.getActivity(), adapter);

        this.listener = listener;

        skinMode = UserEnvironment.getUserId();
    }

    /**
     * 绑定View
     *
     * @param viewHolder MsgDelegate.ViewHolder
     * @param entity     KuqunMsgEntityForUI
     * @param position   int
     */
    @Override
    public void bindView(MsgDelegate.ViewHolder viewHolder, KuqunMsgEntityForUI entity, int position) {
        // The parent binding runs first, then the shared views are filled; subclasses reach this
        // through super before binding their own content.
        super.bindView(viewHolder, entity, position);

        // The cast relies on the holder coming from a subclass getHolder, whose holder types
        // extend BaseViews.
        BaseViews holder = (BaseViews) viewHolder;

        KuQunMember member = KuqunMemberHelper.getMember(entity.uid);

        // Storing the entity on the avatar lets the shared click and long-click listeners tell
        // which message's sender was tapped.
        holder.avatarView.setTag(msgTagKey, entity);
        holder.avatarView.setOnClickListener(clickListener);
        holder.avatarView.setOnLongClickListener(longClickListener);


        // Name and role are made visible only in this branch; the null branch leaves their
        // visibility as a reused row last had it.
        if (member != null) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.roleView.setVisibility(View.VISIBLE);

            // Roles are checked in the order member, manager, owner; a role matching none of them
            // gets the fallback label, the same one used when no member is found.
            if (KuqunRoleUtils.isMember(member.getRole())) {
                holder.roleView.setText("\u6210\u5458");
                holder.roleView.setBackgroundResource(R.drawable.kuqun_msg_member_bg);
            } else if (KuqunRoleUtils.isManager(member.getRole())) {
                holder.roleView.setText("\u7ba1\u7406\u5458");
                holder.roleView.setBackgroundResource(R.drawable.kuqun_msg_member_bg);
            } else if (KuqunRoleUtils.isOwner(member.getRole())) {
                holder.roleView.setText("\u7fa4\u4e3b");
                holder.roleView.setBackgroundResource(R.drawable.kuqun_msg_owner_bg);
            } else {
                holder.roleView.setText("\u6e38\u5ba2");
                holder.roleView.setBackgroundResource(R.drawable.kuqun_chat_youke_bg_adjust3);
            }

            // badgeView is null when the inflated layout has no gender view, since findViewById
            // returns null then.
            if (holder.badgeView != null) {

                // Gender 1 and 0 each get their own icon; any other value gets the resource given
                // by its numeric id.
                if (member.getGender() == 1) {
                    holder.badgeView.setImageResource(R.drawable.kuqun_chat_friend_msg_man_icon);
                } else if (member.getGender() == 0) {
                    holder.badgeView.setImageResource(R.drawable.kuqun_chat_friend_msg_girl_icon);
                } else {
                    holder.badgeView.setImageResource(2131559110);
                }
            }

            holder.showAvatar(member.getAvatar());
        } else {
            holder.showDefaultAvatar();

            holder.roleView.setText("\u6e38\u5ba2");
            holder.roleView.setBackgroundResource(R.drawable.kuqun_chat_youke_bg_adjust3);

        }

        // The name is resolved from the uid and the entity together, so it is set even when no
        // member was found.
        String username = KuqunChatUtils.resolveDisplayName(entity.uid, entity);

        holder.nameView.setText(username);

    }


    protected static class BaseViews extends ChatMsgDelegate.ViewHolder {
        final ViewGroup root;
        final TextView nameView;
        final TextView roleView;
        final ImageView badgeView;

        public BaseViews(View itemView) {
            super(itemView);
            // Clearing the content container's background and padding leaves the content layout
            // inflated into it by createView to control its own look.
            root = (ViewGroup) itemView.findViewById(R.id.kuqun_msg_content);
            if (root != null) {
                root.setBackgroundDrawable(null);
                root.setPadding(0, 0, 0, 0);
            }

            nameView = (TextView) itemView.findViewById(R.id.kuqun_msg_name);
            roleView = (TextView) itemView.findViewById(R.id.kuqun_msg_role);
            badgeView = (ImageView) itemView.findViewById(R.id.kuqun_msg_gender);

        }
    }
}

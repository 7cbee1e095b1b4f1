/*
 * Serves as the base for chat rows that show a group member's message: it binds the sender's
 * header area (avatar, nameplate, medal, rank icon, role tag, @ tag and nickname) after looking up
 * the member by message.uid. Subclasses call super.bindViewHolder first and then fill in their own
 * content, and their holders extend MemberMessageHolder to get the header views. A click or long
 * click on the avatar or its frame reads the message back from the messageTagKey tag and passes
 * the looked-up member to MemberOpCallback. Medal drawables are loaded lazily and cached on the
 * instance.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgUtil;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.ChatActionCallback;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper.MemberOpCallback;
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateView;
import com.zaltatro.android.kuqun.panel.PanelViewHolder;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ViewClickGuard;

public abstract class KuqunMemberMessageViewHolder extends BaseMsgAdapter<KuqunMsgEntityForUI> {
    private Drawable vipBadgeDrawable;
    private Drawable starBadgeDrawable;
    private Drawable nobleBadgeDrawable;
    private Drawable knightBadgeDrawable;

    /**
     * Tracking is wrapped in a catch-all, so an analytics error cannot stop the click. Only the
     * avatar view (the id MemberMessageHolder uses to find avatarView) and the avatar frame react.
     * The view is disabled for 500 ms to absorb repeated taps before onMemberAction runs.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                DataCollector.getInstance().trackClick(view);
            } catch (Throwable t) {
            }
            KuqunMsgEntityForUI msg = (KuqunMsgEntityForUI) view.getTag(messageTagKey);
            int vid = view.getId();
            if (vid == 2131888508 || vid == R.id.mf) {
                if (listener != null) {
                    ViewClickGuard.disableFor(view, 500L);

                    KuQunMember mem = KuQunMemberHelper.getMemberById(msg.uid);
                    listener.onMemberAction(mem);
                }

            }
        }
    };

    /**
     * Uses the same view filter and member lookup as clickListener, but calls onMemberSelected. It
     * returns true for every view, which consumes the long press so no click follows it.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            try {
                DataCollector.getInstance().trackLongClick(view);
            } catch (Throwable t) {
            }
            KuqunMsgEntityForUI msg = (KuqunMsgEntityForUI) view.getTag(messageTagKey);
            int vid = view.getId();
            if (vid == 2131888508 || vid == R.id.mf) {
                if (listener != null) {
                    KuQunMember mem = KuQunMemberHelper.getMemberById(msg.uid);
                    listener.onMemberSelected(mem);
                }
            }
            return true;
        }
    };

    /**
     * May be null; both listeners check it before building a member.
     */
    protected MemberOpCallback listener;
    protected long currentUserId;

    private Fragment fragment;

    /**
     * fragment.getActivity() is passed to the base as its context, so the fragment must already be
     * attached when this adapter is constructed.
     */
    public KuqunMemberMessageViewHolder(Fragment fragment, ChatActionCallback actionCallback, MemberOpCallback listener) {
        super(fragment.getActivity(), actionCallback);
        this.listener = listener;
        this.fragment = fragment;
        currentUserId = EnvironmentHelper.getUserId();
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, KuqunMsgEntityForUI message, int pos) {
        super.bindViewHolder(holder, message, pos);
        MemberMessageHolder memberHolder = (MemberMessageHolder) holder;
        KuQunMember member = KuQunMemberHelper.getMemberById(message.uid);

        memberHolder.avatarView.setTag(messageTagKey, message);
        memberHolder.avatarView.setOnClickListener(clickListener);
        memberHolder.avatarView.setOnLongClickListener(longClickListener);

        memberHolder.avatarFrame.setTag(messageTagKey, message);
        memberHolder.avatarFrame.setOnClickListener(clickListener);
        memberHolder.avatarFrame.setOnLongClickListener(longClickListener);

        if (member != null) {
            KuqunViewUtils.bindMemberNameplate(context, member, memberHolder.subtitleView, memberHolder.nameplateView);
            memberHolder.genderIcon.setVisibility(View.VISIBLE);
            // set avatar
            memberHolder.loadAvatar(member.getAvatarUrl());
            memberHolder.setBadgeValue(member.getRole());

            KuqunViewUtils.setRankIcon(member.getStatus(), memberHolder.honorIcon, false, false);
            //勋章相关的数据
            if (member.getSortIndex() == 0 && member.getStayDuration() == 0) {
                memberHolder.medalView.setVisibility(View.GONE);
            } else {
                memberHolder.medalView.setVisibility(View.VISIBLE);
                if (member.getSortIndex() != 0) {
                    if (member.getSortIndex() == 2) {
                        if (vipBadgeDrawable == null) {
                            vipBadgeDrawable = fragment.getActivity().getResources().getDrawable(R.drawable.j_);
                        }
                        memberHolder.medalView.setMaxHeight(ScreenUtils.dp2px(fragment.getActivity().getBaseContext(), 12.0f));
                        memberHolder.medalView.setImageDrawable(vipBadgeDrawable);
                    } else if (member.getSortIndex() == 1) {
                        if (starBadgeDrawable == null) {
                            starBadgeDrawable = fragment.getActivity().getResources().getDrawable(R.drawable.ja);
                        }
                        memberHolder.medalView.setMaxHeight(ScreenUtils.dp2px(fragment.getActivity().getBaseContext(), 12.0f));
                        memberHolder.medalView.setImageDrawable(starBadgeDrawable);
                    }
                } else {
                    if (member.getStayDuration() == 1) {
                        if (nobleBadgeDrawable == null) {
                            nobleBadgeDrawable = fragment.getActivity().getResources().getDrawable(R.drawable.hd);
                        }
                        memberHolder.medalView.setMaxHeight(ScreenUtils.dp2px(fragment.getActivity().getBaseContext(), 13.0f));
                        memberHolder.medalView.setImageDrawable(nobleBadgeDrawable);
                    } else if (member.getStayDuration() == 2) {
                        if (knightBadgeDrawable == null) {
                            knightBadgeDrawable = fragment.getActivity().getResources().getDrawable(R.drawable.hc);
                        }
                        memberHolder.medalView.setMaxHeight(ScreenUtils.dp2px(fragment.getActivity().getBaseContext(), 12.0f));
                        memberHolder.medalView.setImageDrawable(knightBadgeDrawable);

                    }
                }
            }

            //设置 房间角色标识
            if (memberHolder.identityIcon != null) {
                memberHolder.identityIcon.setVisibility(View.VISIBLE);
            }
            KuqunViewUtils.loadImageWithTarget(context, member.getRoomTag(), memberHolder.identityIcon);

            // The tag view is shown only while KuqunGroupStatusManager reports isTimerAt for this
            // member's id, and its skin background is reapplied on each such bind.
            boolean isTimerAt = KuqunGroupStatusManager.getInstance().isTimerAt(member.getMemberId());
            if (isTimerAt) {
                memberHolder.tagView.setVisibility(View.VISIBLE);
                KuqunViewUtils.setSkinBackground(fragment.getContext(), memberHolder.tagView, 6f, 0.7f);
            } else {
                memberHolder.tagView.setVisibility(View.GONE);
            }

        } else {
            memberHolder.setBadgeValue(0);
            memberHolder.clearAvatar();
            memberHolder.subtitleView.setVisibility(View.GONE);
            memberHolder.genderIcon.setVisibility(View.GONE);
            memberHolder.medalView.setVisibility(View.GONE);
            memberHolder.honorIcon.setVisibility(View.GONE);
            memberHolder.tagView.setVisibility(View.GONE);
            if (memberHolder.identityIcon != null) {
                memberHolder.identityIcon.setVisibility(View.GONE);
            }
            if (memberHolder.nameplateView != null) {
                memberHolder.nameplateView.setVisibility(View.GONE);
            }
        }

        // set nickname
        String nick = KuqunMsgUtil.getDisplayName(message.uid, message);
        memberHolder.nicknameView.setText(nick);
        if (memberHolder.sendingIcon != null) {
            // Sets the sending icon drawable's alpha to 100 out of 255.
            memberHolder.sendingIcon.getDrawable().setAlpha(100);
        }
        // This runs last, so it decides the gender icon's final visibility and overrides the
        // VISIBLE and GONE set above. It is called with the member even when the lookup found
        // none.
        boolean isSpeaker = KuQunMembersManager.getInstance().isSpeakerMember(member);
        memberHolder.genderIcon.setVisibility(isSpeaker ? View.VISIBLE : View.GONE);


    }

    /**
     * Finds the shared header views by id. identityIcon, nameplateView and sendingIcon may be
     * missing from a layout, which is why bind code checks them for null. The container's
     * background and padding are stripped.
     */
    protected static class MemberMessageHolder extends BaseViewHolder {
        TextView nicknameView;
        TextView subtitleView;
        ImageView medalView;
        ImageView genderIcon;
        View avatarFrame;
        ViewGroup container;//气泡的根布局
        KuqunNameplateView nameplateView;
        public ImageView identityIcon;
        public ImageView avatarView;
        ImageView honorIcon;
        TextView tagView;//被@的标志


        private PanelViewHolder badgeHelper;

        public MemberMessageHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.m4);
            if (container != null) {
                // remove the padding and background of the container
                container.setBackgroundDrawable(null);
                container.setPadding(0, 0, 0, 0);
            }
            nicknameView = (TextView) itemView.findViewById(R.id.hz);
            subtitleView = (TextView) itemView.findViewById(R.id.hw);
            avatarFrame = itemView.findViewById(R.id.mf);

            genderIcon = (ImageView) itemView.findViewById(R.id.f7);
            identityIcon = (ImageView) itemView.findViewById(R.id.mg);

            badgeHelper = new PanelViewHolder(itemView.findViewById(R.id.hx));
            avatarView = (ImageView) itemView.findViewById(2131888508);
            medalView = (ImageView) itemView.findViewById(R.id.mh);
            nameplateView = (KuqunNameplateView) itemView.findViewById(R.id.b2);
            honorIcon = (ImageView) itemView.findViewById(R.id.k4);
            tagView = (TextView) itemView.findViewById(R.id.j_);
        }

        /**
         * Delegates to PanelViewHolder.layoutCompact; unknown senders are given 0.
         */
        void setBadgeValue(int badgeVal) {
            badgeHelper.layoutCompact(badgeVal);
        }

        public void loadAvatar(String avatarUrl) {
            KuqunUtils2.loadImage(avatarView, avatarUrl, 2131231022);
        }

        /**
         * Goes through loadAvatar with a null url, so KuqunUtils2.loadImage decides what the
         * cleared avatar shows, using the same fallback resource id.
         */
        public void clearAvatar() {
            loadAvatar(null);
        }

        /**
         * Returns true if any header view is visible; callers pass this to BubbleStyleHelper to
         * set the bubble's top margin, so it must be called after the header has been bound.
         */
        public boolean applyLayoutRules() {
            return KuqunViewUtils.isAnyViewVisible(subtitleView, badgeHelper.getRoot(), medalView, nameplateView, honorIcon, tagView);
        }
    }
}

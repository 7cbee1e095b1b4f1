/*
 * A seat's avatar head in the double live panel, built from its own inflated layout with an
 * animation container, avatar, speaking icon, name, role label and room tag. bind records the
 * member id, and later name, avatar, badge and tag updates apply only to that id. Callers can
 * therefore broadcast an update to both heads safely. Animation start, stop, extension, colour and
 * pause calls are passed straight to the container.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.doublelive;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveAnimContainer;
import com.zaltatro.common.utils.DisplayUtils;

public class KuqunLiveHeadRelativeLayout extends RelativeLayout {

    private LiveAnimContainer animContainer;
    private ImageView avatarView;
    private ImageView speakingIcon;
    private TextView nameText;
    private TextView roleText;
    private ImageView tagImage;
    private View tagContainer;

    /**
     * Name width caps in pixels: half the screen width less 80dp for the left head, and 30dp more
     * for the right head. For example, on a 1080px-wide screen at density 3, that gives 540 − 240
     * = 300px left and 390px right.
     */
    private int leftMaxWidth;
    private int rightMaxWidth;

    /**
     * Stays 0 until bind runs, and callers treat 0 as unbound.
     */
    private long memberUserId;
    private Context context;

    public KuqunLiveHeadRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunLiveHeadRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with attachToRoot false and then added explicitly with addView below.
        View view = LayoutInflater.from(context).inflate(R.layout.f9, this, false);

        animContainer = (LiveAnimContainer) view.findViewById(R.id.a46);
        avatarView = (ImageView) view.findViewById(R.id.a47);
        tagContainer = view.findViewById(R.id.a48);
        tagImage = (ImageView) view.findViewById(R.id.a49);
        speakingIcon = (ImageView) view.findViewById(R.id.f7);
        roleText = (TextView) view.findViewById(R.id.a4a);
        nameText = (TextView) view.findViewById(R.id.a4_);

        KuqunViewUtils.setSkinBackground(context, roleText, 7.0F, 1.0F);

        addView(view);

        leftMaxWidth = view.getResources().getDisplayMetrics().widthPixels / 2 - DisplayUtils.dip2px(context, 80.0F);
        rightMaxWidth = leftMaxWidth + DisplayUtils.dip2px(context, 30.0F);
    }

    /**
     * A null member leaves the head unchanged. The role label shows only for special roles.
     * isIdLeft picks the name width cap, and isLive shows the tag row and loads the room tag.
     */
    public void bind(KuQunMember member, boolean isIdLeft, boolean isLive) {
        if (member == null)
            return;

        KuqunUtils.loadImage(avatarView, member.getAvatarUrl(), R.dimen.b0);
        roleText.setVisibility(MemberRoleUtils.isSpecialRole(member.getMemberType()) ? VISIBLE : GONE);
        nameText.setText(KuqunUtils.getMemberDisplayName(member));
        nameText.setMaxWidth(isIdLeft ? leftMaxWidth : rightMaxWidth);

        memberUserId = member.getMemberId();

        if (isLive) {
            tagContainer.setVisibility(VISIBLE);
            loadTag(member);
        } else
            tagContainer.setVisibility(GONE);
    }

    public void updateName(String displayName, long memberId) {
        // Empty names and names meant for other member ids are ignored.
        if (!TextUtils.isEmpty(displayName) && memberId == this.memberUserId)
            nameText.setText(displayName);
    }

    public void updateAvatar(String avatarUrl, long memberId) {
        if (!TextUtils.isEmpty(avatarUrl) && memberId == this.memberUserId) {
            KuqunUtils.loadImage(avatarView, avatarUrl, R.dimen.b0);
        }
    }

    /**
     * Shows the speaking icon when the members manager lists the bound id as a speaker.
     */
    public void updateBadge() {
        speakingIcon.setVisibility(KuQunMembersManager.getInstance().isSpeaker(memberUserId) ? VISIBLE : GONE);
    }

    public void refreshMember(long memberId) {
        // Reloads the tag only when memberId matches the bound id and the member can still be
        // found.
        if (memberId == this.memberUserId) {
            KuQunMember member = KuQunMemberHelper.getMemberById(this.memberUserId);
            if (member != null)
                loadTag(member);
        }
    }

    public void loadTag(KuQunMember member) {
        // An empty room tag hides the tag image. A non-empty tag loads into the image, but this
        // method does not make it visible again.
        if (member == null || TextUtils.isEmpty(member.getRoomTag()))
            tagImage.setVisibility(GONE);
        else
            KuqunViewUtils.loadImageWithTarget(getContext(), member.getRoomTag(), tagImage);
    }

    public void setShown(boolean isShown) {
        // Hiding also hides the speaking icon so no stale badge remains, and showing recomputes
        // the badge.
        setVisibility(isShown ? VISIBLE : GONE);
        if (isShown)
            updateBadge();
        else
            speakingIcon.setVisibility(GONE);

    }

    /**
     * 连麦动画
     */
    public void setAnimating(boolean isAnimating) {
        if (isAnimating)
            animContainer.start();
        else
            animContainer.stop();
    }

    /**
     * 是否扩展动画效果
     */
    public void setLiveAnimExtend(boolean isLiveAnchor) {
        animContainer.setExtend(isLiveAnchor);
    }

    public void setPaintColor(int color) {
        animContainer.setPaintColor(color);
    }

    public void release() {
        // Pauses the container rather than stopping it, and skips the call if the container is
        // null.
        LiveAnimContainer liveAnimContainer = this.animContainer;
        if (liveAnimContainer != null) {
            liveAnimContainer.pause();
        }
    }

    public long getMemberUserId() {
        return memberUserId;
    }
}

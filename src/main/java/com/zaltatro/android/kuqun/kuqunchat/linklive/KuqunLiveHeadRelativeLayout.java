/*
 * Shows one avatar cell for a linked-mic seat: an animation surface, the avatar image, a role
 * badge, the name, an optional avatar frame and a charm icon, all inflated once in init.
 * bindMember fills these views from a member and stores that member's user id. updateName,
 * refreshMember and updateCharmIcon all use the stored id, so they act on the right user only
 * after bindMember has run with a non-null member. The animation methods pass straight through to
 * the surface view, and releaseAnim frees it.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.image.DrawableUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunMemberManager;
import com.zaltatro.android.kuqun.kuqunchat.manager.ChatBackgroundManager;
import com.zaltatro.android.kuqun.kuqunchat.manager.KuQunMemberManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoles;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveAnimSurfaceView;
import com.zaltatro.common.utils.DensityUtils;

/**
 * 交友连麦头像
 */
public class KuqunLiveHeadRelativeLayout extends RelativeLayout {

    private Context context;

    private LiveAnimSurfaceView animSurfaceView;
    private ImageView headImg;
    private TextView badgeView;
    private TextView nameText;
    private View extraView;
    private ImageView avatarFrame;
    private ImageView charmIcon;
    private int nameMaxWidthLeft;
    private int nameMaxWidthRight;
    /**
     * Stays 0 until bindMember gets a non-null member; later updates for this cell are keyed on
     * it.
     */
    private int memberUserId;

    public KuqunLiveHeadRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunLiveHeadRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with attachToRoot false and then added on its own, so the inflated root becomes
        // this layout's single child.
        View view = LayoutInflater.from(context).inflate(R.layout.et, this, false);
        animSurfaceView = view.findViewById(R.id.a1q);
        headImg = view.findViewById(R.id.a1r);
        extraView = view.findViewById(R.id.a1s);
        avatarFrame = view.findViewById(R.id.a1t);
        charmIcon = view.findViewById(R.id.fc);
        badgeView = view.findViewById(R.id.a1u);
        nameText = view.findViewById(R.id.a1v);
        addView(view);

        // Caps the name width from half the screen width. For example, on a 1080px screen where
        // 80dp is 240px, the left cap is 540 - 240 = 300px; if 30dp is 90px, the right cap is
        // 390px.
        nameMaxWidthLeft = view.getResources().getDisplayMetrics().widthPixels / 2 - DensityUtils.dpToPx(context, 80.0F);
        nameMaxWidthRight = nameMaxWidthLeft + DensityUtils.dpToPx(context, 30.0F);
    }

    public void setHeadImg(String url) {
        AvatarLoader.loadAvatar(headImg, url, R.dimen.an);
    }

    public void bindMember(KuQunMember kuQunMember, boolean isLeft, boolean showFrame) {
        // A null member leaves every view and the stored id as they were from the previous bind.
        if (kuQunMember != null) {
            // 头像
            AvatarLoader.loadAvatar(headImg, kuQunMember.getAvatarUrl(), R.dimen.an);

            // 角标
            badgeView.setVisibility(MemberRoles.hasBadge(kuQunMember.getRole()) ? VISIBLE : GONE);

            // 名字
            nameText.setText(AvatarLoader.getDisplayName(kuQunMember));
            // Name width depends on which side of the screen the cell sits.
            if (isLeft) {
                nameText.setMaxWidth(nameMaxWidthLeft);
            } else {
                nameText.setMaxWidth(nameMaxWidthRight);
            }

            // Saved so later updates can tell whether they target this cell.
            memberUserId = kuQunMember.getUserId();

            // 头像框
            if (showFrame) {
                // When showFrame is false, only extraView is hidden; avatarFrame's own visibility
                // is left as the last loadFrame set it.
                extraView.setVisibility(View.VISIBLE);
                loadFrame(kuQunMember);
            } else {
                extraView.setVisibility(GONE);
            }

        }
    }

    public void updateName(String name, int memberId) {
        // Empty names are ignored, and updates for any other user id are dropped.
        if (!TextUtils.isEmpty(name) && memberId == memberUserId) {
            nameText.setText(name);
        }
    }

    public void updateCharmIcon() {
        // Visibility comes from the manager's charm state for the bound user id.
        boolean isCharmShow = KuqunMemberManager.getInstance().isCharmShown(memberUserId);
        charmIcon.setVisibility(isCharmShow ? VISIBLE : GONE);
    }

    public void refreshMember(int memberId) {
        if (memberId == memberUserId) {
            // Looks up fresh member data and reloads only the frame; the avatar and name stay as
            // bound.
            KuQunMember kuQunMember = KuQunMemberManager.getMember(memberUserId);
            if (kuQunMember != null) {
                loadFrame(kuQunMember);
            }
        }
    }

    public void loadFrame(KuQunMember member) {
        // The frame is hidden when there is no member or no frame URL.
        if (member == null || TextUtils.isEmpty(member.getFrameUrl())) {
            avatarFrame.setVisibility(View.GONE);
        } else {
            avatarFrame.setVisibility(View.VISIBLE);
            DrawableUtils.loadImage(getContext(), member.getFrameUrl(), avatarFrame);
        }
    }

    public void setHeadVisible(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
        // Hiding forces the charm icon to GONE, so showing again has to re-query the charm state
        // rather than keep the old value.
        if (show) {
            updateCharmIcon();
        } else {
            charmIcon.setVisibility(GONE);
        }
    }

    public void setAnimPlaying(boolean playing) {
        if (playing)
            animSurfaceView.startAnim();
        else
            animSurfaceView.stopAnim();
    }

    /**
     * 是否将特效头像框扩大
     */
    public void setLiveAnimExtend(boolean extend) {
        animSurfaceView.setExtend(extend);
    }

    public void releaseAnim() {
        if (animSurfaceView != null) {
            animSurfaceView.release();
        }
    }

    public int getMemberUserId() {
        return memberUserId;
    }

    public void refreshNameColor() {
        // The name colour follows the current chat background, so call this again after the
        // background changes.
        int color = ChatBackgroundManager.getTextColor(
                ChatBackgroundManager.getCurrentBackground(),
                true
        );
        nameText.setTextColor(color);
    }
}

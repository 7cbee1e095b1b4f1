/*
 * Binds the public-screen invitation to join the group, on top of ActionMsgHolder. The join button
 * uses the inherited clickListener4, so a click passes the login check and then reaches
 * onActionClick. That method turns the join type kept in the button's tag into a label for
 * MemberJoinHelper.sendInvite. bindViewHolder chooses the prompt text from the join type and the
 * button state from isHostSeatOwner. Backgrounds use a fixed theme color and are painted once per
 * row, and the badge drawable is built once per holder and shared by all rows.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.JoinMsg;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.ChatActionCallback;
import com.zaltatro.android.kuqun.kuqunchat.helper.MemberJoinHelper;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper.MemberOpCallback;
import com.zaltatro.common.utils.ViewUtils;

/**
 * 公屏消息 入团邀请
 */
public class JoinInviteHolder extends ActionMsgHolder {

    /**
     * Instance initializers run after the superclass constructor returns, so the inherited context
     * is read here only once the parent has set it. The color is a fixed resource, not the dynamic
     * theme color used by FollowMsgHolder.
     */
    private int themeColor = context.getResources().getColor(R.color.ap);
    /**
     * Built on the first bind, then set as the same drawable on the name view of every row.
     */
    private Drawable bgDrawable;

    private static class Views extends ActionMsgHolder.Views {
        private TextView nameView;

        public Views(View view) {
            super(view);
            nameView = (TextView) ViewUtils.findView(view, R.id.mb);
        }

    }

    public JoinInviteHolder(DelegateFragment fragment, ChatActionCallback callback, MemberOpCallback memberCallback) {
        super(fragment, callback, memberCallback);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Views views = (Views) view.getTag();
        if (views == null) {
            views = new Views(view);
            views.followButton.setOnClickListener(clickListener4);
            view.setTag(views);
        }
        return views;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, KuqunMsgEntityForUI message, int position) {
        super.bindViewHolder(holder, message, position);
        Views views = (Views) holder;
        JoinMsg joinMsg = (JoinMsg) message.getExtra();

        views.timeText.setVisibility(View.GONE);

        // When isHostSeatOwner is true the button reads "我要加入" and is clickable. Otherwise it
        // reads "已加入" and clicks are disabled.
        boolean isHost = KuQunMembersManager.getInstance().isHostSeatOwner();
        views.followButton.setText(isHost ? "我要加入" : "已加入");
        views.followButton.setClickable(isHost);
        // onActionClick casts this tag back to Integer, so it must be set on every bind.
        views.followButton.setTag(joinMsg.getJoinType());
        //内容
        if (joinMsg.getJoinType() == 1) {
            views.countView.setText("感谢你的关注，想和我们进一步互动吗？快来加入鱼团吧~");
        } else if (joinMsg.getJoinType() == 3) {
            views.countView.setText("谢谢你的礼物，想和我们进一步互动吗？快来加入鱼团吧~");
        } else {
            views.countView.setText("进来这么久了，想和我们进一步互动吗？快来加入鱼团吧~");
        }
        views.nameView.setText(joinMsg.getNamePlate());

        // themeColor never changes for this holder, so a background that is already painted stays
        // valid and only new rows are painted.
        if (views.followButton.getBackground() == null) {
            KuqunViewUtils.setSolidRoundBackground(views.followButton, themeColor, 18.0f);
        }
        if (views.avatarBg.getBackground() == null) {
            applyBackground(views, themeColor);
        }

        if (bgDrawable == null) {
            bgDrawable = MemberJoinHelper.createBadgeDrawable(context.getResources(), Color.WHITE, context.getResources().getColor(R.color.ap));
        }

        views.nameView.setCompoundDrawables(bgDrawable, null, null, null);
    }

    private void applyBackground(Views views, int color) {
        // The top corners are rounded by getDp10 and the bottom corners stay square.
        float dp30 = KuqunViewUtils.getDp10();
        Drawable drawable = KuqunViewUtils.createCornerRadiiDrawable(color, new float[]{dp30, dp30, dp30, dp30, 0, 0, 0, 0});
        views.avatarBg.setBackgroundDrawable(drawable);
    }

    // 行为：关注 1 、进房 2 、其余为送礼
    @Override
    protected void onActionClick(View view) {
        super.onActionClick(view);
        // For example, a tag of 3 gives the gift label, which matches the gift text chosen in
        // bindViewHolder. A tag of 5 also gives the gift label.
        int actionType = (Integer) view.getTag();
        String type;
        if (actionType == 1) {
            type = "公屏入团消息-关注";
        } else if (actionType == 2) {
            type = "公屏入团消息-进房";
        } else {
            type = "公屏入团消息-送礼";
        }
        MemberJoinHelper.sendInvite(fragment, type);
    }

    @Override
    public int getLayoutId() {
        // Layout for this row; it must contain the ids used by both Views classes.
        return R.layout.as;
    }
}

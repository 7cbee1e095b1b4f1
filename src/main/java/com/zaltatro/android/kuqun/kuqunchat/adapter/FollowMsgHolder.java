/*
 * Binds the public-screen message that offers to follow the host. createViewHolder builds or
 * reuses a Views cached in the row's tag and attaches clickListener3 to the follow button.
 * bindViewHolder reads the OwnerFollowMsg, loads the avatar through a lazily created Glide
 * RequestManager, and stores the owner id in the button's tag. It repaints the button and the
 * gradient bubble only when the theme color differs from the per-row bubbleColor or a background
 * is missing. A click reads that id, checks login, reports a statistic and calls followHost on
 * KuQunChatFragment.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.OwnerFollowMsg;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.ChatActionCallback;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper.MemberOpCallback;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

/**
 * 公屏消息 主播关注消息
 */
public class FollowMsgHolder extends KuqunMemberMessageViewHolder {

    /**
     * bubbleColor remembers the theme color this row was last painted with. It starts at 0, so on
     * the first bind the null-background checks are what force painting.
     */
    private static class Views extends MemberMessageHolder {
        private View bgView;
        private View bubbleView;
        private ImageView avatar;
        private View followBg;
        private TextView followButton;
        private int bubbleColor;

        public Views(View view) {
            super(view);
            bgView = ViewUtils.findView(view, R.id.g2);
            bubbleView = ViewUtils.findView(view, R.id.g3);
            avatar = (ImageView) ViewUtils.findView(view, R.id.g5);

            followBg = ViewUtils.findView(view, R.id.g4);
            followButton = (TextView) ViewUtils.findView(view, R.id.m9);

            // dp30 is really 10 dp. The top radii are 2 px larger than the bottom ones, the same
            // rule as in ActionMsgHolder.
            int dp30 = ScreenUtils.dpToPx(view.getContext(), 10.0f);
            bgView.setBackgroundDrawable(KuqunViewUtils.createCornerRadiiDrawable(Color.parseColor("#ffffff"), new float[]{dp30 + 2, dp30 + 2, dp30 + 2, dp30 + 2, dp30, dp30, dp30, dp30}));
            // The follow background uses a 54 dp radius, so it draws as a pill.
            followBg.setBackgroundDrawable(KuqunViewUtils.createColorStringRoundDrawable("#ffffff", ScreenUtils.dpToPx(view.getContext(), 54.0f)));
        }
    }

    private DelegateFragment fragment;
    /**
     * Created on the first loadAvatar call and reused for every later row bound by this holder.
     */
    private com.bumptech.glide.RequestManager requestManager;

    //关注监听
    private View.OnClickListener clickListener3 = new View.OnClickListener() {
        public void handleClick(View view) {
            if (view.getId() == R.id.m9) {
                // The tag is the owner id boxed as a Long in bindViewHolder. An id of 0 is ignored
                // before any login prompt.
                long hostId = (Long) view.getTag();
                if (hostId == 0) {
                    return;
                }
                if (!LoginChecker.checkLogin(context)) {
                    return;
                }
                // When the fragment is not a KuQunChatFragment, the click does nothing, even after
                // login succeeds.
                if (fragment instanceof KuQunChatFragment) {
                    StatisticsReporter.report(new EasyTraceTask(fragment.getContext(), KuqunEasyTraceEvents.followKuqunUser).setSvar1(fragment.getResources().getString(R.string.as)));
                    ((KuQunChatFragment) fragment).followHost(hostId);
                }
            }
        }

        @Override
        public void onClick(View view) {
            try {
                DataCollector.getInstance().trackClick(view);
            } catch (Throwable e) {
                // 采集失败不影响点击处理
            }
            handleClick(view);
        }
    };

    public FollowMsgHolder(DelegateFragment fragment, ChatActionCallback callback, MemberOpCallback memberCallback) {
        super(fragment, callback, memberCallback);
        this.fragment = fragment;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        // A recycled row already carries its Views in the tag, so the lookups and the listener
        // attachment run only once per inflated view.
        Views views = (Views) view.getTag();
        if (views == null) {
            views = new Views(view);
            views.followButton.setOnClickListener(clickListener3);
            view.setTag(views);
        }
        return views;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewholder, KuqunMsgEntityForUI message, int position) {
        super.bindViewHolder(viewholder, message, position);
        Views views = (Views) viewholder;
        OwnerFollowMsg msg = (OwnerFollowMsg) message.getExtra();

        //头像
        loadAvatar(views, msg.getImgUrl());
        //关注按钮
        views.followButton.setText(msg.isFollowed() ? "已关注" : "关注");
        // A followed row is made unclickable, so the follow request cannot be sent twice from the
        // same message.
        views.followButton.setClickable(!msg.isFollowed());
        // clickListener3 reads this tag, so it must be set on every bind before any click.
        views.followButton.setTag(Long.valueOf(msg.getOwnerId()));
        views.timeText.setVisibility(View.GONE);

        int color = KuqunThemeUtils.getThemeColor(fragment.getContext());
        if (msg.isFollowed()) {
            views.followButton.setBackgroundDrawable(null);
            views.followButton.setTextColor(color);
        } else {
            // This compares against the row's bubbleColor before it is updated below. Moving that
            // update above this check would skip repainting the button after a theme change.
            if (views.followButton.getBackground() == null || views.bubbleColor != color) {
                // A followed bind clears this background to null, so a later unfollowed bind on
                // the same recycled row repaints it even when the color has not changed.
                KuqunViewUtils.setSolidRoundBackground(views.followButton, color, 18.0f);
            }
            views.followButton.setTextColor(Color.WHITE);
        }
        // The bubbleColor update comes after the gradient is drawn. A second bind with the same
        // color and a background already present skips the redraw.
        if (views.bubbleColor != color || views.bubbleView.getBackground() == null) {
            applyGradient(views, color);
            views.bubbleColor = color;
        }

        // The bubble's top margin is set last, from the layout rules the parent holder applies.
        BubbleStyleHelper.setBubbleTopMargin(views.bgView, views.applyLayoutRules());
    }

    private void applyGradient(Views views, int color) {
        // The gradient runs from a fixed color to the current theme color.
        Drawable drawable = KuqunViewUtils.createGradientDrawable(3, new int[]{Color.parseColor("#9570ff"), color});
        // Corners are set only when the drawable is a GradientDrawable: the top two corners get 10
        // dp and the bottom corners stay square. Any other drawable is used as it is.
        if (drawable instanceof GradientDrawable) {
            int dp30 = ScreenUtils.dpToPx(fragment.getContext(), 10.0f);
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadii(new float[]{dp30, dp30, dp30, dp30, 0, 0, 0, 0});
        }
        views.bubbleView.setBackgroundDrawable(drawable);
    }

    private void loadAvatar(Views views, String url) {
        // The manager is tied to the fragment, so avatar loads follow that fragment's lifecycle.
        if (requestManager == null) {
            requestManager = com.bumptech.glide.Glide.with(fragment);
        }
        // A null or empty URL loads nothing and shows the default image.
        if (!TextUtils.isEmpty(url)) {
            requestManager.load(url).placeholder(com.zaltatro.common.R.drawable.icon_user_image_default).into(views.avatar);
        } else {
            requestManager.load((String) null).placeholder(com.zaltatro.common.R.drawable.icon_user_image_default).into(views.avatar);
        }
    }

    @Override
    public int getLayoutId() {
        // Layout inflated for this row; it must contain every id that Views looks up.
        return R.layout.at;
    }
}

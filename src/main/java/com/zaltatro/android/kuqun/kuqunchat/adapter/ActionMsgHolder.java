/*
 * Base class for chat rows that carry one action button. Views looks up the shared child views and
 * gives the action area a white rounded background. clickListener4 records the click, reacts only
 * to the button with id R.id.md, returns early unless LoginChecker passes, and then calls
 * onActionClick, which subclasses override. A subclass has to attach clickListener4 to
 * followButton itself when it creates its holder, and bindViewHolder sets the bubble's top margin
 * after the parent has bound the row.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.ChatActionCallback;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper.MemberOpCallback;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ViewUtils;

public abstract class ActionMsgHolder extends KuqunMemberMessageViewHolder {
    protected DelegateFragment fragment;


    /**
     * Holds the child views shared by action-message layouts, so a subclass layout must contain
     * the ids looked up here.
     */
    protected static class Views extends MemberMessageHolder {
        protected View actionBg;
        protected View avatarBg;
        protected TextView followButton;
        protected TextView countView;


        public Views(View view) {
            super(view);
            actionBg = ViewUtils.findView(view, R.id.m_);
            avatarBg = ViewUtils.findView(view, R.id.ma);
            followButton = (TextView) ViewUtils.findView(view, R.id.md);
            countView = (TextView) ViewUtils.findView(view, R.id.mc);

            // Despite its name, dp30 holds 10 dp in pixels. The first four radii are 2 px larger
            // than the last four, so if dpToPx gives 30 the array is 32,32,32,32,30,30,30,30.
            int dp30 = ScreenUtils.dpToPx(view.getContext(), 10.0f);
            actionBg.setBackgroundDrawable(KuqunViewUtils.createCornerRadiiDrawable(Color.parseColor("#ffffff"), new float[]{dp30 + 2, dp30 + 2, dp30 + 2, dp30 + 2, dp30, dp30, dp30, dp30}));
        }

    }

    //关注监听
    protected View.OnClickListener clickListener4 = new View.OnClickListener() {
        // Only the button with id R.id.md triggers an action, and a failed login check drops the
        // click without calling onActionClick.
        public void handleClick(View view) {
            if (view.getId() == R.id.md) {
                if (!LoginChecker.checkLogin(context)) {
                    return;
                }
                onActionClick(view);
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

    public ActionMsgHolder(DelegateFragment fragment, ChatActionCallback callback, MemberOpCallback memberCallback) {
        super(fragment, callback, memberCallback);
        this.fragment = fragment;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, KuqunMsgEntityForUI message, int position) {
        super.bindViewHolder(viewHolder, message, position);
        // Only rows whose holder is this Views type get the bubble margin; any other holder keeps
        // only the parent's binding.
        if (viewHolder instanceof Views) {
            Views views = (Views) viewHolder;
            BubbleStyleHelper.setBubbleTopMargin(views.actionBg, views.applyLayoutRules());
        }
    }

    /**
     * Empty by default. It is reached only for the R.id.md button and only after the login check
     * has passed.
     */
    protected void onActionClick(View view) {

    }
}

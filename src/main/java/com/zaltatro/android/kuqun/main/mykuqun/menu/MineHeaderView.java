package com.zaltatro.android.kuqun.main.mykuqun.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunMembers.model.MemberDetail;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunAutoDivideLinearLayout;
import com.zaltatro.android.kuqun.main.mykuqun.widget.TipPopupWindow;
import com.zaltatro.android.kuqun.panel.PanelViewHolder;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.skinpro.entity.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.SkinManagers;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.framework.musicfees.MusicFeesHelper;

/**
 * Profile card on the mine page. All clickable areas share one listener, so the listener must tell
 * them apart by view.
 */
public class MineHeaderView {
    private Context context;
    private TipPopupWindow descPopup;
    private View rootView;
    private ImageView avatar;
    private TextView nameText;
    PanelViewHolder tagHelper;
    private TextView tagTextOne;
    private ImageView badgeIcon;
    private TextView tagTextTwo;
    private View rankArea;
    private View groupIdBg;
    private View cardArea;
    private LinearLayout tagLayout;
    private TextView groupIdText;
    private ImageView levelIcon;
    private View.OnClickListener clickListener;
    private TextView fansCountText;
    private View fansArea;
    private SpannableStringBuilder descText;
    private KuqunAutoDivideLinearLayout tagsContainer;
    private View visitorArea;
    private View likeArea;
    private TextView likeCountText;
    private TextView visitorCountText;
    private View followArea;
    private TextView followCountText;

    public MineHeaderView(View parent, View.OnClickListener clickListener) {
        // The card container found under parent; every child view is looked up inside it.
        this.rootView = parent.findViewById(R.id.qx);
        this.context = parent.getContext();
        this.clickListener = clickListener;
        // Views must be bound before clicks and backgrounds are applied to them.
        bindViews(rootView);
        bindClicks();
        applyBackgrounds();
    }

    /**
     * 绑定所有View
     */
    private void bindViews(View root) {
        avatar = (ImageView) root.findViewById(R.id.r_);
        cardArea = root.findViewById(R.id.ra);
        nameText = (TextView) root.findViewById(R.id.rb);
        tagLayout = (LinearLayout) root.findViewById(R.id.rc);
        groupIdText = (TextView) root.findViewById(R.id.rh);
        groupIdBg = root.findViewById(R.id.ri);
        tagTextOne = (TextView) root.findViewById(R.id.rd);
        tagTextTwo = (TextView) root.findViewById(R.id.re);
        rankArea = root.findViewById(R.id.k3);
        tagHelper = new PanelViewHolder(rankArea);
        levelIcon = (ImageView) root.findViewById(R.id.rf);
        badgeIcon = (ImageView) root.findViewById(R.id.k4);
        fansArea = root.findViewById(R.id.rk);
        fansCountText = (TextView) root.findViewById(R.id.rl);
        followArea = root.findViewById(R.id.rm);
        followCountText = (TextView) root.findViewById(R.id.rn);
        visitorArea = root.findViewById(R.id.rq);
        visitorCountText = (TextView) root.findViewById(R.id.rr);
        likeArea = root.findViewById(R.id.ro);
        likeCountText = (TextView) root.findViewById(R.id.rp);
        tagsContainer = (KuqunAutoDivideLinearLayout) root.findViewById(R.id.rj);
    }

    /**
     * 绑定点击事件
     */
    private void bindClicks() {
        cardArea.setOnClickListener(clickListener);
        rankArea.setOnClickListener(clickListener);
        levelIcon.setOnClickListener(clickListener);
        badgeIcon.setOnClickListener(clickListener);
        fansArea.setOnClickListener(clickListener);
        followArea.setOnClickListener(clickListener);
        likeArea.setOnClickListener(clickListener);
        visitorArea.setOnClickListener(clickListener);
    }

    /**
     * 应用背景drawable
     */
    private void applyBackgrounds() {
        // Solid orange rounded background with a 2dp radius behind the group id.
        groupIdBg.setBackgroundDrawable(KuqunViewUtils.createRoundDrawableByColor(
                0xFFFF9C00, KuqunViewUtils.dp(2)));
        // Transparent fill with a translucent black stroke and a 98dp corner radius.
        cardArea.setBackgroundDrawable(KuqunViewUtils.createStrokeRoundDrawable(
                Color.parseColor("#00000000"),
                Color.parseColor("#33000000"),
                ScreenUtils.dipToPx(cardArea.getContext(), 98)));
    }

    /**
     * 设置上边距
     */
    public void setTopMargin(int topMargin) {
        if (rootView != null) {
            // Assumes rootView sits in a RelativeLayout. The margin is written into the existing
            // params, so it shows at the next layout pass.
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.topMargin = topMargin;
        }
    }

    /**
     * 展示头像和昵称
     */
    public void setHeader(String nickname, String headerImgUrl) {
        KuqunUtils2.loadImage(avatar, headerImgUrl, R.dimen.b8);
        nameText.setText(nickname);
    }

    /**
     * 展示群id
     */
    public void setGroupId(int masterId, int groupId) {
        // Both ids must be positive to show the group id with its digits coloured and the orange
        // badge visible.
        if (masterId > 0 && groupId > 0) {
            String displayGroup = String.format("酷群ID：%d", groupId);
            String modifiedGroupId = KuqunUtils2.convertText(displayGroup);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF9C00);

            SpannableStringBuilder ssb = new SpannableStringBuilder(modifiedGroupId);
            String groupIdStr = String.valueOf(groupId);
            // The span covers the last groupIdStr.length() characters, e.g. groupId 12345 colours
            // the final 5. This relies on convertText keeping the digits at the end.
            ssb.setSpan(colorSpan, modifiedGroupId.length() - groupIdStr.length(),
                    modifiedGroupId.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            groupIdText.setText(ssb);
            groupIdBg.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the master id is shown uncoloured and the badge is hidden; a masterId of 0
            // or less gives empty text.
            String text = masterId > 0 ? String.format("酷群ID：%d", masterId) : "";
            String modifiedGroupId = KuqunUtils2.convertText(text);
            groupIdText.setText(modifiedGroupId);
            groupIdBg.setVisibility(View.GONE);
        }
    }

    /**
     * 展示角色图标和等级
     */
    public void bindTags(int roleType, int level, int type, String age) {
        tagHelper.layoutExpanded(type, true);
        // Only roles 0 and 1 get an icon. Any other role gets none, and the tag is hidden unless
        // an age text below makes it visible again.
        if (roleType == 0) {
            tagTextOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.f1, 0, 0, 0);
        } else if (roleType == 1) {
            if (SkinManagers.isCustomSkin()) {
                // mutate() keeps the tint from changing the shared drawable state used by other
                // views.
                Drawable drawable = context.getResources().getDrawable(R.drawable.f4).mutate();
                drawable.setColorFilter(SkinManager.getInstance().getColor(SkinColors.PRIMARY), PorterDuff.Mode.SRC_IN);
                tagTextOne.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                tagTextOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.f4, 0, 0, 0);
            }
        } else {
            tagTextOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        tagTextOne.setVisibility((roleType == 0
                || roleType == 1)
                ? View.VISIBLE : View.GONE);

        // Skin primary colour under a custom skin, else R.color.g. Role 0 uses R.color.e for the
        // first tag instead; the level tag always uses this colour.
        int color;
        if (SkinManagers.isCustomSkin()) {
            color = SkinManager.getInstance().getColor(SkinColors.PRIMARY);
        } else {
            color = context.getResources().getColor(R.color.g);
        }
        int color2 = context.getResources().getColor(R.color.e);
        int textColor;
        if (roleType == 0) {
            textColor = color2;
        } else {
            textColor = color;
        }
        tagTextOne.setTextColor(textColor);
        tagTextOne.setBackgroundDrawable(KuqunViewUtils.createBorderedRoundDrawable(context,
                "#00000000", ScreenUtils.dipToPx(context, 8),
                textColor, 0.5f));
        String simpleAge = KuqunUtils.getAge(age);
        // An empty age clears the text but keeps the visibility set above. A non-empty age text
        // forces the tag visible, even for other roles.
        if (TextUtils.isEmpty(age) || TextUtils.isEmpty(simpleAge)) {
            tagTextOne.setText("");
        } else {
            tagTextOne.setText(simpleAge);
            tagTextOne.setVisibility(View.VISIBLE);
        }

        tagTextTwo.setTextColor(color);
        tagTextTwo.setBackgroundDrawable(KuqunViewUtils.createBorderedRoundDrawable(context,
                "#00000000", ScreenUtils.dipToPx(context, 8),
                color, 0.5f));
        String levelText = KuqunUtils.getLevelText(level);
        if (TextUtils.isEmpty(levelText)) {
            tagTextTwo.setVisibility(View.GONE);
        } else {
            tagTextTwo.setText(levelText);
            tagTextTwo.setVisibility(View.VISIBLE);
        }
        // Positions are adjusted last, after the tag visibility is settled.
        updateLayoutGravity(type);
    }

    /**
     * 设置登录状态，登录时显示本卡片，未登录时不显示
     *
     * @param isLogin 是否已登录
     */
    public void setLoggedIn(boolean isLogin) {
        // When logged out, every field is reset to placeholders. The card becomes INVISIBLE, so it
        // keeps its space in the layout.
        if (!isLogin) {
            setGroupId(0, 0);
            fansCountText.setText("--");
            followCountText.setText("--");
            likeCountText.setText("--");
            visitorCountText.setText("--");
            tagTextOne.setVisibility(View.GONE);
            tagTextTwo.setVisibility(View.GONE);
            setHeader("", "");
            badgeIcon.setVisibility(View.GONE);
            if (levelIcon != null) {
                levelIcon.setVisibility(View.GONE);
            }
            rootView.setVisibility(View.INVISIBLE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            // When logged in, only the card and header are restored; counts and tags wait for
            // their own setters.
            setHeader(EnvironmentHelper.getNickname(), EnvironmentHelper.getAvatarUrl());
        }
    }

    /**
     * 根据 vipType / packageType 显示对应图标
     */
    public void bindLevel(MemberDetail detail) {
        // Does nothing without the level icon. detail must not be null.
        if (levelIcon == null)
            return;
        // vipType 1 or 2 takes precedence. The package icon shows only when vipType is 0. Heights:
        // 16dp for both vip types, 16dp for package 1 and 15dp for package 2.
        if (detail.vipType == 1 || detail.vipType == 2) {
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setImageResource(detail.vipType == 1 ? R.drawable.ja : R.drawable.j_);
            levelIcon.setMaxHeight(ScreenUtils.dipToPx(context, 16));
        } else if (detail.vipType == 0 && (detail.packageType == 1 || detail.packageType == 2)) {
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setImageResource(detail.packageType == 1 ? R.drawable.hd : R.drawable.hc);
            levelIcon.setMaxHeight(ScreenUtils.dipToPx(context,
                    detail.packageType == 1 ? 16 : 15));
        } else {
            levelIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 显示徽章
     */
    public void setBadge(int badge) {
        KuqunViewUtils.setRankIcon(badge, badgeIcon, false, false);
    }

    /**
     * 设置粉丝数量
     */
    public void setFansCount(int fansCount) {
        fansCountText.setText(String.valueOf(fansCount));
    }

    /**
     * 设置关注数量
     */
    public void setFollowCount(int followCount) {
        followCountText.setText(String.valueOf(followCount));
    }

    /**
     * 设置点赞数量
     */
    public void setLikeCount(int totalLike) {
        likeCountText.setText(String.valueOf(totalLike));
    }

    /**
     * 设置访客数量
     */
    public void setVisitorCount(int visitorCount) {
        visitorCountText.setText(String.valueOf(visitorCount));
    }

    /**
     * 展示简介
     */
    public void showDescription(MemberDetail detail, View anchor) {
        // The popup is created once and reused.
        if (descPopup == null) {
            descPopup = new TipPopupWindow(context);
        }
        // With a null detail, nothing is shown.
        if (detail != null) {
            // An empty rich message falls back to R.string.fd, which is built once and cached in
            // descText.
            if (TextUtils.isEmpty(detail.buildRichMessage())) {
                if (descText == null) {
                    descText = new SpannableStringBuilder(KuqunUtils2.convertText(context.getString(R.string.fd)));
                }
                descPopup.showTip(anchor, descText);
            } else {
                descPopup.showTip(anchor, detail.buildRichMessage());
            }
        }
    }

    public void openFeeDialog() {
        // Returns silently when offline.
        if (!DisplayUtils.isNetworkConnected(context)) {
            return;
        }
        MusicFeesHelper.openFeePage(context, 1, 0, null, 202907, "");
    }

    /**
     * 设置可见
     */
    public void setVisible(boolean visible) {
        // INVISIBLE rather than GONE, so the card keeps its space.
        if (rootView != null)
            rootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateLayoutGravity(int panelType) {
        // At mid level, tags are centred vertically, the badge and level icon are raised 5dp, and
        // the tag row has no bottom margin. Otherwise the tags sit at the bottom with a 5dp bottom
        // margin on the row. The casts require these parent layout types.
        boolean midLevel = KuqunViewUtils.isMidLevel(panelType);
        LinearLayout.LayoutParams layout1 = (LinearLayout.LayoutParams) tagTextOne.getLayoutParams();
        layout1.gravity = midLevel ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
        LinearLayout.LayoutParams layout2 = (LinearLayout.LayoutParams) tagTextTwo.getLayoutParams();
        layout2.gravity = midLevel ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
        LinearLayout.LayoutParams badgeParam = (LinearLayout.LayoutParams) badgeIcon.getLayoutParams();
        badgeParam.bottomMargin = DisplayUtils.dpToPx(midLevel ? 5f : 0f);
        LinearLayout.LayoutParams rankParam = (LinearLayout.LayoutParams) rankArea.getLayoutParams();
        rankParam.gravity = Gravity.BOTTOM;
        LinearLayout.LayoutParams levelParam = (LinearLayout.LayoutParams) levelIcon.getLayoutParams();
        levelParam.bottomMargin = DisplayUtils.dpToPx(midLevel ? 5f : 0f);
        RelativeLayout.LayoutParams tagsParam = (RelativeLayout.LayoutParams) tagLayout.getLayoutParams();
        tagsParam.bottomMargin = DisplayUtils.dpToPx(midLevel ? 0f : 5f);
    }
}

/*
 * Builds and maintains the rows of the "mine" menu: home page, voice card, recharge, 唱豆, backpack,
 * live application, family and settings, plus one divider. The constructor finds every row in the
 * given container, gives each a title and the same shared click listener, and hides the
 * live-application and family rows at the start. Callers then fill in right-hand texts, toggle
 * rows with setAllItemsVisible and the per-row setters, and call refreshSkin after a skin change.
 * openFamilyPage reads a family record that other code must first store as the family row's tag.
 */
package com.zaltatro.android.kuqun.main.mykuqun.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zaltatro.android.app.flexowebview.IKugouWebUtilsDele;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.create.family.FamilyUrls;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuQunMenuItemLayout;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunAutoDivideLinearLayout;
import com.zaltatro.android.kuqun.main.entity.GroupListResponse;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.skinpro.entity.SkinColors;
import com.zaltatro.common.skinpro.utils.SkinColorUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.module.service.ServiceLocator;

/**
 * 我的页菜单项
 */
public class MineMenuHolder {
    /**
     * A single listener shared by every row, so the receiver has to tell rows apart by the clicked
     * view.
     */
    private View.OnClickListener clickListener;
    /**
     * Taken from the container; used for the login check and for loading string resources.
     */
    private Context context;

    private KuQunMenuItemLayout homePageItem;//我的主页
    private KuQunMenuItemLayout rechargeItem;//充值
    private KuQunMenuItemLayout backpackItem;//我的包裹
    private KuQunMenuItemLayout settingsItem;//设置
    private View dividerView;//分割线
    private KuQunMenuItemLayout singItem;//唱豆
    private KuQunMenuItemLayout familyItem;//我的家族

    private KuQunMenuItemLayout liveApplyItem;//直播申请
    private KuQunMenuItemLayout voiceCardItem;//声音名片
    private KuQunMenuItemLayout placeholder;//占位使用，这里不使用这项

    private KuqunAutoDivideLinearLayout menuContainer;

    public MineMenuHolder(View container, View.OnClickListener clickListener) {
        this.context = container.getContext();
        this.clickListener = clickListener;
        initViews(container);
    }

    private void initViews(View container) {
        // Only assigned here; nothing else in this class reads it.
        menuContainer = (KuqunAutoDivideLinearLayout) container.findViewById(R.id.qz);

        homePageItem = (KuQunMenuItemLayout) container.findViewById(R.id.r0);
        voiceCardItem = (KuQunMenuItemLayout) container.findViewById(R.id.r1);
        rechargeItem = (KuQunMenuItemLayout) container.findViewById(R.id.r2);
        singItem = (KuQunMenuItemLayout) container.findViewById(R.id.r3);
        backpackItem = (KuQunMenuItemLayout) container.findViewById(R.id.r4);
        liveApplyItem = (KuQunMenuItemLayout) container.findViewById(R.id.r5);
        familyItem = (KuQunMenuItemLayout) container.findViewById(R.id.r6);
        settingsItem = (KuQunMenuItemLayout) container.findViewById(R.id.r8);
        dividerView = container.findViewById(R.id.r7);
        // The divider colour is set once here from the skin, so refreshSkin has to set it again
        // after a skin change.
        dividerView.setBackgroundColor(SkinManager.getInstance().getColor(SkinColors.DIVIDER));

        homePageItem.setupItem("我的主页", "", true, false);
        homePageItem.setOnClickListener(clickListener);

        rechargeItem.setupItem("充值", "", true, false);
        rechargeItem.setOnClickListener(clickListener);

        singItem.setupItem(KuqunUtils2.formatText("唱豆"), "", true, false);
        singItem.setOnClickListener(clickListener);

        // Settings is the only row set up with true as the last argument to setupItem.
        settingsItem.setupItem("设置", "", true, true);
        settingsItem.setOnClickListener(clickListener);

        liveApplyItem.setupItem("直播申请", "", true, false);
        liveApplyItem.setOnClickListener(clickListener);
        // The live-application badge colour is fixed here, not taken from the skin; the row stays
        // hidden until setLiveApplyText or setLiveApplyVisible shows it.
        liveApplyItem.getRightTextView().setTextColor(Color.parseColor("#fe9d00"));
        liveApplyItem.setVisibility(View.GONE);

        familyItem.setupItem("我的家族", "", true, false);
        familyItem.setOnClickListener(clickListener);
        familyItem.setVisibility(View.GONE);

        backpackItem.setupItem("我的包裹", "", true, false);
        backpackItem.setOnClickListener(clickListener);

        voiceCardItem.setupItem("我的声音名片", "", true, false);
        voiceCardItem.setOnClickListener(clickListener);
    }

    /**
     * Exposed so other code can store the family record as this view's tag, which openFamilyPage
     * reads.
     */
    public KuQunMenuItemLayout getFamilyItem() {
        return familyItem;
    }

    public void setRechargeText(String text) {
        if (rechargeItem != null) {
            rechargeItem.setRightTextVisible(true);
            // Resetting the style clears any badge look applied by styleRechargeButton, so plain
            // text and the styled button replace each other.
            rechargeItem.resetRightTextStyle();
            rechargeItem.setRightText(text);
        }
    }

    /**
     * Unlike setRechargeText, this keeps whatever right-text style is already set.
     */
    public void setSingText(String text) {
        if (singItem != null) {
            singItem.setRightTextVisible(true);
            singItem.setRightText(text);
        }
    }

    /**
     * Turns the recharge row's right text into a badge: resource-string text on a background whose
     * colour is the skin highlight passed through applyAlpha with 0.1, and text in the full
     * highlight colour at size 13. Padding is given as horizontal 8dp, vertical 3dp, horizontal,
     * vertical, converted to pixels first.
     */
    public void styleRechargeButton() {
        if (rechargeItem != null) {
            int color = SkinManager.getInstance().getColor(SkinColors.HIGHLIGHT);
            rechargeItem.setRightTextDrawableColor(SkinColorUtils.applyAlpha(color, 0.1f));
            rechargeItem.setRightTextWithBackground(context.getResources().getString(R.string.fc), true);
            int hPadding = DisplayUtils.dipToPx(8f);
            int vPadding = DisplayUtils.dipToPx(3f);
            rechargeItem.setRightTextStyle(color, 13f, new int[]{
                    hPadding, vPadding, hPadding, vPadding
            });
        }
    }

    public void setVoiceCardVisible(boolean visible) {
        if (voiceCardItem != null) {
            voiceCardItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The divider is tied to the settings row, so hiding settings also hides the divider above it.
     */
    public void setSettingsVisible(boolean visible) {
        if (settingsItem != null)
            settingsItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (dividerView != null) {
            dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Setting a text also makes the row visible, so callers need not call setLiveApplyVisible as
     * well.
     */
    public void setLiveApplyText(String text) {
        if (liveApplyItem != null) {
            liveApplyItem.setVisibility(View.VISIBLE);
            liveApplyItem.setRightTextVisible(true);
            liveApplyItem.setRightText(text);
        }
    }

    public void setLiveApplyVisible(boolean visible) {
        if (liveApplyItem != null) {
            liveApplyItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void openFamilyPage() {
        if (familyItem != null) {//打开我的家族页面
            // The tag must hold a GroupListResponse.SociatyInfo, or this cast fails; with no tag,
            // or a familyId of zero or less, nothing happens.
            GroupListResponse.SociatyInfo info = (GroupListResponse.SociatyInfo) familyItem.getTag();
            if (info != null && info.familyId > 0) {
                // When the login check fails, the method returns without opening a page.
                if (!LoginChecker.check(context))
                    return;
                String url;
                // The family owner gets the manage page; any other member gets the family home
                // page for the same id.
                if (info.ownerId == EnvironmentHelper.getUserId()) {//家族长
                    url = FamilyUrls.getFamilyManageUrl(info.familyId);
                } else {
                    url = FamilyUrls.getFamilyHomeUrl(info.familyId);
                }
                if (DebugLog.isDebug()) {
                    DebugLog.d("debuglog CoolGroupNewMineFragment", "点击我的家族- 准备跳转:" + url);
                }
                // The page opens through the web utility service found at runtime, with an empty
                // title and false as the last argument.
                ServiceLocator.getInstance().getService(IKugouWebUtilsDele.class)
                        .openWebFragment("", url, false);
            }
        }
    }

    /**
     * When logged in, shows the core rows but leaves the voice card, live application, family and
     * settings rows as they are, since their own setters control them. When logged out, hides
     * those rows too, except settings, and clears their right texts so old values cannot show
     * after the next login.
     */
    public void setAllItemsVisible(boolean isLogin) {
        if (isLogin) {
            View[] tmp = {
                    homePageItem,
                    rechargeItem,
                    singItem,
                    backpackItem,
                    dividerView,
                    placeholder
            };
            for (View t : tmp) {
                if (t != null)
                    t.setVisibility(View.VISIBLE);
            }
            // This must run after the loop: the loop has just made the divider visible, and this
            // step makes it match settings again. For example, if settings is GONE, the divider
            // ends up GONE.
            if (dividerView != null && settingsItem != null)
                dividerView.setVisibility(settingsItem.getVisibility());
        } else {
            View[] tmp = {
                    homePageItem,
                    voiceCardItem,
                    placeholder,
                    liveApplyItem,
                    rechargeItem,
                    singItem,
                    backpackItem,
                    familyItem,
                    dividerView
            };
            for (View t : tmp) {
                if (t != null) {
                    // The divider is a plain View, so only the menu rows get their right text
                    // cleared.
                    if (t instanceof KuQunMenuItemLayout)
                        ((KuQunMenuItemLayout) t).setRightText("");
                    t.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Applies the current skin to every row and sets the divider colour again.
     */
    public void refreshSkin() {
        KuQunMenuItemLayout[] tmps = {
                homePageItem,
                voiceCardItem,
                rechargeItem,
                singItem,
                backpackItem,
                liveApplyItem,
                familyItem,
                settingsItem
        };
        for (KuQunMenuItemLayout t : tmps) {
            if (t != null)
                t.updateSkin();
        }
        if (dividerView != null) {
            dividerView.setBackgroundColor(SkinManager.getInstance().getColor(SkinColors.DIVIDER));
        }
    }
}

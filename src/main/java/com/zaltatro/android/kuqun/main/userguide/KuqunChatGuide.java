/*
 * Shows an in-room guide that displays the group's name as a tappable bubble; tapping it sends
 * that name as chat text through the fragment and reports a statistic. show runs a chain of early
 * checks, inflates a ViewStub, and lets showBubble place the bubble and arrow from the group
 * name's position in the window. The preference is marked shown and the fragment told the guide is
 * active only when the bubble could be placed; otherwise the inflated overlay is hidden.
 * themeColor is kept so updateSkin can rebuild the bubble background after a theme change.
 */
package com.zaltatro.android.kuqun.main.userguide;

import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.adapter3.TagAdapter;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.main.guide.GuideManager;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.stats.KuqunStatEvent;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;

public class KuqunChatGuide {
    private View guideView;
    private TextView bubbleView;
    private final KuQunChatFragment fragment;
    private int themeColor;

    public KuqunChatGuide(KuQunChatFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This needs a non-null name view with non-empty text and a non-null icon; within this method
     * localUserIcon is used only in this check and in the log.
     */
    public void show(final TextView groupName, ImageView localUserIcon) {

        if (groupName == null || localUserIcon == null ||
                TextUtils.isEmpty(groupName.getText())) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.error("torahlog", "showKuqunChatGuide --- 不合法" + localUserIcon + groupName);
            }
            return;
        }

        if (!KuqunPreferences.shouldShowNewUserEnterRoomGuide()) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.error("torahlog", "showKuqunChatGuide --- 已经展示过");
            }
            return;
        }

        // The guide is skipped while GuideManager reports another guide showing, so it does not
        // open over that one.
        if (GuideManager.getInstance().isGuideShowing()) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.error("torahlog", "showKuqunChatGuide --- 体验群不显示引导");
            }
            return;
        }

        // The text is captured now, so a later bubble tap sends the name as it was when the guide
        // appeared.
        final String groupNameStr = String.valueOf(groupName.getText());

        View view = fragment.getView();
        if (view == null) return;

        ViewStub guideStub = (ViewStub) view.findViewById(R.id.u5);

        // Once a ViewStub is inflated it is replaced in the hierarchy, so a second call to show
        // finds no stub and stops here.
        if (guideStub == null) return;

        // The theme color is read before showBubble, because the bubble background is built from
        // it.
        themeColor = KuqunThemeUtils.getThemeColor(fragment.getActivity());

        guideView = guideStub.inflate();

        boolean showHandlessCache = showBubble(groupName, groupNameStr);

        boolean canShow = showHandlessCache;

        // A tap on the overlay outside the bubble dismisses it without sending anything.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().onViewClick(v);
                } catch (Throwable e) {}
                hideGuide();
            }
        });

        // The shown flag is written only on success, so a failed placement does not mark the guide
        // as shown.
        if (canShow) {
            KuqunPreferences.markNewUserEnterRoomGuideShown();
            fragment.setChatGuideDismissed(false);
        } else {

            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug("torahlog", "showKuqunChatGuide --- succeed:" + canShow);
            }
            // The stub is already consumed, so the overlay is hidden rather than removed, and a
            // later show call returns at the stub check.
            guideView.setVisibility(View.GONE);
        }
    }

    /**
     * This also tells the fragment the guide is dismissed, whichever path closed it.
     */
    private void hideGuide() {
        guideView.setVisibility(View.GONE);
        fragment.setChatGuideDismissed(true);
    }

    private boolean showBubble(TextView groupName, final String groupNameStr) {
        int[] nameLoc = new int[2];
        groupName.getLocationInWindow(nameLoc);

        // A name at window x 0 or less gives no usable anchor; returning false makes show hide the
        // overlay and skip marking the preference.
        if (nameLoc[0] <= 0) {
            return false;
        }

        bubbleView = guideView.findViewById(R.id.y1);
        TextView arrowView = guideView.findViewById(R.id.y0);
        int dashGap = KuqunViewUtils.dp2px(10);
        arrowView.setBackgroundDrawable(KuqunViewUtils.createRoundRectDrawable(fragment.getActivity(),
                "#ff000000",
                KuqunViewUtils.dp2px(15),
                -1,
                0.5f,
                dashGap,
                dashGap
        ));
        bubbleView.setText(groupNameStr);

        // The state-list background is built from two alpha variants of the theme color, 0.6 and
        // 0.4, plus a dimension resource passed as the radius.
        int radius = fragment.getResources().getDimensionPixelSize(R.dimen.b9);
        StateListDrawable bubbleBg = TagAdapter.createTagBackground(
                SkinColorUtils.applyAlpha(themeColor, 0.6f),
                SkinColorUtils.applyAlpha(themeColor, 0.4f),
                radius
                );
        bubbleView.setBackgroundDrawable(bubbleBg);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
        // The bubble lines up with the group name horizontally: a name at window x 120 gives the
        // bubble a left margin of 120.
        lp.leftMargin = nameLoc[0];
        bubbleView.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        // The arrow sits 70 dp above the name's window y; if dp2px(70) is 210 px, a name at y 400
        // gives topMargin 190, and a name nearer the top than 70 dp gives a negative margin.
        lp.topMargin = nameLoc[1] - KuqunViewUtils.dp2px(70);
        arrowView.setLayoutParams(lp);

        bubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().onViewClick(v);
                } catch (Throwable e) {}

                // The captured name is sent, not the view's current text.
                fragment.sendGuideText(groupNameStr);

                KuqunStatEvent event = new KuqunStatEvent(fragment.getActivity(), KuqunEasyTraceEvents.chatTemplateSendClick);
                event.setSvar1(groupNameStr);
                StatisticsReporter.report(event);

                hideGuide();
            }
        });

        return true;
    }

    /**
     * Returns true only when this call hid a visible guide.
     */
    public boolean hideIfShowing() {
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            hideGuide();
            return true;
        }
        return false;
    }

    public boolean isShowing() {
        return guideView != null && guideView.getVisibility() == View.VISIBLE;
    }

    /**
     * A visible guide means showBubble succeeded, so bubbleView is set; while hidden nothing is
     * rebuilt.
     */
    public void updateSkin() {
        if (isShowing()) {

            themeColor = KuqunThemeUtils.getThemeColor(fragment.getActivity());
            int radius = fragment.getResources().getDimensionPixelSize(R.dimen.b9);
            StateListDrawable bubbleBg = TagAdapter.createTagBackground(
                    SkinColorUtils.applyAlpha(themeColor, 0.6f),
                    SkinColorUtils.applyAlpha(themeColor, 0.4f),
                    radius
            );
            bubbleView.setBackgroundDrawable(bubbleBg);
        }
    }
}

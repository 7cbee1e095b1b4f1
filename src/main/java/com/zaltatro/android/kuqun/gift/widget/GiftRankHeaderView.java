/*
 * Builds a vertical rank header around an inflated 40 dp button bar, followed by a half-dp
 * divider. The bar holds a province filter toggle, a menu view, a countdown and a banner. Optional
 * top and bottom header views can be plugged in later; after either setter runs, the children are
 * in the order top view, bar, bottom view, divider. Clicks on the province button flip a shared
 * selected flag, notify the registered listener and swap the button's end icon. The countdown
 * setters forward to the TimeCountDownView found in the bar, which writes its time into a sibling
 * TextView.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.normal.ui.header.TopHeaderView;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.ScreenUtil;

/**
 * 礼物排行榜的headerview 包括
 * 1.顶部：地区筛选，右上角菜单按钮
 * 2.顶部倒计时
 */

public class GiftRankHeaderView extends LinearLayout {

    private View menuView;//右上角的菜单按钮
    private SkinTextWithDrawable provinceButton;//筛选按钮
    private TimeCountDownView countDownView;//倒计时控件
    private View countDownDivider;
    private View topBar;//按钮栏容器
    private Drawable selectedIcon;
    private Drawable normalIcon;
    /**
     * Current toggle state of the province filter; clicks flip it and setProvinceSelectIcon
     * overwrites it.
     */
    private boolean provinceSelected = false;
    private ProvinceSelectListener listener;
    private View dividerLine;
    private TopHeaderView topHeaderView;
    private View topBannerView;
    private BottomHeaderView bottomHeaderView;

    /**
     * Only the province button uses this listener, and it is registered at the end of initViews.
     */
    private OnClickListener clickListener = new OnClickListener() {

        private void handleProvinceClick(View v) {
            // Without a listener a click changes nothing, neither the flag nor the icon.
            if (listener != null) {
                provinceSelected = !provinceSelected;
                listener.onSelectChanged(provinceSelected);
                setProvinceSelectIcon(provinceSelected);
            }

        }

        @Override
        public void onClick(View v) {
            // Click reporting is wrapped so that any Throwable it raises is swallowed and the
            // province toggle still runs.
            try {
                com.zaltatro.common.datacollect.DataCollector.getInstance().collectClick(v);
            } catch (Throwable e) {
            }
            handleProvinceClick(v);
        }
    };

    public GiftRankHeaderView(Context context) {
        super(context);
        initViews(context);
    }

    public GiftRankHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GiftRankHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with no parent, so the layout's root size attributes are ignored and the 40 dp
        // height comes from the params set below.
        topBar = LayoutInflater.from(context).inflate(R.layout.ey, null);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(context, 40));
        this.addView(topBar);
        topBar.setLayoutParams(layoutParams);
        provinceButton = topBar.findViewById(R.id.a5a);
        countDownView = topBar.findViewById(R.id.a5_);
        TextView textView = topBar.findViewById(R.id.a5b);
        // Hands the countdown a separate TextView; from here on the formatted time is shown there
        // rather than in the countdown view itself.
        countDownView.setTextView(textView);
        menuView = topBar.findViewById(R.id.a58);
        countDownDivider = topBar.findViewById(R.id.a59);
        topBannerView = topBar.findViewById(R.id.a5c);

        // A 0.5 dp line in the skin's LINE color that is always re-added as the last child;
        // refreshDividerColor re-reads the color.
        dividerLine = new View(getContext());
        LayoutParams dividerLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(0.5f));
        dividerLine.setLayoutParams(dividerLp);
        dividerLine.setBackgroundColor(SkinResourceManager.getInstance().getColor(SkinColorType.LINE));
        this.addView(dividerLine);
        initDrawables();
        // Sets the initial unselected icon; provinceButton must already be looked up because
        // setProvinceSelectIcon does not check for null.
        setProvinceSelectIcon(provinceSelected);
        provinceButton.setSkinColorType(SkinColorType.COMMON_WIDGET);
        provinceButton.setOnClickListener(clickListener);
    }


    private void initDrawables() {
        selectedIcon = getResources().getDrawable(R.drawable.ek);
        normalIcon = getResources().getDrawable(R.drawable.ej);
        selectedIcon.setBounds(0, 0, selectedIcon.getIntrinsicWidth(), selectedIcon.getIntrinsicHeight());
        normalIcon.setBounds(0, 0, normalIcon.getIntrinsicWidth(), normalIcon.getIntrinsicHeight());
    }


    /**
     * 设置倒计时时间
     *
     * @param totalSecond 倒计时的总秒数
     */
    public void setCountDownTime(long totalSecond) {
        if (countDownView != null) {
            countDownView.startCountDown(totalSecond);
        }
    }

    /**
     * 显示格式 0 格式 XX天  xx小时 xx分钟 xx秒
     * 1 格式 XX小时 xx分钟 xx秒
     * 2 格式 XX分钟 xx秒
     *
     * @param format 显示格式
     */
    public void setCountDownFormat(int format) {
        if (countDownView != null) {
            countDownView.setMaxFormat(format);
        }
    }

    /**
     * 设置倒计时是否显示
     *
     * @param showCountDown 是否显示
     */
    public void setCountDownTimeViewShow(boolean showCountDown) {
        if (countDownView != null) {
            countDownView.setVisibility(showCountDown ? View.VISIBLE : View.GONE);
            countDownDivider.setVisibility(showCountDown ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * 设置是否显示右上角的按钮
     *
     * @param show 是否显示
     */
    public void setHeaderMenuShow(boolean show) {
        if (menuView != null) {
            menuView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置筛选按钮是否显示
     *
     * @param show 是否显示
     */
    public void setProvinceBtnShow(boolean show) {
        if (provinceButton != null) {
            // INVISIBLE rather than GONE, so the button keeps its space in the bar while hidden.
            provinceButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setProvinceName(String cityName) {
        if (provinceButton != null) {
            provinceButton.setText(cityName);
        }
    }


    /**
     * 筛选的监听器
     */
    public interface ProvinceSelectListener {

        void onSelectChanged(boolean selected);

    }

    /**
     * Replaces any previous top view by removing every child and re-adding them, with the top view
     * above the bar, an existing bottom view below it and the divider last. A null argument is
     * ignored and leaves the layout untouched.
     */
    public void setTopView(TopHeaderView topHeaderView) {
        if (topHeaderView == null)
            return;
        this.topHeaderView = topHeaderView;
        this.removeAllViews();
        this.addView(topHeaderView.getView());
        this.addView(topBar);
        if (bottomHeaderView != null)
            this.addView(bottomHeaderView.getView());
        this.addView(dividerLine);
        // The banner inside the bar is made visible only once a top view exists.
        topBannerView.setVisibility(View.VISIBLE);
        this.requestLayout();
    }

    /** The rank's top pictures above the button bar. */
    public void setProvider(TopHeaderView provider) {
        setTopView(provider);
    }

    /**
     * Same rebuild as setTopView, with the bottom view placed between the bar and the divider; a
     * null argument is ignored.
     */
    public void setBottomView(BottomHeaderView bottomHeaderView) {
        if (bottomHeaderView == null)
            return;
        this.bottomHeaderView = bottomHeaderView;
        this.removeAllViews();
        if (topHeaderView != null) {
            this.addView(topHeaderView.getView());
            topBannerView.setVisibility(View.VISIBLE);
        }
        this.addView(topBar);
        this.addView(bottomHeaderView.getView());
        this.addView(dividerLine);
        this.requestLayout();
    }

    /**
     * 获取原始的头部的高度
     *
     * @return 头部高度
     */
    public int getOriginHeaderHeight() {
        // Counts only the views currently attached: 40 dp for the bar and a fixed 50 dp for the
        // top view, not its measured height. With both attached the result is dpToPx(40) +
        // dpToPx(50), and the bottom view and divider add nothing.
        int height = 0;
        if (topBar != null && indexOfChild(topBar) != -1) {
            height += DisplayUtil.dpToPx(40);
        }
        if (topHeaderView != null && indexOfChild(topHeaderView.getView()) != -1) {
            height += DisplayUtil.dpToPx(50);
        }
        return height;
    }

    /**
     * 设置筛选按钮的icon
     */
    public void setProvinceSelectIcon(boolean isSelected) {
        // Also resyncs the click toggle, so the next click flips from this value; the icon is
        // chosen by resource id and placed on the right side.
        provinceSelected = isSelected;
        provinceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, isSelected ? R.drawable.ek : R.drawable.ej, 0);
    }


    public void refreshDividerColor() {
        dividerLine.setBackgroundColor(SkinResourceManager.getInstance().getColor(SkinColorType.LINE));
    }

    /**
     * 设置头部二级界面的显示和隐藏
     *
     * @param visible 是否显示
     */
    public void setBottomViewVisible(boolean visible) {
        // Ignored until setBottomView has attached a bottom view.
        if (bottomHeaderView != null && indexOfChild(bottomHeaderView.getView()) != -1) {
            bottomHeaderView.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    public void setListener(ProvinceSelectListener l) {
        this.listener = l;
    }


}

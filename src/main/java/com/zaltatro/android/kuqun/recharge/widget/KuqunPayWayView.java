/*
 * Lets the user pick a payment method: a title above two equal-width tappable options, WeChat Pay
 * and Alipay. Tapping an option, or calling setSelectPayType, selects the matching option and
 * stores payType 1 or 2. The selected state drives text colors and backgrounds built as state
 * lists. When the skinEnabled attribute is set, colors come from SkinManager and updateSkin
 * rebuilds them; otherwise fixed colors are used. onMeasure sizes the height itself from the title
 * plus a 40dp row.
 */
package com.zaltatro.android.kuqun.recharge.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.AttrResources;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.util.DrawableHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.color.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.utils.ColorUtils;
import com.zaltatro.common.skinpro.widget.SkinAware;
import com.zaltatro.common.utils.DisplayUtils;

public class KuqunPayWayView extends LinearLayout implements SkinAware {
    private TextView titleView;
    private LinearLayout optionsContainer;

    /**
     * Both are LinearLayouts built by createPayItem, which is why updateItemColors can cast them
     * to ViewGroup.
     */
    private View wechatView;
    private View alipayView;

    // 1: 微信支付，2: 支付宝
    private int payType;

    /**
     * Read by readAttributes before initViews runs, so it decides the colors built at
     * construction.
     */
    private boolean skinEnabled = false;

    /**
     * Shared by both options: it records the click for data collection, swallowing any failure
     * there, and then selects the tapped view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable ignore){
            }
            selectView(v);
        }

        // Deselects the other option and sets payType to 2 for Alipay or 1 for WeChat; any other
        // view clears both selections and leaves payType as it was.
        private void selectView(View v) {
            alipayView.setSelected(v == alipayView);
            wechatView.setSelected(v == wechatView);

            if (v == alipayView) {
                payType = 2;
            }

            if (v == wechatView) {
                payType = 1;
            }
        }
    };

    public KuqunPayWayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);

        initViews(context);
    }

    public KuqunPayWayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);

        initViews(context);
    }

    private void readAttributes(AttributeSet attrs) {
        if(attrs == null) {
            return;
        }

        TypedArray ta = getResources().obtainAttributes(attrs, AttrResources.Styleable.KuqunPayWayView);

        if(ta == null) {
            return;
        }

        // Index 0 of the KuqunPayWayView styleable, false when the attribute is absent.
        skinEnabled = ta.getBoolean(0, false);

        ta.recycle();
    }

    private void initViews(final Context context) {
        setOrientation(VERTICAL);

        titleView = new TextView(context);
        LayoutParams titleLp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.bottomMargin = DisplayUtils.dpToPx(10.0f);
        addView(titleView);
        // Runs after addView, so the title already holds default LinearLayout params whose bottom
        // margin setTitle sets to 14dp.
        setTitle("支付方式",
                skinEnabled ?
                        SkinManager.getInstance().getColor(SkinColors.TEXT_PRIMARY) :
                        Color.parseColor("#333333"),
                14f,
                DisplayUtils.dpToPx(14f));

        optionsContainer = new LinearLayout(context);
        optionsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A weight sum of 2, with each option at weight 1 and width 0, splits the row into two
        // equal halves.
        optionsContainer.setWeightSum(2);

        wechatView = createPayItem(context, R.drawable.kuqun_ic_pay_wechat, "微信支付");
        alipayView = createPayItem(context, R.drawable.kuqun_ic_pay_alipay, "支付宝支付");

        // The 10dp left margin given to the Alipay item next is taken out of the space the weights
        // divide, so each option gets half of what remains.
        optionsContainer.addView(wechatView);
        ((LayoutParams) alipayView.getLayoutParams()).leftMargin = DisplayUtils.dpToPx(10.0f);
        optionsContainer.addView(alipayView);

        wechatView.setOnClickListener(clickListener);
        alipayView.setOnClickListener(clickListener);

        addView(optionsContainer);
    }

    /**
     * Builds one option: a row at least 40dp high with the icon and label centered vertically,
     * weight 1 in the options row, and text colors and a background that follow the selected
     * state.
     */
    private View createPayItem(Context context, int iconId, String text) {

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        layout.setOrientation(HORIZONTAL);
        layout.setMinimumHeight(DisplayUtils.dpToPx(40.0f));

        ImageView iconView = new ImageView(context);
        LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLp.gravity = Gravity.CENTER_VERTICAL;
        iconLp.leftMargin = DisplayUtils.dpToPx(11f);
        iconView.setLayoutParams(iconLp);
        iconView.setImageResource(iconId);

        TextView textView = new TextView(context);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.gravity = Gravity.CENTER_VERTICAL;
        textLp.leftMargin = DisplayUtils.dpToPx(10f);
        textView.setLayoutParams(textLp);
        textView.setText(text);
        textView.setTextSize(13f);
        textView.setTextColor(createTextColors());

        layout.addView(iconView);
        layout.addView(textView);

        DrawableHelper.applyBackground(layout, createItemBackground(context));

        return layout;
    }

    /**
     * Two entries: unselected text gets the primary text color and selected text gets the accent
     * color. With skinEnabled both are read from SkinManager at call time, so a new call picks up
     * the current skin.
     */
    private ColorStateList createTextColors() {
        int[][] states = new int[2][];
        states[0] = new int[]{-android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_selected};

        int[] colors = new int[states.length];
        colors[0] = skinEnabled ?
                SkinManager.getInstance().getColor(SkinColors.TEXT_PRIMARY) :
                Color.parseColor("#333333");
        colors[1] = skinEnabled ?
                SkinManager.getInstance().getColor(SkinColors.ACCENT) :
                Color.parseColor("#e73978");

        return new ColorStateList(states, colors);
    }

    /**
     * Unselected is a filled rounded rectangle. Selected is the accent color passed through
     * ColorUtils.withAlpha with 0.1, with a stroke of width 2 in the accent color. Both use radius
     * 6.
     */
    private Drawable createItemBackground(Context context) {
        int unselectedBgColor = skinEnabled ?
                SkinManager.getInstance().getColor(SkinColors.UNSELECTED_BACKGROUND) :
                0x14000000;

        Drawable unSelectedDrawable = DrawableHelper.createRoundRect(
                unselectedBgColor, 6f);

        int strokeColor = skinEnabled ?
                SkinManager.getInstance().getColor(SkinColors.ACCENT) :
                0xffe73978;
        Drawable selectedDrawable = DrawableHelper.createStrokedRoundRect(
                ColorUtils.withAlpha(strokeColor, 0.1f), 6f, strokeColor, 2f);

        StateListDrawable stateDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, and these two entries cover the
        // selected and unselected cases.
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateDrawable.addState(new int[]{-android.R.attr.state_selected}, unSelectedDrawable);

        return stateDrawable;
    }

    /**
     * 0 until an option is tapped or setSelectPayType is called.
     */
    public int getCurrentPayType() {
        return payType;
    }

    /**
     * The value is stored as given; anything other than 1 or 2 leaves both options unselected.
     */
    public void setSelectPayType(int payType) {
        this.payType = payType;
        alipayView.setSelected(this.payType == 2);
        wechatView.setSelected(this.payType == 1);
    }

    /**
     * Returns an empty string for payType 0 or any other unknown value.
     */
    public String getSelectPayTypeDesc() {
        if (payType == 1)
            return "微信支付";

        if (payType == 2)
            return "支付宝";

        return "";
    }

    /**
     * textSize is in sp; bottomMarginPx is in pixels and is applied only when the title already
     * has layout params, with no layout request.
     */
    public void setTitle(String title, int textColor, float textSize, int bottomMarginPx) {
        if(titleView == null) {
            return;
        }

        titleView.setText(title);
        titleView.setTextColor(textColor);
        titleView.setTextSize(textSize);

        LayoutParams lp = (LayoutParams) titleView.getLayoutParams();

        if(lp != null) {
            lp.bottomMargin = bottomMarginPx;
        }
    }

    public void setTitleBold(boolean bold) {
        if(titleView == null) {
            return;
        }

        titleView.setTypeface(Typeface.defaultFromStyle(bold ?
                Typeface.BOLD :
                Typeface.NORMAL));
    }

    /**
     * After the normal measure, replaces the height unless the spec is EXACTLY, and always takes
     * the width from the spec size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 自身测特殊性，特殊处理
        final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int heightSizeNew = heightSize;

        if(heightMode != View.MeasureSpec.EXACTLY) {
            LayoutParams lp = (LayoutParams) titleView.getLayoutParams();

            // Title height plus its vertical margins plus 40dp for the options row, capped by the
            // AT_MOST limit; e.g. a 20px title with a 42px bottom margin at density 3 gives 20 + 0
            // + 42 + 120 = 182px, and an AT_MOST size of 150 yields 150.
            heightSizeNew = titleView.getMeasuredHeight() +
                    lp.topMargin + lp.bottomMargin +
                    DisplayUtils.dpToPx(40f);

            if(heightMode == View.MeasureSpec.AT_MOST) {
                // 在两者中选小的
                heightSizeNew = Math.min(heightSizeNew, heightSize);
            }
        }

        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), heightSizeNew);
    }

    /**
     * Does nothing unless skinEnabled; otherwise it re-reads the title color and rebuilds both
     * options' text colors and backgrounds from the current skin.
     */
    @Override
    public void updateSkin() {
        if(skinEnabled){
            final SkinManager skinManager = SkinManager.getInstance();
            // 这里只管设置
            titleView.setTextColor(skinManager.getColor(SkinColors.TEXT_PRIMARY));

            updateItemColors((ViewGroup) alipayView);
            updateItemColors((ViewGroup) wechatView);
        }
    }

    /**
     * Replaces the color list on each TextView child and replaces the background; the icon child
     * is left as it is.
     */
    private void updateItemColors(ViewGroup viewGroup) {
        for(int i = 0; i < viewGroup.getChildCount(); ++i) {
            View view = viewGroup.getChildAt(i);

            if(view instanceof TextView) {
                ((TextView) view).setTextColor(createTextColors());
            }
        }

        DrawableHelper.applyBackground(viewGroup, createItemBackground(viewGroup.getContext()));
    }
}

/*
 * One menu row's content: a key text on the left and, depending on the view type, a tip beside it
 * that starts hidden, a value text with an arrow icon on the right, or a slide switch. The base
 * constructor calls initGravity, createViews and refreshViews, so all child views exist before any
 * setter runs. setViewType stores the type and calls refreshViews, which removes every child and
 * adds back only those the type needs. Colors come from SkinColorManager when views are built and
 * again in updateSkin, and clicks on the switch are forwarded to the listener set by
 * setSlideMenuClickListener.
 */
package com.zaltatro.android.kuqun.kuqunchat.rightmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.widget.KGSlideMenuSkinLayout;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.skinpro.color.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;
import com.zaltatro.common.utils.DeviceUtils;

public class MenuInnerView extends MenuInnerViewBase implements SkinUpdatable {
    private TextView keyView;
    private TextView keyTipView;
    private TextView valueView;
    private KGSlideMenuSkinLayout slideMenuLayout;
    /**
     * This initializer runs only after the base constructor has already called createViews and
     * refreshViews; it equals the default 0 so nothing is lost, but a different value here would
     * not trigger a rebuild. Giving the view fields an initializer such as null would likewise
     * wipe the views createViews just made.
     */
    private int viewType = 0;
    private OnSlideMenuClickListener slideMenuListener;
    /**
     * Loaded lazily by setReddotTips on first use and reused for later calls.
     */
    Drawable redDotIcon;

    public MenuInnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuInnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initGravity() {
        setGravity(15);
    }

    @Override
    public void setViewHeight(int height) {
        // Expects to be called before the view has a parent, while getLayoutParams is still null;
        // params already set by a parent of another layout type would fail this cast.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(-1, -2);
        }

        // A zero or negative height falls back to 50dp; for example the item view passes 0 when
        // its height attribute is missing.
        if (height > 0) {
            layoutParams.height = height;
        } else {
            layoutParams.height = DeviceUtils.dip2px(context, 50.0F);
        }

        setPadding(DeviceUtils.dip2px(context, 15.0F), 0, DeviceUtils.dip2px(context, 15.0F), 0);
        setLayoutParams(layoutParams);
    }

    @Override
    public void createViews() {
        keyView = new TextView(context);
        // The ids let the relative rules below place the tip and value views to the right of the
        // key.
        keyView.setId(R.id.i);
        keyView.setEllipsize(TextUtils.TruncateAt.END);
        keyView.setMaxLines(1);
        keyView.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.PRIMARY_TEXT));
        keyView.setTextSize(16.0F);
        RelativeLayout.LayoutParams keyViewParams = new RelativeLayout.LayoutParams(-2, -2);
        keyViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        keyViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        keyView.setLayoutParams(keyViewParams);
        keyTipView = new TextView(context);
        keyTipView.setId(R.id.h);
        keyTipView.setEllipsize(TextUtils.TruncateAt.END);
        keyTipView.setMaxLines(1);
        keyTipView.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.SECONDARY_TEXT));
        keyTipView.setTextSize(12.0F);
        // Hidden until setTipVisible makes it visible, even in view type 1 where it is added.
        keyTipView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams keyTipParams = new RelativeLayout.LayoutParams(-2, -2);
        keyTipParams.addRule(RelativeLayout.RIGHT_OF, R.id.i);
        keyTipParams.addRule(RelativeLayout.CENTER_VERTICAL);
        keyTipView.setLayoutParams(keyTipParams);
        valueView = new TextView(context);
        valueView.setId(R.id.k);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setMaxLines(1);
        valueView.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.SECONDARY_TEXT));
        valueView.setTextSize(13.0F);
        valueView.setGravity(5);
        applyArrowIcon();
        RelativeLayout.LayoutParams valueVie = new RelativeLayout.LayoutParams(-2, -2);
        valueVie.addRule(RelativeLayout.CENTER_VERTICAL);
        valueVie.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Anchored both right of the key and to the right edge, so a long value is bounded by the
        // key and ends in an ellipsis.
        valueVie.addRule(RelativeLayout.RIGHT_OF, R.id.i);
        valueView.setLayoutParams(valueVie);
        slideMenuLayout = new KGSlideMenuSkinLayout(context);
        Drawable drawable = context.getResources().getDrawable(2130839759);
        slideMenuLayout.setBackgroundDrawable(drawable);
        RelativeLayout.LayoutParams slideMenuParams = new RelativeLayout.LayoutParams(-2, -2);
        slideMenuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        slideMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
        slideMenuLayout.setLayoutParams(slideMenuParams);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(2130839755);
        FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(-2, -2);
        imageViewParams.gravity = 16;
        imageViewParams.leftMargin = DeviceUtils.dip2px(context, 3.0F);
        imageViewParams.rightMargin = DeviceUtils.dip2px(context, 3.0F);
        imageView.setLayoutParams(imageViewParams);
        slideMenuLayout.addView(imageView);
        slideMenuLayout.setSpecialPagePaletteEnable(true);
        slideMenuLayout.refresh();
        // The listener is read at click time, so one set later still receives clicks, and with
        // none set the click is ignored; the switch layout itself is passed as the view.
        slideMenuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (slideMenuListener != null) {
                    slideMenuListener.onSlideMenuClick(slideMenuLayout);
                }

            }
        });
    }

    /**
     * Loads the arrow drawable and tints it with the current ICON color on each call, so every
     * rebuild in refreshViews picks up the active skin.
     */
    private void applyArrowIcon() {
        Drawable arrowDrawable = context.getResources().getDrawable(R.drawable.bp);
        arrowDrawable.setColorFilter(SkinColorManager.getInstance().createColorFilter(SkinColorManager.getInstance().getColor(SkinColorKey.ICON)));
        valueView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        valueView.setCompoundDrawablePadding(DeviceUtils.dip2px(context, 7.0F));
    }

    /**
     * Types: 0 key and value, 1 key, tip and value, 2 key only, 3 key and slide switch on a fixed
     * color; any other value leaves the row empty with its old background. Removing all children
     * first keeps the re-adding of the same views from throwing.
     */
    @Override
    public void refreshViews() {
        removeAllViews();
        switch (getCurrentViewType()) {
            case 0:
                setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a4));
                addView(keyView);
                applyArrowIcon();
                addView(valueView);
                break;
            case 1:
                setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a4));
                addView(keyView);
                addView(keyTipView);
                applyArrowIcon();
                addView(valueView);
                break;
            case 2:
                setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a4));
                addView(keyView);
                break;
            case 3:
                setBackgroundColor(context.getResources().getColor(2131559110));
                addView(keyView);
                addView(slideMenuLayout);
        }

        invalidate();
    }

    private int getCurrentViewType() {
        return viewType;
    }

    @Override
    public void setViewType(int viewType) {
        this.viewType = viewType;
        refreshViews();
    }

    public void updateSkin() {

        keyView.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.PRIMARY_TEXT));
        keyTipView.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.SECONDARY_TEXT));
        valueView.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.SECONDARY_TEXT));
        // Tints every compound drawable of the value view, which after applyArrowIcon is the
        // arrow; the red dot on the key view is not touched.
        Drawable drawables[] = valueView.getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableArray[] = drawables;
            int length = drawableArray.length;
            for (int index = 0; index < length; ++index) {
                Drawable drawable = drawableArray[index];
                if (drawable != null) {
                    drawable.setColorFilter(SkinColorManager.getInstance().getColorFilter(SkinColorManager.getInstance().getColor(SkinColorKey.ICON)));
                }
            }

        }
        // Repeats the background choice of refreshViews for each type without rebuilding children;
        // an unknown type keeps its current background.
        switch (getCurrentViewType()) {
            case 0:
                setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a4));
                break;
            case 1:
                setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a4));
                break;
            case 2:
                setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a4));
                break;
            case 3:
                setBackgroundColor(context.getResources().getColor(2131559110));
        }
    }

    @Override
    public void setKeyStr(String keyString) {
        // These setters only change text; which views show it depends on the current view type, so
        // a value set while the type is 2 is kept but not shown.
        if (keyView != null) {
            keyView.setText(keyString);
        }
    }

    @Override
    public void setValueStr(String valueString) {
        if (valueView != null) {
            valueView.setText(valueString);
        }
    }

    @Override
    public void setKeyTipStr(String tipString) {

        if (keyTipView != null) {
            keyTipView.setText(tipString);
        }

    }

    @Override
    public void setTipVisible(int visibility) {

        if (keyTipView != null) {
            keyTipView.setVisibility(visibility);
        }

    }

    @Override
    public void setClickListener(OnClickListener listener) {
        // This listener covers the whole row; clicks on the slide switch go to the slide menu
        // listener instead.
        setOnClickListener(listener);
    }

    @Override
    public void setSlideMenuClickListener(OnSlideMenuClickListener listener) {
        slideMenuListener = listener;
    }

    @Override
    public void setSlideMenuChecked(boolean isChecked) {

        if (slideMenuLayout != null) {
            // refresh follows each checked change, as it does after setup in createViews.
            slideMenuLayout.setChecked(isChecked);
            slideMenuLayout.refresh();
        }

    }

    @Override
    public void setReddotTips(boolean isRedDot) {

        if (isRedDot) {
            if (redDotIcon == null) {
                redDotIcon = this.getResources().getDrawable(2130840133);
                // setCompoundDrawables uses the drawable's own bounds, so without setBounds the
                // icon would have zero size and not be drawn.
                redDotIcon.setBounds(0, 0, redDotIcon.getMinimumWidth(), redDotIcon.getMinimumHeight());
            }
            keyView.setCompoundDrawables(null, null, redDotIcon, null);
            keyView.setCompoundDrawablePadding(DeviceUtils.dip2px(getContext(), 5.0F));
        } else {
            // Clears every compound drawable of the key view, not just the red dot.
            keyView.setCompoundDrawables(null, null, null, null);
        }
    }
}

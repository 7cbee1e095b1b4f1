/*
 * Draws a horizontal nameplate: an icon or a count beside a name on a rounded, theme-colored
 * background. The view inflates its own children during construction. setIconRes chooses whether
 * the tinted icon or the count is shown. The name background is created once and applied after
 * each non-empty name. adjustLayout shrinks the text and icon to a compact size and depends on the
 * parent types in the inflated layout.
 */
package com.zaltatro.android.kuqun.nameplate;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.common.utils.DisplayUtils;

public class KuqunNameplateView extends LinearLayout {
    private ImageView icon;
    private TextView nameText;
    private TextView countText;

    private Drawable background;

    public KuqunNameplateView(Context context, AttributeSet attrs) {
        // Passing 0 as defStyleAttr means no default style attribute is applied.
        this(context, attrs, 0);
    }

    public KuqunNameplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates the layout with this view as its parent, so the child lookups below run
        // directly on this view.
        inflate(context, R.layout.kuqun_nameplate_view, this);
        icon = (ImageView) findViewById(R.id.kuqun_nameplate_icon);
        nameText = (TextView) findViewById(R.id.kuqun_nameplate_name);
        countText = (TextView) findViewById(R.id.kuqun_nameplate_count);
    }

    private void applyBackground() {
        // Created once and reused for every later name, using the theme color and a 10 dp corner
        // radius.
        if (background == null) {
            background = KuqunViewUtils.createSolidRoundDrawable(getResources().getColor(R.color.kuqun_nameplate_theme),
                    (float) DisplayUtils.dip2px(10.0F));
        }
        KuqunViewUtils.setViewBackground(nameText, background);
    }

    /**
     * The icon and the count are shown alternately. When showIcon is true, the image is tinted
     * with the theme color and the count is hidden; when false, the image is cleared and the count
     * is shown. Only the image changes here, not the icon view's visibility.
     */
    public void setIconRes(boolean showIcon, int res) {
        if (showIcon) {
            icon.setImageResource(res);
            icon.setColorFilter(getResources().getColor(R.color.kuqun_nameplate_theme), PorterDuff.Mode.SRC_IN);
            countText.setVisibility(View.GONE);
        } else {
            icon.setImageDrawable(null);
            countText.setVisibility(View.VISIBLE);
        }
    }

    public void setName(String name) {
        // A null or empty name is ignored, leaving the earlier text and background in place.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        nameText.setText(name);
        applyBackground();
    }

    /**
     * Sets only the text; a caller that also needs the text size adjusted uses setCountSize.
     */
    public void setCount(int count) {
        countText.setText(String.valueOf(count));
    }

    public void setCountSize(int count) {
        // Counts above 99 get smaller text: 99 stays at 9 dp, while 100 drops to 8 dp.
        if (count > 99) {
            countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        } else {
            countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        }
        setCount(count);
    }

    /** The member's level on the plate (its count). */
    public void setLevel(int level) {
        setCountSize(level);
    }

    /** The group owner's plate has the default icon. */
    public void setOwner(boolean owner) {
        setIconDefault(owner);
    }

    public void setIconDefault(boolean showIcon) {
        setIconRes(showIcon, R.drawable.kuqun_nameplate_default_icon);
    }

    /**
     * Shares setIconRes with setIconDefault, so whichever icon call comes last decides the image.
     */
    public void setLivingIcon(boolean showIcon) {
        setIconRes(showIcon, com.zaltatro.common.R.drawable.kg_kuqun_living);
    }

    public void adjustLayout() {
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        nameText.setPadding(DisplayUtils.dip2px(5.0F), 0,
                DisplayUtils.dip2px(12.0F), 0);
        // These casts require nameText to sit in a LinearLayout and icon to sit in a FrameLayout
        // in the inflated layout; any other parent type throws ClassCastException.
        LinearLayout.LayoutParams nLp = (LinearLayout.LayoutParams) nameText.getLayoutParams();
        nLp.height = DisplayUtils.dip2px(16.0F);
        nameText.setLayoutParams(nLp);

        FrameLayout.LayoutParams iLp = (FrameLayout.LayoutParams) icon.getLayoutParams();
        // The icon becomes a 16 dp square, matching the 16 dp height given to the name.
        iLp.width = iLp.height = DisplayUtils.dip2px(16.0F);
        icon.setLayoutParams(iLp);
    }
}

/*
 * A skinnable row for one card-photo step, with a left caption and a right area. The right area
 * shows either a status tip with an icon above it or the chosen photo. initViews inflates the
 * layout into this view and caches its children, so every setter assumes they exist. The right
 * area's frame depends on whether a photo has been set: it is a thin tinted border until then and
 * a solid colour afterwards. updateSkin repaints the frame when the skin changes.
 */
package com.zaltatro.android.kuqun.authlive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;
import com.zaltatro.common.utils.DisplayUtil;

public class CardPicAuthItem extends LinearLayout implements SkinUpdatable {
    private TextView leftTipsView;
    private TextView rightTipsView;
    private ImageView rightBgImage;
    /**
     * Set once a usable bitmap is shown and never cleared in this class. applyBackground reads it
     * to pick the frame style.
     */
    private boolean rightBgImageSet = false;
    private View rightParentView, leftTipsLayout,  rightBgLayout, rightIconLayout;

    public CardPicAuthItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public CardPicAuthItem(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initViews();
    }

    private void initViews() {
        inflateLayout();

        leftTipsView = (TextView) findViewById(R.id.a3);
        rightTipsView = (TextView) findViewById(R.id.a8);
        rightBgImage = (ImageView) findViewById(R.id.a5);
        rightParentView = findViewById(R.id.a4);
        rightBgLayout = findViewById(R.id.a7);
        rightIconLayout = findViewById(R.id.a6);
        applyBackground();

    }

    private void inflateLayout() {
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls on this view find them.
        LayoutInflater.from(getContext()).inflate(R.layout.c, this, true);
    }

    public void showRightTips(String text) {
        // Hides the background placeholder so only the tip and its icon show.
        setRightTipsTextAndIcon(text, R.drawable.fc0);
        rightBgLayout.setVisibility(View.GONE);
        setRightTipsVisibility(VISIBLE);
    }

    public void showFailedTip(String text) {}

    /**
     * 0 hides the right tip, and 1 and 2 show a fixed tip with the same icon. Values outside 0 to
     * 3 leave the view as it is.
     */
    public void setStatus(int status) {
        switch (status) {
            case 0:
                setRightTipsVisibility(GONE);
                break;
            case 1:
                showRightTips("上传完成");
                break;
            case 2:
                showRightTips("通过审核");
                break;
            case 3:
                showFailedTip("未通过审核");
                break;
            default:
                break;
        }
    }

    public void setRightTipsVisibility(int visibility) {
        rightTipsView.setVisibility(visibility);
    }

    public void setLeftTipsText(String leftTips) {
        leftTipsView.setText(leftTips);
    }

    public void setRightTipsTextAndIcon(String text, int resId) {
        rightTipsView.setText(text);
        Drawable dwIcon = getResources().getDrawable(resId);
        if (dwIcon != null) {
            // setCompoundDrawables draws a drawable only with bounds set. Here the width comes
            // from the intrinsic size and the height from the minimum height. The drawable goes in
            // the top slot, so the icon sits above the text.
            dwIcon.setBounds(0, 0, dwIcon.getIntrinsicWidth(), dwIcon.getMinimumHeight());
            rightTipsView.setCompoundDrawables(null, dwIcon, null, null);
        }
    }

    public View getLeftTipsLayout() {
        // Looked up on the first call and cached for later calls.
        if (leftTipsLayout == null) {
            leftTipsLayout = findViewById(R.id.a2);
        }
        return leftTipsLayout;
    }

    public View getRightParentView() {
        if (rightParentView == null) {
            rightParentView = findViewById(R.id.a4);
        }
        return rightParentView;
    }

    public void setRightBgImageRes(int resId) {
        rightBgLayout.setVisibility(VISIBLE);
        rightBgImage.setImageResource(resId);
    }

    public void setRightBgImage(Bitmap bitmap) {
        // A null or recycled bitmap is ignored, since a recycled bitmap cannot be drawn, and the
        // item keeps its current state.
        if (bitmap == null || bitmap.isRecycled())
            return;
        rightBgImage.setImageBitmap(bitmap);
        setRightTipsVisibility(GONE);
        rightBgLayout.setVisibility(View.GONE);
        rightBgImageSet = true;
        applyBackground();
    }

    private void applyBackground() {
        if (rightBgImageSet) {
            // With a photo set, the frame is a solid colour with no padding, so the image fills
            // it.
            rightParentView.setBackgroundColor(getResources().getColor(R.color.crimson));
            rightParentView.setPadding(0, 0, 0, 0);
        } else {
            Drawable dwIcon = getResources().getDrawable(com.zaltatro.android.kuqun.R.drawable.dlg_btn_transparent);
            int normalColor = SkinColorManager.getInstance().getColor(SkinColorKey.COMMON_WIDGET);
            dwIcon.setColorFilter(SkinColorManager.getInstance().getColorFilter(normalColor));
            rightParentView.setBackgroundDrawable(dwIcon);
            // Without a photo, the transparent button drawable is tinted with the current skin's
            // widget colour. A 0.5dp padding on every side lets it show as a thin border around
            // the content.
            int width = DisplayUtil.dip2px(KGCommonApplication.getContext(), 0.5f);
            rightParentView.setPadding(width, width, width, width);
        }
    }

    public ImageView getRightBgImage() {
        return rightBgImage;
    }


    @Override
    public void updateSkin() {
        // Re-running applyBackground picks up the new skin colour for the border. After a photo is
        // set it only reapplies the fixed colour.
        applyBackground();
    }
}

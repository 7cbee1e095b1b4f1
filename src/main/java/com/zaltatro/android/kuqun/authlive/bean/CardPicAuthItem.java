/*
 * A compound view for one picture slot of an auth form. It inflates its own layout into itself and
 * caches the child views it needs, then lets callers set a left caption, a right status caption
 * with an icon, a placeholder image or a chosen bitmap. The right-hand frame's background depends
 * on hasCustomBg: before a bitmap is set it is a skin-tinted drawable with a thin padded border,
 * and after it a plain color with no padding. updateSkin re-runs that choice, so a skin change
 * recolors the border.
 */
package com.zaltatro.android.kuqun.authlive.bean;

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
import com.zaltatro.common.skinpro.color.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinSupport;
import com.zaltatro.common.utils.ScreenUtils;

public class CardPicAuthItem extends LinearLayout implements SkinSupport {
    private TextView leftTipsText;
    private TextView rightTipsText;
    private ImageView rightBgImage;
    private View rightParentView;
    private View leftTipsLayout;
    private View rightBgContainer;
    private View rightTipsLayout;
    /**
     * Becomes true once a usable bitmap is shown; nothing in this class sets it back to false, so
     * the plain background stays from then on.
     */
    private boolean hasCustomBg = false;

    public CardPicAuthItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CardPicAuthItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflation must come first, since every findViewById below searches the layout attached
        // to this view.
        inflateLayout();
        leftTipsText = (TextView) findViewById(R.id.dn);
        rightTipsText = (TextView) findViewById(R.id.ds);
        rightBgImage = (ImageView) findViewById(R.id.dp);
        rightParentView = findViewById(R.id.t6);
        rightBgContainer = findViewById(R.id.dr);
        rightTipsLayout = findViewById(R.id.dq);
        // Runs last because applyBackground dereferences rightParentView, which is only assigned a
        // few lines above.
        applyBackground();
    }


    private void inflateLayout() {
        // Passing this with attachToRoot true adds the layout's views as children of this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.p, this, true);
    }

    /**
     * 显示非审核的图片状态：正在审核或者已通过
     *
     * @param tips 图片状态文案
     */
    public void showRightTipsStatus(String tips) {
        // Sets the caption with a fixed icon, then hides the placeholder container and shows the
        // caption.
        setRightTipsTextAndIcon(tips, 2130843762);
        //显示文案
        rightBgContainer.setVisibility(GONE);
        setRightTipsVisibility(VISIBLE);
    }

    public void showErrorMessage(String msg) {
    }


    /**
     * 显示认证状态
     */
    public void setAuthStatus(int authStatus) {
        // Code 0 hides the caption, and codes 1 and 2 show a status caption with its icon. Code 3
        // goes through showErrorMessage, and any other value leaves the view as it is.
        switch (authStatus) {
            case 0:
                setRightTipsVisibility(GONE);
                break;
            case 1:
                showRightTipsStatus("上传完成");
                break;
            case 2:
                showRightTipsStatus("通过审核");
                break;
            case 3:
                showErrorMessage("未通过审核");
                break;
            default:

                break;
        }
    }


    public void setRightTipsVisibility(int visibility) {
        rightTipsText.setVisibility(visibility);
    }

    public void setLeftTipsText(String tips) {
        leftTipsText.setText(tips);
    }


    public void setRightTipsTextAndIcon(String tips, int tipIconResid) {
        rightTipsText.setText(tips);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set first:
        // width from the intrinsic width, height from the minimum height. The top slot places the
        // icon above the text.
        Drawable drawable = getResources().getDrawable(tipIconResid);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            rightTipsText.setCompoundDrawables(null, drawable, null, null);
        }
    }

    public View getLeftTipsLayout() {
        // leftTipsLayout is not looked up in initViews, so the first call finds it and caches it.
        if (leftTipsLayout == null) {
            leftTipsLayout = findViewById(R.id.dm);
        }
        return leftTipsLayout;
    }

    public View getRightParentView() {
        // Normally already set by initViews; the lookup only runs if it is still null.
        if (rightParentView == null) {
            rightParentView = findViewById(R.id.t6);
        }
        return rightParentView;
    }

    public void updateSkin() {
        applyBackground();
    }

    public void setRightBgImageRes(int drawableRes) {
        // Shows the placeholder container, which setRightBgImage hides when a real bitmap arrives.
        rightBgContainer.setVisibility(VISIBLE);
        rightBgImage.setImageResource(drawableRes);
        rightBgImage.setContentDescription("未设置图片");
    }


    public void setRightBgImage(Bitmap bgBitmap) {
        //显示输入的bitmap图
        if (bgBitmap == null || bgBitmap.isRecycled()) {
            // A null or recycled bitmap is ignored, leaving the image, caption and background
            // unchanged.
            return;
        }
        rightBgImage.setImageBitmap(bgBitmap);
        rightBgImage.setContentDescription("已设置图片");
        setRightTipsVisibility(GONE);
        rightBgContainer.setVisibility(GONE);
        // The flag is set before applyBackground so that call switches the frame to the plain
        // background.
        hasCustomBg = true;
        applyBackground();
    }


    /**
     * A frame with a custom bitmap gets a solid color and zero padding, so the picture fills the
     * frame. Otherwise the frame drawable is tinted with the skin LINE color and padded 0.5dp on
     * every side, so the tint shows as a thin border around the content.
     */
    private void applyBackground() {
        if (hasCustomBg) {
            rightParentView.setBackgroundColor(getResources().getColor(2131755068));
            rightParentView.setPadding(0, 0, 0, 0);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.gr);
            int color = SkinManager.getInstance().getColor(SkinColors.LINE);
            drawable.setColorFilter(SkinManager.getColorFilter(color));
            rightParentView.setBackgroundDrawable(drawable);
            int margin = ScreenUtils.dip2px(KGCommonApplication.getContext(), 0.5f);
            rightParentView.setPadding(margin, margin, margin, margin);
        }
    }

    public ImageView getRightBgImage() {
        return rightBgImage;
    }
}

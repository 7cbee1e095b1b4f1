/*
 * RelativeLayout whose background is a skin-tinted drawable; it swaps to a second tint while
 * pressed, focused or selected and is re-tinted on updateSkin.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.android.app.common.comment.utils.CommentColorUtils;
import com.zaltatro.common.skinpro.type.SkinColorKey;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;

public class SkinAlpha6BERelativeLayout extends RelativeLayout implements SkinUpdatable {

	private Drawable normalBg;
	private Drawable pressedBg;

	public SkinAlpha6BERelativeLayout(Context context, AttributeSet attrs) {
		// The delegated constructor has already run applySkin; this second run reuses the loaded
		// drawables and only reapplies the filters.
		this(context, attrs, -1);
		applySkin();
	}

	public SkinAlpha6BERelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applySkin();
	}
	@SuppressWarnings("deprecation")
	public void applySkin() {
		if(null==normalBg){
			normalBg=getResources().getDrawable(2130838079);
		}
		normalBg.setColorFilter(CommentColorUtils.getSkinColorWithAlpha(SkinColorKey.BASIC_WIDGET,0.06), PorterDuff.Mode.SRC_IN);
		if(null==pressedBg){
			pressedBg=getResources().getDrawable(2130838079);
		}
		pressedBg.setColorFilter(CommentColorUtils.getColorWithAlpha(0.1), PorterDuff.Mode.SRC_IN);
		setBackgroundDrawable(normalBg);
	}

	@Override
	public void updateSkin() {
		applySkin();	
		
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Re-evaluated on each drawable state change, so the background follows press, focus and
		// selection.
		setBackgroundDrawable(isPressed() || isFocused() || isSelected() ? pressedBg : normalBg);
	}


}

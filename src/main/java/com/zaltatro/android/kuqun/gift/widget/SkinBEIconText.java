/*
 * TextView that tints its compound drawables with a filter built from the skin's basic widget
 * color; updateSkin caches the filter, and each drawable state change applies it again.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.skinpro.type.SkinColorKey;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;

public class SkinBEIconText extends TextView implements SkinUpdatable {

	private ColorFilter colorFilter;

	private Drawable[] drawables;

	public SkinBEIconText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SkinBEIconText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void refreshColors(){
		// Drawables are captured only here, so before the first updateSkin drawableStateChanged
		// has nothing to tint, and drawables set later stay untinted until the next updateSkin.
		drawables = getCompoundDrawables();
	    final int enable_color = SkinColorManager.getInstance().getColor(SkinColorKey.BASIC_WIDGET);
	    colorFilter = SkinColorManager.getInstance().getColorFilter(enable_color);
	    
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		applyColorFilter();

	}

	private void applyColorFilter() {
		if (drawables != null) {
			for (Drawable drawable : drawables) {
				if (drawable != null) {
					// mutate keeps the filter off other views that share the drawable's state.
					drawable.mutate().setColorFilter(colorFilter);
				}
			}
		}
	}

	@Override
	public void updateSkin() {
		refreshColors();
		applyColorFilter();
	}

}

/*
 * An image button that tints itself from the current skin. updateSkin loads two color filters from
 * the skin manager, one from the normal icon color and one from the accent color. setIsFav and
 * every drawable-state change then pick which filter applies. Until updateSkin has run, both
 * filters are null, so the button draws untinted.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class SongFavPressSkinBtn extends ImageButton implements com.zaltatro.common.skinpro.widget.SkinAware {
	private ColorFilter normalFilter;
	private ColorFilter pressedFilter;
	private boolean fav;

	public void setIsFav(boolean fav) {
		this.fav = fav;
		updateColorFilter();
	}

	public SongFavPressSkinBtn(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SongFavPressSkinBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void loadSkinColors() {
		int normal = com.zaltatro.common.skinpro.manager.SkinManager.getInstance().getColor(com.zaltatro.common.skinpro.color.SkinColors.NORMAL_ICON);
		int pressed = com.zaltatro.common.skinpro.manager.SkinManager.getInstance().getColor(com.zaltatro.common.skinpro.color.SkinColors.ACCENT);
		normalFilter = com.zaltatro.common.skinpro.manager.SkinManager.getInstance().getColorFilter(normal);
		pressedFilter = com.zaltatro.common.skinpro.manager.SkinManager.getInstance().getColorFilter(pressed);
	}

	/**
	 * Pressed, selected or focused states always get the accent filter. Otherwise a favorite is
	 * drawn untinted (null filter) and a non-favorite gets the normal icon filter.
	 */
	private void updateColorFilter() {
		if (fav) {
			if (isPressed() || isSelected() || isFocused()) {
				setColorFilter(pressedFilter);
			} else {
				setColorFilter(null);
			}
		} else {
			if (isPressed() || isSelected() || isFocused()) {
				setColorFilter(pressedFilter);
			} else {
				setColorFilter(normalFilter);
			}
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		updateColorFilter();
	}

	@Override
	public void updateSkin() {
		loadSkinColors();
		updateColorFilter();
	}
}

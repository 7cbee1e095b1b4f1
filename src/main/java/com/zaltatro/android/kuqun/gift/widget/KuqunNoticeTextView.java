/*
 * TextView whose compound drawables are tinted with the skin's primary text color each time
 * updateSkin runs; the constructors do not tint them.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.skinpro.type.SkinColorKey;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;

public class KuqunNoticeTextView extends TextView implements SkinUpdatable {

	public KuqunNoticeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public KuqunNoticeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Drawable[] drawables;

	/**
	 * Re-reads the compound drawables on each call, so drawables set since the last skin change
	 * are tinted too; mutate keeps the tint off other users of the same drawable state, and SRC_IN
	 * keeps each icon's shape.
	 */
	private void tintDrawables() {
		drawables = getCompoundDrawables();
		if (drawables != null) {
			for (Drawable drawable : drawables) {
				if (drawable != null) {
					drawable.mutate().setColorFilter(SkinColorManager.getInstance().getColor(SkinColorKey.PRIMARY_TEXT), PorterDuff.Mode.SRC_IN);
				}
			}
		}
	}

	@Override
	public void updateSkin() {
		tintDrawables();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}

}

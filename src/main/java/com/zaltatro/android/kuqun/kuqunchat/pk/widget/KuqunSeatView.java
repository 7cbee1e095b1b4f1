/*
 * Holds the shared state and helpers for an abstract seat tile: a head image, badge, name and
 * score texts, and rounded backgrounds built once per instance. The constructor calls the
 * subclass's initLayout before initBackgrounds, so the subclass must assign the view fields there,
 * and this runs before the subclass's own field initializers. The name colour is kept as two
 * strings, set by setSeatNameAlpha and setSeatNameTextColor, which take effect only when
 * refreshSeatName or refreshNameColor is called.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.utils.DrawableUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunMemberManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.utils.DensityUtils;

public abstract class KuqunSeatView extends RelativeLayout
{
	protected ImageView headImage;
	protected ImageView badgeView;
	protected TextView nameText,scoreText;
	/**
	 * Null when the seat is empty, and setBadgeVisible then always hides the badge.
	 */
	protected KuQunMember seatOwner;
	protected Drawable selectedBackground,normalBackground;
	protected int seatIndex;
	/**
	 * Used as the corner radius of the drawable built in applyStrokeBackground; it stays 0 unless
	 * a subclass sets it.
	 */
	protected int cornerRadius;
	// the seat's order badge and its backgrounds by gender (the link-sing singer seats)
	protected TextView indexText;
	protected Drawable femaleIndexBg, maleIndexBg;

	public KuqunSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout(context);
		initBackgrounds();
	}

	public KuqunSeatView(Context context) {
		this(context, null);
	}

	public KuqunSeatView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	protected abstract void initLayout(Context context);

	private void initBackgrounds() {
		selectedBackground = DrawableUtils.createBackground("", DensityUtils.dp(10));
		normalBackground = DrawableUtils.createBackground("", DensityUtils.dp(10));
		// Both index badges are solid fills with an 8dp corner radius.
		femaleIndexBg = DrawableUtils.createSolidDrawable(Color.parseColor("#ff6f9c"), DensityUtils.dpToPx(getContext(), 8));
		maleIndexBg = DrawableUtils.createSolidDrawable(Color.parseColor("#4fa3ff"), DensityUtils.dpToPx(getContext(), 8));
	}

	/** The name in white (or its set colour) at the seat's alpha ("ff" taken, "66" empty). */
	protected void refreshSeatName() {
		// With seatName "66" and no colour set, this parses "#66ffffff"; an empty seatName leaves
		// the six-digit "#ffffff", which parseColor reads as opaque.
		nameText.setTextColor(Color.parseColor("#" + seatName + (seatNameColor.isEmpty() ? "ffffff" : seatNameColor)));
	}

	private String seatName = "";
	private String seatNameColor = "";

	protected void setSeatNameAlpha(String name) {
		seatName = name;
	}

	protected void refreshNameColor() {
		// Uses the same concatenation as refreshSeatName but without the "#", and parses it with
		// the theme helper instead.
		int color = KuqunThemeUtils.parseThemeColor(seatName + seatNameColor, false);
		nameText.setTextColor(color);
	}

	protected void setSeatNameTextColor(String nameColor) {
		this.seatNameColor = nameColor;
	}

	protected void loadHeadImage(String path, Integer drawable)  {
		AvatarLoader.loadAvatar(headImage, path, drawable);
		// Loaded avatars are fully opaque, undoing the 0.6 alpha that setDefaultHeadImg gives the
		// placeholder.
		headImage.setAlpha(1.0f);
	}

	protected void setDefaultHeadImg(int drawableId) {
		headImage.setImageResource(drawableId);
		// The placeholder image gets the stroked theme background.
		applyStrokeBackground();
		headImage.setAlpha(0.6f);
	}

	protected void applyStrokeBackground() {
		String color1 = "" + KuqunThemeUtils.getThemeHexColor();
		String color2 = "" + KuqunThemeUtils.getThemeHexColor();
		GradientDrawable drawable = DrawableUtils.createSolidDrawable(Color.parseColor(color1), cornerRadius);
		// The fill and the 1dp stroke both take the current theme colour.
		drawable.setStroke(DensityUtils.dpToPx(getContext(), 1), Color.parseColor(color2));
		headImage.setBackgroundDrawable(drawable);
	}

	public void setBadgeVisible(boolean visible) {
		// The badge shows only when an owner exists, visible is requested, and the member manager
		// reports a badge for that user.
		if ((seatOwner!= null)&&(visible)) {
			KuqunMemberManager memberManager = KuqunMemberManager.getInstance();
			badgeView.setVisibility(memberManager.isBadgeShown(seatOwner.getUserId()) ? View.VISIBLE :
					View.GONE);
		} else {
			badgeView.setVisibility(View.GONE);
		}
	}
}

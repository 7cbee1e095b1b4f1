package com.zaltatro.android.kuqun.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.ImageLoadCallback;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.MemberJoinHelper;
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateView;
import com.zaltatro.common.skinpro.attrs.SkinColors;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.state.SkinStateUtils;
import com.zaltatro.common.utils.DisplayUtils;

/**
 * View and Drawable helpers for KuQun screens: level badges, round, stroked and
 * gradient drawables, pressed-state drawables, image loading and member role labels.
 */
public class KuqunViewUtils extends KuqunBaseViewUtils {
    // ========================================================================
    // ========== View manipulation methods ==========
    // ========================================================================

    /** Gets trimmed text from EditText, returns "" if null/empty */
    public static String getTrimmedText(EditText editText) {
        // Whitespace-only text counts as empty, so callers never get a blank but non-empty string.
        if (editText == null || editText.getText() == null
                || editText.getText().toString().trim().equals("")) {
            return "";
        }
        return editText.getText().toString().trim();
    }

    // ========================================================================
    // ========== Badge utilities ==========
    // ========================================================================

    /** Updates a level badge view: count text, icon, background and margins by level. */
    public static void updateBadgeView(float avatarSizePx, View badgeLayout, View badgePanel,
                                       View badgeImage, ImageView badgeTextIcon, TextView badgeText,
                                       int level, boolean isVoiceSeat, boolean showWhenZero) {
        // Levels 0 and below are hidden unless showWhenZero is set. A negative level shown this
        // way falls into the 1-9 styling below, because every check is an upper bound.
        if (showWhenZero || level > 0) {
            badgeLayout.setVisibility(View.VISIBLE);
            // Caps the label at four characters. For example, 1000 shows "999+", while 999 and
            // below show the number itself.
            badgeText.setText(level > 999? "999+": "" + level);
            if (level <= 59) {
                // The casts require badgeImage to sit in a FrameLayout and badgeText in a
                // LinearLayout; any other parent throws ClassCastException.
                FrameLayout.LayoutParams itemLp = (FrameLayout.LayoutParams) badgeImage.getLayoutParams();
                // Levels up to 59 reset the image's left margin to 0 because the level 60+ branch
                // sets it to 5dp. A recycled view moving between ranges would otherwise keep the
                // wrong offset.
                itemLp.leftMargin = 0;
                badgeImage.setLayoutParams(itemLp);
                if (isVoiceSeat) {
                    LinearLayout.LayoutParams textLp = (LinearLayout.LayoutParams) badgeText.getLayoutParams();
                    textLp.leftMargin = dpToPx(18.0f);
                    badgeText.setLayoutParams(textLp);
                    // Minimum sizes are set only on voice seats. The 60+ branch raises them to
                    // 26dp, and the non-voice-seat path never lowers them again.
                    badgeTextIcon.setMinimumWidth(DisplayUtils.dp2px(16.0f));
                    badgeTextIcon.setMinimumHeight(DisplayUtils.dp2px(16.0f));
                } else {
                    LinearLayout.LayoutParams textLp = (LinearLayout.LayoutParams) badgeText.getLayoutParams();
                    textLp.leftMargin = dpToPx(14.0f);
                    badgeText.setLayoutParams(textLp);
                }
                // Level 0 only reaches this branch when showWhenZero is set; otherwise the whole
                // layout is hidden earlier.
                if (showWhenZero && level == 0) {
                    // For levels 0-49, getLevelColor and getLevelBgColor return the same value, so
                    // the 2px stroke matches the fill.
                    badgeImage.setBackgroundDrawable(createStrokeRoundDrawable(getLevelColor(level), getLevelBgColor(level), avatarSizePx));
                    badgeTextIcon.setImageResource(R.drawable.in);
                    badgeText.setShadowLayer(3.0f, 0.0f, 2.0f, -8092540);
                } else if (level <= 9) {
                    badgeImage.setBackgroundDrawable(createStrokeRoundDrawable(getLevelColor(level), getLevelBgColor(level), avatarSizePx));
                    badgeTextIcon.setImageResource(R.drawable.io);
                    badgeText.setShadowLayer(3.0f, 0.0f, 2.0f, -7183791);
                } else if (level <= 19) {
                    badgeImage.setBackgroundDrawable(createStrokeRoundDrawable(getLevelColor(level), getLevelBgColor(level), avatarSizePx));
                    badgeTextIcon.setImageResource(R.drawable.ip);
                    badgeText.setShadowLayer(3.0f, 0.0f, 2.0f, -8092540);
                } else if (level <= 29) {
                    badgeImage.setBackgroundDrawable(createStrokeRoundDrawable(getLevelColor(level), getLevelBgColor(level), avatarSizePx));
                    badgeTextIcon.setImageResource(R.drawable.iq);
                    badgeText.setShadowLayer(3.0f, 0.0f, 2.0f, -14507065);
                } else if (level <= 39) {
                    badgeImage.setBackgroundDrawable(createStrokeRoundDrawable(getLevelColor(level), getLevelBgColor(level), avatarSizePx));
                    badgeTextIcon.setImageResource(R.drawable.ir);
                    badgeText.setShadowLayer(3.0f, 0.0f, 2.0f, -1929216);
                } else if (level <= 49) {
                    badgeImage.setBackgroundDrawable(createStrokeRoundDrawable(getLevelColor(level), getLevelBgColor(level), avatarSizePx));
                    badgeTextIcon.setImageResource(R.drawable.is);
                    badgeText.setShadowLayer(3.0f, 0.0f, 2.0f, -5229923);
                } else {
                    // From level 50, the border switches to a 1dp stroke in a colour different
                    // from the fill.
                    badgeImage.setBackgroundDrawable(createStrokedRoundDrawablePx(getLevelColor(level), avatarSizePx, getLevelBgColor(level), DisplayUtils.dp2px(1.0f)));
                    badgeTextIcon.setImageResource(R.drawable.it);
                    badgeText.setShadowLayer(3.0f, 0.0f, 2.0f, -3134892);
                }
            } else {
                // Above level 59, the badge image shifts 5dp right and the text gap widens to 19dp
                // on voice seats or 15dp elsewhere.
                if (isVoiceSeat) {
                    FrameLayout.LayoutParams itemLp = (FrameLayout.LayoutParams) badgeImage.getLayoutParams();
                    itemLp.leftMargin = dpToPx(5.0f);
                    badgeImage.setLayoutParams(itemLp);
                    LinearLayout.LayoutParams textLp = (LinearLayout.LayoutParams) badgeText.getLayoutParams();
                    textLp.leftMargin = dpToPx(19.0f);
                    badgeText.setLayoutParams(textLp);
                    badgeTextIcon.setMinimumWidth(DisplayUtils.dp2px(26.0f));
                    badgeTextIcon.setMinimumHeight(DisplayUtils.dp2px(26.0f));
                } else {
                    FrameLayout.LayoutParams itemLp = (FrameLayout.LayoutParams) badgeImage.getLayoutParams();
                    itemLp.leftMargin = dpToPx(5.0f);
                    badgeImage.setLayoutParams(itemLp);
                    LinearLayout.LayoutParams textLp = (LinearLayout.LayoutParams) badgeText.getLayoutParams();
                    textLp.leftMargin = dpToPx(15.0f);
                    badgeText.setLayoutParams(textLp);
                }
                int widthPx = DisplayUtils.dp2px(1.0f);
                if (level <= 69) {
                    badgeImage.setBackgroundDrawable(createStrokedRoundDrawablePx(getLevelColor(level), avatarSizePx, getLevelBgColor(level), widthPx));
                    badgeTextIcon.setImageResource(R.drawable.iu);
                    badgeText.setShadowLayer(3.0f, 0.0f, 2.0f, -5365249);
                } else if (level <= 79) {
                    badgeImage.setBackgroundDrawable(createStrokedRoundDrawablePx(getLevelColor(level), avatarSizePx, getLevelBgColor(level), widthPx));
                    badgeTextIcon.setImageResource(R.drawable.iv);
                    badgeText.setShadowLayer(3.0f, 0.0f, 2.0f, -3063801);
                } else if (level <= 89) {
                    // Levels 80+ get orientation code 4 (RIGHT_LEFT). Passing true for isVoiceSeat
                    // always yields three stops here, whatever the isVoiceSeat argument of this
                    // method.
                    badgeImage.setBackgroundDrawable(createGradientStrokeDrawable(4, getBadgeGradientColors(level, true), avatarSizePx, widthPx, getLevelBgColor(level)));
                    badgeTextIcon.setImageResource(R.drawable.iw);
                    badgeText.setShadowLayer(3.0f, 0.0f, 2.0f, -3735416);
                } else {
                    badgeImage.setBackgroundDrawable(createGradientStrokeDrawable(4, getBadgeGradientColors(level, true), avatarSizePx, widthPx, getLevelBgColor(level)));
                    badgeTextIcon.setImageResource(R.drawable.ix);
                    badgeText.setShadowLayer(3.0f, 0.0f, 2.0f, -15132391);
                }
            }
        } else {
            badgeLayout.setVisibility(View.GONE);
        }
    }

    /** Returns gradient colors for badge rendering (<=79: solid, no gradient) */
    public static int[] getBadgeGradientColors(int level, boolean isVoiceSeat) {
        // updateBadgeView only asks for colours at level 80 and above. Lower levels get a
        // one-element array because their badges are drawn with solid fills.
        if (level <= 79) {
            return new int[]{0};
        }
        if (level <= 89) {
            if (isVoiceSeat) {
                // GradientDrawable spaces colours evenly, so {a, b, b} blends a into b over the
                // first half and holds b for the second half. Two stops blend across the full
                // width.
                return new int[]{-14863382, -65424, -65424};
            } else {
                return new int[]{-14863382, -65424};
            }
        }
        if (isVoiceSeat) {
            return new int[]{-15134416, -10268483, -10268483};
        } else {
            return new int[]{-15134416, -10268483};
        }
    }

    /**
     * Creates a round-rect Drawable with a 2px stroke border (no stroke when strokeColor is -1).
     * Used for level badge backgrounds.
     */
    public static Drawable createStrokeRoundDrawable(int fillColor, int strokeColor, float radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setShape(GradientDrawable.RECTANGLE);
        // -1 is also opaque white (0xFFFFFFFF), so an opaque white border cannot be requested
        // through this method.
        if (strokeColor != -1) {
            // The stroke width is a raw 2px and does not scale with screen density.
            gd.setStroke(2, strokeColor);
        }
        gd.setCornerRadius(radius);
        return gd;
    }

    /** Creates a solid round-rect Drawable from a color int + dp radius (not color string) */
    public static Drawable createSolidRoundDrawable(int resColor, float radiusDp) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(resColor);
        gd.setShape(GradientDrawable.RECTANGLE);
        // The radius is converted from dp here, unlike createStrokeRoundDrawable, which takes
        // pixels.
        gd.setCornerRadius(DisplayUtils.dp2px(radiusDp));
        return gd;
    }

    // ========================================================================
    // ========== Color-based Drawable utilities ==========
    // ========================================================================

    /** Creates a solid round-rect Drawable from a hex color string. */
    @Deprecated
    /** The same with a colour int (the skin's colours). */
    public static Drawable createColorStringRoundDrawable(int color, float radius) {
        return createColorRoundDrawable(color, radius);
    }

    public static Drawable createColorStringRoundDrawable(String colorHex, float radius) {
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name, and throws
        // IllegalArgumentException for anything else, including null-free but malformed strings.
        return createColorRoundDrawable(Color.parseColor(colorHex), radius);
    }

    /**
     * A round rect of fillColor (hex) with a dashed outline of strokeColor, strokeWidthDp wide
     * (dashes and gaps in pixels).
     */
    public static Drawable createRoundRectDrawable(Context context, String fillColor, int radius, int strokeColor,
                                                   float strokeWidthDp, int dashWidth, int dashGap) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(fillColor));
        gd.setCornerRadius(radius);
        gd.setStroke(DisplayUtils.dip2px(context, strokeWidthDp), strokeColor, dashWidth, dashGap);
        return gd;
    }

    /** Creates a solid round-rect with dp radius. */
    public static Drawable createRoundDrawable(Context ctx, String color, float radiusDp) {
        return createColorStringRoundDrawable(color, (float) DisplayUtils.dip2px(ctx, radiusDp));
    }

    /** Creates a stroked round-rect with dp stroke. */
    public static Drawable createStrokedDrawable(Context ctx, String fillColor, float radiusDp,
                                                 String strokeColor, float strokeWidthDp) {
        return createBorderedRoundDrawable(ctx, fillColor, radiusDp,
                Color.parseColor(strokeColor), strokeWidthDp);
    }

    /** The number a list row shows for its place: position 0 is "1". */
    public static String formatRankNumber(int position) {
        return String.valueOf(position + 1);
    }

    /** The same with the stroke colour as a colour value. */
    public static Drawable createStrokedDrawable(Context ctx, String fillColor, float radiusDp,
                                                 int strokeColor, float strokeWidthDp) {
        return createBorderedRoundDrawable(ctx, fillColor, radiusDp, strokeColor, strokeWidthDp);
    }

    /** Creates a stroked round-rect Drawable from a fill color string and stroke color int. */
    public static Drawable createBorderedRoundDrawable(Context ctx, String fillColor,
                                                       float radiusDp, int borderColor,
                                                       float strokeWidthDp) {
        GradientDrawable bd = (GradientDrawable) createColorStringRoundDrawable(fillColor, (float) DisplayUtils.dip2px(ctx, radiusDp));
        bd.setStroke(DisplayUtils.dip2px(ctx, strokeWidthDp), borderColor);
        return bd;
    }

    /** Creates a stroked round-rect Drawable using dp for radius and stroke width, with color-int inputs. */
    public static Drawable createStrokedRoundDrawableDp(int bgColor, float radiusDp,
                                                        int strokeColor, float strokeWidthDp) {
        return createStrokedRoundDrawablePx(bgColor, DisplayUtils.dp2px(radiusDp),
                strokeColor, DisplayUtils.dp2px(strokeWidthDp));
    }

    /** Creates a stroked round-rect Drawable from pixel-based radius and stroke width. */
    public static Drawable createStrokedRoundDrawablePx(int bgColor, float radiusPx,
                                                        int strokeColor, int strokeWidthPx) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(radiusPx);
        gd.setStroke(strokeWidthPx, strokeColor);
        gd.setColor(bgColor);
        return gd;
    }

    /** Creates a dashed-line stroked round-rect Drawable (dash and gap are always 5px). */
    public static Drawable createDashedDrawable(Context ctx, String fillColor, float radiusDp,
                                               int dashColor, float strokeWidthDp, float dashWidth,
                                               float dashGap) {
        GradientDrawable gd = (GradientDrawable) createColorStringRoundDrawable(fillColor, (float) DisplayUtils.dip2px(ctx, radiusDp));
        // The dashWidth and dashGap parameters do not reach the stroke; the pattern is fixed at
        // 5px.
        gd.setStroke(DisplayUtils.dip2px(ctx, strokeWidthDp), dashColor, 5.0f, 5.0f);
        return gd;
    }

    /** Creates a circle Drawable from a color int and a dp size. */
    public static Drawable createSolidRoundDrawableDp(int color, int radiusDp) {
        // The converted value becomes the circle's width and height, so radiusDp acts as a
        // diameter.
        return createCircleDrawable(color, DisplayUtils.dp2px(radiusDp));
    }

    /** Creates a circle/oval Drawable from a color string hex. */
    public static Drawable createColorStringDrawable(String colorHex, int size) {
        return createCircleDrawable(Color.parseColor(colorHex), size);
    }

    /** Creates a stroked circle with dp size and dp stroke. */
    public static Drawable createStrokedRoundDrawableByColors(float radiusDp, String fillColor,
                                                              String strokeColor, float strokeDp) {
        // The dp value is used as the oval's full size, so radiusDp is a diameter here too.
        GradientDrawable gd = createCircleDrawable(Color.parseColor(fillColor), dpToPx(radiusDp));
        gd.setStroke(dpToPx(strokeDp), Color.parseColor(strokeColor));
        return gd;
    }

    /** Creates an OVAL GradientDrawable with a solid color int. */
    public static GradientDrawable createCircleDrawable(int color, int size) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setShape(GradientDrawable.OVAL);
        // setSize only sets the intrinsic size. It matters where the drawable is not stretched,
        // such as an ImageView source or a compound drawable; a view background is still scaled to
        // the view's bounds.
        gd.setSize(size, size);
        return gd;
    }

    /** Applies a SRC_IN color filter to the view's current background, if any. */
    public static void applyBackgroundColorFilter(View view, int color) {
        Drawable bg = view.getBackground();
        if (bg != null) {
            // SRC_IN keeps the background's shape and alpha but replaces its colours with the
            // given colour.
            bg.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /** Applies a background drawable to a view (handles API 16+ background vs deprecated). */
    public static void setViewBackground(View view, Drawable drawable) {
        // View.setBackground exists only from API 16, so older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /** Convenience method combining createSolidRoundDrawable + setViewBackground. */
    public static void setSolidRoundBackground(View view, int color, float radius) {
        setViewBackground(view, createSolidRoundDrawable(color, radius));
    }

    /** Combined method: create stroked Drawable and apply to view. */
    public static void setStrokedRoundBackground(View view, int bgColor, float radiusDp,
                                                int strokeColor, float strokeWidthDp) {
        Drawable bg = createStrokedRoundDrawableDp(bgColor, radiusDp, strokeColor, strokeWidthDp);
        setViewBackground(view, bg);
    }

    /** Sets a rounded linear-gradient GradientDrawable as the view background. */
    public static void setGradientBackground(View view, int orientationCode, int[] colors, float radiusDp) {
        // Null or empty colours leave the view's current background in place.
        if (colors == null || colors.length == 0) return;
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        // Orientation codes: 1 TOP_BOTTOM, 2 BOTTOM_TOP, 3 LEFT_RIGHT, 4 RIGHT_LEFT. Any other
        // code falls back to TOP_BOTTOM.
        if (orientationCode == 1) orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        else if (orientationCode == 2) orientation = GradientDrawable.Orientation.BOTTOM_TOP;
        else if (orientationCode == 3) orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        else if (orientationCode == 4) orientation = GradientDrawable.Orientation.RIGHT_LEFT;
        GradientDrawable bg = new GradientDrawable(orientation, colors);
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(DisplayUtils.dp2px(radiusDp));
        setViewBackground(view, bg);
    }

    /** Creates a GradientDrawable from orientation code and colors. */
    public static Drawable createGradientDrawable(int orientationCode, int[] colors) {
        // Callers must handle null, which is returned for null or empty colours instead of a blank
        // drawable.
        if (colors == null || colors.length == 0) return null;
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        if (orientationCode == 1) orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        else if (orientationCode == 2) orientation = GradientDrawable.Orientation.BOTTOM_TOP;
        else if (orientationCode == 3) orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        else if (orientationCode == 4) orientation = GradientDrawable.Orientation.RIGHT_LEFT;
        return new GradientDrawable(orientation, colors);
    }

    /** Creates a gradient round-rect Drawable. */
    @Deprecated
    public static Drawable createGradientRoundDrawable(int orientationCode, int[] colors, float radiusPx) {
        if (colors == null || colors.length == 0) return null;
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        if (orientationCode == 1) orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        else if (orientationCode == 2) orientation = GradientDrawable.Orientation.BOTTOM_TOP;
        else if (orientationCode == 3) orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        else if (orientationCode == 4) orientation = GradientDrawable.Orientation.RIGHT_LEFT;
        GradientDrawable bg = new GradientDrawable(orientation, colors);
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(radiusPx);
        return bg;
    }

    /** Gradient round-rect with a stroke. */
    public static Drawable createGradientStrokeDrawable(int orientationCode, int[] gradientColors,
                                                       float radiusDp, int strokeWidthPx, int strokeColor) {
        // gradientColors must be non-empty: for null or empty colours, createGradientRoundDrawable
        // returns null and setStroke would then fail. The radius is passed on unconverted and used
        // as pixels.
        GradientDrawable gd = (GradientDrawable) createGradientRoundDrawable(orientationCode, gradientColors, radiusDp);
        gd.setStroke(strokeWidthPx, strokeColor);
        return gd;
    }

    /** Creates a mixed corner radii Drawable. */
    public static Drawable createCornerRadiiDrawable(int fillColor, float[] radiiPx) {
        GradientDrawable bd = new GradientDrawable();
        bd.setColor(fillColor);
        bd.setShape(GradientDrawable.RECTANGLE);
        // setCornerRadii expects eight values, an x/y pair for each corner in the order top-left,
        // top-right, bottom-right, bottom-left.
        bd.setCornerRadii(radiiPx);
        return bd;
    }

    /** Creates a StateListDrawable for pressed/normal states. */
    public static Drawable createPressedStateDrawable(int normalBg, int pressedBg, float radiusPx) {
        StateListDrawable sd = new StateListDrawable();
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(normalBg);
        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setCornerRadius(radiusPx);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(pressedBg);
        pressed.setShape(GradientDrawable.RECTANGLE);
        pressed.setCornerRadius(radiusPx);
        // StateListDrawable uses the first entry whose states match. The pressed entry goes first,
        // and the not-pressed entry covers every other state, so no state ends up with no
        // drawable.
        sd.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sd.addState(new int[]{-android.R.attr.state_pressed}, normal);
        return sd;
    }

    /** Creates a StateListDrawable from two Drawables. */
    public static Drawable createStateDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable sd = new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sd.addState(new int[]{-android.R.attr.state_pressed}, normal);
        return sd;
    }

    /** Creates a pressed/normal StateListDrawable of two circles of the given size. */
    public static Drawable createStateDrawableByColors(int normalColor, int pressedColor, int radius) {
        StateListDrawable sd = new StateListDrawable();
        // radius becomes the circle's width and height in pixels, so it is a diameter.
        GradientDrawable normal = createCircleDrawable(normalColor, radius);
        GradientDrawable pressed = createCircleDrawable(pressedColor, radius);
        sd.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sd.addState(new int[]{-android.R.attr.state_pressed}, normal);
        return sd;
    }

    /** Delegates drawable creation to KuqunUtils2. */
    public static Drawable createThemeDrawable(Context ctx, int alpha, int radius) {
        return KuqunUtils2.createDrawable(ctx, alpha, radius);
    }

    // ========================================================================
    // ========== Helper utilities ==========
    // ========================================================================

    /** Returns the pixel size of a dimension resource of the fragment. */
    public static int getDimensionPixelSize2(DelegateFragment fragment, int resId) {
        // getDimensionPixelSize rounds to whole pixels. A non-zero dimension never comes back as
        // 0.
        return fragment.getResources().getDimensionPixelSize(resId);
    }

    /** Convenience alias for DisplayUtils.dp2px(5) */
    public static int getDp5() {
        return DisplayUtils.dp2px(5.0f);
    }

    /** Convenience alias for DisplayUtils.dp2px(10) */
    public static int getDp10() {
        return DisplayUtils.dp2px(10.0f);
    }

    /** Convenience alias for DisplayUtils.dp2px(15) */
    public static int getDp15() {
        return DisplayUtils.dp2px(15.0f);
    }

    /** Convenience alias for DisplayUtils.dp2px(20) */
    public static int getDp20() {
        return DisplayUtils.dp2px(20.0f);
    }

    /** Maps a user level to the badge fill color. */
    public static int getLevelColor(int level) {
        // A negative level falls through to the 1-9 colour because every later check is an upper
        // bound.
        if (level == 0) return -5395027;
        if (level <= 9) return -2775414;
        if (level <= 19) return -4536100;
        if (level <= 29) return -7285262;
        if (level <= 39) return -407474;
        if (level <= 49) return -1011487;
        if (level <= 59) return -167774;
        if (level <= 69) return -6857999;
        if (level <= 79) return -47872;
        if (level <= 89) return -65424;
        return -15134416;
    }

    /** Whether the level is at least 80. */
    public static boolean isHighLevel(int level) {
        // 80 is where updateBadgeView switches from solid to gradient badges.
        return level >= 80;
    }

    /** Whether the level is at least 60. */
    public static boolean isMidLevel(int level) {
        // 60 is where updateBadgeView switches to the wider margins and larger icon minimums.
        return level >= 60;
    }

    /** Maps a user level to the badge border color. */
    public static int getLevelBgColor(int level) {
        if (level == 0) return -5395027;
        if (level <= 9) return -2775414;
        if (level <= 19) return -4536100;
        if (level <= 29) return -7285262;
        if (level <= 39) return -407474;
        if (level <= 49) return -1011487;
        // Levels 50-89 share one border colour, and 90+ gets its own, while fill colours change
        // every ten levels.
        if (level < 90) return -8670;
        return -65536;
    }

    /** Maps a user level int to the corresponding badge drawable resource ID. */
    public static int getLevelIconRes(int level) {
        // These bands match getLevelColor, so a level's icon and fill change at the same
        // thresholds.
        if (level == 0) return R.drawable.i7;
        if (level <= 9) return R.drawable.i8;
        if (level <= 19) return R.drawable.i9;
        if (level <= 29) return R.drawable.i_;
        if (level <= 39) return R.drawable.ia;
        if (level <= 49) return R.drawable.ib;
        if (level <= 59) return R.drawable.ic;
        if (level <= 69) return R.drawable.id;
        if (level <= 79) return R.drawable.ie;
        if (level <= 89) return 1845625136;
        return R.drawable.ig;
    }

    // ========================================================================
    // ========== Misc utilities ==========
    // ========================================================================

    /**
     * Sets a translucent black rounded-rect background on the view.
     */
    public static void setTranslucentBackground(View view, float radiusDp) {
        Drawable bg = createSolidRoundDrawable(0x33000000, radiusDp);
        setViewBackground(view, bg);
    }

    // ========================================================================
    // ========== Image loading helpers ==========
    // ========================================================================

    /**
     * Loads an image from URL into an ImageView as a bitmap, with a placeholder
     * and a fallback image on failure.
     */
    /**
     * An avatar: the round view rounds it; the size named by sizeRes is the view's own.
     */
    public static void loadImage(ImageView imageView, String imageUrl, int sizeRes) {
        loadImageInto(imageView.getContext(), imageView, imageUrl);
    }

    /**
     * An avatar in a ring of borderColor, as wide as the dimen borderWidthRes (already in pixels
     * for the screen's density).
     */
    public static void loadImageWithParams(ImageView imageView, String imageUrl, int borderWidthRes, int borderColor,
                                           float density) {
        int width = imageView.getResources().getDimensionPixelSize(borderWidthRes);
        android.graphics.drawable.GradientDrawable ring = new android.graphics.drawable.GradientDrawable();
        ring.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        ring.setStroke(width, borderColor);
        imageView.setBackgroundDrawable(ring);
        imageView.setPadding(width, width, width, width);
        loadImageInto(imageView.getContext(), imageView, imageUrl);
    }

    public static void loadImageInto(Context context, ImageView imageView, String imageUrl) {
        // no picture: the view shows none, not the one it showed before (a recycled row's, say)
        if (TextUtils.isEmpty(imageUrl)) {
            com.bumptech.glide.Glide.clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        com.bumptech.glide.Glide.with(context)
        .load(imageUrl)
        .asBitmap()
        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
        .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
        .placeholder(R.drawable.fy)
        .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(imageView) {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                imageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // A failed load shows a fixed fallback image rather than clearing the view.
                imageView.setImageResource(R.drawable.fx);
            }
        });
    }

    /**
     * Loads image into ImageView with unified Target-based pattern.
     * @return the load target, or null if the URL is empty
     */
    public static com.bumptech.glide.request.target.SimpleTarget loadImageWithTarget(
            Context context, String imageUrl, ImageView imageView) {
        return loadImageWithCallback(context, imageUrl, imageView, null);
    }

    /**
     * Loads image into ImageView with unified Target + callback pattern.
     * Handles empty URLs gracefully by hiding the ImageView.
     *
     * @param context Android context for Glide
     * @param imageUrl URL to load (can be null/empty)
     * @param imageView Target ImageView to display loaded image
     * @param callback Optional callback for success/failure events
     * @return the load target if URL valid, null if empty
     */
    public static com.bumptech.glide.request.target.SimpleTarget loadImageWithCallback(
            Context context, String imageUrl, ImageView imageView, ImageLoadCallback callback) {
        // An empty URL hides the view and still reports failure to the callback, so callers
        // waiting on the callback are not left hanging. Callers must null-check the returned
        // target.
        if (TextUtils.isEmpty(imageUrl)) {
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            if (callback != null) {
                callback.onImageLoaded(imageView, false);
            }
            return null;
        }

        String fullImageUrl = KuqunUtils.buildImageUrl(imageUrl);
        return KuqunUtils.loadImageFull(com.bumptech.glide.Glide.with(context), imageView, fullImageUrl, callback);
    }

    /**
     * Sets an EditText hint color, background and left drawable tint with skin awareness.
     */
    public static void setEditTextHintColor(EditText editText, int defaultHintColor) {
        // Index 0 of getCompoundDrawables is the left drawable. It may be null, hence the checks
        // below.
        Drawable drawable = editText.getCompoundDrawables()[0];
        if (SkinStateUtils.isDefaultSkin()) {
            editText.setHintTextColor(defaultHintColor);
            editText.setBackgroundResource(R.drawable.b2);
            if (drawable != null) {
                // A colour filter stays on the drawable after it is set. Switching back to the
                // default skin must clear the tint applied in the other branch.
                drawable.setColorFilter(null);
            }
        } else {
            // The hint and the left icon use the same faded text colour, so they match under any
            // skin.
            editText.setHintTextColor(SkinColorUtils.fadeColor(SkinManager.getInstance().getColor(SkinColors.TEXT_COLOR), 0.3f));
            editText.setBackgroundDrawable(createColorRoundDrawable(SkinManager.getInstance().getColor(SkinColors.INPUT_BACKGROUND), (float) DisplayUtils.dp2px(15.0f)));
            if (drawable != null) {
                drawable.setColorFilter(SkinColorUtils.fadeColor(SkinManager.getInstance().getColor(SkinColors.TEXT_COLOR), 0.3f), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /** Sets a standard 1/2/3 rank icon on an ImageView; ranks above 3 leave the view unchanged. */
    public static void setRankIcon(int rank, ImageView rankIcon, boolean isMyRank, boolean invisibleIfInvalid) {
        if (rankIcon == null) return;
        // INVISIBLE keeps the icon's space in the layout, so rows stay aligned; GONE removes it.
        if (rank <= 0) {
            rankIcon.setVisibility(invisibleIfInvalid ? View.INVISIBLE : View.GONE);
        } else if (rank == 1 || rank == 2 || rank == 3) {
            rankIcon.setVisibility(View.VISIBLE);
            if (rank == 1) {
                rankIcon.setImageResource(isMyRank ? R.drawable.ii : R.drawable.ih);
            } else if (rank == 2) {
                rankIcon.setImageResource(isMyRank ? R.drawable.ik : R.drawable.ij);
            } else {
                rankIcon.setImageResource(isMyRank ? R.drawable.im : R.drawable.il);
            }
        }
    }

    // ========================================================================
    // ========== Text rendering utilities ==========
    // ========================================================================

    /**
     * Builds a SpannableStringBuilder with the count highlighted in orange,
     * starting at character 13 of the formatted string.
     *
     * @param context Android context for string resources
     * @param count Count to highlight
     * @return SpannableStringBuilder or null if count <= 0
     */
    public static SpannableStringBuilder buildCountSpan(Context context, int count) {
        if (count <= 0) {
            return null;
        }
        // The highlight assumes the formatted string puts the count at index 13. For example,
        // count 120 colours characters 13 to 16. A shorter or reworded string makes setSpan throw
        // IndexOutOfBoundsException.
        String text = context.getString(R.string.fe, count);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(
                new ForegroundColorSpan(-681450),
                13,
                13 + String.valueOf(count).length(),
                18);
        return builder;
    }

    /** Sets visibility = VISIBLE on all views in the array. */
    public static void showViews(View... views) {
        // A null entry throws NullPointerException here, unlike setClickListenerAll, which skips
        // nulls.
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Sets visibility = GONE on all views in the array. */
    public static void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /** Sets view alpha based on enabled state, used for disabled button styling. */
    public static void setEnabledWithAlpha(boolean enabled, View view) {
        if (view == null) return;
        // The alpha is set together with the enabled state, so a disabled view always shows at
        // 0.3.
        view.setAlpha(enabled ? 1.0f : 0.3f);
        view.setEnabled(enabled);
    }

    /** Sets OnClickListener on multiple views at once. */
    public static void setClickListenerAll(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * Binds a member's role text and, for roles that have one, the nameplate view.
     */
    public static void bindMemberNameplate(Context context, KuQunMember member,
                                            TextView roleText, KuqunNameplateView nameplateView) {
        // A null member leaves both views untouched. nameplateView itself must be non-null.
        if (member == null) {
            return;
        }
        bindMemberRoleText(context, member, roleText);

        int nameplateVisibility = MemberRoleUtils.hasNameplate(member.getRole()) ? View.VISIBLE : View.GONE;
        nameplateView.setVisibility(nameplateVisibility);
        // The visibility is read back from the view. Nameplate data is bound only when the role
        // has one, so hidden nameplates keep their old content.
        if (nameplateView.getVisibility() == View.VISIBLE) {
            MemberJoinHelper.bindNameplate(nameplateView);
            nameplateView.setIconDefault(MemberRoleUtils.isAnchor(member.getRole()));
            nameplateView.setCount(member.getNameplateCount());
        }
    }

    /**
     * Shows the role label (管理员/主播) for the member's role, or hides it.
     */
    public static void bindMemberRoleText(Context context, KuQunMember member, TextView roleText) {
        if (member == null) {
            return;
        }
        // The view is made visible and given its background before the role is checked. Roles
        // without a label are then hidden again, but they keep the new background.
        roleText.setVisibility(View.VISIBLE);
        setSkinBackground(context, roleText, 6.0f, 0.7f);
        // hidesRoleLabel is checked first, so it takes precedence over the admin and anchor
        // labels.
        if (MemberRoleUtils.hidesRoleLabel(member.getRole())) {
            roleText.setVisibility(View.GONE);
        } else if (MemberRoleUtils.isAdmin(member.getRole())) {
            roleText.setText("管理员");
        } else if (MemberRoleUtils.isAnchor(member.getRole())) {
            roleText.setText("主播");
        } else {
            roleText.setVisibility(View.GONE);
        }
    }

    /**
     * 检查一组 View 是否至少有一个可见（visibility == VISIBLE）。
     */
    public static boolean isAnyViewVisible(View... views) {
        // A null or empty array counts as nothing visible.
        if (views == null || views.length == 0) {
            return false;
        }
        for (View view : views) {
            // Null entries are skipped. INVISIBLE and GONE both count as not visible.
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies a skin-derived translucent rounded background to a view.
     */
    public static void setSkinBackground(Context ctx, View view, float cornerRadiusDp, float alpha) {
        int bgColor = KuqunThemeUtils.getThemeColor(ctx);
        // The theme colour is combined with the given alpha, so the background follows the current
        // skin at the requested translucency.
        int bgAlpha = SkinColorUtils.applyAlpha(bgColor, alpha);
        Drawable bg = createColorRoundDrawable(bgAlpha, (float) DisplayUtils.dp2px(cornerRadiusDp));
        setViewBackground(view, bg);
    }

    /**
     * Shows the group's labels in the given text views, one label each; views without a label
     * stay as they are (the callers start them invisible).
     */
    public static void bindTagTexts(com.zaltatro.android.kuqun.main.entity.ChildBean bean, android.widget.TextView[] views) {
        if (bean == null || views == null || !(bean.labels instanceof java.util.List)) {
            return;
        }
        java.util.List<?> labels = (java.util.List<?>) bean.labels;
        for (int i = 0; i < views.length && i < labels.size(); i++) {
            Object label = labels.get(i);
            if (views[i] != null && label != null && label.toString().length() > 0) {
                views[i].setText(label.toString());
                views[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An empty list footer that keeps the last rows clear of the playing bar.
     */
    public static View createSpacerView(Context context) {
        View spacer = new View(context);
        spacer.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (60 * context.getResources().getDisplayMetrics().density)));
        return spacer;
    }

    /**
     * How many songs a DJ may have waiting in a group's queue (its song seats): the host's
     * "kuqun_dj_seat_count" setting, 10 when it has none.
     */
    public static int getMaxSeatCount(int groupId) {
        return com.zaltatro.common.config.ConfigManager.getInstance().getInt("kuqun_dj_seat_count", 10);
    }

    /**
     * A song may be picked when it is at least 10 s long (duration in ms); otherwise a toast says
     * why. An unknown duration passes.
     */
    public static boolean checkSongDurationValid(Context context, Object duration) {
        if (!(duration instanceof Number)) {
            return true;
        }
        long millis = ((Number) duration).longValue();
        if (millis > 0 && millis < 10000) {
            com.zaltatro.common.utils.ToastUtil.show(context, "歌曲时长过短，请选择其他歌曲");
            return false;
        }
        return true;
    }

    /** The themed translucent rounded background of an input field. */
    public static void applyBackgroundByTheme(Context context, android.widget.EditText editText) {
        setSkinBackground(context, editText, 4, 0.1f);
    }

    /** A group row's avatar: its group image. */
    public static void loadAvatar(Context context, ImageView imageView, com.zaltatro.android.kuqun.main.entity.ChildBean child) {
        loadImageInto(context, imageView, child == null ? null : child.groupImg);
    }

    /** Caches the first page of "my groups" (the raw answer) for showing before the next load. */
    public static void saveMyKuqunCache(Context context, byte[] data) {
        writeCache(context, "kuqun_my_groups.cache", data);
    }

    public static byte[] getMyKuqunCache(Context context) {
        return readCache(context, "kuqun_my_groups.cache");
    }

    /** Caches a user's first page of followed groups (the raw answer). */
    public static void saveIFollowCache(Context context, String response, int userId) {
        writeCache(context, "kuqun_follow_" + userId + ".cache", response == null ? null : response.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static String getIFollowCache(Context context, int userId) {
        byte[] data = readCache(context, "kuqun_follow_" + userId + ".cache");
        return data == null ? null : new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static void writeCache(Context context, String name, byte[] data) {
        if (context == null || data == null) {
            return;
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(context.getCacheDir(), name))) {
            out.write(data);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] readCache(Context context, String name) {
        java.io.File file = context == null ? null : new java.io.File(context.getCacheDir(), name);
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** A dimen of the page's resources, in pixels. */
    public static int getDimensionPixelSize(DelegateFragment fragment, int resId) {
        return getDimensionPixelSize2(fragment, resId);
    }

    /** A member's head frame (its room tag names the image). */
    public static com.bumptech.glide.request.target.Target loadHeadFrame(Context context, String frameUrl, ImageView frameView) {
        frameView.setVisibility(View.VISIBLE);
        return loadImageWithTarget(context, frameUrl, frameView);
    }

    /** The tag by a member's shown name (hw, as a member row's subtitle): the role label. */
    public static void bindMemberName(Context context, KuQunMember member, TextView nameView) {
        if (member != null && nameView != null) {
            bindMemberRoleText(context, member, nameView);
        }
    }

    /** The footer of a group list: the spacer that keeps rows clear of the playing bar. */
    public static View createFooterView(Context context) {
        return createSpacerView(context);
    }

    // ---- one group row (main.ViewHolders.ChildViewHolder over layout bc) ----

    /** Nothing is done with a group row while offline (the user is told) or without a group. */
    public static boolean checkCannotOperate(Context context, com.zaltatro.android.kuqun.main.entity.ChildBean bean) {
        return bean == null || !KuqunUtils.checkOnlineOrPrompt(context);
    }

    /** Finds the row's views. */
    public static void bindViewHolder(com.zaltatro.android.kuqun.main.ViewHolders.ChildViewHolder holder, View view) {
        holder.avatarView = (com.zaltatro.common.base.KGImageView) view.findViewById(R.id.kuqun_child_avatar);
        holder.nameText = (TextView) view.findViewById(R.id.kuqun_child_name);
        holder.badgeView = (ImageView) view.findViewById(R.id.kuqun_child_badge);
        holder.descText = (TextView) view.findViewById(R.id.kuqun_child_desc);
        holder.timeText = (TextView) view.findViewById(R.id.kuqun_child_time);
        holder.statusText = (TextView) view.findViewById(R.id.kuqun_child_status);
        holder.tagViews = new TextView[]{(TextView) view.findViewById(R.id.kuqun_child_tag1),
                (TextView) view.findViewById(R.id.kuqun_child_tag2)};
        holder.actionLayout = (android.widget.RelativeLayout) view.findViewById(R.id.kuqun_child_action);
        holder.followButton = (com.zaltatro.common.skinpro.widget.SkinInverseBtn) view.findViewById(R.id.kuqun_child_play);
        holder.iconView = (ImageView) view.findViewById(R.id.kuqun_child_full);
        holder.bottomLine = view.findViewById(R.id.kuqun_child_line);
        holder.footerView = view.findViewById(R.id.kuqun_child_footer);
        holder.footerText = (TextView) view.findViewById(R.id.kuqun_child_footer_text);
        holder.footerIcon = (ImageView) view.findViewById(R.id.kuqun_child_footer_icon);
    }

    /** The action area shows when asked; the last row has no bottom line. */
    public static void updateItemVisibility(Context context, boolean showAction, boolean isLast,
                                            com.zaltatro.android.kuqun.main.ViewHolders.ChildViewHolder holder,
                                            com.zaltatro.android.kuqun.main.entity.ChildBean bean, int position) {
        holder.actionLayout.setVisibility(showAction ? View.VISIBLE : View.GONE);
        if (holder.bottomLine != null) {
            holder.bottomLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
        }
    }

    /** Places the name by the given view (a RelativeLayout rule, e.g. LEFT_OF). */
    public static void addLayoutRule(com.zaltatro.android.kuqun.main.ViewHolders.ChildViewHolder holder, int verb, View anchor) {
        if (holder.nameText.getLayoutParams() instanceof android.widget.RelativeLayout.LayoutParams) {
            ((android.widget.RelativeLayout.LayoutParams) holder.nameText.getLayoutParams()).addRule(verb, anchor.getId());
        }
    }

    /** The badge shows for a badged group; the name keeps to half the screen so the badge fits. */
    public static void updateBadgeLayout(com.zaltatro.android.kuqun.main.entity.ChildBean bean,
                                         com.zaltatro.android.kuqun.main.ViewHolders.ChildViewHolder holder,
                                         int screenWidth, boolean wide) {
        holder.badgeView.setVisibility(bean.badge > 0 ? View.VISIBLE : View.GONE);
        holder.nameText.setMaxWidth(wide ? screenWidth : screenWidth / 2);
    }

    /** The row's label views: all hidden, then one per label of the group. */
    public static void bindTagTexts(com.zaltatro.android.kuqun.main.entity.ChildBean bean,
                                    com.zaltatro.android.kuqun.main.ViewHolders.ChildViewHolder holder) {
        hideViews(holder.tagViews);
        bindTagTexts(bean, holder.tagViews);
    }

    /** The name in the skin's text colour. */
    public static void bindNameView(com.zaltatro.android.kuqun.main.ViewHolders.ChildViewHolder holder,
                                    com.zaltatro.android.kuqun.main.entity.ChildBean bean, int textColor) {
        holder.nameText.setTextColor(textColor);
    }

    /** "直播中" for a group that is live, else nothing. */
    public static void updateStatusView(Context context, com.zaltatro.android.kuqun.main.entity.ChildBean bean,
                                        com.zaltatro.android.kuqun.main.ViewHolders.ChildViewHolder holder,
                                        int textColor, boolean bold) {
        boolean live = bean.liveStatus != 0;
        holder.statusText.setVisibility(live ? View.VISIBLE : View.GONE);
        if (live) {
            holder.statusText.setText("直播中");
            holder.statusText.setTextColor(textColor);
        }
    }

    public static void loadAvatar(Context context, com.zaltatro.android.kuqun.main.ViewHolders.ChildViewHolder holder,
                                  com.zaltatro.android.kuqun.main.entity.ChildBean bean) {
        loadAvatar(context, holder.avatarView, bean);
    }

    /** The play button's animation runs while the group's sound plays. */
    public static void updateVoicePlayAnimation(com.zaltatro.android.kuqun.main.entity.ChildBean bean,
                                                com.zaltatro.android.kuqun.main.ViewHolders.ChildViewHolder holder) {
        Drawable left = holder.followButton.getCompoundDrawables()[0];
        if (left instanceof android.graphics.drawable.AnimationDrawable) {
            android.graphics.drawable.AnimationDrawable anim = (android.graphics.drawable.AnimationDrawable) left;
            if (bean.playing) {
                anim.start();
            } else {
                anim.stop();
                anim.selectDrawable(0);
            }
        }
    }
}

/*
 * Static helpers for the chat room views, used without an instance since the constructor is
 * protected. Each dp helper goes through dpToPx, which scales by the current display density from
 * the application context and rounds to the nearest pixel. The round-shape helpers go through
 * createColorRoundDrawable or createRadiiDrawable, and the pressed-state and background helpers
 * reuse those shapes. expandTouchArea posts its work so the view's bounds are read after layout.
 */
package com.zaltatro.android.kuqun.dialog;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * The view helpers under KuqunViewUtils: dp to pixels in its several spellings, plain shape
 * drawables (round, radii, gradient, stroke, pressed state) and setting a background.
 */
public class KuqunBaseViewUtils {
    /**
     * Protected, so subclasses can add helpers while plain callers use the static methods.
     */
    protected KuqunBaseViewUtils() {
    }

    /**
     * Read on every call, so a density change is seen without restarting.
     */
    private static float density() {
        return KGCommonApplication.getContext().getResources().getDisplayMetrics().density;
    }

    // ---- dimensions ----

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds to nearest for positive values: at density 2.75, 10
        // dp is 27.5 and becomes 28. For negatives the cast truncates toward zero, so -10 dp gives
        // -27.
        return (int) (dp * density() + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(int dp) {
        return dpToPx((float) dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int toPx(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp(int dp) {
        return dpToPx((float) dp);
    }

    public static int getDp(float dp) {
        return dpToPx(dp);
    }

    /** Pixels back to dp. */
    public static int toDp(int px) {
        // The reverse of dpToPx with the same rounding: 28 px at density 2.75 is about 10.18 and
        // gives 10.
        return (int) (px / density() + 0.5f);
    }

    /**
     * Not rounded, and uses the metrics passed in rather than the application's.
     */
    public static float dipToPixels(int dp, DisplayMetrics metrics) {
        return dp * metrics.density;
    }

    // ---- shapes ----

    public static GradientDrawable createColorRoundDrawable(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    public static Drawable createRoundColorDrawable(int color, float radius) {
        return createColorRoundDrawable(color, radius);
    }

    public static Drawable createRoundedSolidDrawable(int color, float radius) {
        return createColorRoundDrawable(color, radius);
    }

    public static Drawable createRoundDrawable(int color, float radius) {
        return createColorRoundDrawable(color, radius);
    }

    /**
     * The int radius is widened to float; it is a pixel value, not dp.
     */
    public static Drawable createRoundDrawable(int color, int radius) {
        return createColorRoundDrawable(color, radius);
    }

    public static Drawable createRoundedDrawable(int color, float radius) {
        return createColorRoundDrawable(color, radius);
    }

    public static Drawable createRoundedDrawable(int color, int radius) {
        return createColorRoundDrawable(color, radius);
    }

    /** Corner radii as GradientDrawable takes them: eight values, two per corner. */
    public static Drawable createRadiiDrawable(int color, float[] radii) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadii(radii);
        return d;
    }

    public static Drawable createRoundRectDrawable(int color, float[] radii) {
        return createRadiiDrawable(color, radii);
    }

    /** All four corners rounded by the same radius. */
    public static Drawable createRoundRectDrawable(int color, float radius) {
        // Eight copies of the radius because each corner takes an x and a y radius.
        return createRadiiDrawable(color, new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    public static Drawable createCornerDrawable(int color, float[] radii) {
        return createRadiiDrawable(color, radii);
    }

    public static Drawable createRoundedDrawable(int color, float[] radii) {
        return createRadiiDrawable(color, radii);
    }

    public static Drawable createGradientDrawable(int orientation, int[] colors, float radius) {
        GradientDrawable.Orientation[] all = GradientDrawable.Orientation.values();
        // The orientation index is clamped into the enum's range: -3 picks the first orientation
        // and any value past the end picks the last.
        GradientDrawable d = new GradientDrawable(all[Math.max(0, Math.min(orientation, all.length - 1))], colors);
        d.setCornerRadius(radius);
        return d;
    }

    /** An oval of the given fill with a stroke of strokeWidth pixels. */
    public static Drawable createOvalDrawable(float size, String fillColor, String strokeColor, int strokeWidth) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        // Color.parseColor throws on an unreadable colour string, so the fill must be valid; the
        // stroke is skipped only when its string is empty.
        d.setColor(android.graphics.Color.parseColor(fillColor));
        if (!android.text.TextUtils.isEmpty(strokeColor)) {
            d.setStroke(strokeWidth, android.graphics.Color.parseColor(strokeColor));
        }
        // The size is truncated to whole pixels and used for width and height alike.
        d.setSize((int) size, (int) size);
        return d;
    }

    /** A transparent rounded plate with a stroke; widths in dp. */
    public static Drawable createStrokeDrawable(android.content.Context context, String fillColor, float radiusDp,
                                                String strokeColor, float strokeDp) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(android.graphics.Color.parseColor(fillColor));
        d.setCornerRadius(dpToPx(radiusDp));
        // The stroke is kept at least 1 pixel, so a strokeDp of 0 still draws a thin border.
        d.setStroke(Math.max(1, dpToPx(strokeDp)), android.graphics.Color.parseColor(strokeColor));
        return d;
    }

    public static Drawable createColorStringDrawable(android.content.Context context, String color, float radiusDp,
                                                     int strokeColor, float strokeDp) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(android.graphics.Color.parseColor(color));
        d.setCornerRadius(dpToPx(radiusDp));
        // Unlike createStrokeDrawable, the stroke colour here is already an int, not a string.
        d.setStroke(Math.max(1, dpToPx(strokeDp)), strokeColor);
        return d;
    }

    /** The normal colour, the pressed colour while pressed, with a corner radius. */
    public static Drawable createPressedDrawable(int normalColor, int pressedColor, int radius) {
        StateListDrawable d = new StateListDrawable();
        // The pressed state must be added before the empty state set, because a StateListDrawable
        // uses the first matching entry and the empty set matches every state.
        d.addState(new int[]{android.R.attr.state_pressed}, createColorRoundDrawable(pressedColor, radius));
        d.addState(new int[]{}, createColorRoundDrawable(normalColor, radius));
        return d;
    }

    // ---- backgrounds ----

    public static void setBackground(View view, Drawable drawable) {
        // A null view is ignored rather than failing.
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    public static void setRoundBackground(View view, int color, float radius) {
        setBackground(view, createColorRoundDrawable(color, radius));
    }

    /** Widens the view's touch area by dp on each side, through its parent. */
    public static void expandTouchArea(final View view, final float dp) {
        // Returns early when the view is null or not attached to a parent, so no touch delegate is
        // set.
        final View parent = view == null ? null : (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posted so the hit rectangle is read after the parent has laid out the view; before
        // layout it would be empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                view.getHitRect(r);
                int extra = dpToPx(dp);
                // A negative inset grows the rectangle: at density 2 and 10 dp, each side moves
                // out by 20 pixels.
                r.inset(-extra, -extra);
                // A parent holds one touch delegate, so this replaces any delegate set earlier on
                // the same parent.
                parent.setTouchDelegate(new TouchDelegate(r, view));
            }
        });
    }

    // ---- sizes of the room's seats ----

    public static int getSeatNumWidth() {
        return dpToPx(16f);
    }

    public static int getQuietSeatNumWidth() {
        return dpToPx(12f);
    }

    public static int getSongInfoTopMargin() {
        return dpToPx(8f);
    }

    /** Seats a room shows for its mode: 8 in the multi-seat mode (2), else 4. */
    public static int getMaxSeatCount(int mode) {
        return mode == 2 ? 8 : 4;
    }

    /** Rich levels from 30 on show the high badge. */
    public static boolean isHighRichLevel(int level) {
        return level >= 30;
    }
}

/*
 * Renders small chat badges off-screen into Bitmaps and caches them: a text label for manager
 * roles, and for levels a 13dp box holding either the level number or, when the level is negative,
 * a tinted image. Each getter checks its cache first. On a miss it builds throwaway views,
 * measures them with UNSPECIFIED specs so they take their natural size, lays them out and draws
 * them onto an ARGB_8888 canvas. clearCache empties both caches so the next request rebuilds.
 * measureTextWidth measures text at the same 8dp size.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ActiveLevelHelper {
    private Context context;
    /**
     * Two slots indexed by role minus one, filled lazily by getRoleIcon.
     */
    private IconEntry[] roleIcons;
    /**
     * Keyed by level, including negative levels, which share the image variant but each get their
     * own entry.
     */
    private ConcurrentHashMap<Integer, IconEntry> levelIconCache;
    private TextPaint textPaint;
    /**
     * cachedText and cachedTextWidth form a one-entry cache for measureTextWidth.
     */
    private String cachedText;
    private int cachedTextWidth;

    private class IconEntry {
        private Bitmap bitmap;
    }

    public ActiveLevelHelper(Context context) {
        this.context = context;
        roleIcons = new IconEntry[2];
        this.levelIconCache = new ConcurrentHashMap<Integer, IconEntry>();
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DisplayUtils.dp2px(8.0F));
    }

    /**
     * Returns the cached width only when cachedText equals text and the stored width is positive.
     * Otherwise it measures a fresh 8dp TextView, and the result includes the view's default
     * padding, not just the glyphs.
     */
    public int measureTextWidth(String text) {
        if (!TextUtils.isEmpty(cachedText) && cachedText.equals(text) && cachedTextWidth > 0) {
            return cachedTextWidth;
        }
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // UNSPECIFIED on both axes lets the view report its natural single-line size instead of a
        // size constrained by a parent.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        cachedTextWidth = textView.getMeasuredWidth();
        return cachedTextWidth;
    }

    /**
     * Returns null for any role that MemberRoleUtils does not treat as a manager. Otherwise it
     * builds the bitmap once and reuses it.
     */
    public Bitmap getRoleIcon(int role) {
        if (!MemberRoleUtils.isManagerRole(role)) {
            return null;
        }
        IconEntry entry = roleIcons[role - 1];
        if (entry == null) {
            entry = new IconEntry();
            Bitmap bitmap = createRoleBitmap(role);
            // A null or recycled bitmap is not stored, so the next call for the same role tries to
            // build it again.
            if (bitmap != null && !bitmap.isRecycled()) {
                if (DebugLog.isEnabled())
                    DebugLog.log("ActiveLevelHelper", "不存在当前角色的图标 role = " + role);
                entry.bitmap = bitmap;
                roleIcons[role - 1] = entry;
                return entry.bitmap;
            }
            return null;
        } else {
            if (DebugLog.isEnabled())
                DebugLog.log("ActiveLevelHelper", "已经存在相同角色的图标");
            return entry.bitmap;
        }
    }

    public Bitmap getLevelIcon(int level) {
        // A hit returns the stored bitmap as is. This method does not check whether that bitmap
        // was recycled after being cached.
        IconEntry entry = levelIconCache.get(level);
        if (entry == null) {
            entry = new IconEntry();
            Bitmap bitmap = createLevelBitmap(level);
            if (bitmap != null && !bitmap.isRecycled()) {
                if (DebugLog.isEnabled())
                    DebugLog.log("ActiveLevelHelper", "不存在当前等级的图标 level = " + level);
                entry.bitmap = bitmap;
                levelIconCache.put(level, entry);
                return entry.bitmap;
            }
            return null;
        } else {
            if (DebugLog.isEnabled())
                DebugLog.log("ActiveLevelHelper", "已经存在相同等级的图标");
            return entry.bitmap;
        }
    }

    /**
     * Role 1 gets the first label. Every other role that reaches here gets the second label.
     */
    private Bitmap createRoleBitmap(int role) {
        TextView textView = new TextView(context);
        if (role == 1) {
            textView.setText("主播");
        } else {
            textView.setText("管理员");
        }
        KuqunViewUtils.setSkinBackground(context, textView, 6.0F, 0.8f);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(DisplayUtils.dp2px(3.5f), 0, DisplayUtils.dp2px(3.5f), 0);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(12.0F)));
        // Measure and layout must run before draw; a view drawn without layout has zero size and
        // renders nothing.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        // The bitmap takes the measured size; Bitmap.createBitmap throws if either dimension is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(textView.getMeasuredWidth(), textView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        textView.draw(canvas);
        return bitmap;
    }

    /**
     * The frame wraps its children, so the bitmap is at least as large as the 13dp box, and a
     * wider number can widen it.
     */
    private Bitmap createLevelBitmap(int level) {
        FrameLayout frameLayout = new FrameLayout(context);
        ImageView boxImageView = new ImageView(context);
        boxImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        boxImageView.setBackgroundResource(R.drawable.d_);
        frameLayout.addView(boxImageView);
        boxImageView.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dp2px(13.0F), DisplayUtils.dp2px(13.0F)));
        // For a level such as -1, no number is drawn: the box shows a fixed image tinted with the
        // ap colour via SRC_IN. A level of 0 or more, such as 12, shows the text 12 centred over
        // the box instead.
        if (level < 0) {
            boxImageView.setImageResource(R.drawable.db);
            boxImageView.setColorFilter(context.getResources().getColor(R.color.ap), PorterDuff.Mode.SRC_IN);
        } else {
            TextView levelView = new TextView(context);
            levelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
            levelView.setGravity(Gravity.CENTER);
            levelView.setText(String.valueOf(level));
            levelView.setTextColor(context.getResources().getColor(R.color.ap));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            levelView.setLayoutParams(params);
            frameLayout.addView(levelView);
        }
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frameLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        frameLayout.layout(0, 0, frameLayout.getMeasuredWidth(), frameLayout.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(frameLayout.getMeasuredWidth(), frameLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        frameLayout.draw(canvas);
        return bitmap;
    }

    /**
     * Only drops references. The bitmaps are not recycled here, so callers still holding one can
     * keep drawing it.
     */
    public void clearCache() {
        if (roleIcons != null && roleIcons.length > 0) {
            for (int i = 0; i < roleIcons.length; i++) {
                roleIcons[i] = null;
            }
        }
        if (levelIconCache != null) {
            levelIconCache.clear();
        }
    }
}

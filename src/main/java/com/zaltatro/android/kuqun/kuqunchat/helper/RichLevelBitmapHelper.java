/*
 * Produces rich-level badge bitmaps and caches one per level band, so a level change inside a band
 * only repaints the number. getBadge maps the level to a band key. With no cache entry, or for
 * levels KuqunViewUtils treats as high, it renders the badge layout into a fresh bitmap and stores
 * it. Otherwise it covers the old number with the level colour and draws the new one on the cached
 * bitmap, so the returned bitmap object is shared and changes in place.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.panel.PanelViewHolder;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按等级范围缓存富豪等级图标，等级数字变化时只在缓存的位图上重绘数字
 */
public class RichLevelBitmapHelper {

    /**
     * Maps a band key from levelGroup to the bitmap, its canvas, the level drawn on it and that
     * number's text width.
     */
    private ConcurrentHashMap<Integer, LevelBitmap> cache = new ConcurrentHashMap<>();

    private TextPaint textPaint;
    private Paint paint;

    private Context context;
    private int textColor;
    private int smallSize;
    private int largeSize;
    private int badgePadding;

    public RichLevelBitmapHelper(Context context) {
        this.context = context;
        this.smallSize = ScreenUtils.dip2px(context, 14);
        this.largeSize = ScreenUtils.dip2px(context, 20);
        this.badgePadding = KuqunViewUtils.getDp5();

        initTextPaint();

        initBgPaint();
    }

    private void initTextPaint() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textColor = Color.parseColor("#ffffff");
        textPaint.setColor(textColor);
        textPaint.setTextSize(ScreenUtils.dip2px(context, 9));
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void initBgPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public Bitmap getBadge(int richLevel) {
        //其实不管什么等级 都是可以缓存的 无非就是数字变化的时候 需要重新绘制数字
        int levelGroup = levelGroup(richLevel);
        //没有缓存就需要创建
        if (cache.get(levelGroup) == null) {
            return createBadge(levelGroup, richLevel);
        } else {
            LevelBitmap levelBitmap = cache.get(levelGroup);
            // Levels above 999 all display as "999+", so any two of them count as a match and the
            // bitmap is reused unchanged.
            if (richLevel == levelBitmap.level || (richLevel > 999 && levelBitmap.level > 999)) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.debug("RichLevelBitmapHelper", "已经存在相同级别范围而等级也相同的图标");
                }
                return levelBitmap.bitmap;
            }
            // A high level gets a newly rendered bitmap, which replaces the band's entry in the
            // cache.
            if (KuqunViewUtils.isHighLevel(richLevel)) {
                //就是需要一个新的bitmap了
                return createBadge(levelGroup, richLevel);
            } else {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.debug("RichLevelBitmapHelper", String.format("存在相同级别范围图标但富豪等级数字需要修改(旧:%d 新:%d)", levelBitmap.level, richLevel));
                }
                //这个时候只需要在原来的位图上绘制文字就行了
                int textWidth = drawBadge(richLevel, levelBitmap.bitmap, levelBitmap.canvas, true, levelBitmap.textWidth);
                levelBitmap.level = richLevel;
                levelBitmap.textWidth = textWidth;
                return levelBitmap.bitmap;
            }
        }
    }

    private Bitmap createBadge(int levelGroup, int richLevel) {

        LevelBitmap levelBitmap = new LevelBitmap();

        Bitmap bitmap = renderView(context, richLevel);
        // On a failed render nothing is cached, so the next call for this band renders again.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("RichLevelBitmapHelper", String.format("不存在当前富豪等级%d的图标，需要创建", richLevel));
        }
        Canvas canvas = new Canvas(bitmap);
        int textWidth = drawBadge(richLevel, bitmap, canvas, false, 0);

        levelBitmap.bitmap = bitmap;
        levelBitmap.canvas = canvas;
        levelBitmap.level = richLevel;
        levelBitmap.textWidth = textWidth;

        cache.put(levelGroup, levelBitmap);
        return bitmap;
    }

    /**
     * Returns the measured width of the drawn number so the next repaint knows how much to cover;
     * needBg is false for a fresh bitmap, which has no old number.
     */
    private int drawBadge(int richLevel, Bitmap bitmap, Canvas canvas, boolean needBg, int lastTextWidth) {

        //需要时先用背景色盖住旧数字，再绘制新数字
        String levelText = richLevel > 999 ? "999+" : richLevel + "";
        int textStart;
        if (richLevel < 60) {
            textStart = smallSize;
        } else {
            textStart = largeSize;
        }
        if (needBg) {
            paint.setColor(KuqunViewUtils.getLevelColor(richLevel));
            if (richLevel < 60) {
                // The cover spans the old width plus 3 px on each side and stays 3 px inside top
                // and bottom; the large layout uses 1 px sideways and 4 px plus dp5 vertically.
                canvas.drawRect(textStart - 3, 3, textStart + lastTextWidth + 3, bitmap.getHeight() - 3, paint);
            } else {
                canvas.drawRect(textStart - 1, 4 + badgePadding, textStart + lastTextWidth + 1, bitmap.getHeight() - 4 - badgePadding, paint);
            }
        }
        textPaint.setColor(textColorFor(richLevel));
        textPaint.clearShadowLayer();
        textPaint.setShadowLayer(3, 0, 2, shadowColor(richLevel));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // The baseline sits at height/2 − top/2 − bottom/2, which centres the glyphs: with height
        // 40, top −10 and bottom 3 this gives 20 + 5 − 1.5 = 23.5, truncated to 23.
        canvas.drawText(levelText, 0, levelText.length(), textStart, (int) (bitmap.getHeight() / 2 - top / 2 - bottom / 2), textPaint);
        return (int) textPaint.measureText(levelText);
    }

    /**
     * Returns the same white colour for every level.
     */
    private int textColorFor(int level) {
        return textColor;
    }

    /**
     * Inflates the badge layout and lets PanelViewHolder set it up for the level. It then measures
     * with unspecified specs so the view takes its natural size, lays it out at the origin and
     * draws it into an ARGB_8888 bitmap of that size. Returns null if inflation gives null.
     */
    public Bitmap renderView(Context context, int richLevel) {
        View badge = View.inflate(context, R.layout.kuqun_rich_level_badge, null);

        if (badge == null) {
            return null;
        }
        PanelViewHolder viewHolder = new PanelViewHolder(badge);
        viewHolder.layoutCompact(richLevel);
        viewHolder.resetTextLayout(richLevel);

        badge.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        badge.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        badge.layout(0, 0, badge.getMeasuredWidth(), badge.getMeasuredHeight());

        Bitmap dot = Bitmap.createBitmap(badge.getMeasuredWidth(), badge.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dot);
        badge.draw(canvas);
        return dot;
    }

    public int getBgColor(int richLevel) {
        return KuqunViewUtils.getLevelColor(richLevel);
    }

    /**
     * Drops all cached entries; the next getBadge for each band renders anew.
     */
    public void clear() {
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Negative levels give -1 and 0–59 give 1 to 6 by tens. 60–99 give 61, 71, 81 or 91, 100–999
     * give 100, and 1000 and up give 1000; e.g. 45 gives 5 and 75 gives 71.
     */
    private int levelGroup(int richLevel) {
        int levelGroupKey = -1;
        if (richLevel < 0) levelGroupKey = -1;
        else if (richLevel < 10) levelGroupKey = 1;
        else if (richLevel < 20) levelGroupKey = 2;
        else if (richLevel < 30) levelGroupKey = 3;
        else if (richLevel < 40) levelGroupKey = 4;
        else if (richLevel < 50) levelGroupKey = 5;
        else if (richLevel < 60) levelGroupKey = 6;
        else if (richLevel < 70) levelGroupKey = 61;
        else if (richLevel < 80) levelGroupKey = 71;
        else if (richLevel < 90) levelGroupKey = 81;
        else if (richLevel < 100) levelGroupKey = 91;
        else if (richLevel < 1000) levelGroupKey = 100;
        else {
            levelGroupKey = 1000;
        }
        return levelGroupKey;
    }

    /**
     * One shadow colour per band of ten up to 89; negative levels take the first colour and 90 and
     * above share the last.
     */
    private int shadowColor(int richLevel) {
        if (richLevel < 10) {
            return 0xff926251;
        } else if (richLevel < 20) {
            return 0xff848484;
        } else if (richLevel < 30) {
            return 0xff22a3c7;
        } else if (richLevel < 40) {
            return 0xffe29000;
        } else if (richLevel < 50) {
            return 0xffb0329d;
        } else if (richLevel < 60) {
            return 0xffd02a54;
        } else if (richLevel < 70) {
            return 0xffae21ff;
        } else if (richLevel < 80) {
            return 0xffd14007;
        } else if (richLevel < 90) {
            return 0xffc70088;
        } else {
            return 0xff191919;
        }
    }

    /**
     * One cached badge; the canvas wraps the bitmap, so a repaint needs no new Canvas.
     */
    private class LevelBitmap {
        private Canvas canvas;
        private Bitmap bitmap;
        private int level;
        private int textWidth;
    }

}

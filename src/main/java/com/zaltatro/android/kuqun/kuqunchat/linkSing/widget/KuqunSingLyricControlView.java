/*
 * Lays a lyric view, a take-mic widget and a pool of per-segment singer head ImageViews over one
 * another, and keeps the heads and the mic lined up with the lyric lines as they scroll. Callbacks
 * from the lyric view drive it: each head draw creates, moves or re-skins the head for a segment
 * start time, and each new selected line runs refreshHeads. That method picks the current head,
 * slides the previous one away, recycles older ones and corrects the current head's Y. The four
 * collections, keyed by segment start or by ImageView, are shared by every path and emptied
 * together in reset. updateSegment and moveHeadToTarget position the mic next to the current head
 * and then fly a loaded avatar from the mic into that head.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.widget.CircleImageView;
import com.zaltatro.common.environment.AppEnvironment;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description: FrameLayout(LyricView&HeadView)
 */
public class KuqunSingLyricControlView extends FrameLayout {

    private final String logTag = "KuqunSingLyricControlView";
    /**
     * Upper bound on a head's X position, set to 55dp in initLyricView; each head is placed at
     * min(headMaxX, realPosX).
     */
    private float headMaxX;

    /**
     * Must run before the other methods, because it creates lyricView and takeMicView, which they
     * dereference; the constructor calls it.
     */
    public void init(Context context) {
        initLyricView(context);
        initTakeMicView(context);
    }

    private void initLyricView(Context context) {
        headMaxX = DisplayUtils.dip2px(55.0f);
        lyricView = new KuqunSingLyricView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 90dp left padding is the same width that positionTakeMicView uses as its cutoff for
        // the mic's X.
        lyricView.setPadding(DisplayUtils.dip2px(90.0f), 0, DisplayUtils.dip2px(20.0f), 0);
        lyricView.setLayoutParams(params);
        // The margins are set after setLayoutParams, but on the same params object, so they still
        // take effect. getLyricViewMarginTop/Bottom read them back to turn lyric-view Y values
        // into this layout's Y values.
        params.topMargin = DisplayUtils.dip2px(25.0f);
        params.bottomMargin = DisplayUtils.dip2px(30.0f);
        addView(lyricView);
        lyricView.setListener(new KuqunSingLyricView.LyricListener() {
            @Override
            public void onSingerHeadDraw(Bitmap bitmap, long startTime, long endTime, float posX, float posY, float realPosX, float realPosY, int singerId) {
                handleSingerHead(bitmap, startTime, endTime, posX, posY, realPosX, realPosY, singerId);
            }

            @Override
            public void onSingerLineSelected(int index, long startTime, long endTime, float matchStartX, float matchStartY) {
                // The same line index can be reported many times, so lastIndex lets refreshHeads
                // run once per change of line; reset puts it back to -1 so index 0 triggers again.
                if (index != lastIndex) {
                    lastIndex = index;
                    refreshHeads(startTime, endTime, matchStartX, matchStartY);
                }
            }
        });
    }

    /**
     * Circular overlay used only by moveHeadToTarget; it is created on first use at 50dp square
     * and reused afterwards.
     */
    private ImageView singerHeadView;

    /**
     * Starts hidden and anchored bottom-left with 20dp margins; positionTakeMicView later
     * overrides its place through setX/setY.
     */
    private void initTakeMicView(Context context) {
        takeMicView = new LinkSingTakeMicLayout(context);
        takeMicView.setId(R.id.a7);
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        lp.leftMargin = DisplayUtils.dip2px(20.0f);
        lp.bottomMargin = DisplayUtils.dip2px(20.0f);
        takeMicView.setLayoutParams(lp);
        addView(takeMicView);
        takeMicView.setVisibility(View.GONE);
    }

    /**
     * 客户端定点刷新
     */
    public void updateSegment(long startTime, long endTime) {
        lyricView.setSegmentTime(startTime, endTime);
        applyCurrentSegment(startTime, endTime);
    }

    /**
     * 刷新到下一个片段
     */
    private void applyCurrentSegment(long segmentStartTime, long segmentEndTime) {
        // Stored so that handleSingerHead and addHead can tell when the head for this segment is
        // drawn later and move the mic to it then.
        segmentStart = segmentStartTime;
        segmentEnd = segmentEndTime;
        // Null when no head has been drawn for this start yet; positionTakeMicView then parks the
        // mic at the bottom.
        Pair<LyricCell, ImageView> headPair = headByStart.get(segmentStartTime);
        // moveHeadToTarget shrinks the mic to scale 0, so the scale is restored here for each new
        // segment.
        takeMicView.setScaleX(1.0f);
        takeMicView.setScaleY(1.0f);
        //宽度为0时还没有布局，布局完成后再定位
        if (takeMicView.getWidth() == 0) {
            takeMicView.post(new Runnable() {
                @Override
                public void run() {
                    positionTakeMicView(headPair);
                }
            });
        } else {
            positionTakeMicView(headPair);
        }
    }

    /**
     * Lines the mic's right edge up with the head's right edge and centres it vertically on the
     * head. Example: headX 40, micWidth 100, iconWidth 60 gives pointX 0; headY 200, micHeight 80,
     * iconHeight 60 gives pointY 190. (micHeight - iconHeight) / 2 is integer division, so a
     * difference of 21 gives 10.
     */
    private void positionTakeMicView(Pair<LyricCell, ImageView> pair) {
        final int micWidth = takeMicView.getWidth();
        final int micHeight = takeMicView.getHeight();
        if (pair != null) {
            // 用户头像宽高
            LyricCell headCell = pair.first;
            ImageView imageView = pair.second;
            // Before the ImageView has been measured its size is 0, so the bitmap's size is used
            // instead.
            final int iconWidth = imageView.getWidth() == 0 ? headCell.bitmap.getWidth() : imageView.getWidth();
            final int iconHeight = imageView.getHeight() == 0 ? headCell.bitmap.getHeight() : imageView.getHeight();
            float pointX = headCell.headX - (micWidth - iconWidth);
            float pointY = headCell.headY - (micHeight - iconHeight) / 2;
            // 麦的小手要跟头像中心水平。头像缩放到0.7比例时，头像宽要乘以缩放倍数
            pointX -= imageView.getScaleX() == 0.7f ? (iconWidth * 0.3f / 2) : 0;
            // An X at or beyond 90dp (the lyric padding) is replaced by 20dp, the same left margin
            // the mic starts with.
            if (pointX >= DisplayUtils.dip2px(90.0f)) {
                pointX = DisplayUtils.dip2px(20.0f);
            }
            lastHeadX = pointX;
            takeMicView.setX(pointX);
            // If the centred Y would push the mic below the lyric area's bottom margin, it is
            // pinned at the bottom with no arrow; otherwise it sits beside the head with the arrow
            // shown, and the head may shrink so the two do not overlap.
            if (pointY > getHeight() - micHeight - getLyricViewMarginBottom()) {
                takeMicView.setY(getHeight() - micHeight - getLyricViewMarginBottom());
                takeMicView.setArrowShow(false);
            } else {
                takeMicView.setY(pointY);
                takeMicView.setArrowShow(true);
                alignTakeMicToHead();
            }
        } else {
            // 当前头像没显示，则保持上次的位置
            if (getHeight() > 0 && micHeight > 0) {
                // The X is set only while lastHeadX is still 0; after that the X from the last
                // head is kept and only Y drops to the bottom.
                if (lastHeadX == 0) {
                    takeMicView.setX(DisplayUtils.dip2px(20.0f));
                }
                takeMicView.setY(getHeight() - micHeight - getLyricViewMarginBottom());
                takeMicView.setArrowShow(false);
            }
        }
    }

    private KuqunSingLyricView lyricView;

    public KuqunSingLyricView getLyricView() {
        return lyricView;
    }

    public KuqunSingLyricControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private long segmentStart;
    private long segmentEnd;
    private float lastHeadX;
    private LinkSingTakeMicLayout takeMicView;

    public LinkSingTakeMicLayout getTakeMicView() {
        return takeMicView;
    }

    /**
     * Segment start time to its head; the main lookup for updateSegment, moveHeadToTarget and
     * refreshHeads. An entry is removed when its head is recycled.
     */
    private ConcurrentHashMap<Long, Pair<LyricCell, ImageView>> headByStart = new ConcurrentHashMap<>();

    /**
     * Cells in the order they were first added; refreshHeads scans them in this order and treats
     * the cell at index - 1 as the previous segment. Entries leave only on reset.
     */
    private CopyOnWriteArrayList<LyricCell> cellList = new CopyOnWriteArrayList<>();
    /**
     * Pool of head views for obtainImageView; pooled views are still children of this layout.
     */
    private ConcurrentLinkedQueue<ImageView> recycledViews = new ConcurrentLinkedQueue<>();
    /**
     * Every head view handed out, mapped to its latest cell (put overwrites when a view is
     * reused). refreshHeads uses it to sweep older heads, and clearAll uses it to remove all
     * heads.
     */
    private ConcurrentHashMap<ImageView, LyricCell> cellByView = new ConcurrentHashMap<>();

    /**
     * Handles three cases. An existing head at the same lyric position only gets its bitmap
     * updated. An existing head at a new position is moved, with X clamped to headMaxX and Y
     * shifted by the top margin, and is skipped when realPosY is negative. A missing head is added
     * at 0.7 scale.
     */
    private void handleSingerHead(Bitmap bitmap, long startTime, long endTime, float posX, float posY,
                                  float realPosX, float realPosY, int singerId) {
        //先看是否需要刷新头像
        boolean needRefresh = true;
        Pair<LyricCell, ImageView> pair = headByStart.get(startTime);
        if (pair != null) {
            LyricCell lyricCell = pair.first;
            ImageView imageView = pair.second;
            if (lyricCell != null && lyricCell.matches(startTime, posX, posY)) {
                needRefresh = false;
                // This is a reference comparison, so only a different Bitmap object triggers
                // setImageBitmap.
                if (lyricCell.bitmap != bitmap) {
                    if (imageView != null) {
                        if (AppEnvironment.getUserId() != singerId) {
                            imageView.setImageBitmap(bitmap);
                            lyricCell.bitmap = bitmap;
                        } else {
                            imageView.setImageBitmap(bitmap);
                            lyricCell.bitmap = bitmap;
                        }
                    }
                }
            }
        }
        if (needRefresh) {
            if (pair == null) {
                //没有就需要补新的
                addHead(startTime, endTime, bitmap, realPosX, realPosY, posX, posY, false);
            } else {
                //到这里pair不为空
                ImageView imageView = pair.second;
                LyricCell lyricCell = pair.first;
                // A negative realPosY leaves the head where it was.
                if (realPosY >= 0) {
                    float x = Math.min(headMaxX, realPosX);
                    float y = realPosY + getLyricViewMarginTop();
                    imageView.setX(x);
                    imageView.setY(y);
                    imageView.setImageBitmap(bitmap);
                    lyricCell.bitmap = bitmap;
                    lyricCell.setPositions(x, y, posX, posY);
                    //当前行刚好是当前匹配的片段[segmentStart, segmentEnd], 移动麦克风的位置
                    if (lyricCell.startTime == segmentStart && lyricCell.endTime == segmentEnd) {
                        positionTakeMicView(pair);
                    }
                }
            }
        }
    }

    /**
     * Runs once per newly selected line. It takes the first cell that contains [realTime, endTime]
     * or is the lyric view's last segment playing at realTime. Example: a cell [1000, 5000] covers
     * the line [2000, 3000].
     */
    private void refreshHeads(long realTime, long endTime, float posX, float posY) {
        int index = -1;
        long needShowStartTime = 0;
        long needShowEndTime = 0;
        //查找覆盖当前歌词行[realTime, endTime]的头像片段
        for (int i = 0; i < cellList.size(); i++) {
            if (cellList.get(i) != null && (cellList.get(i).covers(realTime, endTime) || isSegmentActive(cellList.get(i), realTime))) {
                needShowStartTime = cellList.get(i).startTime;
                needShowEndTime = cellList.get(i).endTime;
                index = i;
                break;
            }
        }
        //当前歌词行没有对应的头像，补建一下头像
        if (needShowStartTime == 0 && needShowEndTime == 0 && index == -1) {
            KuqunSingLyricView.SingerEntry singerEntry = getLyricView().getOrCreateSingerEntry(realTime, endTime);
            if (singerEntry != null) {
                if (DebugLog.isDebug())
                    DebugLog.log(logTag, "需要补建一个头像映射:[" + singerEntry.segment.getStartTime() + "," + singerEntry.segment.getEndTime() + "]");
                float realHeadPosX = getLyricView().computeHeadX(posX, singerEntry.bitmap);
                float realHeadPosY = getLyricView().computeHeadY(posY, singerEntry.bitmap);
                if (realHeadPosY > 0) {
                    addHead(singerEntry.segment.getStartTime(), singerEntry.segment.getEndTime(), singerEntry.bitmap, realHeadPosX, realHeadPosY, posX, posY, true);
                    needShowStartTime = singerEntry.segment.getStartTime();
                }
            } else {
                if (DebugLog.isDebug())
                    DebugLog.log(logTag, "尝试补建一个新头像失败[" + realTime + "," + endTime + "]");
            }
        }
        // The cell just before the match slides up by its own height over 200ms, then joins the
        // pool and leaves headByStart. Its start time is recorded so the sweep below does not hide
        // it abruptly.
        long previousStartTime = 0;
        if (index - 1 >= 0) {
            LyricCell fixedCell = cellList.get(index - 1);
            Pair<LyricCell, ImageView> headPair = headByStart.get(fixedCell.startTime);
            if (headPair != null && headPair.second != null) {
                ImageView fixedImg = headPair.second;
                previousStartTime = headPair.first.startTime;
                // Cancelling stops any animation still running on this view before the slide
                // starts.
                fixedImg.animate().cancel();
                fixedImg.animate().translationY(0 - fixedImg.getHeight()).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!recycledViews.contains(fixedImg)) {
                            recycledViews.offer(fixedImg);
                        }
                        headByStart.remove(fixedCell.startTime);
                    }
                }).start();
            }
        }
        //清理当前片段之前的头像，上一个片段的头像由上面的动画回收
        for (Map.Entry<ImageView, LyricCell> entry : cellByView.entrySet()) {
            ImageView imageView = entry.getKey();
            LyricCell cell = entry.getValue();
            // With needShowStartTime left at 0, no cell with a non-negative start qualifies, so
            // nothing is swept.
            boolean deleteSegment = (cell != null && cell.startTime < needShowStartTime);
            if (deleteSegment && (previousStartTime == 0 || cell.startTime != previousStartTime)) {
                //回收并隐藏
                if (!recycledViews.contains(imageView)) {
                    if (DebugLog.isDebug())
                        DebugLog.log(logTag, "清理掉的头像片段:[" + cell.startTime + "," + cell.endTime + "]img:" + imageView.hashCode());
                    imageView.animate().cancel();
                    imageView.setVisibility(View.GONE);
                    recycledViews.offer(imageView);
                }
                headByStart.remove(cell.startTime);
            }
        }
        // The current head becomes currentHeadView. It is made visible if the lyric view now has a
        // singer bitmap for the line, it grows from 0.7 to 1.0 over 200ms if it was small, and
        // then its Y is corrected.
        Pair<LyricCell, ImageView> headCell = headByStart.get(needShowStartTime);
        if (headCell != null) {
            LyricCell cell = headCell.first;
            ImageView img = headCell.second;
            currentHeadView = img;
            if (DebugLog.isDebug())
                DebugLog.log(logTag, "当前这个第一行找到了，要准备缩放:[" + cell.startTime + "," + cell.endTime + "]" + " 是否可见:" + (img.getVisibility() == View.VISIBLE)
                        + "positionY:" + cell.headY);

            //当前需要显示行出现在歌词中行，此时可能主唱者也出现了，更新为可见
            if (img.getVisibility() != View.VISIBLE) {
                if (getLyricView().hasSingerBitmap(realTime, endTime)) {
                    img.setVisibility(View.VISIBLE);
                }
            }
            //第一行缩放动画
            if ((img.getScaleX() == 0.7f) && (img.getScaleY() == 0.7f)) {
                animateScale(img, 200, false);
            }
            adjustHeadY(cell, img, posX, posY);
        } else {
            if (DebugLog.isDebug())
                DebugLog.log(logTag, "cellBeginTime:" + realTime + " cellEndTime:" + endTime + " 这个片段找不到");
        }
    }

    private int lastIndex = -1;

    /**
     * 调整头像Y轴位置，修复逻辑错位导致的头像歌词错位
     *
     * @param cell              某一时间段的头像映射数据
     * @param imageView         头像控件
     * @param playTimePositionX 歌词X坐标
     * @param playTimePositionY 歌词Y坐标
     */
    private void adjustHeadY(LyricCell cell, ImageView imageView, float playTimePositionX, float playTimePositionY) {
        if (cell == null || imageView == null) {
            return;
        }
        float iconY = getLyricView().computeHeadY(playTimePositionY, cell.bitmap);
        if (DebugLog.isDebug())
            DebugLog.log(logTag, "检测第一行的Y坐标: iconY:" + iconY + " cellPosition_y:" + cell.lyricY + " y:" + playTimePositionY + " imageView.getY:" + imageView.getY());
        // A negative Y from computeHeadY means there is no place for the head, so nothing changes.
        if (iconY < 0) {
            return;
        }
        //歌词行上移时，头像跟着上移
        if (cell.lyricY > playTimePositionY) {
            float y = getLyricView().computeHeadY(playTimePositionY, cell.bitmap) + getLyricViewMarginTop();
            if (y < imageView.getY()) {
                cell.headY = y;
                cell.lyricY = playTimePositionY;
                imageView.setY(y);
                imageView.setImageBitmap(getLyricView().getSingerBitmap(cell.startTime, cell.endTime));
            }
        }
        //头像低于标准第一行时，对齐到标准第一行
        float realY0 = getLyricView().computeHeadY(getLyricView().getHeadTopOffset(), cell.bitmap) + getLyricViewMarginTop();
        if (imageView.getY() > realY0 && realY0 > 0) {
            if (DebugLog.isDebug())
                DebugLog.log(logTag, "[" + cell.startTime + "," + cell.endTime + "]与标准的第一行坐标还存在差异，需要继续修复");
            cell.headY = realY0;
            cell.lyricY = getLyricView().getHeadTopOffset();
            imageView.setY(realY0);
        }
    }

    /**
     * Lets refreshHeads pick the lyric view's last segment while realTime lies inside it, with
     * both ends inclusive, even when the line ends after the cell.
     */
    private boolean isSegmentActive(LyricCell lyricCell, long realTime) {
        //是最新的处在播放中的歌词行
        return lyricCell != null && getLyricView().isLastSegment(lyricCell.startTime, lyricCell.endTime)
                && realTime >= lyricCell.startTime && realTime <= lyricCell.endTime;
    }

    /**
     * 添加一个片段的头像
     */
    public void addHead(long startTime, long endTime, Bitmap bitmap, float realPosX, float realPosY,
                        float posX, float posY, boolean get) {
        ImageView icon = obtainImageView();
        // Pooled views carry this tag and already have this layout as parent; ViewGroup.addView
        // throws IllegalStateException for a child that already has a parent.
        if (!"RECYCLE_IMAGE_VIEW".equals(icon.getTag())) {
            this.addView(icon);
        }
        boolean show = (doneStarts.get(startTime) != null && doneStarts.get(startTime));
        icon.clearAnimation();
        icon.setVisibility(show ? View.VISIBLE : View.GONE);
        icon.setImageBitmap(bitmap);
        icon.setScaleX(get ? 1.0f : 0.7f);
        icon.setScaleY(get ? 1.0f : 0.7f);
        float x = Math.min(headMaxX, realPosX);
        float y = realPosY + getLyricViewMarginTop();
        icon.setX(x);
        icon.setY(y);
        LyricCell cell = new LyricCell();
        cell.bitmap = bitmap;
        cell.setSegment(startTime, endTime);
        cell.setPositions(x, y, posX, posY);
        cellByView.put(icon, cell);
        Pair<LyricCell, ImageView> headPair = new Pair<>(cell, icon);
        headByStart.put(cell.startTime, headPair);
        boolean add = false;
        for (int i = 0; i < cellList.size(); i++) {
            LyricCell anchorBeginCell = cellList.get(i);
            if (anchorBeginCell.startTime == cell.startTime && anchorBeginCell.endTime == cell.endTime) {
                add = true;
                break;
            }
        }
        //定位麦克风
        if (segmentStart == startTime && segmentEnd == endTime && takeMicView.getVisibility() == View.VISIBLE) {
            positionTakeMicView(headPair);
        }
        if (!add) {
            cellList.add(cell);
            if (DebugLog.isDebug())
                DebugLog.log(logTag, "新增头像：[" + cell.startTime + "," + cell.endTime + "] y:" + posY + " realPosY:" + y + " img:" + icon.hashCode() + " 是否显示:" + show);
        }
    }

    /**
     * Takes from the pool first and tags pooled views so addHead skips addView; new views get
     * WRAP_CONTENT params and no tag.
     */
    private ImageView obtainImageView() {
        ImageView icon = recycledViews.poll();
        if (icon == null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            icon = new ImageView(getContext());
            icon.setLayoutParams(lp);
        } else {
            icon.setTag("RECYCLE_IMAGE_VIEW");
        }
        return icon;
    }

    /**
     * Clears the bookkeeping and the lyric view's segment but leaves the head views in the layout;
     * clearAll removes them first.
     */
    public void reset() {
        lyricView.setSegmentTime(0, 0);
        headByStart.clear();
        cellList.clear();
        recycledViews.clear();
        doneStarts.clear();
        cellByView.clear();
        lastIndex = -1;
    }

    public void clearAll() {
        // cellByView holds every view handed out by addHead, pooled ones included, so this removes
        // every head view.
        for (Map.Entry<ImageView, LyricCell> entry : cellByView.entrySet()) {
            ImageView imageView = entry.getKey();
            if (imageView != null) {
                imageView.clearAnimation();
                removeView(imageView);
            }
        }
        reset();
    }

    /**
     * Segment start mapped to true once moveHeadToTarget has finished for it, whether by
     * animation, skip or load failure; addHead reads it to decide whether a new head starts
     * visible.
     */
    private ConcurrentHashMap<Long, Boolean> doneStarts = new ConcurrentHashMap<>();

    /**
     * 把演唱者头像从麦位移动到目标头像位置，结束后显示目标头像
     */
    public void moveHeadToTarget(int singerId, int index, String url, long segmentStartTime) {
        final Pair<LyricCell, ImageView> pair = headByStart.get(segmentStartTime);
        if (pair == null || pair.second == null || pair.first == null) {
            if (DebugLog.isDebug())
                DebugLog.log(logTag, "获取目标头像失败,目标是startTime:" + segmentStartTime);
            takeMicView.setVisibility(View.GONE);
            doneStarts.put(segmentStartTime, true);
            lyricView.onSingerImageUpdate(singerId, index, url);
            return;
        }
        final ImageView img = pair.second;
        if (img.getY() > lyricView.getHeight() || img.getY() < 0) {
            if (DebugLog.isDebug())
                DebugLog.log(logTag, "目标头像没在显示范围");
            takeMicView.setVisibility(View.GONE);
            doneStarts.put(segmentStartTime, true);
            lyricView.onSingerImageUpdate(singerId, index, url);
        } else {
            if (singerHeadView == null) {
                singerHeadView = new CircleImageView(getContext());
                int size = DisplayUtils.dip2px(50.0f);
                LayoutParams layoutParams = new LayoutParams(size, size);
                singerHeadView.setLayoutParams(layoutParams);
                addView(singerHeadView);
            }
            singerHeadView.setScaleX(1.0f);
            singerHeadView.setScaleY(1.0f);
            singerHeadView.setX(takeMicView.getX());
            singerHeadView.setY(takeMicView.getY());
            Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (singerHeadView.getVisibility() != View.VISIBLE) {
                        singerHeadView.setVisibility(View.VISIBLE);
                    }
                    singerHeadView.setImageBitmap(resource);
                    //壳的宽高设置为头像圈圈以内
                    float newWidth = (img.getHeight() - DisplayUtils.dip2px(2.0f)) * img.getScaleY();
                    final int headW = singerHeadView.getWidth() == 0 ? singerHeadView.getLayoutParams().width : singerHeadView.getWidth();
                    final int headH = singerHeadView.getHeight() == 0 ? singerHeadView.getLayoutParams().height : singerHeadView.getHeight();
                    float newSx = newWidth / headW;
                    float newSy = newWidth / headH;
                    // The overlay scales around its centre, so its visible left edge is at x + (1
                    // - s) * w / 2. This places that edge at the head's visible left edge plus a
                    // scaled 1dp. Example: img x 40, width 60, scale 0.7 gives 40 - 30.4 + 1.4 + 9
                    // = 20.0.
                    float targetX = img.getX()
                            - ((1 - newSx) * headW) / 2f
                            + DisplayUtils.dip2px(1.0f) * img.getScaleX() + ((1 - img.getScaleX()) * img.getWidth() / 2);
                    // Uses newSx for the vertical offset as well; it equals newSy when the
                    // overlay's width and height are equal, as with the 50dp params.
                    float targetY = img.getY()
                            - ((1 - newSx) * headH) / 2f
                            + DisplayUtils.dip2px(1.0f) * img.getScaleY() + ((1 - img.getScaleY()) * img.getHeight() / 2);
                    singerHeadView.animate().x(targetX).y(targetY).scaleX(newSx).scaleY(newSy).setDuration(200).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The head is revealed only if it has not been pooled and its segment
                            // is still mapped, meaning refreshHeads has not recycled it during the
                            // flight. The overlay is hidden and the lyric view notified in every
                            // case.
                            if (!recycledViews.contains(img) && headByStart.get(segmentStartTime) != null) {
                                if (DebugLog.isDebug())
                                    DebugLog.log(logTag, "移动到目标头像动画执行完毕:" + segmentStartTime + " img:" + img.hashCode() + " 显示");
                                img.setVisibility(View.VISIBLE);
                                showCurrentHead();
                            }
                            singerHeadView.setVisibility(View.GONE);
                            doneStarts.put(segmentStartTime, true);
                            lyricView.onSingerImageUpdate(singerId, index, url);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The mic shrinks to nothing alongside the flight; applyCurrentSegment
                            // restores its scale for the next segment.
                            takeMicView.animate().scaleX(0.0f).scaleY(0.0f).setDuration(200).start();
                        }
                    }).start();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // On a load failure the same cleanup runs with no animation, so doneStarts and
                    // the lyric view callback still happen.
                    singerHeadView.setVisibility(View.GONE);
                    takeMicView.setVisibility(View.GONE);
                    doneStarts.put(segmentStartTime, true);
                    lyricView.onSingerImageUpdate(singerId, index, url);
                }
            });
        }
    }

    /**
     * Returns 0 when the lyric view's params are not FrameLayout.LayoutParams.
     */
    private int getLyricViewMarginTop() {
        if (lyricView.getLayoutParams() instanceof LayoutParams) {
            return ((LayoutParams) lyricView.getLayoutParams()).topMargin;
        }
        return 0;
    }

    private int getLyricViewMarginBottom() {
        if (lyricView.getLayoutParams() instanceof LayoutParams) {
            return ((LayoutParams) lyricView.getLayoutParams()).bottomMargin;
        }
        return 0;
    }

    private ImageView currentHeadView;

    /**
     * Grows the current head back to full size once the mic has gone and only if the head is still
     * at exactly 0.7.
     */
    private void showCurrentHead() {
        if (takeMicView.getVisibility() == View.GONE && currentHeadView != null && currentHeadView.getScaleX() == 0.7f) {
            animateScale(currentHeadView, 150, false);
        }
    }

    /**
     * When the full-size current head and the visible mic overlap vertically (the mic's top lies
     * inside the head's span), the head shrinks to 0.7 over 150ms.
     */
    private void alignTakeMicToHead() {
        if (currentHeadView != null &&
                (currentHeadView.getScaleX() == 1.0f) &&
                (currentHeadView.getScaleY() == 1.0f)
                && takeMicView.getY() > currentHeadView.getY()
                && takeMicView.getY() < (currentHeadView.getY() + currentHeadView.getHeight())
                && takeMicView.getVisibility() == View.VISIBLE) {
            animateScale(currentHeadView, 150, true);
        }
    }

    /**
     * true animates from 1.0 down to 0.7, false from 0.7 up to 1.0, on both scale properties
     * together by property name. Callers test for exactly these end values.
     */
    private void animateScale(ImageView targetView, long duration, boolean isScaleEnlarge) {
        if (targetView != null) {
            float scale1 = isScaleEnlarge ? 1.0f : 0.7f;
            float scale2 = isScaleEnlarge ? 0.7f : 1.0f;
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", scale1, scale2);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", scale1, scale2);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
            animatorSet.setDuration(duration);
            animatorSet.start();
        }
    }

    /**
     * Record for one segment: its time range, the head position in this layout's coordinates
     * (headX/headY), the lyric position in lyric-view coordinates (lyricX/lyricY), and the bitmap
     * shown.
     */
    public static class LyricCell {

        public long startTime;

        public long endTime;

        public float lyricY;

        public float lyricX;

        public float headX;

        public float headY;

        public Bitmap bitmap;

        /**
         * Inclusive containment of the given range within this cell's range.
         */
        public boolean covers(long startTime, long endTime) {
            return startTime >= this.startTime && endTime <= this.endTime;
        }

        public void setSegment(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        /**
         * Exact float equality, so any shift of the lyric position counts as a mismatch and makes
         * handleSingerHead move the head.
         */
        public boolean matches(long startTime, float lyricX, float lyricY) {
            return this.startTime == startTime && this.lyricX == lyricX && this.lyricY == lyricY;
        }

        /**
         * The head position comes first and the lyric position second.
         */
        public void setPositions(float headX, float headY, float lyricX, float lyricY) {
            this.headX = headX;
            this.headY = headY;
            this.lyricX = lyricX;
            this.lyricY = lyricY;
        }

    }

}

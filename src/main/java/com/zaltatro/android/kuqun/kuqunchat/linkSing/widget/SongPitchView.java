/*
 * Draws a horizontally scrolling pitch track: reference segments as translucent bars placed by
 * time and pitch row, recorded on-pitch hits as accent-coloured bars, a marker left of a fixed
 * vertical line that animates toward the current pitch, and note particles run by a
 * NoteEffectController. Callers hand in segments with setPitchSegments, then feed time and pitch
 * through updateSongTime. That method smooths the time, moves the visible window through
 * setCurrentSongTime, prunes old hits, and posts pitchRunnable 40 ms later, which calls
 * setCurrentMusicPitch to match the pitch against the segment under playTime. dispatchDraw paints
 * the grid, the translated bar layers and effects when not paused, then the marker, and keeps
 * invalidating while animation remains. onLayout must run first, because the mid line and the
 * pixels-per-millisecond scale come from the view width.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.bean.PitchSegment;
import com.zaltatro.android.kuqun.utils.DrawableUtils;
import com.zaltatro.android.kuqun.kuqunchat.util.ColorUtils;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.effect.NoteDrawCallback;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.effect.NoteEffectController;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.effect.NoteEffectControllerImpl;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Implements NoteDrawCallback so the effect controller can call back into drawNoteEffect to paint
 * each particle with this view's note bitmaps.
 */
public class SongPitchView extends ViewGroup implements NoteDrawCallback {

    public final String TAG = SongPitchView.class.getSimpleName();
    //定义音高的行数
    public final int PITCH_ROWS = 25;


    /**
     * Number of draw passes the marker needs to move from prevY to targetY; animFrame equal to
     * this value means the move is finished.
     */
    public final int ANIM_FRAMES = 7;
    //最大的音准基数
    public final int PITCH_MAX = PITCH_ROWS * 4 - 10;
    public final int NOTE_SPACING = 10;
    private Paint fillPaint, bitmapPaint;

    //当前音高
    private int currentPitch;




    /**
     * Message code that the handler maps to scrollRunnable; cancelScroll removes pending ones.
     */
    public final int MSG_SCROLL = 292;

    //头
    private Bitmap headBitmap;
    /**
     * Pixel height of one of the PITCH_ROWS rows, set in computeSizes from the view height minus
     * half the marker height.
     */
    private int rowHeight;
    private int barHeight;
    private float cornerRadius;
    private int segmentColor, accentColor, gridColor;
    private float density;
    private float midLineX;
    /**
     * The marker animates from prevY to targetY; setCurrentMusicPitch sets a new target and
     * restarts the animation.
     */
    private float targetY, prevY;
    /**
     * View width divided by LEAD_MS + TRAIL_MS, so the whole time window spans exactly the view
     * width.
     */
    private float pixelsPerMs;
    /**
     * firstIndex..lastIndex is the inclusive range of pitchSegments drawn; currentIndex is the
     * segment under playTime or -1, and lastMusicIndex caches it for the next lookup.
     */
    private int firstIndex, lastIndex, currentIndex, lastMusicIndex;
    /**
     * songTime drives the window and playTime drives pitch matching; rangeStart..rangeEnd is the
     * visible window, clamped by minRangeStart and maxRangeEnd.
     */
    private long songTime, playTime, rangeStart, rangeEnd, minRangeStart, maxRangeEnd;
    private float offsetX;
    private float halfHeadHeight;
    private boolean seeking;
    private long seekTime;
    //动画帧 总计7帧
    private int animFrame;
    /**
     * False while songTime is held at songBeginTime; this blocks recording in shouldRecordSegment.
     */
    private boolean timeValid;
    private Handler handler;

    private long songBeginTime;
    private long lastTargetTime;
    private int sumDelay;
    //歌曲pitch集合
    private List<PitchSegment> pitchSegments = Collections.synchronizedList(new ArrayList<PitchSegment>());
    //已录制集合
    private List<PitchSegment> recordedSegments = Collections.synchronizedList(new ArrayList<PitchSegment>());
    //连续无音准的次数，达到3次时清除上次的音准
    private int silentCount = 0;
    private int lastValidPitch;

    //滚动画面距离
    private float scrollDistance = 0;
    /**
     * Drawing time at which the current scroll step began; drawPitchLayers interpolates from it,
     * and 0 means no step has begun yet.
     */
    private long lastFrameTime = 0;
    /**
     * Milliseconds over which scrollDistance is covered by interpolation.
     */
    private long scrollDuration = 70;
    /**
     * Smoothed time the window is drawn at; it trails the reported time by one step.
     */
    private long scrollTime;

    /**
     * Expected gap between updates, 67 ms until 15 gaps have been sampled; sampleCount counts
     * those samples.
     */
    private int avgFrameMs = 67, sampleCount = 0;

    /**
     * True until 15 frame gaps have been sampled; until then updateSongTime applies no smoothing.
     */
    private boolean measuringFrame = true;

    /**
     * Milliseconds shown left of the mid line (LEAD_MS) and to its right (TRAIL_MS); initViews
     * replaces both according to screen density.
     */
    public long LEAD_MS = 1150;
    public long TRAIL_MS = 2750;
    /**
     * How far a recorded piece reaches back from playTime; pruneSegments also keeps this much
     * extra history.
     */
    public final int LOOKBACK_MS = 200;
    /**
     * True only while the segment list is non-empty; otherwise dispatchDraw falls back to plain
     * ViewGroup drawing and updates are ignored.
     */
    private boolean customDraw = false;

    /**
     * Particle bitmaps picked by colour codes 1, 2 and 3 in drawNoteEffect.
     */
    private Bitmap noteYellow;
    private Bitmap notePink;
    private Bitmap noteGreen;

    private NoteEffectController effectController;

    private Random random;


    /**
     * When true, dispatchDraw skips bars and particles and draws only the grid and marker; the
     * view starts paused.
     */
    private boolean paused;


    /**
     * 开始时间
     */
    private long mLyricDataBeginTime;
    /**
     * 结束时间
     */
    private long mLyricDataEndTime;


    public SongPitchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A Handler built without a Looper binds to the constructing thread's looper, so
        // MSG_SCROLL messages run scrollRunnable on that thread.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);

                switch (msg.what) {
                    case MSG_SCROLL:
                        scrollRunnable.run();
                        break;
                    default:
                        break;
                }
            }
        };

        init();
    }

    public SongPitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);

                switch (msg.what) {
                    case MSG_SCROLL:
                        scrollRunnable.run();
                        break;
                    default:
                        break;
                }
            }
        };

        init();
    }



    private void init() {
        initViews();
    }

    /**
     * Reads display density, builds paints, colours and bitmaps, and sets the starting indices,
     * ranges and flags.
     */
    private void initViews() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        density = displayMetrics.density;

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setAntiAlias(true);

        updateAccentColor();

        segmentColor = Color.parseColor("#4cffffff");
        gridColor = Color.parseColor("#29ffffff");


        // The marker bitmap must exist before the last line of this method, which derives
        // halfHeadHeight from its height for computeSizes and the silent-pitch position.
        headBitmap = BitmapUtils.drawableToBitmap(DrawableUtils.createShapeDrawable(10, "#FFFCFF15", "#4CFCFF15", 3));
        effectController = new NoteEffectControllerImpl();
        random = new Random();

        // With these values the window and lyric clamps have no effect until setLyricRange narrows
        // the lyric bounds.
        minRangeStart = -1;
        maxRangeEnd = Integer.MAX_VALUE;
        mLyricDataBeginTime = 0;
        mLyricDataEndTime = Integer.MAX_VALUE;
        // -1 means no begin time, which leaves smoothing and scrollRunnable enabled.
        songBeginTime = -1;
        firstIndex = 0;
        lastIndex = 0;
        currentIndex = -1;
        lastMusicIndex = -1;

        //默认先暂停
        paused = true;
        seeking = false;

        timeValid = true;

        // Both branches add up to 3900 ms, so the scale for a given width stays the same and only
        // the mid line moves: at density below 2 it sits at width/3, otherwise at about 0.295 of
        // the width.
        if(density < 2.0f){
            LEAD_MS = 1300;
            TRAIL_MS = 2600;
        }else{
            LEAD_MS = 1150;
            TRAIL_MS = 2750;

        }


        noteYellow = createCircleBitmap( 16, Color.parseColor("#ffd307"));
        notePink = createCircleBitmap( 18, Color.parseColor("#ec3096"));
        noteGreen = createCircleBitmap( 14, Color.parseColor("#09e37a"));

        halfHeadHeight = headBitmap.getHeight() / 2.0f;
    }
    /**
     * 在Bitmap上画圆
     */

    private Bitmap createCircleBitmap(int radius, int color){
        // Square bitmap whose side equals radius; the circle uses radius/2 as its real radius, so
        // it fills the square (16 gives centre 8, radius 8).
        Bitmap noteBitmap = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(noteBitmap);
        Paint noteBitmapPaint = new Paint();
        noteBitmapPaint.setColor(color);
        noteBitmapPaint.setAntiAlias(true);
        canvas.drawCircle(radius / 2, radius / 2, radius / 2, noteBitmapPaint);
        return noteBitmap;
    }

    public void updateAccentColor() {
        // Accent colour for recorded bars, passed through ColorUtils.adaptColor; call again to
        // refresh it.
        accentColor = ColorUtils.adaptColor(Color.parseColor("#39bfbb"));
    }

    /**
     * Copies the segments and resets the window indices; recorded hits are left in place, and an
     * empty list turns custom drawing off.
     */
    public void setPitchSegments(List<PitchSegment> pitchSegments) {
        if (ListUtils.isNotEmpty(pitchSegments)) {    //用个带开关的值来判断是否要重写绘制
            customDraw = true;
        } else {
            customDraw = false;
        }

        firstIndex = lastIndex = 0;
        // Clearing and refilling keeps the same synchronized list object that the drawing and
        // lookup code read.
        this.pitchSegments.clear();
        this.pitchSegments.addAll(pitchSegments);
    }

    /**
     * 设置当前的音准
     *
     * @param pitch
     */
    public void setCurrentMusicPitch(int pitch){
        // Finds the segment under playTime, reusing lastMusicIndex while it still covers that
        // time.
        currentIndex = getCurrentMusicIndex();
        lastMusicIndex = currentIndex;

        // Stays -1 when no segment is under playTime, so shouldRecordSegment is false and pitch
        // passes through unchanged.
        int i = -1;

        if(currentIndex >= 0) {
            // Maps raw input 1..5 to a row offset; any other input yields -1 and is treated as
            // silence.
            i = pitchOffset(pitch);
            if (i == -1) {
                pitch = 0;
            } else {
                PitchSegment pitchSegment = pitchSegments.get(currentIndex);
                // The displayed pitch is derived from the reference in 4-unit steps because one
                // row spans 4 pitch units: reference 60 with input 5 (offset 2) gives 68, two rows
                // higher.
                pitch = pitchSegment.getPitch() + i * 4;

                if(shouldRecordSegment(i)){
                    // The hit covers at most LOOKBACK_MS before playTime, clipped to the segment:
                    // a segment at 1000 lasting 500 with playTime 1300 yields 1100..1300 at the
                    // reference pitch.
                    int playTimeStart = (int)Math.max(pitchSegment.getStartTime(), playTime - LOOKBACK_MS);
                    int endTime = (int)Math.min(pitchSegment.getStartTime() + pitchSegment.getDuration(), playTime);
                    PitchSegment recordedSegment = new PitchSegment(endTime - playTimeStart,playTimeStart,pitchSegment.getPitch());
                    recordedSegments.add(recordedSegment);
                }

            }
        }

        // Silence smoothing: one or two consecutive zero readings keep lastValidPitch on screen,
        // and the third clears it so the marker drops; 0,0,0 gives last, last, then 0.
        if(pitch == 0){
            silentCount ++;
        }
        if(pitch != 0){
            silentCount = 0;
            lastValidPitch = pitch;
        }

        if(silentCount == 3){
            silentCount = 0;
            pitch = 0;
            lastValidPitch = 0;
        }

        if(silentCount !=0 && silentCount < 3){
            pitch = lastValidPitch;
        }

        // The new animation starts from the previous target, and animFrame 0 makes drawMidMarker
        // interpolate again.
        prevY = targetY;
        animFrame = 0;


        // Values of 2 and above go to the centre of their row; lower values, including silence's
        // 0, place the marker centre halfHeadHeight above the bottom edge.
        if (pitch >= 2) {
            // Integer division groups four pitch values per row and +2 shifts down two rows; pitch
            // 90 lands on row 2 with centre at 2.5 rows.
            targetY = ((PITCH_MAX - pitch) / 4 + 2) * rowHeight + rowHeight / 2;
        } else {
            targetY = getHeight() - halfHeadHeight;
        }

        // Particles appear under the same condition as a recorded hit.
        if(shouldRecordSegment(i)){
            emitNotes();
        }

    }

    /**
     * Records only on-pitch input (offset 0), with valid time, the current segment inside the
     * drawn range, songTime inside the lyric range, and no seek in progress.
     */
    private boolean shouldRecordSegment(int offset) {
        return offset== 0 && timeValid && firstIndex <= currentIndex && currentIndex <= lastIndex && songTime <= mLyricDataEndTime && songTime >= mLyricDataBeginTime && !seeking;
    }

    /**
     * Drops hits that end before the left edge minus LOOKBACK_MS, or that start at or after
     * playTime; songTime 5000 with LEAD_MS 1150 removes anything ending by 3650. The loop runs
     * backwards so removals do not shift entries still to be visited.
     */
    private void pruneSegments() {

        long minEndTime = songTime - LEAD_MS - LOOKBACK_MS;
        for(int i = recordedSegments.size() - 1; i >= 0; i--) {
            PitchSegment segment = recordedSegments.get(i);
            if(segment.getStartTime() + segment.getDuration() <= minEndTime || segment.getStartTime() >= playTime) {
                recordedSegments.remove(i);
            }
        }
    }

    private void emitNotes(){
        // nextInt(3) returns 0..2, so one to three particles start at the marker's left edge and
        // target height.
        int noteCount = random.nextInt(3) + 1;
        for(int i = 0; i < noteCount; i++) {
            effectController.addNote(midLineX - headBitmap.getWidth(), targetY);
        }
    }

    /**
     * 1 maps to -2, 2–4 to 0, 5 to +2, anything else to -1; valid offsets are even, so -1 cannot
     * be mistaken for one.
     */
    private int pitchOffset(int pitch){
        int i = 0;
        switch (pitch) {
            case 1:
                i = -2;
                break;
            case 2:

            case 3:

            case 4:

                i = 0;
                break;
            case 5:
                i = 2;
                break;
            default:
                i = -1;
        }

        return i;
    }

    public void setCurrentSongTime(long timeMs){

        // Until the time passes songBeginTime, songTime is held there and marked invalid, which
        // stops recording and scroll interpolation.
        if (songBeginTime != -1 && songBeginTime >= timeMs ) {
            timeValid = false;
            songTime = songBeginTime;

        } else {
            timeValid = true;
            songTime = timeMs;
        }


        // Window is LEAD_MS behind to TRAIL_MS ahead of songTime, clamped to minRangeStart and
        // maxRangeEnd.
        rangeStart = Math.max(songTime - LEAD_MS, minRangeStart);
        rangeEnd = Math.min(songTime + TRAIL_MS, maxRangeEnd);
        firstIndex = indexAtTime(rangeStart);
        lastIndex = indexAtTime(rangeEnd);

        // Widens the range by one segment past the one found at rangeEnd, unless that one is
        // already last.
        if(lastIndex < pitchSegments.size() - 1){
            lastIndex += 1;
        }

        // Zero unless rangeStart was clamped; songTime 500 with LEAD_MS 1150 clamps rangeStart to
        // -1 and gives 649 ms of shift, so time 500 still lands on the mid line.
        offsetX = (rangeStart - songTime + LEAD_MS) * pixelsPerMs;

    }

    /**
     * 设置歌词可视的开始与结束时间，只有在此时间范围内的数据才需要绘制
     * @param startTime
     * @param endTime
     */
    public void setLyricRange(long startTime, long endTime){
        if(DebugLog.isDebug()){
            DebugLog.log(TAG, "setLyricBeginAndEndTime mLyricDataBeginTime:" + startTime + " mLyricDataEndTime:" + endTime);
        }
        // These bounds filter which reference bars are drawn and, through songTime, when hits may
        // be recorded.
        mLyricDataBeginTime = startTime;
        mLyricDataEndTime   = endTime;
    }





    @Override
    protected void dispatchDraw(Canvas canvas) {
        if(!customDraw) {
            super.dispatchDraw(canvas);
            return;
        }

        // Layers are drawn in order grid, bars, particles, marker, then child views.
        drawGrid(canvas);

        if(!paused) {
            drawPitchLayers(canvas);
            drawEffects(canvas);
        }


        drawMidMarker(canvas);


        // drawMidMarker advances animFrame on each pass, so redrawing every 5 ms keeps the marker
        // and particles moving until both are done.
        if(hasPendingAnimation()) {
            postInvalidateDelayed(5);
        }

        super.dispatchDraw(canvas);
    }

    private boolean hasPendingAnimation() {
        return effectController.isActive() || animFrame != ANIM_FRAMES;
    }

    private void drawPitchLayers(Canvas canvas) {
        // Fraction of the current step elapsed, clamped to 0..1; 33 ms into a 67 ms step slides
        // about half of scrollDistance.
        float scrollWay = (getDrawingTime() - lastFrameTime) * 1.0f / scrollDuration;
        if(scrollWay < 0) {
            scrollWay = 0;
        }
        if(scrollWay > 1) {
            scrollWay = 1;
        }
        float scrollOffset = lastFrameTime != 0 ? (scrollWay) * scrollDistance : 0;
        // No slide while time is still held at songBeginTime.
        if(songBeginTime != -1 && songBeginTime >= lastTargetTime) {
            scrollOffset = 0;
        }

        // Save and restore keep the translation from affecting the particles and marker drawn
        // after.
        canvas.save();
        canvas.translate(offsetX, 0);
        canvas.translate(-scrollOffset, 0);
        drawSegments(canvas);
        drawRecordedSegments(canvas);
        canvas.restore();
    }

    private void drawEffects(Canvas canvas){
        effectController.drawEffects(canvas, getDrawingTime(), this);
    }

    @Override
    public void drawNoteEffect(Canvas canvas, float x, float y, float alpha, int color){
        // Alpha 0..1 scales to 0..255 on the shared paint; codes other than 1..3 draw nothing, and
        // each bitmap is centred one marker width left of x.
        bitmapPaint.setAlpha((int)(255 * alpha));

        if(color == 1){
            canvas.drawBitmap(noteYellow, x - noteYellow.getWidth() / 2 - headBitmap.getWidth(), y - noteYellow.getHeight() / 2, bitmapPaint);
        }else if(color == 2){
            canvas.drawBitmap(notePink, x - notePink.getWidth() / 2 - headBitmap.getWidth(), y - notePink.getHeight() / 2, bitmapPaint);
        }else if(color == 3){
            canvas.drawBitmap(noteGreen, x - noteGreen.getWidth() / 2 - headBitmap.getWidth(), y - noteGreen.getHeight() / 2, bitmapPaint);
        }

    }

    /**
     * Each call advances the animation one frame, so its speed follows the redraw rate; prevY 100
     * to targetY 30 gives 90 after frame 1 and 30 after frame 7.
     */
    private void drawMidMarker(Canvas canvas) {
        fillPaint.setAlpha(0xff);

        float markerY;
        if(animFrame == ANIM_FRAMES) {
            prevY = targetY;
            markerY = targetY;
        }else {
            animFrame += 1;
            markerY = prevY - animFrame * (prevY - targetY) / (float) ANIM_FRAMES;
        }

        // The marker's right edge touches the mid line and it is centred vertically on markerY.
        float markerX = midLineX - (headBitmap.getWidth());
        canvas.drawBitmap(headBitmap, markerX, markerY - headBitmap.getHeight() / 2, fillPaint);
    }

    /**
     * Walks firstIndex..lastIndex and skips segments outside the lyric range or the window clamps;
     * x is measured from rangeStart on the translated canvas.
     */
    private void drawSegments(Canvas canvas) {
        fillPaint.setColor(segmentColor);
        float prevRight = 0;
        int prevPitch = -1;
        int index = firstIndex;


        while(index <= lastIndex) {
            PitchSegment segment = pitchSegments.get(index);
            if (segment.getStartTime() + segment.getDuration() < mLyricDataBeginTime || segment.getStartTime() > mLyricDataEndTime
            || segment.getStartTime() + segment.getDuration() < minRangeStart || segment.getStartTime() > maxRangeEnd) {
                index += 1;
                continue;
            }

            float left = (segment.getStartTime() - rangeStart) * pixelsPerMs;
            float right = left + segment.getDuration() * pixelsPerMs;

            if(firstDraw) {
                firstDraw = false;
            }

            // A same-pitch segment starting within one density step of the previous end, without
            // touching it, is pushed to prevRight + density to leave a gap: density 3, prevRight
            // 100, left 101.5 becomes 103.
            if(Math.abs(left - prevRight) != 0 && Math.abs(left - prevRight) <= 1 * density && prevPitch == segment.getPitch()) {
                left = prevRight + density;
            }
            prevPitch = segment.getPitch();

            // Same row formula as the marker without the half row, so a bar's top sits at its row
            // top and it is barHeight (4 dp) tall.
            float top = ((PITCH_MAX - segment.getPitch()) / 4 + 2) * rowHeight;
            float bottom = top + barHeight;

            // A segment shortened past zero width by the gap shift is not drawn.
            if(right >= left) {
                canvas.drawRoundRect(new RectF(left, top, right, bottom), cornerRadius, cornerRadius, fillPaint);
            }

            prevRight = right;

            index += 1;
        }
    }

    private void drawRecordedSegments(Canvas canvas) {

        fillPaint.setColor(accentColor);
        // The snapshot is taken in one addAll on the synchronized list, so adds and prunes from
        // other calls do not change this pass's loop.
        List<PitchSegment> recordedSegmentsCopy = new ArrayList<>();
        recordedSegmentsCopy.addAll(recordedSegments);

        for(int i = 0; i < recordedSegmentsCopy.size(); i++) {
            PitchSegment segment = recordedSegmentsCopy.get(i);
            float left = (segment.getStartTime() - rangeStart) * pixelsPerMs;
            float right = left + segment.getDuration() * pixelsPerMs;

            float top = ((PITCH_MAX - segment.getPitch())/4 + 2) * rowHeight;

            float bottom = top + barHeight;

            if(right >= left) {
                // The coordinate overload, available from API 21, avoids allocating a RectF for
                // every bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, fillPaint);
                }else{
                    canvas.drawRoundRect(new RectF(left, top, right, bottom), cornerRadius, cornerRadius, fillPaint);
                }

            }

        }
    }

    /**
     * Returns the index i with start(i) <= time < start(i+1) over segments sorted by start time;
     * starts 0, 1000, 2000 with time 1500 give 1. Times at or after the last start give the last
     * index; an empty list or a time before the first start gives 0. The cached firstIndex and
     * lastIndex are tried before a linear scan.
     */
    private int indexAtTime(long timeMs) {

        int segmentsLen = pitchSegments.size();

        if(segmentsLen > 0) {
            if (timeMs >= pitchSegments.get(segmentsLen - 1).getStartTime())
                return segmentsLen - 1;
        }
        int firstIdx = 0;
        if (pitchSegments.size() > 0) {

            if (timeMs >= pitchSegments.get(firstIdx).getStartTime()) {

                int firstLastIdx = firstIdx;
                boolean idxValid = false;

                // Candidates stop one below the end because isAtTime reads index + 1.
                if(firstIndex >= 0 && firstIndex < segmentsLen - 1 && isAtTime(firstIndex, timeMs)) {
                    firstLastIdx = firstIndex;
                    idxValid = true;
                }
                if(lastIndex >= 0 && lastIndex < segmentsLen - 1 && isAtTime(lastIndex, timeMs)) {
                    firstLastIdx = lastIndex;
                    idxValid = true;
                }

                if(!idxValid) {
                    for(int i = 0; i < segmentsLen - 1; i++) {
                        if(pitchSegments.get(i).getStartTime() <= timeMs && timeMs < pitchSegments.get(i+1).getStartTime()) {
                            return i;
                        }
                    }
                }

                return firstLastIdx;
            }
        }
        return firstIdx;
    }

    private boolean isAtTime(int index, long timeMs) {
        return pitchSegments.get(index).getStartTime() <= timeMs && timeMs < pitchSegments.get(index + 1).getStartTime();
    }

    /**
     * Uses the cached index while it still covers playTime; otherwise scans the sorted list,
     * returning -1 as soon as a segment starts after playTime (a gap) or once playTime is past
     * every segment.
     */
    private int getCurrentMusicIndex(){

        int segmentsSize = pitchSegments.size();
        int currentIndex;
        if(segmentsSize > 0){

            if(isCurrentIndexActive()){
                currentIndex = lastMusicIndex;
                return currentIndex;
            }else{
                for(int i = 0; i < segmentsSize; i++){
                    PitchSegment segment = pitchSegments.get(i);
                    if(segment.getStartTime() <= playTime && playTime < (segment.getStartTime() + segment.getDuration())){
                        currentIndex = i;
                        return  currentIndex;
                    }else if(playTime < segment.getStartTime()){
                        currentIndex = -1;
                        return currentIndex;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Half-open check: playTime equal to the segment end counts as outside.
     */
    private boolean isCurrentIndexActive(){
        if(lastMusicIndex < 0 || lastMusicIndex >= pitchSegments.size()){
            return false;
        }

        PitchSegment segment = pitchSegments.get(lastMusicIndex);
        if(segment.getStartTime() <= playTime && playTime < (segment.getStartTime() + segment.getDuration())){
            return true;
        }
        return false;
    }

    /**
     * Draws the vertical mid line inset by one pixel, plus top and bottom borders.
     */
    private void drawGrid(Canvas canvas) {
        fillPaint.setColor(gridColor);
        fillPaint.setStrokeWidth(1);
        canvas.drawLine(midLineX, 1, midLineX, getHeight() - 1,fillPaint);

        canvas.drawLine(0, 0, getWidth(), 0, fillPaint);
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), fillPaint);
    }

    private void computeSizes(){
        // Integer row height: a height of 210 with halfHeadHeight 10 gives 200 / 25 = 8.
        rowHeight = (int) (getHeight() - (halfHeadHeight)) / PITCH_ROWS;
        barHeight = DisplayUtils.dpToPx(4);
        cornerRadius = DisplayUtils.dpToPx(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Without an exact height, the height falls back to a fifth of the width, so 1000 wide
        // gives 200.
        if(heightMode != MeasureSpec.EXACTLY){
            height = width / 5;
        }
        setMeasuredDimension(width, MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        computeSizes();
        // Width 1080 at density 2 or more gives pixelsPerMs about 0.277 and a mid line near x
        // 318.5.
        midLineX = getWidth() * 1.0f * LEAD_MS / (TRAIL_MS + LEAD_MS);
        pixelsPerMs = getWidth() * 1.0f / (TRAIL_MS + LEAD_MS);
        // Resets the marker target to the centre of the last row.
        targetY = rowHeight * (PITCH_ROWS - 1) + rowHeight / 2;

        effectController.setLayout(midLineX, getHeight());
    }

    public float getMidLineX(){
        return midLineX;
    }

    public void pauseDrawing() {
        paused = true;
    }

    public void resumeDrawing() {
        paused = false;
    }

    /**
     * After reset, scrollRunnable is cleared; any MSG_SCROLL still pending was removed by
     * cancelScroll inside reset.
     */
    public void release() {
        reset();

        scrollRunnable = null;
    }

    /**
     * Stops drawing bars and particles and cancels pending scroll messages; segments, hits and
     * pitchRunnable posts remain.
     */
    public void reset() {
        firstDraw = true;
        pauseDrawing();
        cancelScroll();
    }


    private boolean firstDraw = true;

    public void updateSongTime(final long time, final int pitch) {
        if(DebugLog.isDebug()){



        }

        if(!customDraw) {
            return;
        }
        // Reported time is shifted 20 ms later; updatePlayTime applies the same shift.
        final long t = time + 20;

        // Pending scroll messages are always cancelled; when neither time nor pitch changed,
        // nothing else happens.
        boolean changed = lastTargetTime != t || currentPitch != pitch;

        cancelScroll();

        if(!changed) {
            return;
        }

        int drawDelay = 0;
        if(lastFrameTime != 0) {
            drawDelay = (int) (getDrawingTime() - lastFrameTime);
        }


        // Samples only gaps between 40 and 100 ms, up to 15 of them; an average below 60 is
        // replaced by 67, while a sum of 1050 gives 70.
        if(drawDelay > 40 && drawDelay < 100 && drawDelay != 0 && sampleCount < 15) {
            sumDelay += drawDelay;
            sampleCount += 1;
            if(sampleCount == 15) {
                avgFrameMs = sumDelay / 15;

                if(avgFrameMs < 60) {
                    avgFrameMs = 16 * 4 + 3;
                }
                measuringFrame = false;
            }
        }
        if(DebugLog.isDebug()){

        }


        scrollDistance = 0;

        long realTime = t;

        // Smoothing compares the new time with the last scrollTime. When behind, it steps one
        // frame shortened by 5 to 25 ms, and snaps once 240 ms or more behind. When 600 ms or more
        // ahead, it snaps. Otherwise it steps one frame lengthened by up to 50 ms: avg 67,
        // scrollTime 10000, new 10150 exceeds a frame by 83, giving 10077 over 77 ms. In the snap
        // cases scrollDuration keeps its previous value.
        if(!measuringFrame && songBeginTime == -1 && !seeking ) {
            if(scrollTime >= realTime && scrollTime - realTime < 60) {
                realTime = scrollTime + avgFrameMs - 5;

                scrollDuration = avgFrameMs - 5;

            } else if(scrollTime >= realTime && scrollTime - realTime < 100) {
                realTime = scrollTime + avgFrameMs - 10;
                scrollDuration = avgFrameMs - 10;

            } else if(scrollTime >= realTime && scrollTime - realTime < 150) {
                realTime = scrollTime + avgFrameMs - 15;
                scrollDuration = avgFrameMs - 15;

            }else if(scrollTime >= realTime && scrollTime - realTime < 190) {
                realTime = scrollTime + avgFrameMs - 20;
                scrollDuration = avgFrameMs - 20;

            }else if(scrollTime >= realTime && scrollTime - realTime < 240) {
                realTime = scrollTime + avgFrameMs - 25;
                scrollDuration = avgFrameMs - 25;

            } else if(scrollTime >= realTime && scrollTime - realTime >= 240){
                scrollTime = realTime;

            } else if(realTime - scrollTime >= 600){
                scrollTime = realTime;


            }else if(realTime - (scrollTime + avgFrameMs) > 230) {
                realTime = scrollTime + avgFrameMs + 50;
                scrollDuration = avgFrameMs + 50;

            } else if(realTime - (scrollTime + avgFrameMs) > 160) {
                realTime = scrollTime + avgFrameMs + 40;
                scrollDuration = avgFrameMs + 40;

            } else if(realTime - (scrollTime + avgFrameMs) > 130) {
                realTime = scrollTime + avgFrameMs + 30;
                scrollDuration = avgFrameMs + 30;

            } else if(realTime - (scrollTime + avgFrameMs) > 110) {
                realTime = scrollTime + avgFrameMs + 20;
                scrollDuration = avgFrameMs + 20;

            } else if(realTime - (scrollTime + avgFrameMs) > 90) {
                realTime = scrollTime + avgFrameMs + 15;
                scrollDuration = avgFrameMs + 15;

            } else if(realTime - (scrollTime + avgFrameMs) > 70) {
                realTime = scrollTime + avgFrameMs + 10;
                scrollDuration = avgFrameMs + 10;

            } else if(realTime - (scrollTime + avgFrameMs) > 40) {
                realTime = scrollTime + avgFrameMs + 5;
                scrollDuration = avgFrameMs + 5;

            } else {
                realTime = scrollTime + avgFrameMs;
                scrollDuration = avgFrameMs;

            }

            // Distance the bar layers slide during this step's interpolation.
            scrollDistance = scrollDuration * pixelsPerMs;

        }

        if(scrollDistance < 0) {
            scrollDistance = 0;
        }


        lastTargetTime = realTime;

        // A negative pitch moves only the window and leaves playTime and currentPitch unchanged.
        if(pitch >= 0){
            currentPitch = pitch;
            playTime = realTime;
        }

        lastFrameTime = getDrawingTime();

        // During a seek the window jumps to seekTime with no slide.
        if(seeking) {
            scrollDistance = 0;
            scrollTime = seekTime;
        }

        // The window is set to the previous scrollTime, and drawPitchLayers slides it toward
        // realTime over scrollDuration, so the view trails by one step.
        setCurrentSongTime(scrollTime);

        if(!seeking) {
            scrollTime = realTime;
        }

        pruneSegments();

        postInvalidate();
        // View.postDelayed runs pitchRunnable on the UI thread after this update's playTime has
        // been set.
        postDelayed(pitchRunnable, 40);
    }

    /**
     * Updates only playTime and pitch, without moving the window or scheduling a pitch evaluation;
     * it still cancels pending scroll messages.
     */
    public void updatePlayTime(long time, int pitch){
        if(DebugLog.isDebug()){



        }

        if(!customDraw) {
            return;
        }
        long targetTime = time + 20;

        boolean willChangePlayTimeOrPitch = playTime != targetTime || currentPitch != pitch;

        cancelScroll();

        if(willChangePlayTimeOrPitch) {
            playTime = targetTime;
            currentPitch = pitch;
        }

    }


    Runnable pitchRunnable =  new Runnable() {

        @Override
        public void run() {

            setCurrentMusicPitch(currentPitch);
            postInvalidate();
        }
    };

    /**
     * On each MSG_SCROLL, advances scrollTime by a fifth of avgFrameMs and reschedules itself
     * after a third of it (67 gives +13 ms every 22 ms), until cancelled, while no begin time is
     * set and no seek is in progress.
     */
    Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            cancelScroll();

            if(songBeginTime == -1 && !seeking) {
                scrollTime += avgFrameMs / 5;
                scrollDuration = avgFrameMs / 5;

                scrollDistance = scrollDuration * pixelsPerMs;

                lastFrameTime = getDrawingTime();

                setCurrentSongTime(scrollTime);
                handler.sendEmptyMessageDelayed(MSG_SCROLL, avgFrameMs / 3);
            }

        }
    };

    /**
     * -1 clears the begin time and re-enables smoothing and scroll stepping.
     */
    public void setSongBeginTime(long millis) {
        songBeginTime = millis;
    }

    /**
     * Removes only MSG_SCROLL messages; posted pitchRunnable callbacks are not affected.
     */
    private void cancelScroll() {
        if(handler != null) {
            if(handler.hasMessages(MSG_SCROLL)) {
                handler.removeMessages(MSG_SCROLL);
            }
        }
    }



}

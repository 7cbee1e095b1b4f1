/*
 * Renders karaoke lyrics for a session split into segments sung by different singers, and works
 * out where each segment's singer avatar belongs. setSegmentSingerList stores the segments and
 * derives extra line height from the default head bitmap. loadSingerImage fetches avatars with
 * Glide, frames them over that bitmap and caches them by singer id. While drawing, drawLyricLine
 * colours each line from the current segment range (setSegmentTime) and the last segment.
 * drawSingerHead then resolves the segment's SingerEntry and hands the bitmap and computed
 * coordinates to the LyricListener instead of painting it itself. Segment positions passed to
 * LinkSingManager.getSingerId are 1-based.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.util.ColorUtils;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.entity.LinkSingSegment;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.manager.LinkSingManager;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.lyric2.render.util.LyricMetrics;
import com.zaltatro.framework.lyric3.KtvBaseLyricView;
import com.zaltatro.framework.lyric3.model.LyricLine;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class KuqunSingLyricView extends KtvBaseLyricView {
	private final String logTag = "KuqunSingLyricView";
	private ArrayList<LinkSingSegment> segments;
	/**
	 * Only written by setCurrentSegment and read in debug logging; drawing logic does not depend
	 * on it.
	 */
	private int currentSegment;
	private Bitmap defaultHeadBitmap;
	/**歌词和头像之间的间距*/
	private int headTextPadding = 10;
	/**额外高度*/
	private float extraContentHeight = 0;
	private int lyricPaddingTop = 0;
	private LyricListener listener;
	/**演唱人头像bitmap缓存*/
	private SparseArray<Bitmap> singerBitmaps = new SparseArray<>();
	/**当前歌词行对应的演唱人头像信息*/
	private ConcurrentHashMap<Long, SingerEntry> singerEntries = new ConcurrentHashMap<>();
	/**当前片段起始时间*/
	private long segmentStart;
	/**当前片段结束时间*/
	private long segmentEnd;

	public KuqunSingLyricView(Context context) {
		this(context, null);
	}

	public KuqunSingLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeadBitmap();
		displayMode = 3;
	}

	private void initHeadBitmap() {
		// The default head must be decoded before updatePadding, which sizes the side padding from
		// its width.
		defaultHeadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dl);
		headTextPadding = DisplayUtils.dp2px(10);
		updatePadding();
	}

	public void setHeadImgToTextPadding(int padding) {
		headTextPadding = padding;
		updatePadding();
	}

	private void updatePadding() {
		if (defaultHeadBitmap != null && !defaultHeadBitmap.isRecycled()) {
			// Side padding reserves room for the avatar plus the gap, scaled with the font.
			// Example: a 40px head, a 30px gap and scale 1.2 give (40 + 30) * 1.2 = 84px on both
			// left and right; the top padding is fixed at 50dp.
			float scale = isFontScaleEnabled() ? getFontScale() : 1;
			int headImgWidth = (int) ((defaultHeadBitmap.getWidth() + headTextPadding) * scale);
			setPadding(headImgWidth, DisplayUtils.dp2px(50), headImgWidth, 0);
		}
	}

	/**
	 * 设置各片段的演唱人，并据头像高度计算额外内容高度
	 */
	public void setSegmentSingerList(ArrayList<LinkSingSegment> segments) {
		this.segments = segments;
		// Extra height is 1.5 times half the amount by which the head is taller than a word.
		// Example: head 60px and word 40px give delay 20, half 10, extra 15; a head no taller than
		// a word gives 0.
		final float wordHeight = LyricMetrics.getWordHeight(getPen());
		final float delay = defaultHeadBitmap.getHeight() - wordHeight;
		final float extraConntentHeight = delay > 0 ? (delay / 2) : 0f;
		this.extraContentHeight = extraConntentHeight * 1.5f;
		setExtraContentHeight(this.extraContentHeight);
		if (DebugLog.isEnabled()) {
			DebugLog.log(logTag, "setSegmentSingerList wordHeight = " + wordHeight +
					", delay:" + delay + ", extraConntentHeight = " + this.extraContentHeight);
		}
	}

	public void onSingerImageUpdate(int segment, final int singerId, String url) {
		// segment is 1-based and only range-checked here; the avatar is loaded and cached by
		// singerId, not by segment.
		if (ListUtils.isNotEmpty(segments)) {
			if (segment >= 1 && segment <= segments.size()) {
				loadSingerImage(singerId, url);
			}
		}
	}

	/**
	 * 加载演唱人头像
	 * @param singerId 演唱人id
	 * @param url 演唱人头像地址
	 */
	public void loadSingerImage(final int singerId, String url) {
		if (DebugLog.isEnabled()) {
			DebugLog.log(logTag, "updateSingerImage singerId = " + singerId + ", imageUrl:" + url);
		}
		// A live cached bitmap skips the network; with no cache and an empty url nothing is loaded
		// and lines keep the default head.
		Bitmap bitmap = singerBitmaps.get(singerId);
		if (bitmap == null || bitmap.isRecycled()) {
			if (!TextUtils.isEmpty(url)) {
				com.bumptech.glide.Glide.with(getContext())
						.load(url)
						.asBitmap()
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap loaded, GlideAnimation<? super Bitmap> transition) {
								// The framed avatar is cached by singerId; getSingerEntry
								// refreshes an entry's bitmap on every call, so lines pick it up
								// on a later redraw.
								if (loaded != null && !loaded.isRecycled()) {
									Bitmap headBitmap = mergeHeadBitmap(loaded, defaultHeadBitmap);
									if (headBitmap != null && !headBitmap.isRecycled()) {
										if (DebugLog.enabled) {
											DebugLog.log(logTag, "updateSingerImage 图像生成成功");
										}
										singerBitmaps.put(singerId, headBitmap);
									}
								}
							}

							@Override
							public void onLoadFailed(Exception error, Drawable drawable) {
								// Failure is only logged; there is no retry, and getSingerEntry
								// falls back to the default head.
								if (DebugLog.enabled) {
									DebugLog.log(logTag, "VolleyError " + error.getMessage());
								}
							}

						});
			}

		}
	}


	/**
	 * Reapplies the value last computed by setSegmentSingerList without measuring the pen again.
	 */
	public void refreshContentHeight() {
		setExtraContentHeight(extraContentHeight);
	}

	@Override
	public int measureLine(LyricLine line) {
		return super.measureLine(line);
	}

	@Override
	protected void prepareLine(LyricLine line) {
		super.prepareLine(line);
		// Exactly the line whose index matches currentLineIndex is highlighted; every other line
		// is cleared, so a stale highlight cannot survive.
		if (line.index == currentLineIndex) {
			line.setHighlighted(true);
		} else {
			line.setHighlighted(false);
		}
	}


	/**
	 * Returns an entry only when the range falls in a segment and is that segment's first line, so
	 * just the first line of each segment gets an avatar. Entries are created under the segment's
	 * start time and refreshed on every call.
	 */
	private SingerEntry getSingerEntry(long startTime, long endTime) {
		SingerEntry entry = null;
		if (ListUtils.isNotEmpty(segments)) {
			// The loop counts from 1 so that i matches the 1-based numbering expected by
			// LinkSingManager.getSingerId.
			for (int i = 1; i <= segments.size(); i++) {
				LinkSingSegment segment = segments.get(i - 1);
				if ((segment != null) && segment.contains(startTime, endTime)) {
					if (segment.isFirstLine(startTime, endTime)) {
						if (DebugLog.isEnabled()) {
							DebugLog.log(logTag, "getSingerBitmap i = " + i + ", mCurrentSegment = " + currentSegment);
						}
						int singerId = LinkSingManager.getInstance().getSingerId(i);
						// A singer id of 0 or less means no singer for this segment, so the
						// default head is used. A positive id whose avatar is not cached yet
						// yields null here and falls back to the default below.
						Bitmap bitmap = singerId > 0 ? singerBitmaps.get(singerId) : defaultHeadBitmap;
						entry = singerEntries.get(startTime);
						if (entry == null) {
							entry = new SingerEntry();
							entry.segment = segment;
							entry.bitmap = bitmap != null && !bitmap.isRecycled() ? bitmap : defaultHeadBitmap;
							entry.singerId = singerId;
							singerEntries.put(segment.getStartTime(), entry);
						} else {
							entry.bitmap = bitmap != null && !bitmap.isRecycled() ? bitmap : defaultHeadBitmap;
							entry.singerId = singerId;
							entry.segment = segment;
						}
					}
					// The search stops at the first containing segment even when the line is not
					// its first, which leaves entry null.
					break;
				}
			}
		}
		return entry;
	}

	/**
	 * 是否演唱人已加入
	 */
	public boolean hasSingerBitmap(long startTime, long endTime) {
		// True as soon as a singer id is assigned, whether or not that singer's avatar has
		// finished loading.
		if (ListUtils.isNotEmpty(segments)) {
			for (int i = 1; i <= segments.size(); i++) {
				LinkSingSegment segment = segments.get(i - 1);
				if ((segment != null) && segment.contains(startTime, endTime)) {
					int singerId = LinkSingManager.getInstance().getSingerId(i);
					return singerId > 0;
				}
			}
		}
		return false;
	}

	/**
	 * 根据当前的演唱时间来获取响应的头像图片，如果对应的时间没有演唱人，则为默认的头像图片
	 */
	public Bitmap getSingerBitmap(long startTime, long endTime) {
		// Unlike the entry methods, this returns null for an assigned singer whose avatar is not
		// cached yet, and also when no segment contains the range.
		Bitmap bitmap = null;
		if (ListUtils.isNotEmpty(segments)) {
			for (int i = 1; i <= segments.size(); i++) {
				LinkSingSegment segment = segments.get(i - 1);
				if ((segment != null) && segment.contains(startTime, endTime)) {
					int singerId = LinkSingManager.getInstance().getSingerId(i);
					bitmap = singerId > 0 ? singerBitmaps.get(singerId) : defaultHeadBitmap;
					break;
				}
			}
		}
		return bitmap;
	}

	/**
	 * Matches any line of a segment, not only its first, and returns an existing entry unchanged
	 * without refreshing its bitmap.
	 */
	public SingerEntry getOrCreateSingerEntry(long startTime, long endTime) {
		SingerEntry entry = null;
		if (ListUtils.isNotEmpty(segments)) {
			for (int i = 1; i <= segments.size(); i++) {
				LinkSingSegment segment = segments.get(i - 1);
				if ((segment != null) && segment.contains(startTime, endTime)) {
					entry = singerEntries.get(segment.getStartTime());
					int singerId = LinkSingManager.getInstance().getSingerId(i);
					Bitmap bitmap = singerId > 0 ? singerBitmaps.get(singerId) : defaultHeadBitmap;
					if (entry == null) {
						entry = new SingerEntry();
						entry.segment = segment;
						entry.bitmap = bitmap != null && !bitmap.isRecycled() ? bitmap : defaultHeadBitmap;
						entry.singerId = singerId;
						singerEntries.put(segment.getStartTime(), entry);
					}
					break;
				}
			}
		}
		return entry;
	}

	/**
	 * Frames the avatar inside a copy of the default head. The avatar is scaled square to the
	 * head's height minus a 2dp border on each side and drawn inset by that border. Example: a
	 * 40px head with a 4px border gives a 32x32 thumbnail at (4,4). Returns null when either input
	 * is missing, recycled or empty.
	 */
	private Bitmap mergeHeadBitmap(Bitmap loadedBitmap, Bitmap mDefaultHeadingBitmap) {
		Bitmap bitmap = null;
		if (loadedBitmap != null && !loadedBitmap.isRecycled() && mDefaultHeadingBitmap != null && !mDefaultHeadingBitmap.isRecycled() && mDefaultHeadingBitmap.getWidth() > 0 && mDefaultHeadingBitmap.getHeight() > 0) {
			Paint rectPaint = new Paint();
			rectPaint.setAntiAlias(true);

			final Bitmap target;
			// 头像适当缩小
			int borderW = DisplayUtils.dp2px(2);
			int padding = mDefaultHeadingBitmap.getHeight() - (borderW * 2);
			Bitmap headThumbBmp = BitmapUtils.scale(loadedBitmap,
					padding, padding, 0, 0);
			if (headThumbBmp != null && !headThumbBmp.isRecycled()) {
				target = headThumbBmp;
			} else {
				target = loadedBitmap;
			}

			bitmap = Bitmap.createBitmap(mDefaultHeadingBitmap.getWidth(), mDefaultHeadingBitmap.getHeight(), Bitmap.Config.ARGB_4444);// 产生一个同样大小的画布
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(mDefaultHeadingBitmap, 0, 0, null);
			canvas.drawBitmap(target, borderW, borderW,
					rectPaint);
			// The scaled thumbnail is recycled once drawn; the Glide-loaded bitmap is left alone.
			if (headThumbBmp != null) {
				headThumbBmp.recycle();
			}
		}
		return bitmap;
	}



	public void drawLyricLine(Canvas canvas, LyricLine line, int index, int lineIndex, float cellX, float lineTop) {
		// The colour must be set before drawSingerHead so the line's text colour reflects the
		// segment state for this frame.
		applyLineColor(line);
		drawSingerHead(canvas, line.getStartTime(), line.getEndTime(), index, lineIndex, cellX, lineTop, line.index);
	}

	@Override
	protected void drawLyricText(Canvas canvas, LyricLine line, float cellX, boolean selected) {
		super.drawLyricText(canvas, line, cellX, selected);
	}

	private void applyLineColor(LyricLine line) {
		// Lines are greyed when the last segment has started playing, or when they lie outside
		// both the stored segment range and isInCurrentSegment. Otherwise they take the room's
		// theme colour. Example: range 10000–20000 and a line at 12000–15000 give the theme colour
		// until the last segment starts.
		final boolean inCurrentSegment = line.getStartTime() >= segmentStart && line.getEndTime() <= segmentEnd;
		if (isPlayingLastSegment() || (!inCurrentSegment && !isInCurrentSegment(line.getStartTime()))) {
			line.textColor = Color.parseColor("#999999");
		} else {
			line.textColor = ColorUtils.getThemeColor(getContext(), KuqunGroupStatusManager.getInstance().getRoomMode());
		}
	}

	public void drawSingerHead(Canvas canvas, long startTime, long endTime, int index, int lineIndex, float cellX, float lineTop, int lyricIndex) {
		SingerEntry entry = getSingerEntry(startTime, endTime);
		if (entry != null && entry.bitmap != null && !entry.bitmap.isRecycled()) {
			// The head callback fires only when both index and lineIndex are 0.
			if (index == 0 && lineIndex == 0) {
				float headY = computeHeadY(lineTop, entry.bitmap);
				float headX = computeHeadX(cellX, entry.bitmap);
				if (listener != null) {
					listener.onSingerHeadDraw(entry.bitmap, entry.segment.getStartTime(), entry.segment.getEndTime(), cellX, lineTop, headX, headY, entry.singerId);
				}
			}
		}
		// The selection callback fires for the current line only once playback time has reached
		// the line's start.
		if (lyricIndex == currentLineIndex) {
			if (currentTime >= startTime) {
				if (listener != null) {
					listener.onSingerLineSelected(currentLineIndex, startTime, endTime, cellX, lineTop);
				}
			}
		}
	}

	/**
	 * 头像最上方距离歌词行顶端的距离
	 */
	public float getHeadTopOffset() {
		return getCellMargin() / 2f - LyricMetrics.getTopOffset(getPen());
	}

	/**
	 * 可根据行的高度和bitmap的尺寸计算得到当前歌词行应该绘制的头像高度
	 */
	public float computeHeadY(float top, Bitmap headBitmap) {
		// baseLineDelay centres the head on the word height, then headY moves up by the head's
		// height and adds the baseline offset. Example: word 40px and head 60px give delay -10, so
		// headY = top - 60 + 10 + baselineOffset.
		float baseLineDelay = (LyricMetrics.getWordHeight(getPen()) - headBitmap.getHeight()) / 2f;
		float headY = top - headBitmap.getHeight() - baseLineDelay + LyricMetrics.getBaselineOffset(getPen());
		return headY;
	}

	/**
	 * 根据歌词行的cellX和headBitmap的尺寸计算可得到绘制头像的x坐标
	 */
	public float computeHeadX(float cellX, Bitmap headBitmap) {
		// Example: cellX 100, a 40px head and a 20px gap put the head's left edge at 40.
		return cellX - headBitmap.getWidth() - headTextPadding;
	}

	public void setSegmentTime(long start, long end) {
		// Read by applyLineColor and isInCurrentSegment; both compare times with inclusive bounds.
		this.segmentStart = start;
		this.segmentEnd = end;
	}

	public int getLyricPaddingTop() {
		return lyricPaddingTop;
	}

	public void setLyricPaddingTop(int lyricPaddingTop) {
		this.lyricPaddingTop = lyricPaddingTop;
	}

	public boolean isLastSegment(long segmentStart, long segmentEnd) {
		// Requires an exact match with both the start and end times of the last segment in the
		// list.
		if (segments == null || segments.size() == 0) {
			return false;
		}
		LinkSingSegment segment = segments.get(segments.size() - 1);
		return segmentStart == segment.getStartTime() && segmentEnd == segment.getEndTime();
	}

	public boolean isPlayingLastSegment() {
		if (segments == null || segments.size() == 0) {
			return false;
		}
		LinkSingSegment segment = segments.get(segments.size() - 1);
		// Once playback reaches the last segment's start this stays true for the rest of the song.
		return currentTime >= segment.getStartTime();
	}

	public boolean isInCurrentSegment(long lineTime) {
		// True only while the stored range is the last segment and lineTime lies inside it,
		// inclusive.
		return isLastSegment(segmentStart, segmentEnd) &&
				lineTime >= segmentStart && lineTime <= segmentEnd;
	}

	public void setCurrentSegment(int currentSegment) {
		this.currentSegment = currentSegment;
	}

	public void setListener(LyricListener listener) {
		this.listener = listener;
	}

	/**
	 * Callbacks raised while lines are drawn; drawSingerHead calls them only when a listener is
	 * set.
	 */
	public interface LyricListener {
		void onSingerHeadDraw(Bitmap headBitmap, long startTime, long endTime,
		                      float cellX, float lineTop, float headX, float headY, int singerId);
		void onSingerLineSelected(int currentIndex, long segmentStart, long segmentEnd, float cellX, float lineTop);
	}

	/**
	 * 存放当前歌词行对应的演唱人信息
	 */
	public static class SingerEntry {
		public LinkSingSegment segment;
		public Bitmap bitmap;
		public int singerId;
	}
}

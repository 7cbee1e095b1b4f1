/*
 * Builds a score bar in code: a track with a fill, a grade scale drawn over it, a small indicator
 * tick, and a pill showing the grade and score. setMaxScore must come first, because setScore
 * ignores calls while the maximum is 0 or less. setScore clamps the value and posts
 * updateScoreView. updateScoreView sizes the fill in proportion and moves the tick. After another
 * layout pass it also slides the pill so it sits centred under the fill's end, kept within the
 * track.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.util.DrawableUtils;
import com.zaltatro.android.kuqun.kuqunchat.util.ColorUtils;
import com.zaltatro.common.utils.DisplayUtils;

public class LinkSingScoreView extends LinearLayout {

	/**
	 * -1 makes the first setScore differ from the stored value even when it is 0; reset restores
	 * this.
	 */
	private int score = -1;
	private int maxScore;
	private String gradeName;

	private FrameLayout.LayoutParams progressFillParams;
	private LinearLayout.LayoutParams scoreRowParams;
	private LinearLayout.LayoutParams indicatorParams;
	private LinearLayout scoreRow;
	private TextView gradeText;
	private TextView  scoreText;
	private View progressFill;
	private View indicator;

	/** 进度条ProgressFill宽度 */
	private int barWidth;

	/** 进度条容器宽度 */
	private int trackWidth;

	public LinkSingScoreView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LinkSingScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		final int height = DisplayUtils.dp2px(5);
		final int padding = DisplayUtils.dp2px(10);
		final int gradeTextItemHeight = DisplayUtils.dp2px(11);
		// Both widths come from the screen width, not the view's measured width. Example: 1080px
		// screen with 10dp = 30px gives track 1020 and bar 960.
		trackWidth = DisplayUtils.getScreenWidth(context) - padding * 2;
		barWidth = trackWidth - padding * 2;
		FrameLayout frameLayout = new FrameLayout(context);
		// The frame is 25dp high and every child sits at its bottom, leaving room above the thin
		// bars for the grade labels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, height * 5);
		lp.leftMargin = padding;
		lp.rightMargin = padding;
		frameLayout.setLayoutParams(lp);
		{
			View progressBg = new View(context);
			FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
			lp2.gravity = Gravity.BOTTOM;
			progressBg.setLayoutParams(lp2);
			frameLayout.addView(progressBg);
			DrawableUtils.setBackground(progressBg, DrawableUtils.createRoundDrawable("#19ffffff", DisplayUtils.dp2px(3)));

			progressFill = new View(context);
			// The fill starts 50dp wide until the first updateScoreView resizes it.
			progressFillParams = new FrameLayout.LayoutParams(padding * 5, height);
			progressFillParams.gravity = Gravity.BOTTOM;
			progressFill.setLayoutParams(progressFillParams);
			frameLayout.addView(progressFill);

			GradeBarView selectorView = new GradeBarView(context, barWidth, padding * 2);
			FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(-1, padding * 2);
			lp3.gravity = Gravity.BOTTOM;
			selectorView.setLayoutParams(lp3);
			frameLayout.addView(selectorView);
		}

		indicator = new View(context);
		// The 1dp by 5dp tick is moved horizontally through indicatorParams.leftMargin.
		indicatorParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(1), DisplayUtils.dp2px(5));
		indicator.setLayoutParams(indicatorParams);
		DrawableUtils.setBackground(indicator, DrawableUtils.createRoundDrawable("#19ffffff", 0));

		scoreRow = new LinearLayout(context);
		scoreRow.setOrientation(LinearLayout.HORIZONTAL);
		scoreRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(13));
		scoreRow.setLayoutParams(scoreRowParams);
		scoreRow.setPadding(DisplayUtils.dp2px(1), 0, DisplayUtils.dp2px(3), 0);
		scoreRow.setGravity(Gravity.CENTER_VERTICAL);
		DrawableUtils.setBackground(scoreRow, DrawableUtils.createColorRoundDrawable(
				ColorUtils.adaptColor(Color.parseColor("#39bfbb")), DisplayUtils.dp2px(6)
		));

		{
			gradeText = new TextView(context);
			gradeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			gradeText.setTextColor(Color.WHITE);
			gradeText.setGravity(Gravity.CENTER);
			gradeText.setText("C");
			gradeText.setIncludeFontPadding(false);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, gradeTextItemHeight);
			gradeText.setLayoutParams(lp2);
			gradeText.setMinWidth(gradeTextItemHeight);
			DrawableUtils.setBackground(gradeText, DrawableUtils.createRoundDrawable("#4c000000", gradeTextItemHeight));
			scoreRow.addView(gradeText);

			scoreText = new TextView(context);
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			scoreText.setTextColor(Color.WHITE);
			scoreText.setGravity(Gravity.CENTER);
			scoreText.setText("0");
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp3.leftMargin = DisplayUtils.dp2px(1);
			scoreText.setLayoutParams(lp3);
			scoreRow.addView(scoreText);
		}

		addView(frameLayout);
		addView(indicator);
		addView(scoreRow);
	}

	/**
	 * A full bar rounds all four corners by 3dp; otherwise only the first and last radius pairs
	 * are rounded and the middle four are zero.
	 */
	public void updateFillCorners(boolean isFull) {
		int color = ColorUtils.adaptColor(Color.parseColor("#39bfbb"));
		if (isFull) {
			DrawableUtils.setBackground(progressFill, DrawableUtils.createColorRoundDrawable(color, DisplayUtils.dp2px(3)));
		} else {
			float[] corners = new float[8];// outer radii (x,y) for the four corners
			float rightRadio = DisplayUtils.dp2px(3);
			corners[7] = rightRadio;
			corners[6] = rightRadio;
			corners[1] = rightRadio;
			corners[0] = rightRadio;
			corners[5] = 0;
			corners[4] = 0;
			corners[3] = 0;
			corners[2] = 0;
			DrawableUtils.setBackground(progressFill, DrawableUtils.createCornerDrawable(color, corners));
		}
	}

	public void setMaxScore(int maxScore) {
		this.maxScore = maxScore;
	}

	public void setScore(int score, String gradeName) {
		// The early return compares the unclamped input, so repeated equal calls and calls before
		// setMaxScore do nothing.
		if (score == this.score || maxScore <= 0) {
			return;
		}
		if (score < 0) {
			score = 0;
		} else if (score > maxScore) {
			score = maxScore;
		}
		this.score = score;
		this.gradeName = gradeName;
		// Posting defers the layout changes to the view's message queue.
		post(new Runnable() {
			@Override
			public void run() {
				updateScoreView();
			}
		});
	}

	public void reset() {
		score = -1;
		maxScore = 0;
	}

	public void updateScoreView() {
		if (maxScore <= 0) return;
		// Integer arithmetic. Example: bar 960, score 75, max 100 gives 720px.
		progressFillParams.width = barWidth * score / maxScore;
		progressFill.setLayoutParams(progressFillParams);
		// Within 2.5dp of the full width counts as full, so every corner is rounded.
		updateFillCorners((barWidth - progressFillParams.width) < DisplayUtils.dp2px(2.5f));

		// The tick sits 9dp plus the fill width from the left.
		indicatorParams.leftMargin = DisplayUtils.dp2px(9)  + progressFillParams.width;
		indicator.setLayoutParams(indicatorParams);

		gradeText.setText(this.gradeName);
		scoreText.setText(String.valueOf(score));

		// Posted so that scoreRow.getWidth reflects the newly set texts.
		scoreRow.post(new Runnable() {
			@Override
			public void run() {
				final int scoreRowWidth = scoreRow.getWidth();
				// The pill is centred under the fill's end, shifted by 10dp, and clamped to [0,
				// trackWidth - pill width]. Example: fill 720, 10dp = 30 and pill 90 give 705.
				int leftMarin = progressFillParams.width + DisplayUtils.dp2px(10) - scoreRowWidth/2;
				if (leftMarin < 0) {
					leftMarin = 0;
				} else if (leftMarin > (trackWidth - scoreRowWidth)) {
					leftMarin = trackWidth - scoreRowWidth;
				}
				scoreRowParams.leftMargin = leftMarin;
				scoreRow.setLayoutParams(scoreRowParams);
			}
		});
	}


	/**
	 * Draws six equal grade sections with labels and five 1dp separators in the bottom 5dp.
	 */
	private static class GradeBarView extends View {
		private Paint trackPaint;
		private Paint textPaint;
		private int width;
		private int height;
		private int segmentWidth;
		private RectF rect;
		private int textY;
		private int fillTop;//矩形左上角，缝隙距离顶部的距离
		private int bottomY;//矩形右下角，距离顶部的距离
		private String[] gradeLabels = new String[] {
				"C", "B", "A", "S", "SS", "SSS"
		};

		public GradeBarView(Context context, int width, int height) {
			super(context);
			this.width = width;
			this.height = height;
			trackPaint = new Paint();
			trackPaint.setColor(Color.parseColor("#19000000"));
			trackPaint.setAntiAlias(true);
			trackPaint.setStyle(Paint.Style.FILL);

			textPaint = new Paint();
			textPaint.setColor(Color.parseColor("#4cffffff"));
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(DisplayUtils.dp2px(9));
			textPaint.setStyle(Paint.Style.FILL);

			// 5dp covers the five 1dp separators. Example: width 960 with 1dp = 3px gives (960 -
			// 15) / 6 = 157.
			segmentWidth = (width - DisplayUtils.dp2px(5)) / 6;
			rect = new RectF();
			bottomY = height;
			fillTop = height - DisplayUtils.dp2px(5);
			textY = height - DisplayUtils.dp2px(10);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			final int count = 6;
			for (int i = 1; i <= count; i++) {
				// left is the right edge of section i, including the separators before it, which
				// is where separator i is drawn.
				final int left = segmentWidth * i + ((i - 1) * DisplayUtils.dp2px(1));
				if (i < count) {
					rect.set(left, fillTop, left + ((float) DisplayUtils.dp2px(1)), bottomY);
					canvas.drawRect(rect, trackPaint);
				}
				// Text width is estimated at 4dp per character instead of measured, and half of it
				// is subtracted so the label centres in its section.
				float measureTextW = (float) gradeLabels[i - 1].length() / ((float) 2) * ((float) DisplayUtils.dp2px(4));
				float l = ((float) left) - measureTextW - (segmentWidth / 2);
				canvas.drawText(gradeLabels[i - 1], l, textY, textPaint);
			}
		}
	}
}

/*
 * Draws one answer option for a guessing round as a rounded button. It holds a centered
 * single-line answer text, a correct or wrong icon just left of that text, and a right-aligned
 * group with a participant count and stacked head images. setAnswerStatus picks one of four looks
 * and records the status that getBtnStatus returns. showPeople reveals the people group and slides
 * the visible icon and the text toward the left edge with 300 ms animations. setAnswerText with
 * non-empty text hides the group and undoes those shifts, so one button can be reused for the next
 * question.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.utils.DrawableUtils;
import com.zaltatro.android.kuqun.widget.KuQunHeadLayerView;
import com.zaltatro.common.utils.DisplayUtils;

import java.util.List;

public class KuQunAnswerButton extends RelativeLayout {

    private TextView answerText;
    private ImageView correctIcon;
    private ImageView wrongIcon;
    private final int noStatus = -1;
    private LinearLayout peopleLayout;
    private KuQunHeadLayerView headLayer;
    private TextView countText;
    /**
     * Last value passed to setAnswerStatus, including values outside 1 to 4 that change nothing on
     * screen.
     */
    private int status;
    /**
     * Backgrounds for statuses 1 to 4; each is built on first use in setAnswerStatus and reused
     * after that.
     */
    private Drawable defaultBackground, selectedBackground, correctBackground, wrongBackground;

    public KuQunAnswerButton(Context context) {
        super(context);
        setupView(context);
    }


    public KuQunAnswerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        answerText = new TextView(context);
        correctIcon = new ImageView(context);
        wrongIcon = new ImageView(context);

        answerText.setTextSize(14);
        answerText.setTextColor(Color.WHITE);
        // The id is the anchor for the LEFT_OF rule below, which places the icons relative to this
        // text.
        answerText.setId(R.id.o);
        LayoutParams answerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        answerParams.addRule(CENTER_IN_PARENT);
        answerParams.rightMargin = DisplayUtils.dip2px(context, 15);
        answerText.setLayoutParams(answerParams);

        int imageSize = DisplayUtils.dip2px(context, 18);
        LayoutParams imageParams = new LayoutParams(imageSize, imageSize);
        imageParams.addRule(CENTER_VERTICAL);
        // Both icons share one params object, so they sit in the same spot just left of the text;
        // setAnswerStatus makes at most one of them visible.
        imageParams.addRule(LEFT_OF, R.id.o);
        imageParams.rightMargin = DisplayUtils.dip2px(getContext(), 5);
        wrongIcon.setLayoutParams(imageParams);
        correctIcon.setLayoutParams(imageParams);

        wrongIcon.setImageResource(R.drawable.im);
        correctIcon.setImageResource(R.drawable.i7);

        wrongIcon.setScaleType(ImageView.ScaleType.CENTER);
        correctIcon.setScaleType(ImageView.ScaleType.CENTER);

        answerText.setMaxLines(1);
        answerText.setEllipsize(TextUtils.TruncateAt.END);

        addView(answerText);
        addView(correctIcon);
        addView(wrongIcon);

        setupPeopleLayout(context);

        // Start in the default look, with both icons hidden.
        setAnswerStatus(1);
    }

    private void setupPeopleLayout(Context context) {
        peopleLayout = new LinearLayout(context);

        headLayer = new KuQunHeadLayerView(context);
        countText = new TextView(context);

        headLayer.initBorder(R.dimen.x, DisplayUtils.dip2px(getContext(), 1), Color.WHITE, DisplayUtils.dip2px(getContext(), 5));

        peopleLayout.setOrientation(LinearLayout.HORIZONTAL);
        peopleLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtils.dip2px(context, 11);
        params.rightMargin = DisplayUtils.dip2px(context, 10);
        // Pinned to the right edge and vertically centered, independent of where the answer text
        // sits.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        peopleLayout.setLayoutParams(params);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.rightMargin = DisplayUtils.dip2px(context, 5);
        countText.setLayoutParams(textParams);
        countText.setTextColor(getContext().getResources().getColor(R.color.f8));
        countText.setTextSize(12);

        LinearLayout.LayoutParams headLayerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headLayer.setLayoutParams(headLayerParams);

        peopleLayout.addView(countText);
        peopleLayout.addView(headLayer);

        addView(peopleLayout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (answerText != null) {
            int width = getMeasuredWidth();
            // A zero width is skipped, since subtracting the side space would give a negative
            // maximum.
            if (width > 0) {
                // Leaves 34 dp on each side of the text, the same offset that showPeople moves the
                // text to when an icon is shown. For a 600 px wide button at 2 px per dp, the text
                // may be at most 600 - 68 * 2 = 464 px wide before it is ellipsized.
                answerText.setMaxWidth(getMeasuredWidth() - DisplayUtils.dip2px(getContext(), 34) * 2);
            }
        }
    }

    /**
     * Expects a completed layout, because the target offsets are computed from the views' current
     * getLeft() values.
     */
    public void showPeople(int peopleCount, List<String> headImages) {
        peopleLayout.setVisibility(VISIBLE);
        // Shows the count as AvatarLoader formats it, followed by 人.
        countText.setText(String.format("%s人", AvatarLoader.formatCount(peopleCount)));
        headLayer.setImageUrls(headImages);

        // setAnswerStatus hides the icons with INVISIBLE, so only statuses 3 and 4 count as having
        // an icon here.
        boolean hasIcons = wrongIcon.getVisibility() == View.VISIBLE || correctIcon.getVisibility() == View.VISIBLE;

        // move the shown icon to the left edge and the answer text after it
        if (hasIcons) {
            if (wrongIcon.getVisibility() == View.VISIBLE) {
                // Translation is the target minus the current left, so the icon ends with its left
                // edge 11 dp from the button's left edge, wherever it was laid out.
                wrongIcon.animate()
                        .translationX(DisplayUtils.dip2px(getContext(), 11) - wrongIcon.getLeft())
                        .setDuration(300)
                        .start();
            } else if (correctIcon.getVisibility() == View.VISIBLE) {
                correctIcon.animate()
                        .translationX(DisplayUtils.dip2px(getContext(), 11) - correctIcon.getLeft())
                        .setDuration(300)
                        .start();
            }
        }

        // With an icon, the text lands 34 dp from the left, which clears the 11 dp offset, the 18
        // dp icon and the 5 dp gap; without an icon it lands at 14 dp. For example, at 2 px per dp
        // with the text laid out at left 200 px and an icon shown, the translation is 68 - 200 =
        // -132 px.
        answerText.animate()
                .translationX(hasIcons ?
                        DisplayUtils.dip2px(getContext(), 34) - answerText.getLeft() :
                        DisplayUtils.dip2px(getContext(), 14) - answerText.getLeft())
                .setDuration(300)
                .start();
    }

    /**
     * Accepts 1 default, 2 selected, 3 correct and 4 wrong; any other value is stored but leaves
     * the look unchanged.
     */
    public void setAnswerStatus(int status) {
        this.status = status;
        if (status == 1) {
            if (defaultBackground == null) {
                defaultBackground = DrawableUtils.createCornerDrawable(getContext(), "#33ffffff", 18);
            }
            setBackgroundDrawable(defaultBackground);
            // INVISIBLE rather than GONE keeps the icons in the layout, so their place beside the
            // text stays measured.
            wrongIcon.setVisibility(INVISIBLE);
            correctIcon.setVisibility(INVISIBLE);
            answerText.setTextColor(Color.WHITE);
        } else if (status == 2) {

            if (selectedBackground == null) {
                selectedBackground = DrawableUtils.createCornerDrawable(getContext(), "#CCffffff", 18);
            }
            setBackgroundDrawable(selectedBackground);
            wrongIcon.setVisibility(INVISIBLE);
            correctIcon.setVisibility(INVISIBLE);
            answerText.setTextColor(Color.parseColor("#1a395e"));
        } else if (status == 3) {

            if (correctBackground == null) {
                correctBackground = DrawableUtils.createCornerDrawable(getContext(), "#81d343", 18);
            }
            setBackgroundDrawable(correctBackground);
            wrongIcon.setVisibility(INVISIBLE);
            correctIcon.setVisibility(View.VISIBLE);
            answerText.setTextColor(Color.WHITE);
        } else if (status == 4) {

            if (wrongBackground == null) {
                wrongBackground = DrawableUtils.createCornerDrawable(getContext(), "#e33361", 18);
            }
            setBackgroundDrawable(wrongBackground);
            wrongIcon.setVisibility(View.VISIBLE);
            correctIcon.setVisibility(INVISIBLE);
            answerText.setTextColor(Color.WHITE);
        }
    }

    public void setAnswerText(String text) {
        // Null or empty text is ignored entirely, which leaves the people group and any shifts in
        // place.
        if (!TextUtils.isEmpty(text)) {
            peopleLayout.setVisibility(INVISIBLE);
            headLayer.clearImages();
            answerText.setText(text);
            // Clearing the translations returns the text and icons to their laid-out positions
            // after showPeople moved them.
            answerText.setTranslationX(0);
            correctIcon.setTranslationX(0);
            wrongIcon.setTranslationX(0);
        }
    }

    public int getBtnStatus() {
        return status;
    }
}

/*
 * Builds a fixed decorative header in code: a faded slide image at the back, seven small decor
 * icons, one large bordered head circle, four plain circles and three round label texts. Every
 * size and margin is scaled from a 720-pixel-wide design to the current screen width. Callers fill
 * the circle, label, head and slide views through the getters. A scroll owner calls translateViews
 * with a non-positive offset, which moves every foreground view down together at half that
 * distance while the slide header stays in place.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.netmusic.bills.widget.CircleImageView;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.KGSlideHeaderView;

public class KuQunHeadLayout extends RelativeLayout {

    /**
     * Holds the four plain circles in the order they are added in initViews, not in screen order.
     */
    private CircleImageView[] circleImages;
    private CircleImageView headCircleImage;
    private KGSlideHeaderView slideHeaderView;
    private KGRoundTextView[] labelTexts;
    private ImageView[] decorImages;
    private int screenWidth;
    /**
     * Subtracted in design units from each top margin below. initViews sets it to 0 in both
     * branches, so each top equals its design value.
     */
    private int topInset; //沉浸式头部
    private Paint paint;
    private RectF bounds;
    /**
     * Upper bound on the magnitude of y that translateViews accepts; read once from a dimension
     * resource.
     */
    private int maxScrollOffset;

    public KuQunHeadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuQunHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initPaint();
    }

    private void initViews() {
        maxScrollOffset = getResources().getDimensionPixelSize(R.dimen.kuqun_head_max_scroll_offset);
        setBackgroundColor(getResources().getColor(R.color.kuqun_head_bg));
        // Each size and margin below is screenWidth * designValue / 720, multiplied first so
        // integer division truncates only once. For example, on a 1080-pixel-wide screen a 20-unit
        // icon becomes 1080*20/720 = 30 px.
        screenWidth = SystemUtils.getScreenWidth(getContext());
        if (DeviceUtils.getSdkInt() >= 19) {
            topInset = 0;
        }
        circleImages = new CircleImageView[4];
        labelTexts = new KGRoundTextView[3];
        decorImages = new ImageView[7];
        // The FrameLayout is added first, so it and the slide header inside it are drawn lowest.
        // Each later addView draws above the earlier ones, which puts the labels on top.
        FrameLayout frameLayout = new FrameLayout(getContext());
        RelativeLayout.LayoutParams rlp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(frameLayout, rlp2);

        //布局：KGSlideHeaderView，需要添加到framelayout里面
        slideHeaderView = new KGSlideHeaderView(getContext());
        slideHeaderView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A low alpha over a background of the layout's own color fades the slide image into the
        // header.
        slideHeaderView.setAlpha(0.2f);
        slideHeaderView.setBackgroundColor(getResources().getColor(R.color.kuqun_head_bg));
        FrameLayout.LayoutParams rlp3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        frameLayout.addView(slideHeaderView, rlp3);

        /*装饰icon布局*/
        //icon1
        decorImages[0] = new ImageView(getContext());
        // Icons with ALIGN_PARENT_RIGHT are placed by rightMargin; those with no horizontal rule
        // hang from the left edge by leftMargin.
        RelativeLayout.LayoutParams params1 = new LayoutParams(screenWidth * 20 / 720, screenWidth * 20 / 720);
        decorImages[0].setImageResource(R.drawable.b2);
        decorImages[0].setAlpha(0.4f);
        params1.topMargin = screenWidth * (174 - topInset) / 720;
        params1.rightMargin = screenWidth * 304 / 720;
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(decorImages[0], params1);

        //icon2
        decorImages[1] = new ImageView(getContext());
        RelativeLayout.LayoutParams params2 = new LayoutParams(screenWidth * 56 / 720, screenWidth * 56 / 720);
        decorImages[1].setImageResource(R.drawable.b1);
        decorImages[1].setAlpha(0.7f);
        params2.topMargin = screenWidth * (224 - topInset) / 720;
        params2.rightMargin = screenWidth * 176 / 720;
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(decorImages[1], params2);

        //icon3
        decorImages[2] = new ImageView(getContext());
        RelativeLayout.LayoutParams params3 = new LayoutParams(screenWidth * 40 / 720, screenWidth * 40 / 720);
        decorImages[2].setImageResource(R.drawable.b1);
        decorImages[2].setAlpha(0.6f);
        params3.topMargin = screenWidth * (358 - topInset) / 720;
        params3.leftMargin = screenWidth * 195 / 720;
        addView(decorImages[2], params3);

        //icon4
        decorImages[3] = new ImageView(getContext());
        RelativeLayout.LayoutParams params4 = new LayoutParams(screenWidth * 70 / 720, screenWidth * 70 / 720);
        decorImages[3].setImageResource(R.drawable.b0);
        decorImages[3].setAlpha(0.3f);
        params4.topMargin = screenWidth * (476 - topInset) / 720;
        params4.leftMargin = screenWidth * 196 / 720;
        addView(decorImages[3], params4);

        //icon5
        decorImages[4] = new ImageView(getContext());
        RelativeLayout.LayoutParams params5 = new LayoutParams(screenWidth * 42 / 720, screenWidth * 42 / 720);
        decorImages[4].setImageResource(R.drawable.b2);
        decorImages[4].setAlpha(0.8f);
        params5.topMargin = screenWidth * (520 - topInset) / 720;
        params5.rightMargin = screenWidth * 226 / 720;
        params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(decorImages[4], params5);

        //icon6
        decorImages[5] = new ImageView(getContext());
        RelativeLayout.LayoutParams params6 = new LayoutParams(screenWidth * 26 / 720, screenWidth * 26 / 720);
        decorImages[5].setImageResource(R.drawable.b0);
        decorImages[5].setAlpha(0.4f);
        params6.topMargin = screenWidth * (390 - topInset) / 720;
        params6.rightMargin = screenWidth * 44 / 720;
        params6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(decorImages[5], params6);

        //icon7
        decorImages[6] = new ImageView(getContext());
        RelativeLayout.LayoutParams params7 = new LayoutParams(screenWidth * 22 / 720, screenWidth * 22 / 720);
        decorImages[6].setImageResource(R.drawable.b2);
        decorImages[6].setAlpha(0.2f);
        params7.topMargin = screenWidth * (414 - topInset) / 720;
        params7.leftMargin = screenWidth * 46 / 720;
        addView(decorImages[6], params7);
        /*****************装饰icon结束*****************/

        //布局：头像边框
        headCircleImage = new CircleImageView(getContext(), getResources().getColor(R.color.kuqun_head_circle_border), screenWidth * 20 / 720);
        RelativeLayout.LayoutParams circleParams = new LayoutParams(screenWidth * 250 / 720, screenWidth * 250 / 720);
        circleParams.topMargin = screenWidth * (236 - topInset) / 720;
        circleParams.addRule(CENTER_HORIZONTAL);
        this.addView(headCircleImage, circleParams);

        //布局：3大圆
        circleImages[0] = new CircleImageView(getContext(), 0, 0);
        RelativeLayout.LayoutParams cParams = new LayoutParams(screenWidth * 110 / 720, screenWidth * 110 / 720);
        cParams.topMargin = screenWidth * (280 - topInset) / 720;
        cParams.rightMargin = screenWidth * 78 / 720;
        cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(circleImages[0], cParams);

        //布局：7大圆
        circleImages[1] = new CircleImageView(getContext(), 0, 0);
        RelativeLayout.LayoutParams cParams1 = new LayoutParams(screenWidth * 146 / 720, screenWidth * 146 / 720);
        cParams1.topMargin = screenWidth * (442 - topInset) / 720;
        cParams1.leftMargin = screenWidth * 146 / 720;
        this.addView(circleImages[1], cParams1);

        //布局：5大圆
        circleImages[2] = new CircleImageView(getContext(), 0, 0);
        RelativeLayout.LayoutParams cParams2 = new LayoutParams(screenWidth * 100 / 720, screenWidth * 100 / 720);
        cParams2.topMargin = screenWidth * (440 - topInset) / 720;
        cParams2.rightMargin = screenWidth * 126 / 720;
        cParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(circleImages[2], cParams2);

        //布局：6大圆
        circleImages[3] = new CircleImageView(getContext(), 0, 0);
        RelativeLayout.LayoutParams cParams3 = new LayoutParams(screenWidth * 100 / 720, screenWidth * 100 / 720);
        cParams3.topMargin = screenWidth * (152 - topInset) / 720;
        cParams3.leftMargin = screenWidth * 232 / 720;
        this.addView(circleImages[3], cParams3);
        /**************大圆结束**************/

        //布局：2标签
        int wh00 = (int) (screenWidth * 144.5 / 720);
        labelTexts[0] = new KGRoundTextView(getContext(), wh00, wh00, getResources().getColor(R.color.kuqun_head_label_orange), 1);
        RelativeLayout.LayoutParams labParams = new LayoutParams(wh00, wh00);
        labParams.topMargin = screenWidth * (216 - topInset) / 720;
        labParams.leftMargin = screenWidth * 98 / 720;
        this.addView(labelTexts[0], labParams);

        //布局：3标签
        int wh0 = screenWidth * 120 / 720;
        labelTexts[1] = new KGRoundTextView(getContext(), wh0, wh0, getResources().getColor(R.color.kuqun_head_label_blue), 3);
        RelativeLayout.LayoutParams labParams11 = new LayoutParams(wh0, wh0);
        labParams11.topMargin = screenWidth * (500 - topInset) / 720;
        labParams11.rightMargin = screenWidth * 216 / 720;
        labParams11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(labelTexts[1], labParams11);

        //布局：4标签
        int wh1 = screenWidth * 120 / 720;
        labelTexts[2] = new KGRoundTextView(getContext(), wh1, wh1, getResources().getColor(R.color.kuqun_head_label_red), 2);
        RelativeLayout.LayoutParams labParams1 = new LayoutParams(wh1, wh1);
        labParams1.topMargin = screenWidth * (166 - topInset) / 720;
        labParams1.rightMargin = screenWidth * 150 / 720;
        labParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(labelTexts[2], labParams1);
    }

    private void initPaint() {
        int color = getResources().getColor(R.color.kuqun_head_bg);
        paint = new Paint();
        paint.setColor(color);
        bounds = new RectF();
    }

    /**
     * Returns the field array itself, so element changes made by callers affect the views that
     * translateViews later moves.
     */
    public KGRoundTextView[] getLabelTextArray() {
        return labelTexts;
    }

    public CircleImageView[] getCircleImageArray() {
        return circleImages;
    }

    public CircleImageView getHeadCircleImg() {
        return headCircleImage;
    }

    public KGSlideHeaderView getKGSlideHeaderView() {
        return slideHeaderView;
    }

    /**
     * Acts only for y in (-maxScrollOffset, 0]; a positive y, or one at or beyond the limit,
     * leaves the views where the last accepted call put them. The offset is halved with integer
     * division toward zero and then negated, so y = -101 becomes -50 and each view moves 50 px
     * down.
     */
    public void translateViews(int y) {
        if (Math.abs(y) < maxScrollOffset && y <= 0) {
            y = y / 2;
            if (KGLog.DEBUG) {
                KGLog.debug("zwk3", "y:" + -y);
            }
            // setTranslationY replaces the previous value rather than adding to it, so repeating a
            // call with the same y does not move anything further.
            for (int i = 0; i < circleImages.length; i++) {
                circleImages[i].setTranslationY(-y);
            }

            for (int i = 0; i < labelTexts.length; i++) {
                labelTexts[i].setTranslationY(-y);
            }

            for (int i = 0; i < decorImages.length; i++) {
                decorImages[i].setTranslationY(-y);
            }

            // The head circle moves with the rest, while slideHeaderView is never translated and
            // stays fixed behind.
            headCircleImage.setTranslationY(-y);
        }
    }
}

/*
 * Shows a non-focusable bubble with text and an arrow next to an anchor view, colored with a given
 * value, and keeps it bobbing vertically while visible. show places the bubble above the anchor
 * for direction 1 and below it for any other value, keeps it within the left screen edge and the
 * right margin, then starts the animation. Dismissal cancels the animator, and hide also discards
 * it so the next show builds a new one. show stores its arguments so showIfReady can redisplay the
 * same tip later.
 */
package com.zaltatro.android.kuqun.kuqunchat.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.common.utils.ScreenUtils;

public class TipPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View bubbleView;
    /**
     * Bubble width in dp; it is converted to pixels for the window width and for layout in show.
     */
    private int bubbleWidth = 100;

    private TextView textView;
    private ImageView arrowView;

    private int arrowOffset;

    private AnimatorSet animatorSet;
    private int rightMargin;

    private int direction;
    private View anchorView;
    private int color;
    private String text;


    /**
     * Height wraps the content while the width is fixed from bubbleWidth. The dismiss listener
     * only cancels the animator and keeps it for reuse. arrowOffset is the 5 dp gap between the
     * anchor and the bubble.
     */
    public TipPopup(Context context) {

        super(LayoutInflater.from(context).inflate(R.layout.gx, null),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        this.context = context;
        setFocusable(false);
        setOutsideTouchable(false);
        setWidth(ScreenUtils.dip2px(context, bubbleWidth));

        initViews();

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
            }
        });

        arrowOffset = ScreenUtils.dip2px(context, 5.0F);

    }

    /**
     * Measures the content with unspecified specs (0) so child sizes exist before the first show.
     * Clicks on the bubble go to onClick.
     */
    private void initViews() {

        View contentView = getContentView();
        textView = (TextView) contentView.findViewById(R.id.acl);
        arrowView = (ImageView) contentView.findViewById(R.id.acm);
        bubbleView = contentView.findViewById(R.id.ack);
        bubbleView.setOnClickListener(this);

        contentView.measure(0, 0);
    }


    /**
     * Does nothing while the tip is already showing, so a second call with other text or color
     * changes nothing.
     */
    public void show(View anchor, int direction, int color, String text) {

        if (isShowing()) {
            return;
        }

        this.direction = direction;
        anchorView = anchor;
        this.color = color;
        this.text = text;

        textView.setText(text);
        Drawable drawable = KuqunViewUtils.createStrokeRoundDrawable(color, -1, (float) ScreenUtils.dip2px(context, 15.0F));
        textView.setBackgroundDrawable(drawable);
        arrowView.setColorFilter(color);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int bubbleWidth = ScreenUtils.dip2px(context, this.bubbleWidth);
        // The bubble is re-measured at its exact pixel width so wrapped text gives the real height
        // used for vertical placement.
        getContentView().measure(View.MeasureSpec.makeMeasureSpec(bubbleWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int bubbleHeight = bubbleView.getMeasuredHeight();

        int x;
        int y;

        FrameLayout.LayoutParams textLp = (FrameLayout.LayoutParams) textView.getLayoutParams();
        FrameLayout.LayoutParams arrowLp = (FrameLayout.LayoutParams) arrowView.getLayoutParams();

        // Direction 1 stacks the text over the arrow and puts the bubble's bottom arrowOffset
        // above the anchor's top. Other values put the arrow on top and the bubble arrowOffset
        // below the anchor's bottom.
        if (direction == 1) {
            textLp.topMargin = 0;
            arrowLp.topMargin = textView.getMeasuredHeight();
            arrowView.setImageResource(R.drawable.fw);
            y = location[1] - bubbleHeight - arrowOffset;
        } else {
            arrowLp.topMargin = 0;
            textLp.topMargin = arrowView.getMeasuredHeight();
            arrowView.setImageResource(R.drawable.je);
            y = location[1] + anchor.getHeight() + arrowOffset;
        }


        // With a 200 px bubble, an anchor at x 50 that is 40 wide lies within 100 px of the left
        // edge. The bubble then sits at x 0 and the arrow's left margin is 50 + 20 minus half the
        // arrow width, so it points at the anchor center.
        if (location[0] < bubbleWidth / 2) {
            //arrow center to center of anchor
            x = 0;
            arrowLp.leftMargin = location[0] + anchor.getWidth() / 2 - arrowView.getMeasuredWidth() / 2;
        } else if (screenWidth - rightMargin < location[0] + bubbleWidth / 2 + anchor.getWidth() / 2) {
            x = screenWidth - bubbleWidth - rightMargin;
            arrowLp.leftMargin = location[0] + anchor.getWidth() / 2 - x - arrowView.getMeasuredWidth() / 2;
        } else {
            //arrow center to center of bubble
            arrowLp.leftMargin = bubbleWidth / 2 - arrowView.getMeasuredWidth() / 2;
            // Centered case with a 200 px bubble: an anchor at x 500 that is 40 wide gives x = 520
            // - 100 = 420.
            x = location[0] + anchor.getWidth() / 2 - bubbleWidth / 2;
        }

        showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, y);

        startAnimation();
    }

    /**
     * The first call builds a set that moves the bubble 5 dp toward the anchor over 500 ms and
     * back over 500 ms. The direction is fixed when the set is built.
     */
    private void startAnimation() {

        if (animatorSet == null) {
            int shift = ScreenUtils.dip2px(context, 5.0F);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(bubbleView, "translationY", 0, direction == 1 ? shift : -shift);
            animator1.setDuration(500);

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(bubbleView, "translationY", direction == 1 ? shift : -shift, 0);
            animator2.setDuration(500);

            animatorSet = new AnimatorSet();
            animatorSet.playSequentially(animator1, animator2);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                // onAnimationEnd also fires after cancel(); this flag stops that call from
                // restarting the loop, and each start clears it.
                private boolean canceled;

                @Override
                public void onAnimationStart(Animator animation) {
                    canceled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (canceled) {
                        return;
                    }
                    // Each completed cycle restarts the set, and cycles after the first begin
                    // after a 1000 ms pause.
                    animation.setStartDelay(1000);
                    animation.start();
                }
            });
            animatorSet.start();
        } else {
            // A reused set keeps its original direction; cancel then start restarts it from the
            // first animator.
            animatorSet.cancel();
            animatorSet.start();
        }


    }

    /**
     * Unlike a plain dismiss, this drops the set and its listeners, so the next show rebuilds the
     * animation for its own direction.
     */
    public void hide() {

        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }

        dismiss();
    }

    /**
     * Re-shows with the arguments of the last show call. It does nothing before any show, or when
     * the stored text is empty.
     */
    public void showIfReady() {
        if (!isShowing() && anchorView != null && TextUtils.isEmpty(text) == false) {
            show(anchorView, direction, color, text);
        }
    }

    /**
     * Recolors the views only; the stored color, which showIfReady passes back to show, keeps the
     * value last given to show.
     */
    public void setColor(int color) {
        Drawable drawable = KuqunViewUtils.createStrokeRoundDrawable(color, -1, (float) ScreenUtils.dip2px(context, 15.0F));
        textView.setBackgroundDrawable(drawable);
        arrowView.setColorFilter(color);
    }

    /**
     * Pixels kept free at the right screen edge; the value takes effect at the next show.
     */
    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    @Override
    public void onClick(View v) {

    }
}

/*
 * Builds, in code, a two-part pill control: a count label on the left and a send label on the
 * right. Both parts are filled from the current theme color. A tap on either part goes to one
 * OnSendListener. The count part reports a bare onSend(), and the send part reports onSendCount()
 * with the stored count. The count is set from outside through setSpinnerCount(), and the arrow
 * icon on the count part is switched by setSpinnerExpand().
 */
package com.zaltatro.android.kuqun.packprop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtils;

public class PackPropGiftBatchSendButton extends LinearLayout {

    /**
     * 送出按钮
     */
    private KuqunTransTextView sendButton;

    /**
     * 选择数量Spinner
     */
    private TextView spinnerText;

    /**
     * 送出回调
     */
    private OnSendListener listener;

    /**
     * The count starts at 1 and changes only through setSpinnerCount(), which rejects values below
     * 1, so it stays at least 1.
     */
    private int giftCount = 1;

    public PackPropGiftBatchSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PackPropGiftBatchSendButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public void setListener(OnSendListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);

        spinnerText = new TextView(context);

        // overlap the send button slightly so both backgrounds join
        LayoutParams paramsLeft = new LayoutParams(DisplayUtils.dp2px(62f), LayoutParams.MATCH_PARENT);
        paramsLeft.rightMargin = 0 - DisplayUtils.dp2px(2f);
        spinnerText.setLayoutParams(paramsLeft);
        spinnerText.setGravity(Gravity.CENTER);
        spinnerText.setEllipsize(TextUtils.TruncateAt.END);
        spinnerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        spinnerText.setMaxLines(1);

        spinnerText.setPadding(DisplayUtils.dp2px(5f), 0, DisplayUtils.dp2px(7f), 0);
        spinnerText.setTextColor(Color.WHITE);
        spinnerText.setText(String.valueOf(giftCount));

        // The label starts with the collapsed arrow icon.
        setSpinnerExpand(false);
        sendButton = new KuqunTransTextView(context);

        LayoutParams paramsRight = new LayoutParams(DisplayUtils.dp2px(60f), LayoutParams.MATCH_PARENT);
        sendButton.setLayoutParams(paramsRight);
        sendButton.setText("赠送");
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        sendButton.setTextColor(Color.WHITE);

        addView(spinnerText);
        addView(sendButton);

        // Backgrounds are applied only after both children exist, because each drawable reads the
        // theme color from its view's context.
        applyBackgrounds(sendButton, spinnerText);
        bindClickListeners();
    }

    private void bindClickListeners() {
        spinnerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DataCollector.getInstance().trackClick(view);
                } catch (Throwable e1) {
                }
                // This tap passes no count. Only the send part reports giftCount.
                if (listener != null) {
                    listener.onSend();
                }
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DataCollector.getInstance().trackClick(view);
                } catch (Throwable e1) {
                }
                if (listener != null) {
                    // The listener gets the count stored at the time of the tap, for example 10
                    // after setSpinnerCount(10).
                    listener.onSendCount(giftCount);
                }
            }
        });
    }


    public void setSpinnerCount(int count) {
        // Zero or negative counts are silently ignored. For example, setSpinnerCount(0) leaves
        // both the label and giftCount unchanged.
        if (count >= 1) {
            giftCount = count;
            spinnerText.setText(String.valueOf(giftCount));
        }
    }

    /**
     * The first view gets the filled send background and the second the outlined count background.
     */
    public void applyBackgrounds(View views, View spinnerView) {
        setPropGiftSendBtnBackground(views);
        setPropGiftNumSpinnerBackgound(spinnerView);
    }

    private void setPropGiftSendBtnBackground(View views) {
        // A 15dp radius is used on both halves, so the joined outer corners match.
        int radius = DisplayUtils.dp2px(15f);
        int themeColor = KuqunThemeUtils.getThemeColor(views.getContext());
        GradientDrawable drawable = new GradientDrawable();
        // The send part is a solid theme-colored fill, drawn after the count label because it was
        // added later.
        drawable.setColor(themeColor);
        // rounded on the right side only
        drawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
        KuqunViewUtils.setViewBackground(views, drawable);
    }

    private void setPropGiftNumSpinnerBackgound(View view) {
        int radius = DisplayUtils.dp2px(15f);
        int themeColor = KuqunThemeUtils.getThemeColor(view.getContext());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        // The 2dp stroke equals the 2dp negative right margin set on the count label. The stroke's
        // right edge therefore sits under the filled send part, and the two halves look joined.
        drawable.setStroke(DisplayUtils.dp2px(2f), themeColor);
        // rounded on the left side only
        drawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        KuqunViewUtils.setViewBackground(view, drawable);
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setSpinnerExpand(boolean expand) {
        if (expand) {
            // The expanded and collapsed states differ only in which right-hand compound drawable
            // is shown. A null drawable leaves the current icon in place.
            Drawable drawableRight = getResources().getDrawable(R.drawable.cj);
            if (drawableRight != null) {
                spinnerText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
            }
        } else {
            Drawable drawableRight = getResources().getDrawable(R.drawable.ck);
            if (drawableRight != null) {
                spinnerText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
            }
        }
    }

    public interface OnSendListener {
        void onSend();

        void onSendCount(int count);
    }

    public void refreshBackgrounds() {
        // Re-reads the theme color and rebuilds both drawables. Before initViews has run it does
        // nothing.
        if (sendButton != null && spinnerText != null) {
            applyBackgrounds(sendButton, spinnerText);
        }
    }
}

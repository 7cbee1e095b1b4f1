/*
 * Shows a count as a row of up to five digit images. initViews inflates the layout and stores five
 * image views. setCount clamps the value, sets one digit drawable per decimal place from the
 * ten-thousands down, and then hides the leading places the number does not use.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.android.kuqun.R;

public class CountImageView extends LinearLayout {

    /**
     * Index 0 holds the ten-thousands digit and index 4 the units digit.
     */
    ImageView[] digitViews = new ImageView[5];
    Context context;

    public CountImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CountImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.a_, this);
        digitViews[0] = (ImageView) root.findViewById(R.id.c7);
        digitViews[1] = (ImageView) root.findViewById(R.id.c8);
        digitViews[2] = (ImageView) root.findViewById(R.id.c9);
        digitViews[3] = (ImageView) root.findViewById(R.id.c_);
        digitViews[4] = (ImageView) root.findViewById(R.id.ca);
    }

    public void setCount(int count) {
        // Values above 99999 are shown as 99999, since only five places exist.
        count = count > 99999 ? 99999 : count;
        // The digit count is taken before the loop because the loop overwrites count with its
        // remainders.
        int digitCount = String.valueOf(count).length();
        int base = 10000;
        // Digits are peeled from the highest place: for 305, bases 10000 and 1000 give 0, base 100
        // gives 3, base 10 gives 0 and base 1 gives 5, so the images read 0, 0, 3, 0, 5.
        for (int i = 0; i < 5; i++) {
            int digit = count / base;
            count = count % base;
            base = base / 10;
            setDigitImage(digitViews[i], digit);
        }
        setImgVisible(digitCount);
    }

    private void setImgVisible(int digitCount) {
        // For 305 digitCount is 3, so the first two views become GONE and the last three stay
        // visible; GONE also removes their space from the row.
        int min = Math.min(5, digitCount);
        for (int i = 0; i < 5 - min; i++) {
            digitViews[i].setVisibility(GONE);
        }
        for (int i = 5 - min; i < 5; i++) {
            digitViews[i].setVisibility(VISIBLE);
        }
    }

    private void setDigitImage(ImageView imageView, int digit) {
        int resID = 0;
        // Maps each digit from 0 to 9 to its own drawable resource.
        switch (digit) {
            case 0:
                resID = R.drawable.cb;
                break;
            case 1:
                resID = R.drawable.cc;
                break;
            case 2:
                resID = R.drawable.cd;
                break;
            case 3:
                resID = R.drawable.ce;
                break;
            case 4:
                resID = R.drawable.cf;
                break;
            case 5:
                resID = R.drawable.cg;
                break;
            case 6:
                resID = R.drawable.ch;
                break;
            case 7:
                resID = R.drawable.ci;
                break;
            case 8:
                resID = R.drawable.kuqun_count_digit_8;
                break;
            case 9:
                resID = R.drawable.kuqun_count_digit_9;
                break;

        }
        imageView.setImageDrawable(getResources().getDrawable(resID));
    }
}

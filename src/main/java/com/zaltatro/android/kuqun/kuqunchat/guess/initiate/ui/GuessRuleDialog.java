/*
 * Option dialog in which two pickers choose a pair of numbers. The first comes from 3, 5 or 10,
 * and the second from 1 up to the first; they start at 5 and 3. createTitleView and
 * createBodyViews supply the title and body to BaseOptionDialog, and the constructor then wires
 * the body's pickers, labels and dividers. Selecting a first value rebuilds the second picker's
 * options and pulls the second value back into range. getFirstValue and getSecondValue return the
 * current pair.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.initiate.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.widget.wheel.PickerView;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.guess.widget.KuQunNoSkinPickerView;

import java.util.ArrayList;
import java.util.List;

public class GuessRuleDialog extends com.zaltatro.common.dialog8.BaseOptionDialog {

    private View headerView;

    private KuQunNoSkinPickerView countPicker;
    private KuQunNoSkinPickerView valuePicker;
    private View leftContainer;
    private View rightContainer;
    private TextView leftLabel;
    private TextView leftUnit;
    private TextView rightLabel;
    private TextView rightUnit;
    private View divider1;
    private View divider2;
    private View divider3;
    private View divider4;
    /**
     * Current selections, kept in step with the pickers by their select listeners; secondValue
     * stays between 1 and firstValue.
     */
    private int firstValue;
    private int secondValue;
    /**
     * Every option is a numeric string built in this class, so the parseInt calls in the select
     * listeners get parseable text as long as the pickers report one of their options.
     */
    private List<String> firstOptions = new ArrayList<>();
    private List<String> secondOptions = new ArrayList<>();

    public GuessRuleDialog(Context context) {
        super(context);

        // 添加适配
        resizeLayoutForMiui12();
        setButtonColor(false, R.color.ak);

        // 获取布局
        View bodyView = getBodyView();
        // 初始化数据
        initViews(bodyView);
    }

    @Override
    protected View createTitleView() {
        // Inflated without a parent and returned for the base dialog to place.
        headerView = getLayoutInflater().inflate(R.layout.kuqun_guess_rule_title, null);

        // modify title
        TextView titleText = (TextView) headerView.findViewById(R.id.h7);
        titleText.setText("选择猜歌规则");

        return headerView;
    }

    @Override
    protected View[] createBodyViews() {
        View view = getLayoutInflater().inflate(R.layout.kuqun_guess_rule_body, null);
        // A single body view; initViews finds every body child inside it.
        return new View[] { view };
    }

    private void initViews(View bodyView) {
        this.countPicker = (KuQunNoSkinPickerView) bodyView.findViewById(R.id.h_);
        this.valuePicker = (KuQunNoSkinPickerView) bodyView.findViewById(R.id.hf);

        leftContainer = bodyView.findViewById(R.id.h8);
        rightContainer = bodyView.findViewById(R.id.hd);
        leftLabel = (TextView) bodyView.findViewById(R.id.h9);
        leftUnit = (TextView) bodyView.findViewById(R.id.ha);
        rightLabel = (TextView) bodyView.findViewById(R.id.he);
        rightUnit = (TextView) bodyView.findViewById(R.id.hg);

        // 添加分割线
        this.divider1 = bodyView.findViewById(R.id.hb);
        // All four dividers use the same translucent black as the base dialog's top and bottom
        // dividers coloured below.
        this.divider1.setBackgroundColor(Color.parseColor("#14000000"));
        this.divider2 = bodyView.findViewById(R.id.hc);
        this.divider2.setBackgroundColor(Color.parseColor("#14000000"));
        this.divider3 = bodyView.findViewById(R.id.hh);
        this.divider3.setBackgroundColor(Color.parseColor("#14000000"));
        this.divider4 = bodyView.findViewById(R.id.hi);
        this.divider4.setBackgroundColor(Color.parseColor("#14000000"));

        // 设置底部分割线背景颜色
        View bottomDivider = this.getLayout().findViewById(com.zaltatro.common.R.id.kg_dialog_bottom_divider_bold);
        // The base layout may not contain this divider, so it is coloured only when found.
        if ( bottomDivider != null ) {
            bottomDivider.setBackgroundColor(Color.parseColor("#14000000"));
        }

        // 设置按钮文本颜色
        TextView tv = getBottomButton();
        tv.setTextColor(Color.parseColor("#000000"));

        View topDivider = this.getLayout().findViewById(R.id.kg_dialog_top_line);
        if ( topDivider != null ) {
            topDivider.setBackgroundColor(Color.parseColor("#14000000"));
        }

        firstOptions.add("3");
        firstOptions.add("5");
        firstOptions.add("10");

        // Sized to the default first value, giving options 1 to 5.
        buildSecondOptions(5);

        this.countPicker.setData(firstOptions);
        this.valuePicker.setData(secondOptions);

        // Pickers and fields get the same defaults, 5 and 3, so the getters match what is shown
        // before any selection.
        this.countPicker.setSelected("5");
        this.valuePicker.setSelected("3");

        this.firstValue = 5;
        this.secondValue = 3;

        this.countPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String selected) {
                firstValue = Integer.parseInt(selected);
                // Must come after firstValue is updated, because both the rebuild and the range
                // check read it.
                refreshSecondOptions();
            }
        });

        this.valuePicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String selected) {
                secondValue = Integer.parseInt(selected);
            }
        });

        this.alignLabels();
    }

    /**
     * 设置文本颜色
     */
    public void applyOptionColors() {
        // Recolours each option row's hint, and the view found by the given numeric id when that
        // row has one.
        LinearLayout optionArea = (LinearLayout) this.getLayout().findViewById(com.zaltatro.common.R.id.optionArea);
        if ( optionArea != null && optionArea.getChildCount() > 0 ) {
            int size = optionArea.getChildCount();

            for ( int i = 0; i < size; i++ ) {
                View view = optionArea.getChildAt(i);

                TextView hintText = (TextView) view.findViewById(com.zaltatro.common.R.id.optionHint);
                hintText.setTextColor(Color.parseColor("#1E88D4"));

                View dividerView = view.findViewById(2131890637);
                if ( dividerView != null ) {
                    dividerView.setBackgroundColor(Color.parseColor("#14000000"));
                }
            }
        }
    }

    private void refreshSecondOptions() {
        buildSecondOptions(firstValue);

        valuePicker.setData(secondOptions);

        // 如果默认猜几首超出范围，则选择3首
        if (secondValue > firstValue) {
            valuePicker.setSelected("3");
            secondValue = 3;
        } else {
            valuePicker.setSelected(String.valueOf(secondValue));
        }
    }

    /**
     * Fills secondOptions with "1" to the given value inclusive, so 5 gives "1" through "5" and 0
     * or less leaves the list empty.
     */
    private void buildSecondOptions(int to) {
        secondOptions.clear();

        for (int i = 1; i < (to + 1); i++) {
            secondOptions.add(String.valueOf(i));
        }
    }

    /**
     * Posted to each container so widths are read after layout; before layout getWidth returns 0.
     */
    private void alignLabels() {
        // 调整左侧位置
        leftContainer.post(new Runnable() {
            public void run() {
                // Half the free width becomes the label's left margin, centring label, picker and
                // unit as a group. For a 300px container with widths 60, 80 and 40, the margin is
                // (300 − 180) / 2 = 60.
                int spacingLength = (leftContainer.getWidth() - ((leftLabel.getWidth() + countPicker.getWidth() + leftUnit.getWidth()))) / 2;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftLabel.getLayoutParams();
                layoutParams.leftMargin = spacingLength;
                leftLabel.setLayoutParams(layoutParams);
            }
        });

        // 调整右侧位置
        rightContainer.post(new Runnable() {
            public void run() {
                int spacingLength = (rightContainer.getWidth() - ((rightLabel.getWidth() + valuePicker.getWidth() + rightUnit.getWidth()))) / 2;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightLabel.getLayoutParams();
                layoutParams.leftMargin = spacingLength;
                rightLabel.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Both getters return the last selected values, or the defaults 5 and 3 if neither picker has
     * been touched.
     */
    public int getFirstValue() {
        return this.firstValue;
    }

    public int getSecondValue() {
        return this.secondValue;
    }

}

/*
 * Builds its whole view in code in the constructor: a title, then for each candidate a one-pixel
 * divider and a row, so rows[i] matches candidates[i]. A row click stores and colours its index,
 * tells the listener if one is set, then dismisses. A listener set after that click hears nothing.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog that lists candidates, one row each, and reports the row picked (the guess initiate
 * page's coin amounts). The selected row shows in the selected colour; rows are split by a line of
 * the divider colour. values runs parallel to candidates and stays with the caller.
 */
public class OptionPickerDialog extends Dialog {

    private final LinearLayout content;
    private final TextView titleView;
    private final TextView[] rows;
    private final int textColor;
    private final int selectedColor;
    private IBitmapOptionsListener optionListener;
    private int selectedIndex;

    public OptionPickerDialog(Context context, String[] candidates, String[] values, int selectedIndex,
                              int backgroundColorRes, int textColor, int selectedColor, int dividerColor) {
        super(context);
        this.textColor = textColor;
        this.selectedColor = selectedColor;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        try {
            content.setBackgroundColor(context.getResources().getColor(backgroundColorRes));
        } catch (android.content.res.Resources.NotFoundException e) {
            // A colour resource that cannot be found falls back to opaque white.
            content.setBackgroundColor(0xFFFFFFFF);
        }
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 30, 0, 30);
        content.addView(titleView);
        // An empty candidates array leaves only the title.
        rows = new TextView[candidates.length];
        for (int i = 0; i < candidates.length; i++) {
            View divider = new View(context);
            divider.setBackgroundColor(dividerColor);
            content.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            // A final copy of the position for the click listener to capture.
            final int position = i;
            rows[i] = new TextView(context);
            rows[i].setText(candidates[i]);
            rows[i].setGravity(Gravity.CENTER);
            rows[i].setPadding(0, 30, 0, 30);
            rows[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedIndex(position);
                    if (optionListener != null) {
                        optionListener.onOptionBitmapSelect(position);
                    }
                    dismiss();
                }
            });
            content.addView(rows[i]);
        }
        setContentView(content);
        // Called after every row exists, so the initial colouring reaches all of them.
        setSelectedIndex(selectedIndex);
    }

    /**
     * Overrides Dialog.setTitle to set the title text view inside the content instead of the
     * window title.
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOptionListener(IBitmapOptionsListener listener) {
        this.optionListener = listener;
    }

    /**
     * An index outside the candidates selects none.
     */
    public void setSelectedIndex(int index) {
        // The index is stored as given: with -1, no row takes the selected colour and
        // getSelectedIndex returns -1.
        this.selectedIndex = index;
        for (int i = 0; i < rows.length; i++) {
            rows[i].setTextColor(i == index ? selectedColor : textColor);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}

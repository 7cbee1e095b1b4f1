package com.zaltatro.android.kuqun.kuqunchat.guess.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.android.common.widget.wheel.PickerView;

/**
 * The guess rule dialog's number picker: the host's picker, drawn without the skin colours.
 */
public class KuQunNoSkinPickerView extends PickerView {

    public KuQunNoSkinPickerView(Context context) {
        super(context);
    }

    public KuQunNoSkinPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuQunNoSkinPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

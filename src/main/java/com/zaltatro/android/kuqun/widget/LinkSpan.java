package com.zaltatro.android.kuqun.widget;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a text that answers a tap (onClick) and a long press (onLongPress); its text view
 * needs LinkTouchMovementMethod for the long press.
 */
public abstract class LinkSpan extends ClickableSpan {

    public abstract void onLongPress(View widget);
}

// Stand-in for the host app's KGTransButton: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGTransButton extends android.widget.Button {
    public KGTransButton(android.content.Context context) {
        super(context);
    }
    public KGTransButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    public KGTransButton(android.content.Context a0) {
        super(a0);
    }
    public KGTransButton(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
import android.content.Context;
import android.util.AttributeSet;

public class KGTransButton extends android.widget.Button {
    public KGTransButton(Context context) {
        super(context);
public class KGTransButton extends android.widget.Button {
    public KGTransButton(android.content.Context context) {
        super(context);
    }
    public KGTransButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KGTransButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private boolean disableMode;
    public void setDisableMode(boolean disable) {
        disableMode = disable;
        setAlpha(disable ? 0.3f : 1f);
    }
    public void setTag(int tag) {
        setTag(Integer.valueOf(tag));
    }
}

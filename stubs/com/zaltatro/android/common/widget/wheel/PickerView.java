// Stand-in for the host app's PickerView: the host is not part of this module; only what the module calls.
// A wheel of three rows: the chosen entry in the middle, its neighbours above and below; a tap turns it one entry on.
package com.zaltatro.android.common.widget.wheel;

public class PickerView extends android.widget.FrameLayout {
    public PickerView(android.content.Context context) {
        this(context, null);
    }
    public PickerView(android.content.Context context, android.util.AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public PickerView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public interface OnSelectListener {
        void onSelect(String selected);
    }

    private java.util.List<String> data = new java.util.ArrayList<>();
    private String selected;
    private OnSelectListener onSelectListener;

    public void setData(java.util.List<String> data) {
        this.data = data == null ? new java.util.ArrayList<String>() : data;
    }

    public java.util.List<String> getData() {
        return data;
    }

    /** Selects the entry; the listener hears only choices made through select (the user's). */
    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getSelected() {
        return selected;
    }

    public void select(String value) {
        if (data.contains(value)) {
            selected = value;
            if (onSelectListener != null) {
                onSelectListener.onSelect(value);
            }
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    @Override
    public boolean performClick() {
        int i = data.indexOf(selected);
        if (!data.isEmpty()) {
            select(data.get((i + 1) % data.size()));
            invalidate();
        }
        return super.performClick();
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        super.dispatchDraw(canvas);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        int i = data.indexOf(selected);
        float row = getHeight() / 3f;
        for (int r = -1; r <= 1; r++) {
            if (i >= 0 && i + r >= 0 && i + r < data.size()) {
                paint.setColor(r == 0 ? 0xFF222222 : 0xFFAAAAAA);
                canvas.drawText(data.get(i + r), getWidth() / 2f, row * (r + 1.5f) - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
    }
}

// Stand-in for the host app's PickerView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget.wheel;

public class PickerView extends android.widget.FrameLayout {
    public PickerView(android.content.Context a0) {
        super(a0);
    }
    public PickerView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public PickerView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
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
}

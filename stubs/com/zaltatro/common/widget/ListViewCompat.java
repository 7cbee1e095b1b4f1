// Stand-in for the host app's ListViewCompat: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

/** The host's list view: a plain ListView. */
public class ListViewCompat extends android.widget.ListView {
    public ListViewCompat() {
        this(com.zaltatro.common.app.KGCommonApplication.getContext());
    }
    public ListViewCompat(android.content.Context context) {
        super(context);
    }
    public ListViewCompat(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public java.lang.Object setAdapter(android.widget.ArrayAdapter adapter) {
        super.setAdapter(adapter);
        return null;
    }
}

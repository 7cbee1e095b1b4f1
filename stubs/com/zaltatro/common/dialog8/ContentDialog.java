// Stand-in for the host app's ContentDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class ContentDialog extends com.zaltatro.common.dialog8.BaseOptionDialog {
    public ContentDialog(android.content.Context context) {
        super(context);
        // the host's content dialogs name their title text aro
        android.view.View title = getTitleArea().findViewById(com.zaltatro.android.kuqun.R.id.h);
        if (title != null) {
            title.setId(com.zaltatro.android.kuqun.R.id.aro);
        }
        // the host's content dialogs span the screen's width (within the dialog's margins)
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    public java.lang.Object setCancelOptionListener(com.zaltatro.common.dialog8.BaseDialogClickListener a0) {
        return null;
    }
    public java.lang.Object setContentViews(android.view.View[] contentViews) {
        setBodyViews(contentViews);
        return null;
    }
}

// Stand-in for the host app's ListOptionDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class ListOptionDialog extends com.zaltatro.common.dialog8.BaseDialog {
    public ListOptionDialog(android.content.Context context) {
        super(context);
    }
    public java.lang.Object addBodyViews(android.view.View[] a0) {
        return null;
    }
    protected android.view.View createFooterView() {
        return null;
    }
    public java.lang.Object getPlayCallback() {
        return null;
    }
    public com.zaltatro.common.musicfees.MusicFeesDelegate getMusicFeesDelegate3() {
        return null;
    }
    public void hideLoading() {
    }
    public boolean isAlive() {
        return false;
    }
    public java.lang.Object setOnDialogClickListener(com.zaltatro.common.dialog8.OnDialogClickListener a0) {
        return null;
    }
    public ListOptionDialog(com.zaltatro.android.common.activity.AbsBaseActivity activity) {
        super(activity);
    }
}

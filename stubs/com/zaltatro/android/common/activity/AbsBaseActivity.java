// Stand-in for the host app's AbsBaseActivity: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.activity;

import android.app.ProgressDialog;

public class AbsBaseActivity extends com.zaltatro.common.base.AbsFrameworkActivity {
    public AbsBaseActivity() {
    }
    public void showProgressDialog() {
    }
    public void dismissProgressDialog() {
    }
    public java.lang.Object g;
    public com.zaltatro.common.musicfees.MusicFeesDelegate getMusicFeesDelegate() {
        return null;
    }
    public void showToast(java.lang.String a0) {
    }
    public void showToast(int a0) {
        showToast(getString(a0));
    }
    public boolean isProgressDialogShowing() {
        return false;
    }
    public java.lang.Object showProgressDialog(boolean a0) {
        return null;
    }
    private ProgressDialog progressDialog;
    private com.zaltatro.common.musicfees.MusicFeesDelegate musicFeesDelegate;
}

// Stand-in for the host app's AbsBaseActivity: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.activity;

import android.app.ProgressDialog;

public class AbsBaseActivity extends com.zaltatro.common.base.AbsFrameworkActivity {
    public AbsBaseActivity() {
    }
    public void showProgressDialog() {
        showProgressDialog(true);
    }
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    public java.lang.Object g;
    public com.zaltatro.common.musicfees.MusicFeesDelegate getMusicFeesDelegate() {
        if (musicFeesDelegate == null) {
            musicFeesDelegate = new com.zaltatro.common.musicfees.MusicFeesDelegate();
        }
        return musicFeesDelegate;
    }
    public void showToast(java.lang.String text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg(text);
    }
    public void showToast(int resId) {
        showToast(getString(resId));
    }
    public boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }
    /** The host's dialog takes a call from any thread: off the main thread it shows from the main thread. */
    public void showProgressDialog(boolean cancelable) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            runOnUiThread(() -> showProgressDialog(cancelable));
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }
    private ProgressDialog progressDialog;
    private com.zaltatro.common.musicfees.MusicFeesDelegate musicFeesDelegate;
}

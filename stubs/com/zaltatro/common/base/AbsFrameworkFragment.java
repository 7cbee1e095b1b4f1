// Stand-in for the host app's AbsFrameworkFragment: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class AbsFrameworkFragment extends android.support.v4.app.Fragment {
    public AbsFrameworkFragment() {
    }
    public boolean isAlive() {
        return false;
    }
    public java.lang.Object finish() {
        return null;
    }
    public void onFragmentResume() {
    }
    public android.content.Context getHostActivity() {
        return null;
    }
    public java.lang.Object startFragmentFromRecent(java.lang.Class a0, android.os.Bundle a1, boolean a2) {
        return null;
    }
    public java.lang.Object replaceFragment(java.lang.Class a0, android.os.Bundle a1, boolean a2) {
        return null;
    }
    public void startFragment(java.lang.Class a0, android.os.Bundle a1) {
    }
    public void onFragmentPause() {
    }
    public com.zaltatro.common.base.ViewPagerFrameworkDelegate getDelegate() {
        return null;
    }
    public android.content.Context getHostContext() {
        return null;
    }
    public boolean isActivityCreated() {
        return false;
    }
    public java.lang.Object notifyOnfragmentResume() {
        return null;
    }
    public void onNewBundle(android.os.Bundle a0) {
    }
    public void onFragmentPreCovered() {
    }
    public java.lang.Object notifyOnFragmentPause() {
        return null;
    }
    public static boolean judgeFragmentAlive(com.zaltatro.android.common.delegate.DelegateFragment a0) {
        return false;
    }
    public android.content.Context getFragmentContext() {
        return null;
    }
    public java.lang.Object getAttachedActivity() {
        return null;
    }
    public android.os.Looper getWorkLooper() {
        return null;
    }
    public void showToast(java.lang.String a0) {
    }
    public java.lang.Object runOnUIThread(java.lang.Runnable a0) {
        return null;
    }
    public java.lang.Object setInvokeFragmentFirstStartBySelf() {
        return null;
    }
}

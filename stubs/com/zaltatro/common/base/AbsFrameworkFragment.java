// Stand-in for the host app's AbsFrameworkFragment: the host is not part of this module; only what the module calls.
// Navigation goes to the host activity (AbsFrameworkActivity), which swaps fragments with the support FragmentManager.
package com.zaltatro.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class AbsFrameworkFragment extends android.support.v4.app.Fragment {
    public AbsFrameworkFragment() {
    }
    public boolean isAlive() {
        Activity a = getActivity();
        return isAdded() && !isRemoving() && !isDetached() && a != null && !a.isFinishing();
    }
    /** Closes this fragment: the host pops it from its stack. */
    public void finish() {
        AbsFrameworkActivity host = frameworkActivity();
        if (host != null) {
            // A fragment inside a screen closes the screen that holds it.
            android.support.v4.app.Fragment screen = this;
            while (screen.getParentFragment() != null) {
                screen = screen.getParentFragment();
            }
            host.finishFragment(screen);
        }
    }
    public void onFragmentResume() {
    }
    public android.content.Context getHostActivity() {
        return getActivity();
    }
    public java.lang.Object startFragmentFromRecent(java.lang.Class fragmentClass, android.os.Bundle bundle, boolean a2) {
        startFragment(fragmentClass, bundle);
        return null;
    }
    public java.lang.Object replaceFragment(java.lang.Class fragmentClass, android.os.Bundle bundle, boolean a2) {
        AbsFrameworkActivity host = frameworkActivity();
        if (host != null) {
            host.finishFragment(this);
            host.startFragment(fragmentClass, bundle);
        }
        return null;
    }
    public void startFragment(java.lang.Class<? extends android.support.v4.app.Fragment> fragmentClass, android.os.Bundle bundle) {
        AbsFrameworkActivity host = frameworkActivity();
        if (host != null) {
            host.startFragment(fragmentClass, bundle);
        }
    }
    /** Opens a page; the flag (whether it slides in) does not change the stand-in. */
    public void startFragment(java.lang.Class<? extends android.support.v4.app.Fragment> fragmentClass, android.os.Bundle bundle, boolean a2) {
        startFragment(fragmentClass, bundle);
    }
    public void onFragmentPause() {
    }
    public com.zaltatro.common.base.ViewPagerFrameworkDelegate getDelegate() {
        if (delegate == null) {
            delegate = new ViewPagerFrameworkDelegate(this);
        }
        return delegate;
    }
    public android.content.Context getHostContext() {
        return getActivity();
    }
    public boolean isActivityCreated() {
        return activityCreated;
    }
    public void notifyOnfragmentResume() {
        onFragmentResume();
    }
    public void onNewBundle(android.os.Bundle a0) {
    }
    public void onFragmentPreCovered() {
    }
    public void notifyOnFragmentPause() {
        onFragmentPause();
    }
    public static boolean judgeFragmentAlive(com.zaltatro.android.common.delegate.DelegateFragment fragment) {
        return fragment != null && fragment.isAlive();
    }
    public android.content.Context getFragmentContext() {
        return getActivity();
    }
    public android.app.Activity getAttachedActivity() {
        return getActivity();
    }
    /** One background looper that the host shares among its fragments. */
    public android.os.Looper getWorkLooper() {
        synchronized (AbsFrameworkFragment.class) {
            if (sWorkThread == null || !sWorkThread.isAlive()) {
                sWorkThread = new HandlerThread("fragment-work");
                sWorkThread.start();
            }
            return sWorkThread.getLooper();
        }
    }
    public void showToast(java.lang.String text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg(text);
    }
    public void runOnUIThread(java.lang.Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
    public void setInvokeFragmentFirstStartBySelf() {
        firstStartBySelf = true;
    }
    private static HandlerThread sWorkThread;
    private boolean firstStartInvoked;
    private boolean firstStartBySelf;
    private boolean activityCreated;
    private ViewPagerFrameworkDelegate delegate;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (!firstStartInvoked && !firstStartBySelf) {
            firstStartInvoked = true;
            onFragmentFirstStart();
        } else if (!firstStartInvoked) {
            // a fragment that starts itself is started once it shows (a screen of the host's stack: when its
            // enter animation ends; a page inside a screen, as the slide wrapper's room: once it is resumed)
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!firstStartInvoked && isAdded()) {
                        onFragmentFirstStart();
                    }
                }
            });
        }
        // The host tells the screens of its stack; a screen passes it on to the fragments inside it.
        if (getParentFragment() == null) {
            onFragmentResume();
        }
    }
    @Override
    public void onPause() {
        if (getParentFragment() == null) {
            onFragmentPause();
        }
        super.onPause();
    }
    /** Called once, on the first resume, unless the fragment calls it itself. */
    public void onFragmentFirstStart() {
        firstStartInvoked = true;
    }
    public boolean isFragmentFirstStartInvoked() {
        return firstStartInvoked;
    }
    private AbsFrameworkActivity frameworkActivity() {
        Activity a = getActivity();
        return a instanceof AbsFrameworkActivity ? (AbsFrameworkActivity) a : null;
    }
    public com.zaltatro.android.common.activity.AbsBaseActivity getContext() {
        Activity a = getActivity();
        return a instanceof com.zaltatro.android.common.activity.AbsBaseActivity
                ? (com.zaltatro.android.common.activity.AbsBaseActivity) a : null;
    }
    public java.lang.Object startFragmentFromRecent(java.lang.Class fragmentClass, android.os.Bundle bundle) {
        return startFragmentFromRecent(fragmentClass, bundle, false);
    }
}

// Stand-in for the host app's AbsFrameworkActivity: the host is not part of this module; only what the module calls.
// Hosts the module's fragments: a title bar row above one container (a page that made its bar clear has the bar over
// its top instead) and the host's stack of screens; startFragment pushes (the screen below is hidden, not destroyed),
// finishFragment closes a screen wherever it stands in the stack (the one below a closed top screen shows again), both
// with the support FragmentManager.
package com.zaltatro.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class AbsFrameworkActivity extends android.support.v4.app.FragmentActivity {
    private FrameLayout titleContainer;
    /** Holds a clear title bar over the top of the page. */
    private FrameLayout overContainer;
    private FrameLayout fragmentContainer;
    /** The host's stack of screens, the top one last. */
    private final java.util.ArrayList<Fragment> screens = new java.util.ArrayList<>();
    public AbsFrameworkActivity() {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(0xFFFFFFFF);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        frame.addView(root);
        overContainer = new FrameLayout(this);
        frame.addView(overContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleContainer = new FrameLayout(this);
        root.addView(titleContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fragmentContainer = new FrameLayout(this);
        fragmentContainer.setId(com.zaltatro.android.kuqun.R.id.host_fragment_container);
        root.addView(fragmentContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(frame);
        com.zaltatro.framework.router.FragmentRouter.setHostActivity(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        com.zaltatro.framework.router.FragmentRouter.setHostActivity(this);
    }
    public android.app.Activity getActivity() {
        return this;
    }
    /** The id of the view that holds the fragments. */
    public int getFragmentContainerId() {
        return fragmentContainer.getId();
    }
    /** Makes the fragment, gives it the arguments and shows it on top of the stack (a screen of the same
     *  class on top is reused and gets the arguments through onNewBundle). The stack changes on the main thread:
     *  a start from another thread is posted there (and answers null). */
    public Fragment startFragment(final Class<?> cls, final Bundle args) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    startFragment(cls, args);
                }
            });
            return null;
        }
        Fragment current = getTopFragment();
        if (current instanceof AbsFrameworkFragment && current.getClass() == cls && current.isAdded()) {
            // The screen on top is reused: the new arguments join its own, then it hears of them.
            if (args != null) {
                if (current.getArguments() != null) {
                    current.getArguments().putAll(args);
                }
                ((AbsFrameworkFragment) current).onNewBundle(args);
            }
            return current;
        }
        Fragment fragment;
        try {
            fragment = (Fragment) cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot make fragment " + cls, e);
        }
        fragment.setArguments(args == null ? new Bundle() : args);
        Fragment top = getTopFragment();
        if (top instanceof AbsFrameworkFragment) {
            ((AbsFrameworkFragment) top).onFragmentPreCovered();
        }
        FragmentManager fm = getSupportFragmentManager();
        boolean first = top == null;
        // Like the host's stack, the screens below stay (their views kept, hidden) until they are closed.
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        if (!first) {
            if (top.getParentFragment() == null && top instanceof AbsFrameworkFragment) {
                ((AbsFrameworkFragment) top).onFragmentPause();
            }
            ft.hide(top);
        }
        ft.add(getFragmentContainerId(), fragment, cls.getName());
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
        screens.add(fragment);
        updateTitleBar();
        return fragment;
    }
    /**
     * Opens a screen right above target: the screens above target close once the new one is on top, so back
     * from it leads to target. A target that is not on the stack (or none) opens the screen as startFragment does.
     */
    public void startFragmentWithTarget(final Fragment target, final Class<?> cls, final Bundle args) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    startFragmentWithTarget(target, cls, args);
                }
            });
            return;
        }
        int at = screens.indexOf(target);
        java.util.List<Fragment> above = at < 0 ? new java.util.ArrayList<Fragment>()
                : new java.util.ArrayList<Fragment>(screens.subList(at + 1, screens.size()));
        startFragment(cls, args);
        for (Fragment f : above) {
            finishFragment(f);
        }
    }
    /**
     * Closes a screen of the stack: the screen hears that it slid away (onSlideAfterAnimationCallback(true)), then
     * leaves; when it was on top, the screen below shows again and hears that it is resumed. Closing the last screen
     * finishes the activity. A close from another thread is posted to the main thread.
     */
    public void finishFragment(final Fragment fragment) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finishFragment(fragment);
                }
            });
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (!screens.contains(fragment)) {
            if (fragment.isAdded()) {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            return;
        }
        boolean wasTop = fragment == getTopFragment();
        if (fragment instanceof com.zaltatro.android.common.delegate.DelegateFragment) {
            ((com.zaltatro.android.common.delegate.DelegateFragment) fragment).onSlideAfterAnimationCallback(true);
        }
        screens.remove(fragment);
        if (screens.isEmpty()) {
            finish();
            return;
        }
        Fragment below = getTopFragment();
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction().remove(fragment);
        if (wasTop) {
            ft.show(below);
        }
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
        if (wasTop) {
            updateTitleBar();
            // A screen that comes back on top after the one above it closed hears that it is shown again.
            if (below instanceof AbsFrameworkFragment && below.isResumed()) {
                ((AbsFrameworkFragment) below).onFragmentResume();
            }
        }
    }
    /** Back closes the screen on top (the last one finishes the activity). */
    @Override
    public void onBackPressed() {
        Fragment top = getTopFragment();
        if (top != null) {
            finishFragment(top);
        } else {
            super.onBackPressed();
        }
    }
    public Fragment getTopFragment() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }
    public void refreshTitleBar() {
        updateTitleBar();
    }
    /** Shows the top fragment's title bar, when it enabled one: above the page, or over its top once the page made it clear. */
    protected void updateTitleBar() {
        if (titleContainer == null) {
            return;
        }
        titleContainer.removeAllViews();
        overContainer.removeAllViews();
        Fragment top = getTopFragment();
        if (top instanceof com.zaltatro.android.common.delegate.DelegateFragment) {
            View bar = ((com.zaltatro.android.common.delegate.DelegateFragment) top).getTitleBarForHost(this);
            if (bar != null) {
                if (bar.getParent() instanceof ViewGroup) {
                    ((ViewGroup) bar.getParent()).removeView(bar);
                }
                boolean over = ((com.zaltatro.android.common.delegate.DelegateFragment) top).getTitleDelegate().isOverContent();
                (over ? overContainer : titleContainer).addView(bar);
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        Fragment top = getTopFragment();
        if (top instanceof com.zaltatro.android.common.delegate.DelegateFragment
                && ((com.zaltatro.android.common.delegate.DelegateFragment) top).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

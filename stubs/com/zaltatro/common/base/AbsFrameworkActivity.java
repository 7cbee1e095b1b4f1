// Stand-in for the host app's AbsFrameworkActivity: the host is not part of this module; only what the module calls.
// Hosts the module's fragments: a title bar row above one container; startFragment pushes (the screen below is
// hidden, not destroyed), finishFragment pops,
// both with the support FragmentManager and its back stack.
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
    private FrameLayout fragmentContainer;
    private int backStackCount;
    public AbsFrameworkActivity() {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        titleContainer = new FrameLayout(this);
        root.addView(titleContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fragmentContainer = new FrameLayout(this);
        fragmentContainer.setId(com.zaltatro.android.kuqun.R.id.host_fragment_container);
        root.addView(fragmentContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        com.zaltatro.framework.router.FragmentRouter.setHostActivity(this);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateTitleBar();
                // A screen that comes back on top after the one above it closed hears that it is shown again.
                int count = getSupportFragmentManager().getBackStackEntryCount();
                Fragment top = getTopFragment();
                if (count < backStackCount && top instanceof AbsFrameworkFragment && top.isResumed()) {
                    ((AbsFrameworkFragment) top).onFragmentResume();
                }
                backStackCount = count;
            }
        });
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
     *  class on top is reused and gets the arguments through onNewBundle). */
    public Fragment startFragment(Class<?> cls, Bundle args) {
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
            ft.hide(top).addToBackStack(cls.getName());
        }
        ft.add(getFragmentContainerId(), fragment, cls.getName());
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
        updateTitleBar();
        return fragment;
    }
    /** Closes the fragment: pops it when it is on the back stack, else finishes the activity. */
    public void finishFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        if (fragment == getTopFragment() && fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        } else if (fragment == getTopFragment()) {
            finish();
        } else if (fragment.isAdded()) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
    public Fragment getTopFragment() {
        return fragmentContainer == null ? null
                : getSupportFragmentManager().findFragmentById(getFragmentContainerId());
    }
    public void refreshTitleBar() {
        updateTitleBar();
    }
    /** Shows the top fragment's title bar, when it enabled one. */
    protected void updateTitleBar() {
        if (titleContainer == null) {
            return;
        }
        titleContainer.removeAllViews();
        Fragment top = getTopFragment();
        if (top instanceof com.zaltatro.android.common.delegate.DelegateFragment) {
            View bar = ((com.zaltatro.android.common.delegate.DelegateFragment) top).getTitleBarForHost(this);
            if (bar != null) {
                if (bar.getParent() instanceof ViewGroup) {
                    ((ViewGroup) bar.getParent()).removeView(bar);
                }
                titleContainer.addView(bar);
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

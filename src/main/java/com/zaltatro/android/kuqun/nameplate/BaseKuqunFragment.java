package com.zaltatro.android.kuqun.nameplate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.DelegateFragment;

/**
 * Base of the module's plain pages (own type written from its subclasses): inflates getLayoutId(),
 * turns on the title bar and shows getTitle() in it.
 */
public class BaseKuqunFragment extends DelegateFragment {
    /** Subclasses clear these in onViewCreated to hide the top delegate view / the player bar. */
    protected boolean topDelegateViewVisible = true;
    protected boolean showPlayerBar = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableTitleDelegate();
        initDelegates();
        initTitleBar();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected String getTitleText() {
        return null;
    }

    protected String getTitle() {
        return getTitleText();
    }

    protected void setupTitleBar() {
    }

    protected void initTitleBar() {
        setupTitleBar();
        getTitleDelegate().setTitle(getTitle());
    }

    @Override
    public boolean hasPlayingBar() {
        return showPlayerBar;
    }

    protected static void showViews(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    protected static void hideViews(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }
}

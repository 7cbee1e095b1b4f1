package com.zaltatro.android.kuqun.nameplate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.DelegateFragment;

/**
 * Base of the module's simple pages: inflates {@link #getLayoutId()}, then sets up the title bar
 * with {@link #getTitle()}. Subclasses add to the title bar in initTitleBar or setupTitleBar.
 */
public abstract class BaseKuqunFragment extends DelegateFragment {
    /** Whether the host shows its play bar under the page. */
    protected boolean showPlayerBar = true;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(this.getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.enableTitleDelegate();
        this.initDelegates();
        this.initTitleBar();
    }

    protected String getTitleText() {
        return "";
    }

    protected String getTitle() {
        return this.getTitleText();
    }

    protected void initTitleBar() {
        this.setupTitleBar();
    }

    protected void setupTitleBar() {
        this.getTitleDelegate().setTitle(this.getTitle());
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

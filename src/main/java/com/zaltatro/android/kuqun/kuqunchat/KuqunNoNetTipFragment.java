/*
 * Shows a fixed tip page for when the network can't be reached: it inflates one layout and sets up
 * the title bar with search, menu and right icon turned off and a title saying the network is
 * unreachable.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;

/**
 * 网络无法访问时的提示页面。
 */
public class KuqunNoNetTipFragment extends DelegateFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the caller adds the returned view to the container itself.
        return inflater.inflate(R.layout.ax, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupTitle();
    }

    public boolean hasMenu() {
        return false;
    }

    private void setupTitle() {
        // The title delegate is enabled and the delegates are set up before any getTitleDelegate
        // call below configures the title bar.
        this.enableTitleDelegate();
        this.initDelegates();
        getTitleDelegate().setSearchEnabled(false);
        getTitleDelegate().setMenuEnabled(false);
        getTitleDelegate().setRightIconEnabled(false);
        getTitleDelegate().setTitle("网络无法访问");
    }

    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}

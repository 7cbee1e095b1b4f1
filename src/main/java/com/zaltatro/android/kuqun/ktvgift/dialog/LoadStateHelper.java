/*
 * Switches a container view between a loading state, a failure state that can take a retry click
 * listener, and hidden, using the failure and loading child views looked up in the constructor.
 * Each show method makes the container visible and hides the other child, while hideAll hides the
 * container, both children and the failure status.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.common.statusview.StatusViewController;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.common.widget.KGLoadFailureCommonView1;

public class LoadStateHelper {
    private final View rootView;
    private final KGLoadFailureCommonView1 failureView;
    private final CommonLoadingView loadingView;

    public LoadStateHelper(View view) {
        this.rootView = view;
        this.failureView = (KGLoadFailureCommonView1) this.rootView.findViewById(R.id.x1);
        // Styled once here with white text, so every later failure display uses that style.
        this.failureView.initStyle();
        this.failureView.setTextColor(Color.WHITE);
        this.loadingView = (CommonLoadingView)(Object) this.rootView.findViewById(R.id.x2);
    }

    public View getRootView() {
        return this.rootView;
    }

    /**
     * The failure view is shown through StatusViewController, and the loading view is hidden so
     * only one state is visible.
     */
    public void showFailure() {
        StatusViewController.builder().target(this.failureView).type(1).build().show();
        this.rootView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
    }

    public void showLoading() {
        this.rootView.setVisibility(View.VISIBLE);
        this.failureView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        // The loading text color is set again on each call.
        this.loadingView.setTextColor(Color.parseColor("#7fffffff"));
    }

    public void hideAll() {
        this.rootView.setVisibility(View.GONE);
        StatusViewController.builder().target(this.failureView).type(1).build().hide();
        this.failureView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
    }

    public void setBackground(Drawable background) {
        KuqunViewUtils.setViewBackground(this.rootView, background);
    }

    /**
     * The whole failure view is the click target for retry.
     */
    public void setRetryListener(View.OnClickListener listener) {
        this.failureView.setOnClickListener(listener);
    }
}

/*
 * Click handler for the permission view's button. It records the click, then asks
 * PermissionRequester for permission with the tag "CoolGroupNormalFragment" and a pair of actions.
 * The stored delegate and page let those actions reach the fragment and retry that page.
 */
package com.zaltatro.android.kuqun.main.normal;

import android.view.View;

import com.zaltatro.common.access.PermissionRequester;
import com.zaltatro.common.datacollect.DataCollector;

class PermissionRetryClickListener implements View.OnClickListener {
    void requestPermission(View v) {
        PermissionRequester.request(delegate.fragment.getContext(),
                new PermissionGrantedAction(PermissionRetryClickListener.this),
                new PermissionDeniedAction(PermissionRetryClickListener.this), "CoolGroupNormalFragment");
    }

    @Override
    public void onClick(View v) {
        try {
            // Tracking errors are swallowed so that the permission request still runs.
            DataCollector.getInstance().track(v);
        } catch (Throwable e) {

        }
        requestPermission(v);
    }

    final ClassifyTabPageDelegate delegate;
    final ClassifyTabPageDelegate.PageHolder holder;

    PermissionRetryClickListener(ClassifyTabPageDelegate delegate, ClassifyTabPageDelegate.PageHolder holder) {
        super();
        this.delegate = delegate;
        this.holder = holder;
    }
}

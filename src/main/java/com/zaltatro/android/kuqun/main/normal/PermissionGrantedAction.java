/*
 * Runs when a permission request is granted: stores true through
 * LocationHelper.saveLocationPermissionRefused, then retries the page that showed the permission
 * view. retryPage still does nothing when the user is logged out or the fragment is gone.
 */
package com.zaltatro.android.kuqun.main.normal;

import com.zaltatro.android.kuqun.dialog.LocationHelper;
import com.zaltatro.common.permission.Action;

import java.util.List;

class PermissionGrantedAction implements Action<List<String>> {
    public void onPermissionGranted(List<String> permissions) {
        LocationHelper.saveLocationPermissionRefused(listener.delegate.fragment.getContext(), true);
        this.listener.delegate.retryPage(listener.holder);
    }

    @Override
    public void onAction(List<String> permissions) {
        this.onPermissionGranted(permissions);
    }

    final PermissionRetryClickListener listener;

    PermissionGrantedAction(PermissionRetryClickListener listener) {
        super();
        this.listener = listener;
    }
}

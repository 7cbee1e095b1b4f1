/*
 * Runs when a permission request is denied: opens the permission settings screen with the
 * fragment's context, passing a callback that does nothing when the user returns.
 */
package com.zaltatro.android.kuqun.main.normal;

import com.zaltatro.common.permission.Action;
import com.zaltatro.common.permission.PermissionActivity;

import java.util.List;

class PermissionDeniedAction implements Action<List<String>> {
    public void onPermissionDenied(List<String> permissions) {
        // The delegate's fragment is reached through the click listener that created this action.
        PermissionActivity.permissionSetting(listener.delegate.fragment.getContext(), new com.zaltatro.android.kuqun.main.normal.PermissionSettingCallback(this));
    }

    @Override
    public void onAction(List<String> permissions) {
        this.onPermissionDenied(permissions);
    }

    final PermissionRetryClickListener listener;

    PermissionDeniedAction(PermissionRetryClickListener listener) {
        super();
        this.listener = listener;
    }
}

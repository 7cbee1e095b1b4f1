/*
 * Callback for returning from the permission settings screen; it does nothing then, and the stored
 * action is kept without being read.
 */
package com.zaltatro.android.kuqun.main.normal;

import com.zaltatro.common.permission.PermissionActivity;

class PermissionSettingCallback implements PermissionActivity.RequestListener {
    @Override
    public void onRequestCallback() {
    }

    final PermissionDeniedAction action;

    PermissionSettingCallback(PermissionDeniedAction action) {
        super();
        this.action = action;
    }
}

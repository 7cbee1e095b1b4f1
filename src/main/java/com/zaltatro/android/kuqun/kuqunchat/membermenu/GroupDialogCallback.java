/*
 * Callback pair for a confirm or cancel choice in a group dialog.
 */
package com.zaltatro.android.kuqun.kuqunchat.membermenu;

public interface GroupDialogCallback {
    void onConfirm();

    void onCancel();
}

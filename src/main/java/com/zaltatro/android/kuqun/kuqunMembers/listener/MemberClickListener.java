/*
 * Callback for a tapped member row, given the tapped view and row position.
 */
package com.zaltatro.android.kuqun.kuqunMembers.listener;

import android.view.View;

public interface MemberClickListener {
    void onItemClick(View view, int pos);
}

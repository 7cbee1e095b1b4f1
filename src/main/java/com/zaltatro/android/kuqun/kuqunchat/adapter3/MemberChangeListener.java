/*
 * Callback pair that a listener implements to hear of a member entering or leaving the group.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter3;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public interface MemberChangeListener {
    void onMemberEnter(KuQunMember member);

    void onMemberExit(KuQunMember member);
}

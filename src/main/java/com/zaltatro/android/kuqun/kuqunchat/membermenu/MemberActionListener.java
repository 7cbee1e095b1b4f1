package com.zaltatro.android.kuqun.kuqunchat.membermenu;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

/**
 * Taps on a member's avatar in a chat message: a tap opens the member, a long press acts on the
 * member (the member is null when the sender is not known).
 */
public interface MemberActionListener {
    void onMemberClick(KuQunMember member);

    void onMemberLongClick(KuQunMember member);
}

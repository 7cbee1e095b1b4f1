/*
 * Receives the loaded members; null means the load failed, and empty means none remain.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost.select;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

import java.util.List;

public interface MemberCallback {

    void onMembersLoaded(List<KuQunMember> members);
}

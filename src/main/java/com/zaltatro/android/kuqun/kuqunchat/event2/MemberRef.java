/*
 * Carries one public, mutable KuQunMember reference that starts as null.
 */
package com.zaltatro.android.kuqun.kuqunchat.event2;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public class MemberRef {
    public KuQunMember member = null;
}

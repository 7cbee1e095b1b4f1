/*
 * Pairs a member with a mutable checked flag; the member is final, and the one-argument
 * constructor starts checked at false.
 */
package com.zaltatro.android.kuqun.kuqunchat.data;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public class MemberEntry {
  public final KuQunMember member;
  public boolean checked;

  public MemberEntry(KuQunMember member) {
    this(member, false);
  }

  public MemberEntry(KuQunMember member, boolean checked) {
    this.member = member;
    this.checked = checked;
  }
}

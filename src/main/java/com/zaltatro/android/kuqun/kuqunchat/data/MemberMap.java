/*
 * Holds members keyed by long id; one constructor stores a given LongSparseArray, the other builds
 * a new one holding one member.
 */
package com.zaltatro.android.kuqun.kuqunchat.data;

import android.util.LongSparseArray;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public class MemberMap {
  public LongSparseArray<KuQunMember> members;

  public MemberMap(LongSparseArray<KuQunMember> members) {
    this.members = members;
  }

  public MemberMap(long id, KuQunMember member) {
    members = new LongSparseArray<>();
    members.put(id, member);
  }
}

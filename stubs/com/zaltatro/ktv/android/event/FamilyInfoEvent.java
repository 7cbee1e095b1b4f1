// Stand-in for the host app's FamilyInfoEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.event;

public class FamilyInfoEvent {
    public FamilyInfoEvent() {
    }
    public boolean success;
    public long familyId;
}

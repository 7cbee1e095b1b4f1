// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun;

public class KuqunMemberActions {
    public KuqunMemberActions() {
    }

    /**
     * Opens a group's room from a list page; source is the page's path, kept with the entry like
     * the navigator's other entries. The live mode and entry kind are what the list knew of the
     * group; the room reads its own state when it opens.
     */
    public static void enterGroup(com.zaltatro.common.base.AbsFrameworkFragment fragment, int groupId, int liveMode,
                                  String source, int enterFrom) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("source", source);
        KuqunPageNavigator.enterGroupWithBundle(fragment, groupId, bundle);
    }
}

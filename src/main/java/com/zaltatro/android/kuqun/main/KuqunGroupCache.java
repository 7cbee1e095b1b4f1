// Own type of the module, written from its caller (the my-kuqun presenter): the user's group list
// as the JSON array it was last saved as.
package com.zaltatro.android.kuqun.main;

public class KuqunGroupCache {
    private static final KuqunGroupCache INSTANCE = new KuqunGroupCache();

    private String groupListJson;

    public static KuqunGroupCache getInstance() {
        return INSTANCE;
    }

    public String getGroupListJson() {
        return groupListJson;
    }
}

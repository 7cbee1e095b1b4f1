package com.zaltatro.android.kuqun;

/**
 * The module's shared helpers (KuqunUtils2) as some screens name them.
 */
public class AvatarLoader extends KuqunUtils2 {

    /** The label my group's room goes live under: its first label, 0 without one. */
    public static int getRoomType(com.zaltatro.android.kuqun.main.entity.MyGroupInfo group) {
        return group == null || group.labels == null || group.labels.isEmpty() ? 0 : group.labels.get(0).labelId;
    }
}

/*
 * Keeps one lazily created holder that caches room resource data from KuqunGiftResManager; reset()
 * drops the holder, so the next getInstance() builds a fresh one with an empty cache.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle.animal;

import com.zaltatro.android.kuqun.kuqunchat.resource.KuqunChatRoomData;
import com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager;

public class AnimalInfoHolder {

    /**
     * Volatile so a thread passing the unlocked first check sees a fully built object.
     */
    private static volatile AnimalInfoHolder instance;
    KuqunChatRoomData current;

    //禁止外界实例化
    private AnimalInfoHolder() {
    }

    public static AnimalInfoHolder getInstance() {
        if (instance == null) {//第一个检查
            synchronized (AnimalInfoHolder.class) {
                if (instance == null) {//第二个检查
                    instance = new AnimalInfoHolder();
                }
            }
        }
        return instance;
    }

    public static synchronized void reset() {
        instance = null;
    }


    public KuqunChatRoomData getCurrent() {
        // Fetches manifest 3 only while nothing is cached and isResDownloaded(1, 3) returns false;
        // otherwise current is returned as is, which may be null.
        if (current == null && !KuqunGiftResManager.getInstance().isResDownloaded(1, 3)) {
            current = KuqunGiftResManager.getInstance().getResManifest(3);
        }
        return current;
    }
}

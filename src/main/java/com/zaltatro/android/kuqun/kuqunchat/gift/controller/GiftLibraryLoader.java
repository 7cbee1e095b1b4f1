/*
 * Runs the library load and install steps until they first succeed in this process: the
 * synchronized static flag caches success, and any Throwable from either step leaves it false, so
 * the next call retries both.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.controller;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.library.LibraryInstaller;
import com.zaltatro.common.library.LibraryNames;
import com.zaltatro.common.player.kugouplayer.LibraryManager;

/**
 * 加载播放礼物的动画库
 */
public class GiftLibraryLoader {
    // 库是否正确加载
    private static boolean loaded;

    public static synchronized boolean tryLoad() {
        if (loaded) {
            return true;
        }

        try {
            LibraryManager.loadLibrary();
            LibraryInstaller.install(KGCommonApplication.getContext(), LibraryNames.LIBRARY_NAME);
            loaded = true;
        } catch (Throwable e) {
            loaded = false;
        }

        return loaded;
    }

}

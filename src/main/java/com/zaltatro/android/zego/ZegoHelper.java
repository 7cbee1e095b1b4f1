package com.zaltatro.android.zego;

/**
 * Whether the live audio engine's plug-in is there. The engine is a plug-in the host downloads;
 * this build carries neither the engine nor the plug-in framework, so it is never loaded and a
 * size request fails.
 */
public class ZegoHelper {
    private ZegoHelper() {
    }

    public static boolean isLoaded() {
        return false;
    }

    public static boolean isModuleLoaded() {
        return isLoaded();
    }

    public static boolean isReady() {
        return isLoaded();
    }

    public static boolean isEnabled() {
        return isLoaded();
    }

    public static boolean isModuleDisabled() {
        return !isLoaded();
    }

    /** Asks the plug-in framework how large the engine's plug-in is. */
    public static void requestPluginSize(net.jaltador.small.a.k.c_2 callback) {
        if (callback != null) {
            callback.a(new net.jaltador.small.a.k.d_2(-1, "no plug-in framework in this build"));
        }
    }
}

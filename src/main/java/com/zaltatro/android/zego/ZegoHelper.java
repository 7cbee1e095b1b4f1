package com.zaltatro.android.zego;

/**
 * Whether the live audio engine's plug-in is there. The engine is a plug-in the host downloads and
 * runs in its kuqun playback service: it is loaded while that service is there. This build carries
 * no plug-in framework, so a download or size request fails.
 */
public class ZegoHelper {
    protected ZegoHelper() {
    }

    /**
     * Downloads the engine's plug-in: with no plug-in framework in this build the download fails
     * at once.
     */
    protected static void startZegoDownload(net.jaltador.small.a.e.a listener) {
        if (listener != null) {
            listener.a("no plug-in framework in this build", -1);
        }
    }

    public static boolean isLoaded() {
        return com.zaltatro.framework.service.util.PlaybackServiceUtil.getKuqunService() != null;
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

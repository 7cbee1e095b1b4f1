/*
 * Loads the player's native libraries once per process behind a class-wide lock, in a fixed order,
 * and remembers success. A failure is logged and reported to the crash reporter once, and later
 * calls retry the load.
 */
package com.zaltatro.android.kuqun.main.guide;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.nativelib.NativeLibs;
import com.zaltatro.common.nativelib.NativeLoader;
import com.zaltatro.common.player.kugouplayer.LibraryManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.crash.CrashReporter;

public class NativeLibLoader {
    private static boolean libLoaded = false;
    private static boolean errorReported = false;

    public synchronized static boolean loadNativeLibrary() {
        Throwable error = null;

        // A success is cached, so repeat calls return at once. After a failure every call tries
        // again.
        if (libLoaded) return true;

        try {
            LibraryManager.loadLibrary();
            NativeLoader.loadLibrary(KGCommonApplication.getContext(), NativeLibs.PLAYER_CORE_LIB);
            NativeLoader.loadLibrary(KGCommonApplication.getContext(), NativeLibs.PLAYER_EXT_LIB);

            libLoaded = true;
        } catch (UnsatisfiedLinkError err) {
            error = err;
            DebugLog.printException(error);

            libLoaded = false;
        } catch (Exception e) {
            error = e;
            DebugLog.printException(error);

            libLoaded = false;
        }
        // Only the first failure in the process is reported, even when later retries also fail.
        if (!libLoaded && !errorReported) {
            errorReported = true;
            CrashReporter.report(error);
        }

        return libLoaded;
    }
}

/*
 * Constants for voice-card media subfolders, given as relative paths built with the platform
 * separator, plus an APK folder beneath a resolved storage root.
 */
package com.zaltatro.android.kuqun;

import java.io.File;

import com.zaltatro.common.constant.KGConstants;

public class KuqunFilePaths {

    public static final String VOICE_DIR = "kuqun" + File.separator + "voice_card" + File.separator +
            "voice";

    public static final String IMAGE_DIR = "kuqun" + File.separator + "voice_card" + File.separator +
            "image";

    public static final String ROOT_DIR = KuqunUtils2.resolveStoragePath(KGConstants.STORAGE_ROOT + "/kugou", false);

    /**
     * Joined with "/" rather than File.separator, and ends with a trailing slash.
     */
    public static final String APK_DIR = ROOT_DIR + "/kuqun/apk/";

}

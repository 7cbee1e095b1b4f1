/*
 * Reads and writes the module's flags and small values through the KuqunPreference singleton, each
 * under its own fixed key. Every getter passes a default (false, or an empty string) that applies
 * to a key that has never been written.
 */
package com.zaltatro.android.kuqun.util;

import com.zaltatro.android.kuqun.main.KuqunPreference;

/**
 * The module's own switches and small caches, kept in KuqunPreference.
 */
public class KuqunSettings {

    /**
     * These strings are the stored names. If one is renamed, values saved under the old name are
     * no longer read, and the getter falls back to its default.
     */
    private static final String NEW_USER_GUIDE_SHOWN = "new_user_guide_shown";
    private static final String OPEN_WITH_VOICE_APP = "open_with_voice_app";
    private static final String LIVE_AGREEMENT_CHECKED = "live_agreement_checked";
    private static final String LIVE_LABEL = "live_label";
    private static final String OWNER_ROOM_INFO = "owner_room_info";

    /**
     * This only ever writes true. Nothing in this class clears the flag or reads it back.
     */
    public static void setNewUserGuideShown() {
        KuqunPreference.getInstance().putBoolean(NEW_USER_GUIDE_SHOWN, true);
    }

    public static boolean isOpenWithVoiceApp() {
        return KuqunPreference.getInstance().getBoolean(OPEN_WITH_VOICE_APP, false);
    }

    public static void setOpenWithVoiceApp(boolean open) {
        KuqunPreference.getInstance().putBoolean(OPEN_WITH_VOICE_APP, open);
    }

    public static boolean isLiveAgreementChecked() {
        return KuqunPreference.getInstance().getBoolean(LIVE_AGREEMENT_CHECKED, false);
    }

    public static void setLiveAgreementChecked(boolean checked) {
        KuqunPreference.getInstance().putBoolean(LIVE_AGREEMENT_CHECKED, checked);
    }

    /**
     * Stores the label id as an int under LIVE_LABEL. This class has no getter for it.
     */
    public static void saveLiveLabel(int id) {
        KuqunPreference.getInstance().putInt(LIVE_LABEL, id);
    }

    public static String getOwnerRoomInfo() {
        return KuqunPreference.getInstance().getString(OWNER_ROOM_INFO, "");
    }

    public static void setOwnerRoomInfo(String info) {
        KuqunPreference.getInstance().putString(OWNER_ROOM_INFO, info);
    }
}

// Own type of the module, written from its callers (the my page): whether the user has read the
// "live application refused" tip, kept per user.
package com.zaltatro.android.kuqun.main.normal.util;

import com.zaltatro.android.kuqun.main.KuqunPreference;

public class BannerUtils {
    private static final String REJECT_TIP_READ = "reject_tip_read_";

    public static boolean isRejectTipRead(long userId) {
        return KuqunPreference.getInstance().getBoolean(REJECT_TIP_READ + userId, false);
    }

    public static void setRejectTipRead(long userId) {
        KuqunPreference.getInstance().putBoolean(REJECT_TIP_READ + userId, true);
    }

    public static void clearRejectTipRead(long userId) {
        KuqunPreference.getInstance().putBoolean(REJECT_TIP_READ + userId, false);
    }
}

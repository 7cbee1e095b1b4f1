// Own type of the module, written from its callers (the my page and its menu): the web pages of a
// family, from the config keys listen.static.kugroup.family and .family_admin.
package com.zaltatro.android.kuqun.create.family;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;

public class FamilyUrls {

    /** The family's home page, as its members and visitors see it. */
    public static String getFamilyHomeUrl(long familyId) {
        return withFamilyId(KuqunConfigKeys.staticFamily, familyId);
    }

    /** The family's manage page, for its owner. */
    public static String getFamilyManageUrl(long familyId) {
        return withFamilyId(KuqunConfigKeys.staticFamilyAdmin, familyId);
    }

    private static String withFamilyId(ConfigKey key, long familyId) {
        String base = ConfigManager.getInstance().getConfig(key);
        if (base == null) {
            base = "";
        }
        return base + (base.contains("?") ? "&" : "?") + "familyId=" + familyId;
    }
}

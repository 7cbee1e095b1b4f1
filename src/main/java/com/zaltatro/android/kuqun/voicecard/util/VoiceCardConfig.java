// Own type of the module, written from its callers (the my page, the main page): whether the voice
// card entry is switched on (listen.switchparam.kugroup_voice_card_entry, 1 on).
package com.zaltatro.android.kuqun.voicecard.util;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.ConfigManager;

public class VoiceCardConfig {

    public static boolean isEnabled() {
        return ConfigManager.getInstance().getInt(KuqunConfigKeys.voiceCardEntry, 0) == 1;
    }
}

package com.zaltatro.android.kuqun.main.config;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.main.guide.protocol.GuideProtocol;
import com.zaltatro.android.kuqun.main.guide.protocol.GuideResult;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;

/**
 * The module's base config (KuqunBaseConfigClient): the switch bits, the currency config and the
 * guide, the last two as raw JSON text.
 */
public class KuqunBaseConfigResult extends KuqunNetResult {

    public static class ConfigData {
        public String currency = "";
        public String guide = "";
        public int switchVal;
    }

    private ConfigData data;

    public ConfigData getData() {
        return data;
    }

    public void setData(ConfigData data) {
        this.data = data;
    }

    /** The guide in the answer, parsed (null when the answer has none). */
    public GuideResult getGuideResult() {
        if (data == null || TextUtils.isEmpty(data.guide)) {
            return null;
        }
        return GuideProtocol.parseGuideResult(data.guide);
    }

    /** Bit 1 of the switch value: the room pages are shown grey. */
    public static boolean isSwitchGrayMode(int switchVal) {
        return (switchVal & 0x1) == 0x1;
    }
}

package com.zaltatro.android.kuqun.main.guide.protocol;

import com.zaltatro.android.kuqun.main.config.KuqunBaseConfigClient;
import com.zaltatro.android.kuqun.main.config.KuqunBaseConfigResult;
import com.zaltatro.common.environment.EnvironmentHelper;

/**
 * Asks the module's base config for the guide of a user group (type), on the calling thread: the
 * same request GuideDataLoader makes. With the switches, the switch values come back too (flag 7).
 * Null when no answer came.
 */
public class GuideApi {

    public static GuideResult fetchGuide(int type) {
        return fetchGuideDetailed(type, false);
    }

    public static GuideResult fetchGuideDetailed(int type, boolean withSwitches) {
        KuqunBaseConfigResult base = KuqunBaseConfigClient.fetchBaseConfig(EnvironmentHelper.getUserId(), 3,
                GuideProtocol.buildRequestJson(type), withSwitches ? 7 : 0).toBlocking().first();
        return base != null ? base.getGuideResult() : null;
    }
}

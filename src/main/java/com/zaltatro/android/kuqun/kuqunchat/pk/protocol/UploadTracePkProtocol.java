/*
 * Uploads six client-side message and step counters for the current user to the PK client-log
 * endpoint. The reply is only logged, and only when debug logging is enabled; otherwise it is
 * discarded.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.BasePostRequest;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DebugLog;

import java.util.Hashtable;

public class UploadTracePkProtocol extends BasePostRequest {

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.mineGameClientLog;
    }

    @Override
    protected String getModuleName() {
        return "KuqunPKAddScore";
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        // The running index reads the six counters in the order uploadTrace passes them, so
        // reordering either side sends values under the wrong keys. Each argument must be an
        // Integer for its cast.
        int i = 0;
        params.put("memberid", EnvironmentHelper.getUserInfo().userId);
        params.put("wholeSelfMsg", (int) args[i++]);
        params.put("selfSendMsg", (int) args[i++]);
        params.put("selfResult", (int) args[i++]);
        params.put("selfSucceed", (int) args[i++]);
        params.put("expectantStepCount", (int) args[i++]);
        params.put("realStepCount", (int) args[i++]);
    }

    public void uploadTrace(int wholeSelfMsg, int selfSendMsg, int selfResult, int selfSucceed,
                            int expectantStepCount, int realStepCount) {
        EmotionResponse response = requestData(wholeSelfMsg, selfSendMsg, selfResult, selfSucceed,
                expectantStepCount, realStepCount);
        // The guard avoids building the concatenated message when debug output is off.
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("KuqunSocketQualityProtocol", "uploadTrace -- :" + response);
        }
    }
}

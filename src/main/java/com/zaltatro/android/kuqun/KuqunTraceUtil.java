package com.zaltatro.android.kuqun;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

/**
 * Traces of where the user is in the module.
 */
public class KuqunTraceUtil {
    /** The user reached a room by sliding vertically to the next one. */
    public static void reportInSecondVerticalPage() {
        BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.KUQUN_SLIDE_NEXT_PAGE));
    }
}

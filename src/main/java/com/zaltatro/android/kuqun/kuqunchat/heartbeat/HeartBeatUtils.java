package com.zaltatro.android.kuqun.kuqunchat.heartbeat;

import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMemberManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.common.statistics.sender.StatisticsSender;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.StatTask;

/**
 * Helpers of the heart-beat round: the host's next-step button text, a member's choice sent to
 * the server, and the round's statistics.
 */
public class HeartBeatUtils {

    private static final String[] NEXT_TEXTS = {"开始介绍", "开始选择", "公布选择", "", "公布心动情侣", "下一轮"};

    /** The host's button at each step (1 to 6; none at 4, the reveal moves on by itself). */
    public static String getNextButtonText(int step) {
        return NEXT_TEXTS[Math.max(0, Math.min(NEXT_TEXTS.length - 1, step - 1))];
    }

    /** Sends the member's choice (0 takes it back); the callback runs when the server took it. */
    public static void confirmChoose(KuQunChatFragment fragment, long memberId, Runnable onChosen) {
        HeartBeatViewModel vm = fragment.getHeartBeatViewModel();
        if (vm != null) {
            vm.choose(memberId, onChosen);
        }
    }

    public static void trace(EasyTraceKeys key, String svar1) {
        StatisticsSender.send(new StatTask(key).setSvar1(svar1)
                .setIvar1(String.valueOf(KuQunMemberManager.getInstance().getGroupId())));
    }
}

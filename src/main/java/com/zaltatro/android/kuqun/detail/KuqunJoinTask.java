package com.zaltatro.android.kuqun.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuqunPageNavigator;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.detail.protocol.JoinGroupProtocol;
import com.zaltatro.android.kuqun.detail.protocol.JoinGroupResult;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * Joins a group that needs no review (check mode 3), off the main thread, then enters its chat;
 * a refused join shows the server's reason. join() is the request itself, also sent by the
 * verify page with the member's answer.
 */
public class KuqunJoinTask implements Runnable {

    private final AbsFrameworkFragment fragment;
    private final KunQunChatGroupInfo groupInfo;
    private final AbsFrameworkFragment killedFragment;
    private final int fromWhere;

    public KuqunJoinTask(AbsFrameworkFragment fragment, KunQunChatGroupInfo groupInfo,
                         AbsFrameworkFragment killedFragment, int fromWhere) {
        this.fragment = fragment;
        this.groupInfo = groupInfo;
        this.killedFragment = killedFragment;
        this.fromWhere = fromWhere;
    }

    @Override
    public void run() {
        final JoinGroupResult result = join(groupInfo.getGroupId(), "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment.getActivity() == null) {
                    return;
                }
                if (result.isSuccess()) {
                    enterChat(fragment, killedFragment, groupInfo.getGroupId(), fromWhere);
                } else {
                    KuqunUtils.showJoinError(fragment.getActivity(), result);
                }
            }
        });
    }

    /**
     * The page that led here (the old chat or the info page) is closed before the chat opens.
     */
    static void enterChat(AbsFrameworkFragment fragment, AbsFrameworkFragment killedFragment,
                          int groupId, int fromWhere) {
        if (killedFragment != null && killedFragment != fragment && killedFragment.getActivity() != null) {
            killedFragment.finish();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("from_where", fromWhere);
        KuqunPageNavigator.enterGroupWithBundle(fragment, groupId, bundle);
    }

    /** Blocking: the join request itself (JoinGroupProtocol). */
    public static JoinGroupResult join(int groupId, String answer) {
        return JoinGroupProtocol.join(groupId, answer);
    }
}

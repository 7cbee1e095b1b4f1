package com.zaltatro.android.kuqun.detail;

import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.common.base.AbsFrameworkFragment;

/**
 * The join task under the name KuqunNavigator starts it by: joins a check-mode-3 group and
 * enters its chat, closing chatFragment first.
 */
public class KuqunInfoLoadTask extends KuqunJoinTask {

    public KuqunInfoLoadTask(AbsFrameworkFragment fragment, KunQunChatGroupInfo groupInfo,
                             AbsFrameworkFragment chatFragment, int fromWhere) {
        super(fragment, groupInfo, chatFragment, fromWhere);
    }
}

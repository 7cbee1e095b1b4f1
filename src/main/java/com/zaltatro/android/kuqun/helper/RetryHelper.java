// Own type of the module: whether a failed request may be sent again now, and what to do with the answer.
package com.zaltatro.android.kuqun.helper;

import android.content.Context;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.SystemUtils;

public class RetryHelper {

    public static final int STATE_OK = 0;
    public static final int STATE_NO_NETWORK = 1;
    public static final int STATE_NOT_LOGIN = 2;

    /** What a retry needs from the page that offers it. */
    public interface RetryCallback {
        AbsFrameworkFragment getFragment();

        int getGroupId();

        String getContent();

        int getResultCode();

        void retry(int code, RetryCallback callback);

        void showToast(CharSequence msg);
    }

    public static int checkState(Context context) {
        if (!SystemUtils.isNetworkEnabled(context)) {
            return STATE_NO_NETWORK;
        }
        if (!UserEnvironment.isLogin()) {
            return STATE_NOT_LOGIN;
        }
        return STATE_OK;
    }

    /** STATE_OK sends it again (type names what is sent); otherwise the user is told why not. */
    public static void handleState(int state, int type, RetryCallback callback) {
        if (state == STATE_OK) {
            callback.retry(type, callback);
        } else if (state == STATE_NO_NETWORK) {
            callback.showToast("网络不可用，请稍后重试");
        } else if (state == STATE_NOT_LOGIN) {
            callback.showToast("请先登录");
        } else {
            callback.showToast("操作失败，请稍后重试");
        }
    }
}

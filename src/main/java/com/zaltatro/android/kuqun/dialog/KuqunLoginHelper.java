/*
 * Works out the user's phone-binding state before creating a family and then acts on it.
 * getLoginStatusCode makes up to two protocol requests and folds their results into a code from 1
 * to 5. handleLoginStatus takes that code and either shows a toast, opens the verify or bind page,
 * or shows the category dialog, all through the KuqunActionHost the caller supplies.
 * openKuqunByStatus separately opens the family page from a code of its own.
 */
package com.zaltatro.android.kuqun.dialog;

import android.content.Context;

import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.create.record.CategoryChoiceDialog;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.useraccount.entity.UserBindInfo;
import com.zaltatro.common.useraccount.protocol.BindMobileProtocol;
import com.zaltatro.common.useraccount.protocol.UserBindInfoProtocol;

public class KuqunLoginHelper {

    // 1: 获取绑定信息失败，2: 网络异常，3/4: 未绑定手机，5: 已绑定手机
    public static int getLoginStatusCode(Context context) {
        // The bind check comes first; the bind-info request below only runs when this result is
        // present, not failed and not bound.
        BindMobileProtocol.Result loginResult = new BindMobileProtocol().request(context);
        if (loginResult == null || loginResult.failed) {
            return 1;
        }

        if (loginResult.bound) {
            return 5;
        }
        UserBindInfo userInfoResponse = new UserBindInfoProtocol().request();
        // A missing response or status 0 gives 2; otherwise type 1 gives 3 and any other type
        // falls through to 4.
        if (userInfoResponse == null || userInfoResponse.status == 0) {
            return 2;
        } else if (userInfoResponse.type == 1) {
            return 3;
        }

        return 4;
    }

    /**
     * Codes outside 1 to 5 match no branch and do nothing; categoryId is used only for code 5.
     */
    public static void handleLoginStatus(int code, int categoryId, KuqunActionHost actionHost) {
        if (code == 1) {
            actionHost.showToast("获取手机绑定信息失败");
        } else if (code == 2) {
            actionHost.showToast("网络异常，请重试");
        } else if (code == 3) {
            KuQunLauncher.startVerifyMobile(actionHost.getFragment(), "from_create_kuqun");
        } else if (code == 4) {
            KuQunLauncher.startBindMobile(actionHost.getFragment(), "from_create_kuqun");
        } else if (code == 5) {
            showCreateKuqunDialog(categoryId, actionHost);
        }
    }

    private static void showCreateKuqunDialog(int categoryId, KuqunActionHost actionHost) {
        new CategoryChoiceDialog(categoryId, actionHost).show();
        // The exposure event is reported right after show() is called on the new dialog.
        com.zaltatro.common.statistics.core.StatisticsReporter.reportEvent(KuqunEasyTraceEvents.applyLiveTypeExposure);
    }

    public static void openKuqunByStatus(int code, KuqunActionHost actionHost) {
        // Code 1 passes an empty name and code 2 the host's getKuqunName(); any other code opens
        // nothing.
        if (code == 1) {
            KuQunLauncher.openKuqunPage(actionHost.getFragment(), 1,
                actionHost.getSourceType(), "");
        } else if (code == 2) {
            KuQunLauncher.openKuqunPage(actionHost.getFragment(), 2,
                actionHost.getSourceType(), actionHost.getKuqunName());
        }
    }

    public interface KuqunActionHost {
        void handleStatus(int code, KuqunActionHost actionHost);

        void showToast(CharSequence str);

        int getSourceType();

        String getKuqunName();

        AbsFrameworkFragment getFragment();

        int getRequestCode();
    }

    /** The real-name certification a family is created with (id, name and certificate number). */
    public interface CertificationInfo {
        int getCertificateId();

        String getAuthUserName();

        String getCertificate();
    }
}

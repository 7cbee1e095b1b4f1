/*
 * Decides and acts on the entry step for creating a kuqun group: getKuqunEntryState queries
 * phone-binding status and maps it to a code from 1 to 5, and handleEntryState turns that code
 * into a toast, a navigation or the create dialog. Callers run the state lookup first and pass its
 * result to handleEntryState, together with a Callback that supplies the fragment and shows
 * toasts. dispatchKuqunAction separately routes action codes 1 and 2 to the auth live info page.
 */
package com.zaltatro.android.kuqun.util;

import android.content.Context;

import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.KuqunPageNavigator;
import com.zaltatro.android.kuqun.create.category.CategoryDialog;
import com.zaltatro.android.kuqun.statistics.KuqunStatKeys;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.statistics.tracker.StatisticsTracker;
import com.zaltatro.common.useraccount.entity.BindStatus;
import com.zaltatro.common.useraccount.protocol.BindStatusProtocol;
import com.zaltatro.common.useraccount.protocol.PhoneBindProtocol;

public class KuqunEntryHelper {

    /**
     * Runs the bind request and, only when the phone is not bound, a second bind-status request. A
     * null or failed first result leaves the initial 1, and a null second result or status 0
     * yields 2. Example: not failed, not bound, status 1 and type 1 gives 3, while type 2 gives 4.
     */
    public static int getKuqunEntryState(Context context){
        // 1 获取手机绑定信息失败
        // 2 网络异常，请重试
        // 3 跳转到设置密码页面
        // 4 跳转到绑定手机页面
        // 5 显示创建群组Dialog
        int kuqunEntryState = 1;
        PhoneBindProtocol.Result kuqunEntryResult = new PhoneBindProtocol().request(context);
        if (kuqunEntryResult == null) {
            kuqunEntryState = 1;
        } else {
            if (!kuqunEntryResult.failed) {
                if (!kuqunEntryResult.bound) {
                    BindStatus kuqunBindInfo = new BindStatusProtocol().request();
                    if (kuqunBindInfo == null || kuqunBindInfo.status == 0) {
                        kuqunEntryState = 2;
                    } else if (kuqunBindInfo.type == 1) {
                        kuqunEntryState = 3;
                    } else {
                        kuqunEntryState = 4;
                    }
                } else {
                    kuqunEntryState = 5;
                }
            }
        }

        return kuqunEntryState;
    }

    public static void handleEntryState(int kuqunEntryState, int faceId , Callback callback){
        if (kuqunEntryState == 1) {
            callback.showToast("获取手机绑定信息失败");
        } else if (kuqunEntryState == 2) {
            callback.showToast("网络异常，请重试");
        } else if (kuqunEntryState == 3) {
            KuqunNavigator.openSetPassword(callback.getFragment());
        } else if (kuqunEntryState == 4) {
            KuqunNavigator.openBindPhone(callback.getFragment());
        } else if (kuqunEntryState == 5) {
            //创建群
            showCreateKuqunDialog(faceId, callback);
        }
    }

    private static void showCreateKuqunDialog(int faceId ,Callback callback) {
        new CategoryDialog(faceId, callback).show();
        StatisticsTracker.traceEvent(KuqunStatKeys.CREATE_KUQUN);
    }

    /**
     * Action 1 opens the page with an empty extra string and action 2 passes the callback's extra
     * info; other values are ignored.
     */
    public static void dispatchKuqunAction(int whichAction , Callback callback){
        switch (whichAction) {
            case 1:
                KuqunPageNavigator.openAuthLiveInfo(callback.getFragment(), callback.getSourceType(), 1, "");
                break;
            case 2:
                KuqunPageNavigator.openAuthLiveInfo(callback.getFragment(), callback.getSourceType(), 2, callback.getExtraInfo());
                break;
        }
    }

    public interface Callback {

        int getSourceType();

        String getExtraInfo();

        AbsFrameworkFragment getFragment();

        int getRequestCode();

        void showToast(CharSequence toast);

        void onAction(int whichAction, Callback callback);

    }

}

/*
 * Turns a group-application notification into an entity that, when the application has failed,
 * offers a single re-apply action. parseJson lets the parent parse first and then keeps the group
 * id and content text. The action's check picks a result code, and perform either posts a
 * RefreshEvent or hands that code to RetryHelper.handleState with a callback that reads those two
 * fields, so parsing must come before the action is used.
 */
package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.helper.RetryHelper;
import com.zaltatro.android.kuqun.notify.NotifyContext;
import com.zaltatro.android.kuqun.notify.event.RefreshEvent;
import com.zaltatro.android.kuqun.notify.event.RetryEvent;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityNewGroupResult_151 extends EntityNewGroupResult {

    private int groupId;
    private String content;
    /**
     * One instance is reused for every getActions call on this entity; needCheck returns true, and
     * perform branches on a ret value of the kind check produces.
     */
    private KuqunNotifyEntityBase.Action reapplyAction = new KuqunNotifyEntityBase.Action("重新申请", true) {

        @Override
        public boolean needCheck() {
            return true;
        }

        @Override
        public int check() {
            // 6 is handled by posting an event instead of going through RetryHelper
            return AvatarLoader.isRestricted() ? 6 : RetryHelper.checkState(KGCommonApplication.getContext());
        }

        @Override
        public int perform(final AbsFrameworkFragment fragment, int ret, NotifyContext callback) {
            if (ret == 6) {
                EventBus.getDefault().post(new RefreshEvent());
            } else {
                // The callback gives RetryHelper the hosting fragment, the parsed groupId and
                // content, and a fixed result code of 0.
                RetryHelper.handleState(ret, 2, new RetryHelper.RetryCallback() {
                    @Override
                    public AbsFrameworkFragment getFragment() {
                        return fragment;
                    }

                    @Override
                    public int getGroupId() {
                        return groupId;
                    }

                    @Override
                    public String getContent() {
                        return content;
                    }

                    @Override
                    public int getResultCode() {
                        return 0;
                    }

                    @Override
                    public void retry(int code, RetryHelper.RetryCallback callback) {
                        // Ignores both arguments and re-posts the parsed group id and content as a
                        // RetryEvent.
                        EventBus.getDefault().post(new RetryEvent(groupId, content));
                    }

                    @Override
                    public void showToast(CharSequence msg) {
                        ToastUtils.show(fragment.getActivity(), String.valueOf(msg));
                    }
                });
            }
            // Both branches return 0.
            return 0;
        }
    };

    public EntityNewGroupResult_151(MsgEntity msgEntity) {
        super(msgEntity);
    }

    public KuqunNotifyEntityBase.Action[] getActions() {
        // A failed result offers only re-apply; any other state falls back to the parent's default
        // actions.
        if (isFail()) {
            return new KuqunNotifyEntityBase.Action[]{reapplyAction};
        } else {
            return getDefaultActions();
        }
    }

    @Override
    protected void parseJson(String jsonStr) {
        super.parseJson(jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optInt and optString give 0 and an empty string for absent keys; malformed input
            // throws from the constructor instead, is logged, and leaves both fields unchanged.
            this.groupId = jsonObject.optInt("groupid");
            this.content = jsonObject.optString("content");
        } catch (JSONException e) {
            DebugLog.e(e);
        }
    }
}

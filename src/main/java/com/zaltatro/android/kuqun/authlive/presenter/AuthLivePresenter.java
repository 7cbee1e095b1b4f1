/*
 * Drives the auth form screen. It reads and writes the fields of a KuqunLiveAuthEntity and
 * validates them before moving on to the picture step. It also owns a lazily created
 * RecordDialogHelper, used to record and replay an audio clip. The view supplies the context,
 * toasts, fragment navigation and result display. release resets the entity, frees the recorder
 * and stops playback, so it belongs at the end.
 */
package com.zaltatro.android.kuqun.authlive.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.authlive.KuqunAuthLivePicFragment;
import com.zaltatro.android.kuqun.authlive.KuqunLiveAuthEntity;
import com.zaltatro.android.kuqun.authlive.view.AuthLiveView;
import com.zaltatro.android.kuqun.create.record.RecordDialogHelper;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

/**
 * 开播认证 （认证页面逻辑）
 */

public class AuthLivePresenter {
    private AuthLiveView view;
    /**
     * Stays 1 when setAuthSourceType is never called; it is forwarded to the picture fragment
     * under "auth_source_type".
     */
    private int authSourceType = 1;
    private KuqunLiveAuthEntity authEntity;
    private RecordDialogHelper recordHelper;

    public AuthLivePresenter(AuthLiveView view) {
        this.view = view;
        this.authEntity = KuqunLiveAuthEntity.getInstance();
    }

    /**
     * @param authSourceType 入口来源
     */
    public void setAuthSourceType(int authSourceType) {
        this.authSourceType = authSourceType;
    }

    public KuqunLiveAuthEntity getAuthEntity() {
        return authEntity;
    }

    /**
     * 是否填写完了认证信息
     */
    public boolean isAuthInfoComplete() {
        // Checks the same three fields as submitAuth; a null entity counts as incomplete.
        return authEntity != null && !TextUtils.isEmpty(authEntity.getIdCardNo())
                && !TextUtils.isEmpty(authEntity.getRealName())
                && !TextUtils.isEmpty(authEntity.getBirthday());
    }


    public void setAuthInfo(String roomName, String roomCover, String familyName) {
        // The first argument goes into the birthday field. submitAuth's third check and
        // updateDialogInfo's playback both read that same value.
        authEntity.setBirthday(roomName);
        authEntity.setRoomCover(roomCover);
        authEntity.setFamilyName(familyName);
    }

    public void submitAuth() {
        // If checkLogin fails, the method returns before any field is validated or any toast is
        // shown.
        if (!LoginChecker.checkLogin(view.getContext())) {
            return;
        }
        // Fields are checked one at a time, and only the first empty one is reported. The picture
        // step opens only when all three are set.
        if (authEntity != null) {
            //直播经历
            if (TextUtils.isEmpty(authEntity.getRealName())) {
                view.showToast("直播经历不能为空！");
                return;
            }
            if (TextUtils.isEmpty(authEntity.getIdCardNo())) {
                view.showToast("联系方式不能为空！");
                return;
            }
            if (TextUtils.isEmpty(authEntity.getBirthday())) {
                view.showToast("请添加清唱！");
                return;
            }
            openAuthPicFragment();
        }
    }

    private void openAuthPicFragment() {
        // Playback is stopped before navigating so a replayed clip does not keep playing on the
        // next page.
        KuqunUtils2.stopPlayback();
        Bundle bundle = new Bundle();
        bundle.putInt("auth_source_type", authSourceType);
        view.startFragment(KuqunAuthLivePicFragment.class, bundle);
    }


    public void release() {
        // The shared entity is reset first. Then the recorder is released, playback is stopped and
        // the playback service's record listener is cleared.
        authEntity.reset();
        if (recordHelper != null) {
            recordHelper.release();
        }
        KuqunUtils2.stopPlayback();
        PlaybackServiceUtil.setKGRecordListener(null);
    }

    /**
     * 录制清唱
     */
    public void showAuthDialog() {
        // Created on first use with mode 1; isDialogReady shares this lazy creation, so either
        // call may build it.
        if (recordHelper == null) {
            recordHelper = new RecordDialogHelper(view.getContext(), view, 1);
        }
        recordHelper.showRecordDialog();
    }

    /**
     * 更新清唱文件
     */
    public void updateDialogInfo() {
        // Does nothing until the recorder exists; after that it passes the birthday field's value
        // to playRecord.
        if (recordHelper != null) {
            recordHelper.playRecord(authEntity.getBirthday());
        }
    }

    public boolean isDialogReady() {
        if (recordHelper == null) {
            recordHelper = new RecordDialogHelper(view.getContext(), view, 1);
        }
        return recordHelper.isRecordable();
    }

    public void resetAuthInfo() {
        // Playback stops before the view is handed three empty strings.
        KuqunUtils2.stopPlayback();
        view.onAuthResult("", "", "");
    }

    /**
     * 设置认证类型
     */
    public void setAuthType(int familyCount) {
        authEntity.setFamilyCount(familyCount);
    }
}

package com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * Response envelope of the group battle info request: status, error and errcode describe the call,
 * data carries the battle (like KuqunGroupBattleLaunchEntity for a launch).
 */
public class KuqunGroupBattleInfoEntity implements PtcBaseEntity {
    private int status;
    private String error;
    private int errcode;
    private KuqunGroupBattleInfo data;

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public int getErrcode() {
        return errcode;
    }

    public KuqunGroupBattleInfo getData() {
        return data;
    }
}

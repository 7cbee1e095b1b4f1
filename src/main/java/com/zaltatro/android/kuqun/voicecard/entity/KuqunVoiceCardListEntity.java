package com.zaltatro.android.kuqun.voicecard.entity;

import java.util.List;

/**
 * One page of the voice card list. status 1 is success; data is set only then.
 */
public class KuqunVoiceCardListEntity {
    public int status;
    public int errcode;
    public String error;
    public List<VoiceCardBean> data;

    public static boolean isNetSuceed(KuqunVoiceCardListEntity entity) {
        return entity != null && entity.status == 1;
    }
}

package com.zaltatro.android.kuqun.voicecard.entity;

import java.util.List;

/**
 * The cards of another member (an anchor) in a group.
 */
public class KuqunVoiceCardOtherEntity extends KuqunVoiceCardBaseEntity {
    private List<VoiceCardBaseBean> data;

    public List<VoiceCardBaseBean> getData() {
        return data;
    }

    public void setData(List<VoiceCardBaseBean> data) {
        this.data = data;
    }
}

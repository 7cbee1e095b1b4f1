package com.zaltatro.android.kuqun.voicecard.api;

import c.c.d_2;
import c.c.f;
import c.c.o;
import c.c.u;

import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardBaseEntity;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardListEntity;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardMineEntity;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardOtherEntity;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardPassageEntity;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardPublishEntity;

import d.z;

import java.util.Map;

import rx.e;

public interface VoiceCardService {

    @o
    e<KuqunVoiceCardListEntity> postCardList(@u Map<String, String> sign, @c.c.a z body);

    @o
    @c.c.e
    e<KuqunVoiceCardPublishEntity> postPublishCard(@u Map<String, String> sign, @d_2 Map<String, String> params);

    @o
    @c.c.e
    e<KuqunVoiceCardBaseEntity> postCardAction(@u Map<String, String> sign, @d_2 Map<String, String> bodyMap);

    @f
    e<KuqunVoiceCardOtherEntity> getOtherCards(@u Map<String, String> sign);

    @f
    e<KuqunVoiceCardMineEntity> getMineCard(@u Map<String, String> sign);

    @f
    e<KuqunVoiceCardPassageEntity> getPassageList(@u Map<String, String> sign);
}

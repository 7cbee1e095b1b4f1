/*
 * Declares the voice-card endpoints as an annotated interface; every method takes a map named sign
 * as its first argument and returns an rx Observable of an entity.
 */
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

import okhttp3.RequestBody;

import java.util.Map;

import rx.Observable;

public interface VoiceCardService {

    /**
     * Takes the body as one prebuilt RequestBody rather than as separate fields.
     */
    @o
    Observable<KuqunVoiceCardListEntity> postCardList(@u Map<String, String> sign, @c.c.a RequestBody body);

    /**
     * Both form methods take their fields as a map, which VoiceCardApi passes unsorted.
     */
    @o
    @c.c.e
    Observable<KuqunVoiceCardPublishEntity> postPublishCard(@u Map<String, String> sign, @d_2 Map<String, String> params);

    @o
    @c.c.e
    Observable<KuqunVoiceCardBaseEntity> postCardAction(@u Map<String, String> sign, @d_2 Map<String, String> bodyMap);

    /**
     * The three remaining methods take only the sign map, so all of their parameters travel in it.
     */
    @f
    Observable<KuqunVoiceCardOtherEntity> getOtherCards(@u Map<String, String> sign);

    @f
    Observable<KuqunVoiceCardMineEntity> getMineCard(@u Map<String, String> sign);

    @f
    Observable<KuqunVoiceCardPassageEntity> getPassageList(@u Map<String, String> sign);
}
